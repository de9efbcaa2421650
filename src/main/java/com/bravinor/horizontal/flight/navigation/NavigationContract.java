/*
 * Defines the contract between the flight page's top bar view and its presenter. The presenter
 * reads drone and parameter state and pushes formatted strings and integer codes into the View.
 * The View forwards taps, connection changes and telemetry refreshes to the Presenter. Connection
 * choices made in the pop-up menu return through connectDrone and the connectRTK methods.
 */
package com.bravinor.horizontal.flight.navigation;

import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;

/**
 * 飞行页顶栏（连接、电池、GPS、状态灯、模式、速度、高度、亩数）的 View 与 Presenter。
 */
public class NavigationContract {

    public interface View extends BaseView<Presenter> {

        /**
         * The presenter treats a null drone the same as a disconnected one.
         */
        Drone userDrone();

        void createPopWindow(List<String> stringList);

        /**
         * index 0 主 GPS 在用，1 副 GPS 在用（决定两项的颜色）
         */
        void showGPSPopWindow(List<String> stringList, int index);

        void updateGPSPopWindow(List<String> stringList);

        void updateGPSPopWindowColor(int index);

        /**
         * The presenter refreshes the GPS list only while this returns true.
         */
        boolean isGPSPopWindowShow();

        /**
         * 连接菜单：第 0 项连接/断开飞机，第 1 项按所选设备连接 RTK
         */
        void showPopWindow(List<String> list);

        void connectAllDevice();

        void toggleDroneConnection();

        /**
         * Called with true on connect and false on disconnect.
         */
        void changleLinearLayoutState(boolean isShow);

        void setTVConnect(boolean droneStatus);

        /**
         * Receives either a voltage such as "22.4V" or a smart-battery percentage such as "85%".
         */
        void setTvBattery(String mess);

        void setTvSpeed(String mess);

        /**
         * 必须是纯数字（雷达高度弹窗按数字读它）
         */
        void setTvHeight(String mess);

        /**
         * Receives two decimals, in mu or in hectares depending on DATA_UNIT.
         */
        void setTvAreaMu(String mess);

        /**
         * 0 黄，1 红，其他绿
         */
        void setImgBattery(int battery_Status);

        /**
         * -1 清空，0 姿态，1 定高，2 自主作业，3 定点，4 返航悬停，6 返航，7 降落，其他为未知模式
         */
        void setImgMode(int droneMode);

        /**
         * "卫星数,定位类型"，如 "12,RTK"、"9,3D"
         */
        void setImgGPS(String message);

        /**
         * Shown when a GPS or battery tap arrives while no drone is connected.
         */
        void showConnectToast();

        /**
         * 0 副 GPS，1 主 GPS 的名称
         */
        String getStrValue(int pos);

        /**
         * @param position 0 加速计，1 罗盘，2 陀螺仪，3 振动，4 遥控器，5 治疗，6 4G；其他值全部置灰
         * @param status   0 隐藏，1 黄，2 红，3 灰
         */
        void updateStatusLight(int position, int status);

        /**
         * @param droneType  COPTER_TYPE：1 四轴，2 六轴，3 八轴
         * @param motorCount FRAME：机架形状（0 十字，1 X，6/8/14/15/16 组合机架）
         */
        void checkFlightType(int droneType, int motorCount);

        void setPlaneType(int select_device);

        /**
         * batteryType is the cell count parsed from BATT_CELLNUM, or 0 if it is not a number.
         */
        void showBatteryDialog(int batteryType);

        void updateBatteyDialog(float voltage, int batteryRemain, float current, float cellVoltages[]);

        /**
         * Called on pause and on disconnect, so it must cope with no dialog being open.
         */
        void closeBatteryDialg();

        DroidPlannerActivity getDroidPlannerActivity();
    }

    public interface Presenter extends BasePresenter {

        /**
         * Refreshes every reading, but only while a drone is connected.
         */
        void resume();

        void pause();

        void OnClickImagGPS();

        void OnClickImagSet();

        void OnClickTvBattery();

        void OnClickTvConnect();

        void onClickOpenLeft();

        void changeDroneState(boolean isConnected);

        /**
         * While true, updateBattery does nothing and battery display goes through updateBatteryZF.
         */
        void setBatteryZF(boolean isBatteryZF);

        boolean getBatteryZF();

        void updateBattery();

        void updateBatteryZF();

        void updateType();

        void updateGPS();

        void updateSpeed();

        void updateJobArea();

        void updateTargetAlititude();

        void parametersRefreshEnd();

        void comNavRtkSuccess();

        /**
         * Clears the RTK state only when no drone link is holding it.
         */
        void discomNavRtk();

        void connectDrone();

        void connectRTK1();

        void connectRTK2();

        void connectRTKQx();

        void connectRTKDrone();

        void connectRTKBsd();
    }
}
