/*
 * Presents the flight page's top bar. It turns connection events, parameters from ParamEntity and
 * readings from the shared core drone into strings and codes for NavigationContract.View.
 * Connection requests record the mode they want in requestedMode. changeDroneState copies it into
 * EntityState.connect_Mode once the drone link is up, and resets it to 1 on disconnect. Bluetooth
 * RTK connections report back through comNavRtkSuccess and discomNavRtk. Battery display follows
 * one of two paths chosen by isBatteryZF: plain voltage or smart-battery percentage.
 */
package com.bravinor.horizontal.flight.navigation;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.BatteryZF;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.GPS;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 飞行页顶栏的 Presenter：连接菜单（飞机数传或按所选设备连接 RTK）、电池、GPS、状态灯、模式、
 * 速度、目标高度和作业亩数。读数来自飞机（EntityState.myDrone 的各状态量）。
 * EntityState.connect_Mode：0 未连接，1 飞机，2 RTK。
 */
public class NavigationPresenter implements NavigationContract.Presenter {

    private final NavigationContract.View mView;
    private final DroidPlannerActivity activity;
    private final ParamEntity paramEntity;
    /** 飞机报过智能电池数据 */
    private boolean isBatteryZF = false;
    /** 数传连上后的连接模式：1 连飞机，2 经飞机数传的 RTK（机载 RTK、千寻） */
    private int requestedMode = 1;

    /**
     * Registers itself with the view at once, so the view can call back into this presenter as
     * soon as construction ends.
     */
    public NavigationPresenter(@NonNull NavigationContract.View view, DroidPlannerActivity activity) {
        this.mView = view;
        this.activity = activity;
        this.paramEntity = ParamEntity.getInstance(activity);
        mView.setPresenter(this);
    }

    private boolean isConnected() {
        return mView.userDrone() != null && mView.userDrone().isConnected();
    }

    /**
     * May return null before a drone is known, so every reader checks it.
     */
    private Drone coreDrone() {
        return EntityState.getInstance().myDrone;
    }

