/*
 * Pairs the agriculture page's presenter with its view. The presenter supplies per-group row
 * descriptions and values and handles write, restore, connection and refresh events. The view
 * shows numbered toasts, redraws the groups and supplies the drone and strings.
 */
package com.bravinor.horizontal.set.agriculture;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 农业参数页的 presenter 与 view 接口。
 */
public class AgricultureContract {

    public interface Presenter extends BasePresenter {

        /** 每组的行描述（title / viewType / 范围…），组序随 "isOpen" 而定。 */
        List<List<Map<String, Object>>> getChildViewDataList();

        /** 每组的行值，与行描述一一对应。 */
        List<List<Object>> getChildDataList();

        void onClickWrite();

        void onClickRestore();

        void stateConnected();

        void stateDisconnected();

        void parametersRefreshEnd();

        void resume();

        /** 展开第 groupPosition 组时从当前参数重建该组。 */
        void updateChileData(int groupPosition);
    }

    public interface View extends BaseView<Presenter> {

        /** 6 未连接，7 写入失败，8 已写入，9 正在写入。 */
        void showToast(int id);

        void invalidateExpandable();

        Drone userDrone();

        /**
         * Returns display text for a number that the presenter chooses.
         */
        String getStr(int stringId);
    }
}
