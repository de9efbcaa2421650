/*
 * Defines the view and presenter pair for the flight data screen. The view takes ready-formatted
 * strings for each readout and switch states by index, and hands out the current Drone. The
 * presenter has one refresh method per telemetry group for the view to call, plus pause and resume
 * hooks around which the switch selection is saved and restored.
 */
package com.bravinor.horizontal.flight.data;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

public class DataContract {
    public interface View extends BaseView<Presenter> {
        void setTvSpeed(String speed);

        void setTvFusion(String fusion);

        void setTvAccelerator(String accelerator);

        void setTvAltitude(String altitude);

        void setTvPump(String pump);

        void setTvFlow(String flow);

        void setTvFlowrate(String flowrate);

        void setTvAcre(String acre);

        void setThreeParas(String roll, String pitch, String yaw);

        void setTvTime(String time);

        void setTvDistance(String distance);

        void setTvDistanceFromHome(String distance);

        void resetDataTV();

        /**
         * which is the index of a title in ParamEntity.INFOFRAGMENTTITLE, the same index the
         * presenter uses for switchButtonChanged.
         */
        void setSwitchButtonState(int which, boolean state);

        void showToast(int message);

        /**
         * May return null, so every presenter method checks the result before reading telemetry.
         */
        Drone userDrone();
    }

    public interface Presenter extends BasePresenter {
        //返回
        void clickImgReturn();

        //更新速度、高度、油门
        void onSpeedAltitudeAndClimbRateUpdate();

        //更新目标高度
        void onTargetAlititudeUpdate();

        //更新水泵
        void onPumpUpdate();

        //更新流速和流量
        void onFlowAndRateUpdate();

        //更新姿态
        void onOrientationUpdate();

        //更新时间
        void onTimeUpdate();

        //时间更新线程注销
        void onTimeFinish();

        //飞行距离
        void onDistanceUpdate();

        //断开连接
        void droneDisconnected();

        //switch切换
        void switchButtonChanged(int which, boolean isChecked);

        void pause();

        void resume();
    }
}