    /**
     * Text that is not a number yields 0, and callers treat 0 as "not set". updateBattery skips a
     * threshold that is 0.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //==================================================================================
    //                          生命周期
    //==================================================================================

    @Override
    public void start() {
        changeDroneState(isConnected());
    }

    @Override
    public void resume() {
        // updateBattery returns early for a smart battery, and updateBatteryZF is not called here,
        // so smart-battery readings refresh only through their own update calls.
        if (isConnected()) {
            updateType();
            updateBattery();
            updateGPS();
            updateSpeed();
            updateTargetAlititude();
            updateJobArea();
        }
    }

    @Override
    public void pause() {
        mView.closeBatteryDialg();
    }

    //==================================================================================
    //                          点击
    //==================================================================================

    @Override
    public void OnClickTvConnect() {
        List<String> items = new ArrayList<>();
        // The first item switches between connect and disconnect to match the current link, so the
        // view's handler for item 0 toggles.
        items.add(isConnected() ? activity.getString(R.string.menu_disconnect) : activity.getString(R.string.fm_connect_drone));
        items.add(activity.getString(R.string.fm_connect_rtk));
        mView.showPopWindow(items);
    }

    @Override
    public void OnClickImagGPS() {
        if (!isConnected()) {
            mView.showConnectToast();
            return;
        }
        mView.showGPSPopWindow(gpsList(), 0);
    }

    @Override
    public void OnClickImagSet() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
    }

    @Override
    public void OnClickTvBattery() {
        if (!isConnected()) {
            mView.showConnectToast();
            return;
        }
        // Only a smart battery opens the detail dialog. Example: BATT_CELLNUM "6" opens a 6-cell
        // dialog, which updateBatteryZF fills at once.
        if (isBatteryZF) {
            mView.showBatteryDialog((int) parse(paramEntity.get_BATT_CELLNUM()));
            updateBatteryZF();
        }
    }

    @Override
    public void onClickOpenLeft() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.OPEN_DRAWER_LAYOUT));
    }

    //==================================================================================
    //                          连接
    //==================================================================================

    @Override
    public void connectDrone() {
        // The mode is set before toggling, so when changeDroneState(true) follows it records plain
        // drone mode 1.
        requestedMode = 1;
        mView.toggleDroneConnection();
    }

    /**
     * 手持 RTK（蓝牙）：打开蓝牙设备页，连上后由 FLIGHT_COM_NAV_RTK_SUCCESS 报告
     */
    @Override
    public void connectRTK1() {
        // rtkType 0 marks a Bluetooth RTK. Connecting is left to the Bluetooth screen that the
        // event opens.
        EntityState.getInstance().rtkType = 0;
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.START_BLUETOOTH_ACTIVITY));
    }

    /**
     * 中海达移动站 RTK（蓝牙）
     */
    @Override
    public void connectRTK2() {
        EntityState.getInstance().rtkType = 0;
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.START_BLUETOOTH_ACTIVITY));
    }

    /**
     * 千寻差分经遥控器和飞机数传送达
     */
    @Override
    public void connectRTKQx() {
        EntityState.getInstance().rtkType = 0;
        connectThroughDrone();
    }

    /**
     * 机载 RTK（中海达），位置经飞机数传送达
     */
    @Override
    public void connectRTKDrone() {
        EntityState.getInstance().rtkType = 2;
        connectThroughDrone();
    }

    /**
     * 北斗 RTK（蓝牙）
     */
    @Override
    public void connectRTKBsd() {
        // Only this path sets rtkFactory; the other RTK choices leave it at whatever it held
        // before.
        EntityState.getInstance().rtkFactory = 2;
        EntityState.getInstance().rtkType = 0;
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.START_BLUETOOTH_ACTIVITY));
    }

    /**
     * If the drone link is already up, connect_Mode switches to RTK at once. Otherwise the link is
     * opened, and changeDroneState later applies the pending mode 2.
     */
    private void connectThroughDrone() {
        requestedMode = 2;
        if (isConnected()) {
            EntityState.getInstance().connect_Mode = 2;
            mView.setTVConnect(true);
        } else {
            mView.toggleDroneConnection();
        }
    }

    @Override
    public void changeDroneState(boolean isConnected) {
        if (isConnected) {
            EntityState.getInstance().connect_Mode = requestedMode;
            mView.setTVConnect(true);
            mView.changleLinearLayoutState(true);
            // 连上后各状态灯先隐藏（正常），有故障时再点亮
            for (int i = 0; i <= 5; i++) {
                mView.updateStatusLight(i, 0);
            }
            resume();
        } else {
            EntityState.getInstance().connect_Mode = 0;
            // Resetting the pending mode means the next reconnect defaults to plain drone mode
            // unless an RTK choice sets it again.
            requestedMode = 1;
            mView.setTVConnect(false);
            mView.changleLinearLayoutState(false);
            mView.setImgMode(-1);
            // Position -1 falls outside 0–6, so the view greys out every light.
            mView.updateStatusLight(-1, 0);
            mView.closeBatteryDialg();
        }
    }

    @Override
    public void comNavRtkSuccess() {
        EntityState.getInstance().connect_Mode = 2;
        mView.setTVConnect(true);
    }

    @Override
    public void discomNavRtk() {
        // RTK that arrives over the drone link keeps mode 2 while the drone stays connected. Only
        // a Bluetooth RTK loss with no drone link drops back to 0.
        if (EntityState.getInstance().connect_Mode == 2 && !isConnected()) {
            EntityState.getInstance().connect_Mode = 0;
            mView.setTVConnect(false);
        }
    }

    //==================================================================================
    //                          数据
    //==================================================================================

    @Override
    public void setBatteryZF(boolean isBatteryZF) {
        this.isBatteryZF = isBatteryZF;
    }

    @Override
    public boolean getBatteryZF() {
        return isBatteryZF;
    }

    /**
     * 普通电池：总电压；低于 FS_BATT_LAND_V 红，低于 FS_BATT_VOLTAGE 黄
     */
    @Override
    public void updateBattery() {
        Drone drone = coreDrone();
        // With a smart battery the voltage path stays silent, so the two display paths never
        // overwrite each other.
        if (drone == null || isBatteryZF) {
            return;
        }
        double volt = drone.getBattery().getBattVolt();
        mView.setTvBattery(String.format(Locale.US, "%.1fV", volt));
        double landVolt = parse(paramEntity.get_FS_BATT_LAND_V());
        double lowVolt = parse(paramEntity.get_FS_BATT_VOLTAGE());
        // The landing threshold is checked first, so it wins when both apply. Example: land 21.0,
        // low 22.0, volt 21.5 gives code 0 (yellow), and volt 20.8 gives 1 (red).
        if (landVolt > 0 && volt <= landVolt) {
            mView.setImgBattery(1);
        } else if (lowVolt > 0 && volt <= lowVolt) {
            mView.setImgBattery(0);
        } else {
            mView.setImgBattery(2);
        }
    }

    /**
     * 智能电池：剩余电量百分比，20% 以下红，40% 以下黄；电池面板打开时刷新各串电压
     */
    @Override
    public void updateBatteryZF() {
        Drone drone = coreDrone();
        if (drone == null) {
            return;
        }
        BatteryZF battery = drone.getBatteryZF();
        int remain = battery.getRelativeSur();
        mView.setTvBattery(remain + "%");
        // Example: remain 35 gives code 0 (yellow), 15 gives 1 (red), 60 gives green.
        if (remain <= 20) {
            mView.setImgBattery(1);
        } else if (remain <= 40) {
            mView.setImgBattery(0);
        } else {
            mView.setImgBattery(2);
        }
        // The dialog values are pushed on every refresh, whether or not the dialog is showing.
        mView.updateBatteyDialog(battery.getTotalVcc(), remain, battery.getCurrentBat(), battery.getVccArray());
    }

    @Override
    public void updateType() {
        // LOITER and POSHOLD both map to 3. Any mode without a case becomes 5, and UNKNOWN becomes
        // -1, which the view clears.
        mView.setImgMode(isConnected() ? modeNumber(mView.userDrone().getState().getMode()) : -1);
    }

    @Override
    public void updateGPS() {
        mView.setImgGPS(gpsText());
        if (mView.isGPSPopWindowShow()) {
            mView.updateGPSPopWindow(gpsList());
        }
    }

    @Override
    public void updateSpeed() {
        Drone drone = coreDrone();
        if (drone != null) {
            mView.setTvSpeed(String.format(Locale.US, "%.1f", drone.getSpeed().getGroundSpeed()));
        }
    }

    /**
     * 作业亩数；DATA_UNIT 为 1 时换算成公顷
     */
    @Override
    public void updateJobArea() {
        if (!isConnected()) {
            return;
        }
        float area = mView.userDrone().getFlow().getAcresValue();
        // 15 mu make a hectare. Example: 30 mu is shown as "2.00".
        if (paramEntity.get_DATA_UNIT() == 1) {
            area = area / 15;
        }
        mView.setTvAreaMu(String.format(Locale.US, "%.2f", area));
    }

    @Override
    public void updateTargetAlititude() {
        if (isConnected()) {
            mView.setTvHeight(String.format(Locale.US, "%.1f", mView.userDrone().getTargetAlititude().getAlititude()));
        }
    }

    /**
     * 参数读完后按 COPTER_TYPE 和 FRAME 显示机架
     */
    @Override
    public void parametersRefreshEnd() {
        mView.checkFlightType((int) parse(paramEntity.get_COPTER_TYPE()), (int) parse(paramEntity.get_FRAME()));
    }

    /**
     * "卫星数,定位类型"
     */
    private String gpsText() {
        Drone drone = coreDrone();
        if (drone == null) {
            // With no drone the text is just "0", with no fix part after a comma.
            return "0";
        }
        GPS gps = drone.getGps();
        String fix;
        // Example: 12 satellites with fix type 6 gives "12,RTK". Fix types 0, 1 or anything above
        // 6 give "NO".
        switch (gps.getFixType()) {
            case 2:
                fix = "2D";
                break;
            case 3:
            case 4:
                fix = "3D";
                break;
            case 5:
            case 6:
                fix = "RTK";
                break;
            default:
                fix = "NO";
                break;
        }
        return gps.getSatCount() + "," + fix;
    }

    /**
     * 主 GPS、副 GPS 两项（飞机只报一路 GPS，副 GPS 无数据）
     */
    private List<String> gpsList() {
        List<String> list = new ArrayList<>();
        // getStrValue(1) is the main GPS name and fills the first row, which matches index 0 in
        // showGPSPopWindow.
        list.add(mView.getStrValue(1) + "  " + gpsText());
        list.add(mView.getStrValue(0) + "  --");
        return list;
    }

    /**
     * 与 setImgMode 的编号一致
     */
    private static int modeNumber(ApmModes mode) {
        switch (mode) {
            case STABILIZE:
                return 0;
            case ALT_HOLD:
                return 1;
            case AUTO:
                return 2;
            case LOITER:
            case POSHOLD:
                return 3;
            case BRAKE:
                return 4;
            case RTL:
                return 6;
            case LAND:
                return 7;
            case UNKNOWN:
                return -1;
            default:
                return 5;
        }
    }
}
