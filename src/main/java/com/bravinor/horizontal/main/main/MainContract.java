/*
 * Declares the two interfaces of the main screen's view-presenter pair, with no behaviour of its
 * own. View extends BaseView typed by Presenter and lists the calls that change the screen:
 * toasts, a scrolling message line, telemetry text fields, progress dialogs, and show/hide calls
 * for each panel fragment. Presenter extends BasePresenter and lists what flows the other way:
 * lifecycle hooks, user actions, telemetry callbacks and factory methods that each return a
 * Fragment. Every implementer must supply every method, so a method added here has to be added on
 * the implementing side as well.
 */
package com.bravinor.horizontal.main.main;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.ui.dialog.LinProgressDialog;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;

/**
 * Serves only as a namespace for the nested View and Presenter interfaces; it has no fields or
 * methods of its own.
 */
public class MainContract {

    /**
     * Of all its methods, only userDrone, getViewMissionProxy, getSwitchText, getResString and
     * createProgress return a value; every other one is void.
     */
    public interface View extends BaseView<Presenter> {
        /**
         * Returns a Drone from the view side, so a presenter can obtain the drone through the
         * view.
         */
        Drone userDrone();

        /**
         * Takes an int id, while toastXtoast below takes the message text itself.
         */
        void showToast(int rid);

        void toastXtoast(String msg);

        void showScrollTextView();

        void hideScrollTextView();

        void addTextForScrollTextView(String msg);

        void setupMapFragment();

        MissionProxy getViewMissionProxy();

        void switchDisplayData(int mode, int visibility);


        /**
         * Looks a label up by a string key, whereas getResString looks one up by an int id.
         */
        String getSwitchText(String key);

        String getResString(int rid);
        /**
         * 切换按钮
         * @param rid
         * @param flag
         */
        void switchButtonChangeState(int rid, boolean flag);
        /**
         * Takes the same id and flag pair as switchButtonChangeState above.
         */
        void setSwitchButtonFalse(int rid, boolean flag);

        /**
         * 运行左右边隐藏显示
         */
        void linearVisible();
        /**
         * 左右边隐藏显示
         */
        void lineargone();

        void updateSetAdapter(List<Fragment> fragments);

        void showLoopView();

        /**
         * The dialog is passed into createProgress, setProgress and dismissProgress, so the caller
         * holds it between these calls rather than the contract naming one.
         */
        void setProgress(int i, int count, LinProgressDialog pd);

        LinProgressDialog createProgress(int item, LinProgressDialog pd);

        void dismissProgress(LinProgressDialog pd);

        /**
         * Area and distance are floats and the total time is an int; this contract fixes no units
         * for them.
         */
        void setOperationStatistics(float area, float distance, int allTime);

        /**
         * These setters take ready strings, so number formatting and units are settled before the
         * call.
         */
        void setTvAltitude(String data);
        void setTvDistance(String data);
        void setTvSpeed(String data);
        void setTvAcre(String data);

        /**
         * Each of these hide calls has a matching show call below. showH12ViewSetFragment pairs
         * with hideH12SetFragment, whose name differs.
         */
        void hideControlFlightFragment();
        void hideDoPointEditFragment();
        void hideNavigationFlightFragment();
        void hideMainUploadEditFragment();
        void hideAreaFragment();
        void hideSystemFlightFragment();
        void hideInformationFlightFragment();
        void hideDataFlightFragment();
        void hideOptimizationEditFragment();
        void hideSetPlanParaEditFragment();
        void hideOperationalEditFragment();
        void hideCompilerEditFragment();
        void hideSkydroidViewSetFragment();
        void hideSkydroidH16ViewSetFragment();
        void hideSiyiVideoFragment();
        void hideSetFragment();

        void showMainUploadEditFragment();
        void showControlFlightFragment();
        void showDoPointEditFragment();
        void showNavigationFlightFragment();
        void showSetPlanParaEditFragment();
        void showOperationalEditFragment();
        void showOptimizationEditFragment();
        void showDataFlightFragment();
        void showInformationFlightFragment();
        void showSystemFlightFragment();
        void showAreaFragment();
        void showCompilerEditFragment();

        void showSkydroidViewSetFragment();
        void showSkydroidH16ViewSetFragment();
        void showSiyiVideoFragment();
        void showH12ViewSetFragment();
        void hideH12SetFragment();

        void showSetFragment();

        void finishJob();

        void setThreeParas(String str,String param, String value);

        void setTvFusion(String data);

        void setTvTime(String data);
        /**
         * Fuel takes three separate strings, unlike the single-string telemetry setters around it.
         */
        void setTvFuel(String str1,String str2,String str3);
        void setTvFlow(String data);

