/*
 * Defines the two-way link for the system settings screen: the presenter builds and edits grouped
 * row data, and the view redraws it. In turn, the view supplies strings by numeric id, the
 * connected Drone and toasts.
 */
package com.bravinor.horizontal.set.systems;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;
import java.util.Map;

public class SystemContract {

    public interface Presenter extends BasePresenter {

        void stateConnected();

        void stateDisconnected();

        void parametersRefreshEnd();

        List<List<Map<String, Object>>> getChildViewDataList();

        List<List<Object>> getChildDataList();

        List<Map<String, Object>> getRecyclerViewDataList();

        List<Object> getRecyclerDataList();

        void updateChileData(int groupPosition);

        /**
         * Called once the view has written a new value into the list from getChildDataList, so
         * that the presenter can persist that row by position.
         */
        void changChileData(int groupPosition, int childPosition);

        void changeChileStringData(String string);

        void changeChileMapData(int mapType);

        void setSerialNumber();
    }

    public interface View extends BaseView<Presenter> {
        void invalidateExpandable();

        void invalidateRecycle();

        Drone userDrone();

        String getStr(int stringId);

        // Display a toast message about some information
        void showToast(int id);
    }
}
