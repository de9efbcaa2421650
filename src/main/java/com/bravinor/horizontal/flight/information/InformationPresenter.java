/*
 * Turns drone telemetry events into formatted strings and writes each one into whichever panel
 * slot shows that item. It also keeps a warning ticker and runs a one-second flight timer. resume
 * reads the user's selected titles from ParamEntity, fills the shared model's six-slot type array
 * and lays out the slots. After that, each telemetry callback asks findTypeSub which slot holds
 * its item code and writes only there. Warnings go into the model's capped history and the
 * scrolling text view; break-point reasons may also be spoken through EventBus. The timer runs on
 * a Handler created in the constructor, and onTimeFinish stops it.
 */
package com.bravinor.horizontal.flight.information;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Altitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Attitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.DroidMessage;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Flow;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Throttle;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class InformationPresenter implements InformationContract.Presenter {

    private InformationContract.View mInformationView;

    private InformationModel mInformationModel;
    private ParamEntity paramEntity;
    private static final int TIMER_PERIOD = 1000;
    /**
     * 数据页第 i 项（INFOFRAGMENTTITLE）在信息栏的条目编号（setInfoItem 的 pos）；速度、海拔、亩数信息栏没有，为 -1
     */
    private static final int[] INFO_TYPE = {-1, -1, 0, 1, 2, 3, 4, 5, 6, 7, -1, 8};

    /**
     * Created with no arguments, so it is bound to the Looper of the thread that builds the
     * presenter.
     */
    private Handler mTimeHandler;
    private Runnable mTimeUpdaterRunnable;

    public InformationPresenter(@NonNull InformationContract.View mInformationView, Activity context) {
        this.mInformationView = mInformationView;
        this.mInformationView.setPresenter(this);
        mInformationModel = InformationModel.getInstance();
        paramEntity = ParamEntity.getInstance(context);
        // handler
        mTimeHandler = new Handler();
        // Reposts itself every TIMER_PERIOD only while the drone is connected and some slot shows
        // code 4; otherwise the chain ends.
        mTimeUpdaterRunnable = new Runnable() {
            @Override
            public void run() {
                final Drone drone = mInformationView.userDrone();
                if (drone != null && drone.isConnected()) {
                    long elapsedInSeconds = drone.getFlightTime();

                    // For example, 125 seconds gives 2 minutes and 5 seconds, which formats as
                    // "02:05".
                    long minutes = (elapsedInSeconds / 60L);
                    long seconds = elapsedInSeconds % 60L;


                    if(mInformationModel.findTypeSub(4) != -1) {
                        mInformationView.setInfoItemData(mInformationModel.findTypeSub(4), String.format(Locale.US, "%02d:%02d", minutes, seconds));
                        mTimeHandler.postDelayed(this, TIMER_PERIOD);
                    }
                }
            }
        };
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {
        // getShowTitles
        Set<String> showTitle = paramEntity.getInfofragmentShowTitle();
        // Every slot starts as -1. Selected titles fill slots in INFOFRAGMENTTITLE order, using
        // the item type INFO_TYPE gives the title; titles without a type here are skipped, and
        // unused slots stay -1.
        mInformationModel.resetType();
        // This is the model's own array, so the writes below change the shared state that
        // findTypeSub reads.
        int[] type = mInformationModel.getType();
        // If showTitle is null, every slot stays -1 and the whole panel is laid out empty.
        if(showTitle != null) {               // 添加type内容
            String[] customNames = ParamEntity.INFOFRAGMENTTITLE;
            int count = 0;
            for (int i = 0; i < customNames.length; i++) {
                // For example, with titles 3 and 11 selected, the array becomes {1, 8, -1, -1, -1,
                // -1}.
                if (showTitle.contains(customNames[i]) && INFO_TYPE[i] != -1) {
                    type[count] = INFO_TYPE[i];
                    count++;
                }
            }
        }
        // Sends all six slots, including the empty ones, so the view drops any stale layout.
        infoItemUpdate(type);
        final Drone drone = mInformationView.userDrone();
        // The timer restarts on resume only while the drone reports flying.
        if(drone != null && drone.getState().isFlying()){
            onTimeUpdate();
        }
    }

    private void infoItemUpdate(int[] type) {
        for (int i = 0; i < type.length; i++) {
            mInformationView.setInfoItem(i, type[i]);
        }
    }

    @Override
    public void loopViewHide() {
        // Reverses scrollTextViewClick: when the looping view hides, the single-line text view
        // comes back.
        mInformationView.showScrollTextView();
    }

    @Override
    public void scrollTextViewClick() {
        mInformationView.hideScrollTextView();
        mInformationView.showLoopView();
    }

    @Override
    public void onWarningChanged(String warningTitle){
        // Null or empty titles are ignored, and titles containing "flight" are dropped. The exact
        // 3D-fix PreArm text becomes view string 0, and every title passes through getSwitchText
        // before display.
        if(!TextUtils.isEmpty(warningTitle)) {
            if (warningTitle.contains("flight"))
                return;
            else if ("PreArm:Need 3D Fix".equals(warningTitle)) {
                warningTitle = mInformationView.getResString(0);
            }
            warningShow(mInformationView.getSwitchText(warningTitle));
        }
    }

    private void warningShow(String warningTitle) {
        // The message enters the history first, so the looping list already includes the latest
        // warning.
        mInformationModel.addLoopVector(warningTitle);
        mInformationView.addTextForScrollTextView(warningTitle);
    }

    @Override
    public List<String> getLoopMsgList() {
        List<String> strings = mInformationModel.getLoopVector();
        // With no history, a new one-item list holding view string 1 is returned; otherwise the
        // caller gets the model's live view.
        if(strings == null || strings.size() == 0) {
            strings = new ArrayList<>();
            strings.add(mInformationView.getResString(1));
        }
        return strings;
    }

    @Override
    public void clickInfoLinearLayout() {
        // Navigation happens by posting an event on the default EventBus, not by calling the view.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_DATA_FRAGMENT));
    }

    @Override
    public void droneDisconnected() {
        // Re-applies the current slot layout without re-reading the selected titles.
        infoItemUpdate(mInformationModel.getType());
    }

    @Override
    public void onSpeedAltitudeAndClimbRateUpdate() {
        final Drone drone = mInformationView.userDrone();
        if(drone != null) {
            drone.getSpeed();
            final Altitude droneAltitude = drone.getAltitude();
            Throttle droneThrottle = drone.getThrottle();
            if(mInformationModel.findTypeSub(0) != -1){
                // Altitude uses two decimals, so 12.345 becomes "12.35"; throttle goes to the slot
                // for code 7 as an integer.
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(0), String.format(Locale.US, "%.2f", droneAltitude.getAltitude()));
            }
            if(mInformationModel.findTypeSub(7) != -1){
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(7), String.format(Locale.US, "%d", droneThrottle.getThrottle()));
            }
        }
    }

    @Override
    public void onTargetAlititudeUpdate() {
        final Drone drone = mInformationView.userDrone();
        if (drone != null) {
            drone.getTargetAlititude();
        }
    }

    @Override
    public void onPumpUpdate() {
        final Drone drone = mInformationView.userDrone();
        if(drone != null) {
            final DroidMessage droidMessage = drone.getDroidMessage();
            if(mInformationModel.findTypeSub(1) != -1){
                // The pump value is written as an integer into the slot for code 1.
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(1), String.format(Locale.US, "%d", droidMessage.getPump()));
            }
        }
    }

    @Override
    public void onFlowAndRateUpdate() {
        final Drone drone = mInformationView.userDrone();
        if(drone != null) {
            final Flow flow = drone.getFlow();
            if(mInformationModel.findTypeSub(3) != -1){
                // The flow rate goes to the slot for code 3 and getFlow goes to the slot for code
                // 2, both with two decimals.
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(3), String.format(Locale.US, "%.2f", flow.getFlowRate()));
            }
            if(mInformationModel.findTypeSub(2) != -1){
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(2), String.format(Locale.US, "%.2f", flow.getFlow()));
            }
        }
    }

    @Override
    public void onOrientationUpdate() {
        final Drone drone = mInformationView.userDrone();
        if(drone != null){
            final Attitude droneAttitude = drone.getAttitude();
            float pitch = (float) droneAttitude.getPitch();
            float roll = (float) droneAttitude.getRoll();
            float yaw = (float) droneAttitude.getYaw();

// Fix for -0 degrees display
            if(roll < 0 && roll > -1){
                // With %3.0f, a value such as -0.4 would print as " -0"; clamping it to 0 prints "
                // 0".
                roll = 0;
            }
            if(pitch < 0 && pitch > -1){
                pitch = 0;
            }
// Correct for negative yaw
            if (yaw < 0){
                // A yaw of -90 becomes 270, so yaw is always shown from 0 to 360.
                yaw += 360;
            }

            // All three angles go to the slot for code 8: yaw through setRollPitchYaw, pitch as
            // the data text and roll as the unit text. These calls format with the default locale.
            mInformationView.setRollPitchYaw(mInformationModel.findTypeSub(8), String.format("%3.0f°", yaw));
            mInformationView.setInfoItemData(mInformationModel.findTypeSub(8), String.format("%3.0f°", pitch));
            mInformationView.setUnitData(mInformationModel.findTypeSub(8), String.format("%3.0f°", roll));
        }
    }

    @Override
    public void onTimeUpdate() {
        final Drone drone = mInformationView.userDrone();
        // Any pending run is removed first, so repeated calls never stack several self-reposting
        // runnables.
        mTimeHandler.removeCallbacks(mTimeUpdaterRunnable);
        if(mInformationModel.findTypeSub(4) != -1){
            if(drone != null && drone.isConnected()) {
                mTimeHandler.post(mTimeUpdaterRunnable);
            } else {
                // When the drone is absent or disconnected, the time slot shows a fixed "00:00"
                // and no timer runs.
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(4), "00:00");
            }
        }
    }

    @Override
    public void onTimeFinish() {
        if(mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeUpdaterRunnable);
        }
    }

    @Override
    public void onBreakPointReason() {
        Drone drone = mInformationView.userDrone();
        // The reason is cast to short, and -1 means there is none. Codes 0 to 3 add view strings 3
        // to 6 after header string 2 and a newline; any other code returns without showing
        // anything.
        short reason = (short) drone.getDroidMessage().getReason();
        if(reason != -1){
            String parameter = mInformationView.getResString(2)+"\n";
            switch (reason){
                case 0:
                    parameter += mInformationView.getResString(3);
                    break;
                case 1:
                    parameter += mInformationView.getResString(4);
                    break;
                case 2:
                    parameter += mInformationView.getResString(5);
                    break;
                case 3:
                    parameter += mInformationView.getResString(6);
                    break;
                default:
                    return;
            }
            // Applies the same filters as onWarningChanged, but the replacement comes from view
            // string 7.
            if (parameter.contains("flight")) return;
            if ("PreArm:Need 3D Fix".equals(parameter)) {
                parameter = mInformationView.getResString(7);
            }
            // The message goes into the ticker history, and it is also spoken when speech is
            // enabled.
            warningShow(parameter);
            speak(parameter);
        }
    }

    @Override

    public void onDistanceUpdate() {
        final Drone drone = mInformationView.userDrone();
        if(drone != null){
            if(mInformationModel.findTypeSub(5) != -1){
                // Flight length goes to the slot for code 5 and distance to the slot for code 6,
                // both with two decimals.
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(5), String.format(Locale.US, "%.2f", drone.getFlightLenght()));
            }
            if(mInformationModel.findTypeSub(6) != -1){
                mInformationView.setInfoItemData(mInformationModel.findTypeSub(6), String.format(Locale.US, "%.2f", drone.getDistance()));
            }
        }
    }

    private void speak(String message) {
        // Speech is requested only when the stored setting string is exactly "1.0"; the message
        // travels as an extra on an EventBus event.
        if (paramEntity.get_SPEECH_BROAD().equals("1.0")) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_SPEAK_MESSAGE)
                    .putExtra(MessageEventBusType.EXTRA_MESSAGE_TO_SPEAK, message));
        }
    }

}