        void setTvDistanceFromHome(String data);
        void setTvFlowrate(String data);
        void setTvFlowrate2(String data);
        /**
         * RTK界面设置
         */
        void RTKSettingFragment();
        /**
         * RTK界面隐藏
         */
        void hideRTKSettingFragment();
        /**
         * The params and BSD RTK panels also come as show/hide pairs, and the Bluetooth panel
         * pairs showBluetoothFragment with finishBluetoothFragment.
         */
        void showParamsSetFragment();
        void hideParamsSetFragment();

        void showBluetoothFragment();
        /**
         * 结束后关闭蓝牙界面
         */
        void finishBluetoothFragment();

        void hideBSDRTKFragment();
        void showBSDRTKFragment();

        void setTvAccelerator(String data);
        void setTvPump(String data);

        void initVoiceAndCloud();

        void slideHidden();
        void slideHideshow();
        void slideshow();
    }

    /**
     * Calls on this side flow from the view into the presenter: user actions, lifecycle hooks,
     * telemetry callbacks, and create methods that return androidx Fragments.
     */
    public interface Presenter extends BasePresenter {
        void updateApp();

        void showSetFirstFragment();

        void closeEditFragment();

        void updateNoFlyZoneProgress(int i);

        /**
         * Takes the tab layout widget itself plus a term name, so the implementation can act on
         * the widget directly.
         */
        void isShowContralReaction(VerticalTabLayout verticalTab, String termName);

        List<String> getLoopMsgList();

        void exitActivity(Activity activity);

        /**
         * Answers a boolean for an int id, the same id style that the view's switch methods take.
         */
        boolean getValue(int rid);

        void updateSetData(String item);
        void flushParameter();

        void removeFragment(int postion);

        void progressDialogPositive(int type);

        void progressDismiss(int type);

        void switchAuxiliaryEdit(boolean IsShow);

        void loopViewHide();

        /**
         * The same int type is also taken by progressDialogPositive and progressDismiss above.
         */
        void updateProgress(int max, int progress, int type);

        void parametersRefreshEnd();

        void closeDataFragment();

        Fragment createFlightSystem();

        void setTextViewSize(float size);

        Fragment createBSDRtk();

        void openAreaFragment();

        void closeAreaFragment();

        void hideDoPointEditFragment();

        void showDoPointEditFragment();

        Fragment createSetAgriculture();

        void switchSetPlanParaEdit(boolean b);

        void scrollTextViewClick();

        /**
         * Lifecycle-named hooks with no arguments.
         */
        void pause();
        void resume();
        void stop();

        void switchButtonChangedState(int id, boolean b);

        void openEditFragment();

        void switchSetFragment();

        void switchInfoFragment();

        void switchVideoViewFragment();

        void openDataFragment();

        void hideInputMethod();

        Fragment createSetCalibration();

        void connecteState();

        void disconnecteState();

        void openParamsFragment();

        void closeParamsFragment();

        /**
         * Takes the Drone as an argument, while armState below takes none.
         */
        boolean isArmed(Drone drone);

        void armState();


        Fragment createBluetooth();

        void openBluetoothFragment();

        Fragment createParamsSet();

        void hideBluetoothFragment();

        Fragment createEditOptimization();

        Fragment createEditOperational();

        Fragment createFlightNavigation();

        Fragment createFlightData();

        Fragment createEditSetPlanPara();

        Fragment createFlightInformation();

        Fragment createEditMainUpload();

        Fragment createFlightControl();

        Fragment createEditDoPoint();

        Fragment createEditCompiler();

        Fragment createSetRemoteContral();

        Fragment createSetJobInfo();

        Fragment createSetSafety();

        Fragment createSetSensitivity();

        Fragment createSetSystem();

        Fragment createSkydroidVideoSet();
        Fragment createSkydroidVideoH16Set();
        Fragment createSiyiVideoSet();
        Fragment createH12VideoSet();
        Fragment createSimCardSet();
        Fragment createMap();

        void onTargetAlititudeUpdate();

        Fragment createSetSomeParams();

        Fragment createSetFrame();

        void hideRTKFragment();

        void switchRTKFragment();

        Fragment createSetRTKParams();

        /**
         * Reports link and armed state together in one call, alongside the separate connecteState
         * and disconnecteState.
         */
        void connectStateChanged(boolean isConnected,boolean isArmed);

        Fragment createSetRtk();
        Fragment createAreaFragment();

        Fragment createAccountSet();

        Fragment createRtkSetting();

        void missionReceived();

        void wpTimedOut();

        void onDistanceUpdate();

        void onSpeedAltitudeAndClimbRateUpdate();

        /**
         * Fuel data arrives here as two doubles and an int, while the view's setTvFuel takes three
         * strings, so the implementation converts between the two.
         */
        void onFuelUpdate(double v, int i, double v1);

        void onWarningChanged(String message);

        void onOrientationUpdate();

        void onPumpUpdate();

        void onFlowAndRateUpdate();

        void onTimeUpdate();

        List<Fragment> getSetFragmentList();

    }

}
