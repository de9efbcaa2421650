/*
 * Presenter for the main flight screen. Its telemetry callbacks read the current Drone from the
 * view, format the values and push them back as strings through MainContract.View. Its panel
 * methods show and hide fragments, keep panel state in the MainModel singleton, and write
 * connection, fault and timing flags into the shared EntityState singleton. Long transfers are
 * tracked as progress dialogs stored in a map by integer type; updateProgress opens them and the
 * completion callbacks or closeDialog close them. start registers the activity as an API listener
 * and stop removes it, and connecteState arms a one-time log and serial fetch that
 * parametersRefreshEnd then carries out.
 */
package com.bravinor.horizontal.main.main;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.bluetooth.BluetoothFragment;
import com.bravinor.horizontal.edit.AreaFileFragment;
import com.bravinor.horizontal.edit.CompilerFragment;
import com.bravinor.horizontal.edit.DoPointFragment;
import com.bravinor.horizontal.edit.MainUploadFragment;
import com.bravinor.horizontal.edit.OperationalFragment;
import com.bravinor.horizontal.edit.OptimizationFragment;
import com.bravinor.horizontal.edit.SetPlanParaFragment;
import com.bravinor.horizontal.flight.ControlFragment;
import com.bravinor.horizontal.flight.DataFragment;
import com.bravinor.horizontal.flight.InformationFragment;
import com.bravinor.horizontal.flight.NavigationFragment;
import com.bravinor.horizontal.flight.SystemFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkHomePosition;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkWaypoint;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Altitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Attitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.DroidMessage;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Flow;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Speed;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.TargetAlititude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Throttle;
import com.bravinor.horizontal.lib.ui.ImageViewWithText;
import com.bravinor.horizontal.lib.ui.dialog.LinProgressDialog;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.TabView;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.map.providers.amap.AMapFragment;
import com.bravinor.horizontal.set.AccountInfoFragment;
import com.bravinor.horizontal.set.AgricultureFragment;
import com.bravinor.horizontal.set.AllParamFragment;
import com.bravinor.horizontal.set.BSDRTKSettingFragment;
import com.bravinor.horizontal.set.CalibrationFragment;
import com.bravinor.horizontal.set.FrameFragment;
import com.bravinor.horizontal.set.H12VideoFragment;
import com.bravinor.horizontal.set.JobDataFragment;
import com.bravinor.horizontal.set.RTKSettingFragment;
import com.bravinor.horizontal.set.RemoteContralFragment;
import com.bravinor.horizontal.set.RtkFragment;
import com.bravinor.horizontal.set.SafetyFragment;
import com.bravinor.horizontal.set.SensitivityFragment;
import com.bravinor.horizontal.set.SimCardInfoFragment;
import com.bravinor.horizontal.set.SiyiVideoFragment;
import com.bravinor.horizontal.set.SkydroidVideoFragment;
import com.bravinor.horizontal.set.SkydroidVideoH16Fragment;
import com.bravinor.horizontal.set.SomeParamsFragment;
import com.tencent.bugly.beta.Beta;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter implements MainContract.Presenter{

    /**
     * Requests the home position from whatever drone EntityState holds when it runs. It is static
     * and does no work when myDrone is null, so a delayed post still runs without error after a
     * disconnect.
     */
    private static final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Any exception from sending is caught and printed here, so it never reaches the
            // Handler's message loop.
            try {
                if (EntityState.getInstance().myDrone != null)
                    MavLinkHomePosition.sendGetHomePosition(EntityState.getInstance().myDrone);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so that
     * thread needs a looper and the delayed home-position request runs on it.
     */
    private final Handler handler = new Handler();


    private MainContract.View mMainContractView;
    private MainActivity activity;
    private MainModel mMainModel;
    private ParamEntity paramPre;

    /**
     * Key -1 is never stored, because closeDialog reserves it to mean every dialog. Ids seen in
     * this class: 0 is closed when parameters finish, 1 and 2 on waypoint timeout, 2 when a
     * mission arrives, and 3 for no-fly-zone uploads.
     */
    private Map<Integer,LinProgressDialog> progressDialogMap;//以进度条类型为key

    /**
     * The Activity is cast to MainActivity, so any other activity type throws ClassCastException
     * here. The default settings page list built below is the same nine pages that updateSetData
     * builds for vehicle type "0".
     */
    public MainPresenter(@NonNull MainContract.View view, Activity mActivity) {
        mMainContractView = view;
        mMainModel = MainModel.getInstance();
        paramPre = ParamEntity.getInstance(mActivity);
        activity = (MainActivity) mActivity;
        // Registers this presenter with the view before any view callback can reach it.
        mMainContractView.setPresenter(this);
        setListFragment = new ArrayList<>();
        progressDialogMap = new HashMap<>();
        //设置页默认的fragment列表
        Collections.addAll(setListFragment,
                createSetAgriculture(),
                createSetSafety(),
                createSetCalibration(),
                createSetRemoteContral(),
                createSetRtk(),
                createSetJobInfo(),
                createAccountSet(),
                createSimCardSet(),
                createSetSystem());
    }
    //------------------------------MainActivity开始-------------------------------------------------------------------------------------------------
    /**
     * 退出
     */
    @Override
    public void exitActivity(Activity mMainActivity) {
        // finish only schedules the activity to close. System.exit(0) then ends the whole process
        // at once, so lifecycle callbacks that finish would normally trigger may not run.
        mMainActivity.finish();
        System.exit(0);
    }
    /**
     * Shows the navigation, control and system panels every time, and the information panel only
     * when the model flag says it was visible. The activity is added as its own API listener here
     * and removed again in stop, so the two calls must stay paired.
     */
    @Override
    public void start() {
        //显示无人机相关的Fragment
        mMainContractView.showNavigationFlightFragment();
        mMainContractView.showControlFlightFragment();
        mMainContractView.showSystemFlightFragment();
        if (mMainModel.isInfoShow()) {
            mMainContractView.showInformationFlightFragment();
        }

        // 监听通信状态接口
        activity.addApiListener(activity);
    }

    /**
     * Each value is formatted with one decimal using Locale.US, so the decimal mark is always a
     * dot; for example a flight length of 123.456 shows "123.5". Nothing is updated while the view
     * has no drone.
     */
    @Override
    public void onDistanceUpdate() {
        Drone drone = mMainContractView.userDrone();
        if (drone != null) {
            //飞行的长度
            mMainContractView.setTvDistance(
                    String.format(Locale.US, "%.1f", drone.getFlightLenght())
            );
            //离家距离
            mMainContractView.setTvDistanceFromHome(
                    String.format(Locale.US, "%.1f", drone.getDistance())
            );
        }

    }

    /**
     * Air speed and fused altitude get two decimals. Throttle uses "%d", so getThrottle must
     * return an integer type, because a floating value would throw
     * IllegalFormatConversionException.
     */
    @Override
    public void onSpeedAltitudeAndClimbRateUpdate() {
        Drone drone = mMainContractView.userDrone();
        if (drone != null) {
            Speed droneSpeed = drone.getSpeed();
            Altitude droneAlt = drone.getAltitude();
            Throttle throttle = drone.getThrottle();
            mMainContractView.setTvSpeed(
                    String.format(Locale.US, "%.2f", droneSpeed.getAirSpeed())
            );
            //融合海拔值
            mMainContractView.setTvFusion(
                    String.format(Locale.US, "%.2f", droneAlt.getAltitude())
            );
            //油门值
            mMainContractView.setTvAccelerator(
                    String.format(Locale.US, "%d", throttle.getThrottle())
            );
        }
    }

    /**
     * Shows the drone's target altitude with two decimals, for example 12.345 as "12.35"; nothing
     * happens without a drone.
     */
    @Override
    public void onTargetAlititudeUpdate() {
        Drone drone = mMainContractView.userDrone();
        if (drone != null) {
            TargetAlititude mTargetAlititude = drone.getTargetAlititude();
            mMainContractView.setTvAltitude(
                    String.format(Locale.US, "%.2f", mTargetAlititude.getAlititude())
            );
        }
    }

    /**
     * The pump value comes from the drone's DroidMessage and is shown as an integer through "%d".
     */
    @Override
    public void onPumpUpdate() {
        Drone drone = mMainContractView.userDrone();
        if (drone != null) {

            DroidMessage droidMessage = drone.getDroidMessage();
            //喷洒的
            mMainContractView.setTvPump(
                    String.format(Locale.US, "%d", droidMessage.getPump())
            );
        }
    }

    /**
     * Index of the next alarm message to show. onFuelUpdate advances it on each call so that
     * several active alarms take turns in the single message slot.
     */
    int sum = 0;
    /**
     * Turns the fuel level, the error bit field and the value passed as ull into EntityState flags
     * and one display line. Alarm bits are tested from a 16-character binary string, and each true
     * bit adds a message to errorMsg. The view gets the fuel as an integer, ull with one decimal,
     * and one alarm message per call in rotation. When the drone is null or not connected, the
     * method returns without touching the view or any flag.
     */
    @Override
    public void onFuelUpdate(double fuel,int error_code,double ull) {
        Drone drone = mMainContractView.userDrone();
        List<String> errorMsg = new ArrayList<>();

            String message = "";
            // The empty branch leaves all EntityState flags at their last values while the link is
            // down.
            if (drone == null || !drone.isConnected()) {

            } else {
                // Only positive codes are decoded, so the negative values that toBinary cannot pad
                // to 16 characters never reach it.
                if (error_code > 0){

                    // String index 0 is bit 15, so index i is bit 15 - i. Example: error_code 4
                    // gives "0000000000000100", whose index 13 is '1'.
                    String errorMode = toBinary(error_code, 16);
                    // Index 13 is bit 2 (value 4). This bit only ever sets the malfunction flag;
                    // clearing it is left to the check further down.
                    String data_14 = getElementData(errorMode, 13, 14);
                    if (data_14.equals("1")) {
                        //报警:机器有故障
                        EntityState.getInstance().isMalfunction = true;
                    }
                    // Index 10 is bit 5 (value 32). Unlike the malfunction flag, isWater is
                    // recomputed on every decoded call.
                    String data_11 = getElementData(errorMode, 10, 11);
                    if (data_11.equals("1")){
                        message = activity.getString(R.string.knitting_scarf);

                        errorMsg.add(message);
                        EntityState.getInstance().isWater = true;
                    }
                    else
                        EntityState.getInstance().isWater = false;
                    // Index 8 is bit 7 (value 128), which also raises the malfunction flag and
                    // adds its own message.
                    String data_9 = getElementData(errorMode, 8, 9);
                    if (data_9.equals("1")){
                        message = activity.getString(R.string.generator_failure);
                        errorMsg.add(message);
                        EntityState.getInstance().isMalfunction = true;
                    }
                    // Index 7 is bit 8 (value 256); isFuel follows this bit directly.
                    String data_8 = getElementData(errorMode, 7, 8);
                    if (data_8.equals("1")){
                        message = activity.getString(R.string.low_oil);
                        errorMsg.add(message);
                        EntityState.getInstance().isFuel = true;
                    }else {
                        EntityState.getInstance().isFuel = false;
                    }
                    //两个故障位都为0时，清除故障状态
                    if (data_9.equals("0")){
                        // isMalfunction is cleared only when both bit 7 and bit 2 read "0". For
                        // codes of 65536 or more, getElementData returns "", so neither equals "0"
                        // and the flag keeps its previous value.
                        if (data_14.equals("0")){
                            EntityState.getInstance().isMalfunction = false;
                        }
                    }

                    //轮流显示各条报警信息
                    if (errorMsg.size() > 0) {
                        // Resets the index when the list has shrunk since the last call. Example:
                        // index 1 left over from two alarms, and now only one alarm, so it
                        // restarts at 0.
                        if (sum >= errorMsg.size()) {
                            sum = 0;
                        }
                        message = errorMsg.get(sum);
                        sum++;
                        if(sum == errorMsg.size()){
                            sum = 0;
                        }
                    }

                } else {
                    EntityState.getInstance().isFuel = false;
                    EntityState.getInstance().isWater = false;
                    EntityState.getInstance().isMaintain = false;
                    EntityState.getInstance().isMalfunction = false;
                }

                // With no fuel reading above zero, the fuel field shows "0". A positive reading is
                // truncated, not rounded, so 12.9 shows "12".
                String mFuel = "0";
                String mFlow = "";

                // Casting through int drops the fraction before the value is joined to an empty
                // string.
                if(fuel > 0){
                    mFuel = ""+(int)fuel;
                }

                // This check sets isMaintain last, so it decides the flag on every connected call.
                // Any value of zero or below shows toast 5 again on every update.
                if (ull > 0){
                    EntityState.getInstance().isMaintain = false;
                }else {
                    mMainContractView.showToast(5);
                    EntityState.getInstance().isMaintain = true;
                }

                // Pattern "0.0" gives one decimal with at least one integer digit. Example: 3.46
                // becomes "3.5" and 0 becomes "0.0".
                DecimalFormat df = new DecimalFormat("0.0");
                mFlow = df.format(ull);

                // message is "" when there is no alarm or the error code is zero or below.
                mMainContractView.setTvFuel(mFuel, mFlow,message);
            }

    }

    /**
     * 将十进制转换成二进制
     * @param num 需要转成二进制的十进制数
     * @param bit 转成的二进制的位数
     * @return 固定位数的二进制字符串
     */
    public String toBinary(int num,int bit) {
        // Setting bit `bit` forces the binary string to have exactly bit+1 characters, and
        // substring(1) drops that marker to keep the leading zeros. Example: num 5, bit 16 gives
        // 65541 = "10000000000000101", which becomes "0000000000000101". A num with bits at or
        // above `bit` gives a longer string.
        num = 1<<bit|num;
        return Integer.toBinaryString(num).substring(1);
    }


    /**
     * 是对取到的二进制进行数据类型的截取返回
     * @param binString 二进制字符串
     * @param start 元素对应的起始下标
     * @param end 元素对应的结束下标 +1
     * @return 截取的字符串，长度不是16位时返回空串
     */
    public String getElementData(String binString,int start,int end){
        // Returning "" makes every equals("1") and equals("0") test in onFuelUpdate false, so an
        // oversized code leaves those bits undecided.
        if(binString == null || binString.length() != 16){
            return "";
        }
        String data = binString.substring(start, end);
        return data;
    }


    /**
     * Stores the takeoff time reported in the Flow property into EntityState, then shows flight
     * time, area flow, equivalent flow and the acres statistics. Values 0 and 1 only reset the
     * stored time, and only on the GPRS link. Larger values are stored once, while start_time is
     * still 0. The scale of the stored value depends on whether the GPRS link is up.
     */
    @Override
    public void onFlowAndRateUpdate() {
        Drone drone = mMainContractView.userDrone();
        if (null != drone) {
            Flow flow = drone.getFlow();
            // Flow.getStartTime returns an int, so each product below is widened to long first to
            // avoid int overflow.
            int getFlowStartTime = flow.getStartTime();
            // With GPRS off, start values 0 and 1 leave start_time untouched.
            if (getFlowStartTime == 0){
                if (EntityState.getInstance().isConnectGPRS){
                    EntityState.getInstance().start_time = 0;
                }

            }
            else if (getFlowStartTime == 1){
                if (EntityState.getInstance().isConnectGPRS){
                    EntityState.getInstance().start_time = 0;
                }
            }

            else{
                // On GPRS the stored value is ten times the reported one, for example 1700000000
                // becomes 17000000000. It is written only while start_time is still 0, so a later
                // report does not overwrite it.
                if (EntityState.getInstance().isConnectGPRS){
                    // Without the long cast, 10 times a value near 1.7 billion would wrap to a
                    // negative int.
                    if (EntityState.getInstance().start_time == 0){
                        Log.e("ida","新固件发送起飞时间onFlowTime"+getFlowStartTime);
                        EntityState.getInstance().start_time = 10*(long)getFlowStartTime;
                    }

                }
                else {
                    // finshJob is cleared on every report above 1 while GPRS is off, even when
                    // start_time is already set.
                    EntityState.getInstance().finshJob = false;
                    // Reported values below 6 and below the threshold 1514779200 both store 0,
                    // which lets the next report try again.
                    if (EntityState.getInstance().start_time == 0){
                        Log.e("ida","新固件发送起飞时间onFlowTime"+getFlowStartTime);
                        //如果起飞时间小于6s则不纪录
                        if (getFlowStartTime+0<6){
                            EntityState.getInstance().start_time = 0;
                        }
                        else if (getFlowStartTime < 1514779200){
                            EntityState.getInstance().start_time = 0;

                        }
                        else {
                            // Off GPRS the stored value is the reported value times 1000000, for
                            // example 1600000000 becomes 1600000000000000; the long cast keeps
                            // this from overflowing.
                            EntityState.getInstance().start_time = 10*(long)getFlowStartTime*100000;

                        }
                    }
                }

            }

            // Flight time in seconds is split into minutes and remaining seconds. Example: 125.7
            // gives 2 and 5.7, shown as "02:05". Both parts are truncated by the int cast.
            double getTime = drone.getFlightTime();
            //飞行时间
            mMainContractView.setTvTime(
                    String.format(Locale.US, "%02d:%02d", (int) (getTime / 60), (int) ((getTime) % 60))
            );
            //面积流量
            mMainContractView.setTvFlow(
                    String.format(Locale.US, "%.2f", flow.getFlowRate())
            );
            //当量流量
            mMainContractView.setTvFlowrate(
                    String.format(Locale.US, "%.2f", flow.getFlow())
            );
            // The raw value is divided by 100 before formatting, so 1234 shows as "12.34".
            mMainContractView.setTvFlowrate2(
                    String.format(Locale.US, "%.2f", flow.getFlowrate2() / 100.0f)

            );
            //ACRES
            mMainContractView.setOperationStatistics(flow.getAcresValue(),flow.getFlowRate(),flow.getTime());
        }
    }

    /**
     * Roll and pitch between -1 and 0 would format as "-0°", so they are set to 0 first. A
     * negative yaw is moved into the 0 to 360 range, for example -90 becomes 270. "%3.0f" rounds
     * to whole degrees and pads to three characters, so 5 shows as "  5°". These formats use the
     * default locale.
     */
    @Override
    public void onOrientationUpdate() {
        Drone mDrone = mMainContractView.userDrone();
        if (mDrone != null) {
            Attitude mAttitude = mDrone.getAttitude();
            float mRoll = (float) mAttitude.getRoll();
            float mPitch = (float) mAttitude.getPitch();
            float mYaw = (float) mAttitude.getYaw();
            //-1到0度之间显示为0度，航向转为0到360度
            mRoll = (mRoll < 0 && mRoll > -1) ? 0 : mRoll;
            mPitch = (mPitch < 0 && mPitch > -1) ? 0 : mPitch;
            mYaw = (mYaw < 0) ? mYaw + 360 : mYaw;
            // Roll, pitch and yaw are passed in that order as three strings.
            mMainContractView.setThreeParas(
                    String.format("%3.0f°", mRoll),
                    String.format("%3.0f°", mPitch),
                    String.format("%3.0f°", mYaw)
            );
        }
    }

    @Override
    public void loopViewHide() {
        mMainContractView.showScrollTextView();
    }

    @Override
    public void scrollTextViewClick() {
        mMainContractView.hideScrollTextView();//隐藏textScrollView
        mMainContractView.showLoopView();//显示圈圈
    }

    /**
     * Null and empty warnings are ignored, and any text containing "flight" (case-sensitive) is
     * dropped. Only the exact text "PreArm:Need 3D Fix" is replaced by resource string 0 before
     * getSwitchText maps the text to its display form for the toast.
     */
    @Override
    public void onWarningChanged(String warning) {
        if (!TextUtils.isEmpty(warning)) {
            //包含flight的警告不显示
            if (warning.contains("flight")) {
                return;
            }
            String showWarning;
            if ("PreArm:Need 3D Fix".equals(warning)) {
                //PreArm:Need 3D Fix
                String string = mMainContractView.getResString(0);
                showWarning = string;
            } else {
                showWarning = warning;
            }

            String stringResId = mMainContractView.getSwitchText(showWarning);
            //在主页面出现的警告内容
            mMainContractView.toastXtoast(stringResId);


        }
    }

    //维持走马灯
    private void warningShow(String warning) {

        // The model's list comes first and the scroll view is updated second, so getLoopMsgList
        // returns this warning from then on.
        mMainModel.addLoopVector(warning);
        //刷新
        mMainContractView.addTextForScrollTextView(warning);
    }

    /**
     * An empty or null model list is replaced by a new one-element list holding resource string 1.
     * That fallback is not stored in the model, so each such call builds a fresh list.
     */
    @Override
    public List<String> getLoopMsgList() {
        List<String> loopVector = mMainModel.getLoopVector();
        if (loopVector == null || loopVector.size() == 0) {
            loopVector = new ArrayList<>();
            loopVector.add(mMainContractView.getResString(1));//无通信
        }
        return loopVector;
    }

    @Override
    public void onTimeUpdate() {
        mMainContractView.userDrone();
    }

    @Override
    public void stop() {

        // 销毁监听通信状态接口
        activity.removeApiListener(activity);
    }
    //------------------------------MainActivity结束-------------------------------------------------------------------------------------------------
    //------------------------------FragmentContainer开始-------------------------------------------------------------------------------------------

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void openDataFragment() {
        mMainContractView.showDataFlightFragment();
    }

    /**
     * Removing and showing the information panel again makes it rebuild and pick up the entries
     * chosen on the data page. It is only done when the panel was visible.
     */
    @Override
    public void closeDataFragment() {
        mMainContractView.hideDataFlightFragment();
        // 数据页隐藏时保存所选条目，信息栏随后重新显示，按新的选择排列
        if (mMainModel.isInfoShow()) {
            mMainContractView.hideInformationFlightFragment();
            mMainContractView.showInformationFlightFragment();
        }
    }

    //------------------------------FragmentContainer结束-------------------------------------------------------------------------------------------
    //------------------------------sliding开始---------------------------------------------------------------------------------------------

    @Override
    public Fragment createBluetooth() {
        // Each create method returns a new fragment instance, so callers must not expect the same
        // object back from two calls.
        return new BluetoothFragment();
    }

    @Override
    public Fragment createMap() {
        return new AMapFragment();
    }
    @Override
    public Fragment createFlightControl() {
        return new ControlFragment();
    }
    /**
     * createRtkSetting and createSetRTKParams both build an RTKSettingFragment.
     */
    @Override
    public Fragment createRtkSetting() {
        return new RTKSettingFragment();
    }

    @Override
    public Fragment createBSDRtk() {
        return new BSDRTKSettingFragment();
    }


    @Override
    public Fragment createFlightInformation() {
        return new InformationFragment();
    }

    @Override
    public Fragment createFlightNavigation() {
        return new NavigationFragment();
    }
    @Override
    public Fragment createFlightSystem() {
        return new SystemFragment();
    }

    @Override
    public Fragment createFlightData() {
        return new DataFragment();
    }

    @Override
    public Fragment createEditOperational() {
        return new OperationalFragment();
    }

    @Override
    public Fragment createEditOptimization() {
        return new OptimizationFragment();
    }

    @Override
    public Fragment createEditCompiler() {
        return new CompilerFragment();
    }

    @Override
    public Fragment createEditDoPoint() {
        return new DoPointFragment();
    }

    @Override
    public Fragment createEditSetPlanPara() {
        return new SetPlanParaFragment();
    }

    @Override
    public Fragment createEditMainUpload() {
        return new MainUploadFragment();
    }

    @Override
    public Fragment createParamsSet() {
        return new AllParamFragment();
    }

    @Override
    public Fragment createAccountSet() {
        return new AccountInfoFragment();
    }

    @Override
    public Fragment createSimCardSet() {
        return new SimCardInfoFragment();
    }

    @Override
    public Fragment createSetRemoteContral() {
        return new RemoteContralFragment();
    }

    @Override
    public Fragment createSetAgriculture() {
        return new AgricultureFragment();
    }

    @Override
    public Fragment createSetSomeParams() {
        return new SomeParamsFragment();
    }

    @Override
    public Fragment createSetRTKParams() {
        return new RTKSettingFragment();
    }

    @Override
    public Fragment createSetCalibration() {
        return new CalibrationFragment();
    }

    @Override
    public Fragment createSetFrame() {
        return new FrameFragment();
    }

    @Override
    public Fragment createSetSafety() {
        return new SafetyFragment();
    }

    @Override
    public Fragment createSetSensitivity() {
        return new SensitivityFragment();
    }

    @Override
    public Fragment createSetSystem() {
        // Fully qualified because the SystemFragment imported above is the flight panel, not this
        // settings page.
        return new com.bravinor.horizontal.set.SystemFragment();
    }

    /**
     * Returns the live list, not a copy. updateSetData and removeFragment change it in place, so
     * holders of this reference see those changes.
     */
    @Override
    public List<Fragment> getSetFragmentList() {
        return setListFragment;
    }
    @Override
    public Fragment createSetJobInfo() { return new JobDataFragment();}
    @Override
    public Fragment createSetRtk() { return new RtkFragment();}

    /**
     * Created in the constructor and only cleared or shortened afterwards, never reassigned, so
     * the reference from getSetFragmentList stays valid.
     */
    private List<Fragment> setListFragment;

    /**
     * After the user confirms a dialog with progressDialogPositive, the background flag makes
     * every update return here until a completion path clears it. An item is last when what + 1 >=
     * max; for example max 10 and what 9 closes the dialog and posts ROUTE_REGAIN so the route is
     * reloaded.
     */
    @Override
    public void updateProgress(int what,int max,int id) {
        if (mMainModel.isDoInBackground())
            return;
        // May be null before the first update for this id; dismissProgress and createProgress
        // receive it as is.
        LinProgressDialog dialog =  progressDialogMap.get(id);
        if (what + 1 >=max) {
            //最后一个航点
            Log.d("lzw","更新进度条111");
            // Clearing the flag here lets the next transfer show its dialog again.
            mMainModel.setDoInBackground(false);
            mMainContractView.dismissProgress(dialog);
            //刷新航点
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_REGAIN));
            return;
        }
        // Stores whatever createProgress returns under this id, so later calls and closeDialog
        // find the same dialog.
        progressDialogMap.put(id, mMainContractView.createProgress(id, dialog));
        //更新进度
        mMainContractView.setProgress(max,what,dialog);
    }

    //对接点模式进行处理
    @Override
    public void showDoPointEditFragment() {
        mMainContractView.showDoPointEditFragment();
    }

    @Override
    public void hideDoPointEditFragment() {
        mMainContractView.hideDoPointEditFragment();
    }




    //------------------------------sliding结束---------------------------------------------------------------------------------------------
    //------------------------------createHorizontal开始-----------------------------------------------------------------------------------------------

    @Override
    public boolean isArmed(Drone drone) {
        //是否解锁
        return drone.getState().isArmed();
    }

    /**
     * Setting the first-check flag makes the next parametersRefreshEnd fetch the log list and
     * check the serial once for this connection.
     */
    @Override
    public void connecteState() {
        mMainModel.setFirstCheckLog(true);
        EntityState.getInstance().isConnect = true;
        // 开启航迹上传服务（GPSService）
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.NOTIFY_UPLOAD_FLIGHT_TRACK));
    }

    /**
     * Closes every open progress dialog and resets connection state. The stored serial is blanked
     * so that the next parameter refresh asks the drone for it again.
     */
    @Override
    public void disconnecteState() {
        //关闭全部进度条
        closeDialog(-1);
        paramPre.setSerialNumber("");

        EntityState.getInstance().isConnect = false;
        // Emptied so that parameter names from the old link do not count toward the next refresh.
        EntityState.getInstance().parametersNameSet.clear();
        EntityState.getInstance().isCheckGPRS = true;
        EntityState.getInstance().dronePosition = null;
        EntityState.getInstance().isConnect4G = false;
    }

    /**
     * Marks parameters as ready, clears the background flag and closes dialog 0. The heartbeat
     * timeout comes from FS_GCS_TIMEOUT in seconds times 1000, so 5 gives 5000 ms. A home-position
     * request is posted on every call, 500 ms later.
     */
    @Override
    public void parametersRefreshEnd() {
        Entity.isParmetersReadly = true;
        mMainModel.setDoInBackground(false);
        //关闭相应的进度条
        closeDialog(0);
        Entity.HEARTBEAT_NORMAL_TIMEOUT = (long) (Double.valueOf(paramPre.get_FS_GCS_TIMEOUT()) * 1000);
        //获取日志列表
        if (mMainModel.isFirstCheckLog()) {
            // Cleared before the work below so that a second refresh on the same connection skips
            // the log and serial fetch.
            mMainModel.setFirstCheckLog(false);
            checkLogList();
            String serial = paramPre.getSerialNumber();
            Log.e("ida", "parametersRefreshEnd---飞控编号" + serial+"Ent");
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GET_FLIGHT_STATE));
            // An empty or "N/A" serial starts the retry loop on a new thread, because
            // checkSerilail sleeps between requests.
            if (serial.equals("") || serial.equals("N/A")){
                Log.e("ida", "重新获取" + serial);
                // 在子线程里等待编号，不阻塞界面
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkSerilail();
                    }
                }).start();
            }

        }
        // Posted through the handler, so the request runs on the handler's thread 500 ms after
        // this call.
        handler.postDelayed(runnable,500);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_STATES));

    }



    /**
     * Reading the rally count and sending the request both happen on a new thread. Nothing is
     * requested when RALLY_TOTAL is zero or below.
     */
    private void checkRallyPoint(){
        //获取救援点
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The parameter is truncated to int, so a stored 2.7 is treated as 2.
                int rallyTotal = (int) paramPre.get_RALLY_TOTAL();
                if (rallyTotal>0){
                    MavLinkWaypoint.requestRallyPoint(EntityState.getInstance().myDrone);
                }
            }
        }).start();
    }

    /**
     * After each request this sleeps 3 s on its own thread (started by parametersRefreshEnd). It
     * then calls itself again until the serial is neither "" nor "N/A".
     */
    private void checkSerilail(){
        // The request goes out first, and the serial is read only after the 3-second sleep so the
        // reply has time to arrive.
        MavLinkWaypoint.sendRequestSerial(EntityState.getInstance().myDrone);
        try {
            Thread.sleep(3000);
            String serial = paramPre.getSerialNumber();
            Log.e("ida", "获取飞控编号" + serial);
            if (serial.equals("") || serial.equals("N/A")){
                Log.e("ida", "重新获取" + serial);
                checkSerilail();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * The log list is requested only when the preference to check flight-controller logs is on.
     */
    private void checkLogList(){
        //获取日志列表
        if (paramPre.getCheckFcLog()) {
            //主要是飞控日志
            MavLinkWaypoint.sendRequestLogList(EntityState.getInstance().myDrone);
        }
    }

    /**
     * Both arguments are ignored. Every call only clears the background flag so progress dialogs
     * show again.
     */
    @Override
    public void connectStateChanged(boolean isConnected, boolean isFirstConnect) {
        mMainModel.setDoInBackground(false);
    }

    @Override
    public Fragment createSkydroidVideoSet() {
        return new SkydroidVideoFragment();
    }

    @Override
    public Fragment createH12VideoSet() {
        return new H12VideoFragment();
    }

    @Override
    public Fragment createSkydroidVideoH16Set() {
        return new SkydroidVideoH16Fragment();
    }

    @Override
    public Fragment createSiyiVideoSet() {
        return new SiyiVideoFragment();
    }

    /**
     * The model flag always follows what the view was last told, so start and closeDataFragment
     * can restore the panel.
     */
    @Override
    public void switchInfoFragment() {
        // 信息栏显示/隐藏切换
        if (mMainModel.isInfoShow()) {
            mMainContractView.hideInformationFlightFragment();
            mMainModel.setInfoShow(false);
        } else {
            mMainContractView.showInformationFlightFragment();
            mMainModel.setInfoShow(true);
        }
    }

    /**
     * isRTKShow true means the panel is currently hidden: the call shows it and clears the flag.
     * Otherwise it hides the panel and sets the flag. Factory 1 uses the RTK settings panel and
     * factory 2 the BSD panel; any other value does nothing.
     */
    @Override
    public void switchRTKFragment() {
        if (EntityState.getInstance().rtkFactory == 1) {
            if (mMainModel.isRTKShow()) {
                mMainContractView.RTKSettingFragment();
                mMainModel.setRTKShow(false);
            } else {
                mMainContractView.hideRTKSettingFragment();
                mMainModel.setRTKShow(true);
            }
        } else if (EntityState.getInstance().rtkFactory == 2) {
            if (mMainModel.isRTKShow()) {
                mMainContractView.showBSDRTKFragment();
                mMainModel.setRTKShow(false);
            } else {
                mMainContractView.hideBSDRTKFragment();
                mMainModel.setRTKShow(true);
            }
        }
    }

    /**
     * Sets the flag back to true so the next switchRTKFragment shows the panel. Factories other
     * than 1 and 2 are left alone.
     */
    @Override
    public void hideRTKFragment() {
        if (EntityState.getInstance().rtkFactory == 1) {
            mMainContractView.hideRTKSettingFragment();
            mMainModel.setRTKShow(true);
        } else if (EntityState.getInstance().rtkFactory == 2) {
            mMainContractView.hideBSDRTKFragment();
            mMainModel.setRTKShow(true);
        }
    }

    /**
     * An open settings page is closed first, with its keyboard. Otherwise the flight panels are
     * hidden to make room. Either way the Bluetooth panel is shown and the area panel hidden. The
     * side bar is shown again only when deviceType is not 0.
     */
    @Override
    public void openBluetoothFragment() {
        //设置页是否已经打开？
        if (mMainModel.isSetShow()) {
            //如果打开，就先关闭掉。
            mMainContractView.hideSetFragment();
            //关闭软键盘
            hideInputMethod();
            mMainModel.setSetShow(false);
        } else {
            if (mMainModel.isInfoShow()){
                mMainContractView.hideInformationFlightFragment();
            }
            mMainContractView.hideSystemFlightFragment();
            mMainContractView.hideControlFlightFragment();
        }
        mMainContractView.showBluetoothFragment();
        mMainContractView.hideAreaFragment();
        if (EntityState.getInstance().deviceType != 0)
            mMainContractView.slideshow();
    }

    /**
     * Restores the flight panels closed by openBluetoothFragment. The system panel comes back only
     * in full-screen mode, because outside it the layout keeps that panel hidden.
     */
    @Override
    public void hideBluetoothFragment() {
        if (mMainModel.isInfoShow()) {
            mMainContractView.showInformationFlightFragment();
        }
        if (EntityState.getInstance().deviceType != 0)
            mMainContractView.slideshow();
        if (EntityState.isFullScreen) {
            mMainContractView.showSystemFlightFragment();
        } else {
            mMainContractView.hideSystemFlightFragment();
        }
        mMainContractView.showControlFlightFragment();
        mMainContractView.finishBluetoothFragment();
    }

    /**
     * Toggles the settings page. Entity.isSetShow mirrors the model flag for code that reads the
     * static field. Closing brings back the side bar and flight panels; opening hides them and the
     * area panel and posts ROUTE_REGAIN.
     */
    @Override
    public void switchSetFragment() {
        if (mMainModel.isSetShow()) {
            //如果打开，就先关闭掉。
            Entity.isSetShow = false;
            // Video value 0 means no video window, so both video panels are hidden and the model's
            // video flags are set.
            if (paramPre.get_VideoViewValue() == 0) {
                mMainContractView.hideSkydroidViewSetFragment();
                mMainContractView.hideSiyiVideoFragment();
                mMainModel.setVideoShow(true);
                mMainModel.setIsdisplay(true);
            }
            mMainContractView.hideSetFragment();
            //关闭软键盘
            hideInputMethod();
            mMainModel.setSetShow(false);
            mMainContractView.slideshow();
            if (EntityState.isFullScreen) {
                mMainContractView.showSystemFlightFragment();
            } else {
                mMainContractView.hideSystemFlightFragment();
            }
            mMainContractView.showControlFlightFragment();

        }
        else {
            Entity.isSetShow = true;
            mMainContractView.showSetFragment();
            mMainModel.setSetShow(true);
            mMainContractView.slideHidden();
            mMainContractView.hideSystemFlightFragment();

            mMainContractView.hideControlFlightFragment();
            mMainContractView.hideAreaFragment();
            //刷新航点
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_REGAIN));
        }
    }

    /**
     * Opens the settings page without checking whether it is already open. It runs the same video
     * cleanup as the closing branch of switchSetFragment, then the same steps as its opening
     * branch.
     */
    @Override
    public void showSetFirstFragment() {
        if (paramPre.get_VideoViewValue() == 0) {
            mMainContractView.hideSkydroidViewSetFragment();
            mMainContractView.hideSiyiVideoFragment();
            mMainModel.setVideoShow(true);
            mMainModel.setIsdisplay(true);
        }
        Entity.isSetShow = true;
        mMainContractView.showSetFragment();
        mMainModel.setSetShow(true);
        mMainContractView.slideHidden();
        mMainContractView.hideSystemFlightFragment();
        mMainContractView.hideControlFlightFragment();
        mMainContractView.hideAreaFragment();
        //刷新航点
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_REGAIN));
    }

    /**
     * hideSoftInputFromWindow needs a window token, so nothing happens when no view has focus.
     */
    @Override
    public void hideInputMethod() {
        //隐藏键盘
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Value 1 picks a video panel from the connection type: "2" shows the H16 panel, "4" the H12
     * panel and any other value the Skydroid panel. Value 2 shows the Siyi panel. Both shrink the
     * info text to 10. Any other value hides all four panels, collapses the video area and sets
     * the text back to 11.
     */
    @Override
    public void switchVideoViewFragment() {
        Log.e("lzw", "视频窗选项");
        //设置页面设置视频窗後马上打开视频窗
        int videoViewValue = paramPre.get_VideoViewValue();
        if (videoViewValue == 1) {
            mMainContractView.linearVisible();
            // get_CONNECTTYPE is compared as a string, so it must not be null when the video value
            // is 1.
            if (paramPre.get_CONNECTTYPE().equals("2")) {
                mMainContractView.showSkydroidH16ViewSetFragment();
            } else if (paramPre.get_CONNECTTYPE().equals("4")) {
                mMainContractView.showH12ViewSetFragment();
            } else {
                mMainContractView.showSkydroidViewSetFragment();
            }
            EntityState.getInstance().isShowFragment = true;
            setTextViewSize(10f);
        } else if (videoViewValue == 2) {
            mMainContractView.linearVisible();
            mMainContractView.showSiyiVideoFragment();
            EntityState.getInstance().isShowFragment = true;
            setTextViewSize(10f);
        } else {
            mMainContractView.hideSiyiVideoFragment();
            mMainContractView.hideSkydroidViewSetFragment();
            mMainContractView.hideSkydroidH16ViewSetFragment();
            mMainContractView.hideH12SetFragment();
            mMainContractView.lineargone();
            mMainModel.setVideoShow(false);
            mMainModel.setIsdisplay(false);
            EntityState.getInstance().isShowFragment = false;
            setTextViewSize(11f);
        }

    }

    /**
     * Sets one size on the title, value and unit of all six info slots. Each findViewById result
     * is cast and used directly, so the current layout must contain all eighteen ids or this
     * throws.
     */
    @Override
    public void setTextViewSize(float size) {
        ((ImageViewWithText) activity.findViewById(R.id.tv_info1_title)).setTextViewSize(size);
        ((TextView) activity.findViewById(R.id.tv_info1_data)).setTextSize(size);
        ((TextView) activity.findViewById(R.id.tv_info1_unit)).setTextSize(size);

        ((ImageViewWithText) activity.findViewById(R.id.tv_info2_title)).setTextViewSize(size);
        ((TextView) activity.findViewById(R.id.tv_info2_data)).setTextSize(size);
        ((TextView) activity.findViewById(R.id.tv_info2_unit)).setTextSize(size);

        ((ImageViewWithText) activity.findViewById(R.id.tv_info3_title)).setTextViewSize(size);
        ((TextView) activity.findViewById(R.id.tv_info3_data)).setTextSize(size);
        ((TextView) activity.findViewById(R.id.tv_info3_unit)).setTextSize(size);

        ((ImageViewWithText) activity.findViewById(R.id.tv_info4_title)).setTextViewSize(size);
        ((TextView) activity.findViewById(R.id.tv_info4_data)).setTextSize(size);
        ((TextView) activity.findViewById(R.id.tv_info4_unit)).setTextSize(size);

        ((ImageViewWithText) activity.findViewById(R.id.tv_info5_title)).setTextViewSize(size);
        ((TextView) activity.findViewById(R.id.tv_info5_data)).setTextSize(size);
        ((TextView) activity.findViewById(R.id.tv_info5_unit)).setTextSize(size);

        ((ImageViewWithText) activity.findViewById(R.id.tv_info6_title)).setTextViewSize(size);
        ((TextView) activity.findViewById(R.id.tv_info6_data)).setTextSize(size);
        ((TextView) activity.findViewById(R.id.tv_info6_unit)).setTextSize(size);
    }


    /**
     * what is the index of the zone just sent, and -1 stops the chain. Example with three zones:
     * what 0 sends zone 1, what 1 sends zone 2, and what 2 shows the completion toast and closes
     * dialog 3. A null zone map does nothing.
     */
    @Override
    public void updateNoFlyZoneProgress(int what) {
        if (EntityState.getInstance().noflyZoneMap != null) {
            int noFlyMax = EntityState.getInstance().noflyZoneMap.size();
            if (what == -1)
                return;
            // updateProgress is always given what + 1 < max here, so its last-item branch is never
            // reached for this chain; the dialog is closed by the else branch.
            if (noFlyMax > what + 1) {
                MavLinkWaypoint.sendNoflyZone(EntityState.getInstance().myDrone, what + 1, 0);//发送下一个禁飞区
                updateProgress(what, noFlyMax, 3);
            } else {
                Toast.makeText(activity, "禁飞区上传完成", Toast.LENGTH_SHORT).show();
                closeDialog(3);
            }
        }
    }

    /**
     * Show model 2 marks the editing screen. The video panels, control panel, navigation panel and
     * system panel are hidden so that the operational editor fills the screen.
     */
    @Override
    public void openEditFragment() {
        mMainContractView.hideSiyiVideoFragment();
        mMainContractView.hideSkydroidViewSetFragment();
        mMainModel.setVideoShow(true);
        mMainModel.setIsdisplay(true);
        mMainContractView.lineargone();
        mMainContractView.hideControlFlightFragment();
        mMainContractView.hideNavigationFlightFragment();
        mMainContractView.hideSystemFlightFragment();
        mMainContractView.showOperationalEditFragment();
        mMainModel.setShowModel(2);
    }

    /**
     * The auxiliary edit panels are hidden only if switchAuxiliaryEdit opened them, which is what
     * the model's edit flag records. The show model then returns to 0 and the flight panels come
     * back.
     */
    @Override
    public void closeEditFragment() {
        //关闭综合编辑
        mMainContractView.hideOperationalEditFragment();
        //看是否展开过编辑tab
        if (mMainModel.isEditShow()) {
            mMainContractView.hideCompilerEditFragment();//编译
            mMainContractView.hideOptimizationEditFragment();//优化
            mMainContractView.hideSetPlanParaEditFragment();//航线参数
            mMainContractView.hideDoPointEditFragment();//对点触发
        }
            mMainModel.setShowModel(0);
            mMainContractView.showControlFlightFragment();
            mMainContractView.showSystemFlightFragment();
            mMainContractView.showNavigationFlightFragment();
    }

    /**
     * Show model 3 marks the full parameter list. The settings page is hidden and its flag
     * cleared, so switchSetFragment will open it again rather than close it.
     */
    @Override
    public void openParamsFragment() {
        mMainContractView.hideControlFlightFragment();
        mMainContractView.hideNavigationFlightFragment();
        mMainContractView.hideSystemFlightFragment();

        mMainContractView.hideSetFragment();
        mMainContractView.showParamsSetFragment();
        mMainModel.setSetShow(false);
        mMainModel.setShowModel(3);
    }

    /**
     * Returns to show model 0 and restores the side bar and the three flight panels hidden by
     * openParamsFragment.
     */
    @Override
    public void closeParamsFragment() {
        mMainContractView.hideParamsSetFragment();
        mMainModel.setShowModel(0);
        mMainContractView.slideshow();
        mMainContractView.showControlFlightFragment();
        mMainContractView.showSystemFlightFragment();
        mMainContractView.showNavigationFlightFragment();
    }

    @Override
    public void updateApp() {
        Beta.checkUpgrade();
    }

    /**
     * The drone from the activity must not be null, because isArmed reads its state directly.
     * Arming clears the job id and marks the drone unlocked. Disarming clears the flown flag and
     * marks it locked.
     */
    @Override
    public void armState() {

        Drone drone = activity.getDrone();
        mMainModel.setArmed(isArmed(drone));
        if (isArmed(activity.getDrone())) {
            Entity.jobID = null;
            EntityState.getInstance().islocked = false;
        }else{
            Entity.isFlyed = false;
            EntityState.getInstance().islocked = true;

        }

    }

    /**
     * Clears the background flag through connectStateChanged, closes dialog 2 and then starts the
     * rally-point request.
     */
    @Override
    public void missionReceived() {
        //关闭进度条
        connectStateChanged(true, true);
        closeDialog(2);
        //去获取救援点
        checkRallyPoint();
    }

    /**
     * Refreshes parameters only when the drone is connected and disarmed; otherwise a toast asks
     * the user to connect first. The name set is emptied first so the refresh starts from an empty
     * set, and the refresh itself runs on a new thread.
     */
    @Override
    public void flushParameter() {
        Drone mDrone = activity.getDrone();
        if (mDrone.isConnected() && !isArmed(mDrone)) {

            EntityState.getInstance().parametersNameSet.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDrone.refreshParameters();
                }
            }).start();
        } else {
            Log.e("ida", "tishi");
            Toast.makeText(activity, R.string.msg_connect_first, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Only drops the map entry, for a dialog that the view has already dismissed.
     */
    @Override
    public void progressDismiss(int id) {
        progressDialogMap.remove(id);
    }

    /**
     * Sets the background flag so later updateProgress calls leave the dialog closed while the
     * transfer continues. For id 2 the route is also reloaded at once.
     */
    @Override
    public void progressDialogPositive(int id) {
        Entity.clickable=true;
        mMainModel.setDoInBackground(true);
        closeDialog(id);
        if (id == 2) {
            //刷新航点
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_REGAIN));
        }
    }

    //id为-1时关闭全部进度条
    private void closeDialog(int id) {
        if (id == -1){
            // Iterates over a copy of the keys because closeDialogByType removes entries, and
            // removing from the live key set during the loop would throw
            // ConcurrentModificationException.
            for (Integer integer : new ArrayList<>(progressDialogMap.keySet())) {
                closeDialogByType(integer);
            }
        }else {
            closeDialogByType(id);
        }
    }

    /**
     * An id with no stored dialog is ignored, so closing the same type twice does nothing the
     * second time.
     */
    private void closeDialogByType(int type) {
        LinProgressDialog progress = progressDialogMap.get(type);
        if (progress != null) {
            mMainContractView.dismissProgress(progress);
            progressDialogMap.remove(type);
        }
    }


    //------------------------------createHorizontal结束--------------------------------------------------------------------

    @Override
    public void switchAuxiliaryEdit(boolean isShow) {
        // The flag is saved before the panels change so that closeEditFragment knows whether to
        // hide them. Showing opens the optimization, compiler and upload panels, and hiding closes
        // the compiler, optimization and point-trigger panels.
        mMainModel.setEditShow(isShow);
        if (isShow) {
            mMainContractView.showOptimizationEditFragment();
            mMainContractView.showCompilerEditFragment();
            mMainContractView.showMainUploadEditFragment();
        }else {
            mMainContractView.hideCompilerEditFragment();//编译
            mMainContractView.hideOptimizationEditFragment();//优化
            mMainContractView.hideDoPointEditFragment();//对点触发
        }
    }

    /**
     * The plan-parameter panel and the optimization panel swap places; one is hidden whenever the
     * other is shown.
     */
    @Override
    public void switchSetPlanParaEdit(boolean isShow) {
        if (isShow) {
            mMainContractView.hideOptimizationEditFragment();
            mMainContractView.showSetPlanParaEditFragment();
        } else {
            mMainContractView.hideSetPlanParaEditFragment();
            mMainContractView.showOptimizationEditFragment();
        }
    }

    /**
     * Removes by index, so later pages move down one place. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void removeFragment(int position) {
        setListFragment.remove(position);
    }

    /**
     * Closes both waypoint dialogs, 1 and 2, then shows toast 3.
     */
    @Override
    public void wpTimedOut() {
        closeDialog(1);
        closeDialog(2);

        //提示
        mMainContractView.showToast(3);

    }

    @Override
    public boolean getValue(int id) {

        return paramPre.getValue(id);
    }

    @Override
    public void switchButtonChangedState(int id, boolean isChecked) {
        mMainContractView.switchButtonChangeState(id,isChecked);
    }

    /**
     * Tabs are found by their selected icon resource, not by position. A reaction value of "0"
     * hides those tabs and any other value shows them. CONTROL_REACTION must not be null, and
     * every getTabAt result is used without a null check.
     */
    @Override
    public void isShowContralReaction(VerticalTabLayout verticalTabLayout ,String CONTROL_REACTION) {
        if (verticalTabLayout != null &&  verticalTabLayout.getTabCount() >0) {

            for (int i = 0; i < verticalTabLayout.getTabCount(); i++) {
                TabView tabView = verticalTabLayout.getTabAt(i);
                if (tabView.getIcon().getSelectedIcon() == R.drawable.ic_ui_tablayout_2_press ||
                        tabView.getIcon().getSelectedIcon() == R.drawable.ic_ui_tablayout_6_press) {
                    if (CONTROL_REACTION.equals("0")){
                        tabView.setVisibility(View.GONE);
                    }else{
                        tabView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public Fragment createAreaFragment() {
        return new AreaFileFragment();
    }

    /**
     * Hides the side bar before showing the area panel; closeAreaFragment brings it back only when
     * deviceType is not 0.
     */
    @Override
    public void openAreaFragment() {
        mMainContractView.slideHidden();
        mMainContractView.showAreaFragment();
    }

    @Override
    public void closeAreaFragment() {
        mMainContractView.hideAreaFragment();
        mMainContractView.showControlFlightFragment();
        if (EntityState.getInstance().deviceType != 0)
            mMainContractView.slideshow();
    }

    /**
     * Rebuilds the settings pages in place with new fragment instances each time and passes the
     * list to the adapter. Type "0" gets nine pages. Any other type gets eleven, with the frame
     * page after calibration and the sensitivity page after remote control.
     */
    @Override
    public void updateSetData(String mVehicleType) {
        //类型为"0"时不含机架和感度页面
        if (mVehicleType.equals("0")){
            // clear keeps the same list object that getSetFragmentList returned earlier, so
            // holders of it see the new pages.
            setListFragment.clear();
            setListFragment.add(createSetAgriculture());
            setListFragment.add(createSetSafety());
            setListFragment.add(createSetCalibration());
            setListFragment.add(createSetRemoteContral());
            setListFragment.add(createSetRtk());
            setListFragment.add(createSetJobInfo());
            setListFragment.add(createAccountSet());
            setListFragment.add(createSimCardSet());
            setListFragment.add(createSetSystem());
            mMainContractView.updateSetAdapter(setListFragment);
        }else {
            // The frame and sensitivity pages are the only additions to the type "0" list; the
            // other pages keep their relative order.
            setListFragment.clear();
            setListFragment.add(createSetAgriculture());
            setListFragment.add(createSetSafety());
            setListFragment.add(createSetCalibration());
            setListFragment.add(createSetFrame());
            setListFragment.add(createSetRemoteContral());
            setListFragment.add(createSetSensitivity());
            setListFragment.add(createSetRtk());
            setListFragment.add(createSetJobInfo());
            setListFragment.add(createAccountSet());
            setListFragment.add(createSimCardSet());
            setListFragment.add(createSetSystem());
            mMainContractView.updateSetAdapter(setListFragment);
        }
    }


}
