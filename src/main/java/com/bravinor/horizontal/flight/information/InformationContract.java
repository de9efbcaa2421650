/*
 * Defines the two-way contract between the flight information panel's presenter and its view. The
 * view or its host calls the presenter's callbacks for clicks, warnings, resume and telemetry
 * updates. The presenter pushes formatted text into the view's numbered slots and reads the drone
 * and strings back through the view. The presenter registers itself on the view through
 * setPresenter, which it gets from BaseView.
 */
package com.bravinor.horizontal.flight.information;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;

public class InformationContract {

    public interface Presenter extends BasePresenter {

        void scrollTextViewClick(); // ScrollTextView 点击

        void loopViewHide(); // 循环滚动隐藏

        void clickInfoLinearLayout();      // 跳到Data界面

        void droneDisconnected();       // 飞机连接断开

        // 显示ScrollTextView的信息的更新
        void onWarningChanged(String warningTitle);

        /**
         * Supplies the message list for the looping view; the shown implementation never returns
         * an empty list.
         */
        List<String> getLoopMsgList();

        void onSpeedAltitudeAndClimbRateUpdate();

        void onTargetAlititudeUpdate();

        void onFlowAndRateUpdate();

        void onOrientationUpdate();

        void onPumpUpdate();

        void onTimeUpdate();

        void onTimeFinish();

        void onBreakPointReason();

        void onDistanceUpdate();

        void resume();

    }

    public interface View extends BaseView<Presenter> {

        Drone userDrone();

        /**
         * The presenter passes small indices (0 to 7), not Android resource ids.
         */
        String getResString(int id);

        String getSwitchText(String param);

        void showScrollTextView(); // 显示ScrollTextView

        void hideScrollTextView(); // 隐藏ScrollTextView

        void showLoopView(); // 开启循环滚动

        void hideLoopView(); // 停止循环滚动

        void addTextForScrollTextView(String msg); // 输出信息

        /**
         * whichItem is a panel slot from 0 to 5, and type is the item code shown there, or -1 for
         * an empty slot.
         */
        void setInfoItem(int whichItem, int type);

        /**
         * i is the slot index that findTypeSub returned for the item's code.
         */
        void setInfoItemData(int i, String payload);

        void setRollPitchYaw(int i, String s);

        void setUnitData(int i, String s);
    }

}
