/*
 * Formats drone telemetry into strings for the data view and keeps which info switches are on. The
 * view pulls values by calling the update methods, and each method reads the Drone from the view
 * and skips the work when it is null. A main-thread Handler loop refreshes the flight time once a
 * second. The chosen switch titles live in the shared DataModel: resume merges them in from
 * ParamEntity and pushes the switch states, and pause writes them back.
 */
package com.bravinor.horizontal.flight.data;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Altitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Attitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.DroidMessage;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Flow;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Speed;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.TargetAlititude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Throttle;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DataPresenter implements DataContract.Presenter {

    private DataContract.View mDataContractView;

    private ParamEntity paramEntity;
    private DataModel mDataModel;

    /**
     * Delay in milliseconds between flight-time refreshes.
     */
    private final static int TIMER_PERIOD = 1000;
    /**
     * Delay in milliseconds before a refused switch is turned back off.
     */
    private final static int TIMER_SWITCH = 500;

    private Handler mTimeHandler;
    private Runnable mTimeUpdaterRunnable;

    private Handler switchHandler;


    public DataPresenter(@NonNull DataContract.View view, DroidPlannerActivity activity) {
        mDataContractView = view;
        mDataContractView.setPresenter(this);

        paramEntity = ParamEntity.getInstance(activity);
        mDataModel = DataModel.getInstance();

        mTimeHandler = new Handler();
        // Reschedules itself after each run, so it repeats until the drone is null or disconnected
        // or the callbacks are removed.
        mTimeUpdaterRunnable = new Runnable() {
            @Override
            public void run() {
                Drone drone = mDataContractView.userDrone();
                if (drone == null || !drone.isConnected())
                    return;

                long flightTime = drone.getFlightTime();
                // flightTime is split as seconds, so 125 becomes 2 and 5 and shows as "02:05".
                long minute = flightTime / 60;
                long second = flightTime % 60;
                mDataContractView.setTvTime(String.format(Locale.US, "%02d:%02d", minute, second));

                mTimeHandler.postDelayed(this, TIMER_PERIOD);
            }
        };

        // Each message carries a switch index in what and turns that switch back off, undoing an
        // on-toggle that went over the limit.
        switchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mDataContractView.setSwitchButtonState(msg.what, false);
            }
        };
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {
        Set<String> set = paramEntity.getInfofragmentShowTitle();
        // Merges the saved titles into the set, so titles already held in memory stay as well.
        mDataModel.setSet(set);

        set = mDataModel.getSet();
        String[] titles = ParamEntity.INFOFRAGMENTTITLE;
        // Each switch index is the position of its title in INFOFRAGMENTTITLE, and every switch is
        // set, so ones missing from the set are shown off.
        for (int ii = 0; ii < titles.length; ii++) {
            if (set.contains(titles[ii]))
                mDataContractView.setSwitchButtonState(ii, true);
            else
                mDataContractView.setSwitchButtonState(ii, false);
        }

        // Restarts the timer loop on return only when the drone reports it is flying.
        Drone drone = mDataContractView.userDrone();
        if (drone != null && drone.getState().isFlying())
            onTimeUpdate();
    }

    @Override
    public void pause() {
        // Saves the current selection so the next resume can restore it.
        paramEntity.setInfofragmentShowTitle(mDataModel.getSetString());
    }

    @Override
    public void clickImgReturn() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RETURN_FROM_DATA_FRAGMENT));
    }

    @Override
    public void onSpeedAltitudeAndClimbRateUpdate() {
        Drone drone = mDataContractView.userDrone();
        if (drone != null) {
            Speed speed = drone.getSpeed();
            Altitude altitude = drone.getAltitude();
            Throttle throttle = drone.getThrottle();

            mDataContractView.setTvSpeed(String.format(Locale.US, "%.2f", speed.getAirSpeed()));
            mDataContractView.setTvFusion(String.format(Locale.US, "%.2f", altitude.getAltitude()));
            mDataContractView.setTvAccelerator(String.format(Locale.US, "%d", throttle.getThrottle()));
        }
    }

    @Override
    public void onTargetAlititudeUpdate() {
        Drone drone = mDataContractView.userDrone();
        if (drone != null) {
            TargetAlititude targetAlititude = drone.getTargetAlititude();
            mDataContractView.setTvAltitude(String.format(Locale.US, "%.2f", targetAlititude.getAlititude()));
        }
    }

    @Override
    public void onPumpUpdate() {
        Drone drone = mDataContractView.userDrone();
        if (drone != null) {
            DroidMessage droidMessage = drone.getDroidMessage();
            mDataContractView.setTvPump(String.format(Locale.US, "%d", droidMessage.getPump()));
        }
    }

    @Override
    public void onFlowAndRateUpdate() {
        Drone drone = mDataContractView.userDrone();
        if (drone != null) {
            Flow flow = drone.getFlow();
            int time = flow.getTime();
            int min = time / 60;
            int sec = time % 60;
            mDataContractView.setTvFlow(String.format(Locale.US, "%.2f", flow.getFlowRate()));
            mDataContractView.setTvFlowrate(String.format(Locale.US, "%.2f", flow.getFlow()));
            // When the data unit setting is 1 the acreage is divided by 15, so 30.0 shows as
            // "2.00". Any other setting shows the raw value.
            if (paramEntity.get_DATA_UNIT() == 1)
                mDataContractView.setTvAcre(String.format(Locale.US, "%.2f", flow.getAcresValue() / 15.0F));
            else
                mDataContractView.setTvAcre(String.format(Locale.US, "%.2f", flow.getAcresValue()));
        }
    }

    @Override
    public void onOrientationUpdate() {
        Drone drone = mDataContractView.userDrone();
        if (drone != null) {
            Attitude attitude = drone.getAttitude();
            float roll = (float) attitude.getRoll();
            float pitch = (float) attitude.getPitch();
            float yaw = (float) attitude.getYaw();

            //角度修改
            if (roll < 0 && roll > -1) roll = 0;
            if (pitch < 0 && pitch > -1) pitch = 0;
            // Maps yaw from the negative range into 0 to 360, so -90 shows as 270.
            if (yaw < 0) yaw = 360 + yaw;

            mDataContractView.setThreeParas(String.format("%3.0f°", roll),
                    String.format("%3.0f°", pitch),
                    String.format("%3.0f°", yaw));
        }
    }

    @Override
    public void onTimeUpdate() {
        Drone drone = mDataContractView.userDrone();

        // Removes any pending run first, so repeated calls never leave two loops running.
        mTimeHandler.removeCallbacks(mTimeUpdaterRunnable);

        // Posts at once and not after a delay, so the time shows without waiting a period. A
        // missing or disconnected drone resets the display to 00:00.
        if (drone != null && drone.isConnected()) {
            mTimeHandler.post(mTimeUpdaterRunnable);
        } else {
            mDataContractView.setTvTime("00:00");
        }
    }

    @Override
    public void onTimeFinish() {
        if (mTimeHandler != null)
            mTimeHandler.removeCallbacks(mTimeUpdaterRunnable);
    }

    @Override
    public void onDistanceUpdate() {
        Drone drone = mDataContractView.userDrone();
        if (drone != null) {
            mDataContractView.setTvDistance(String.format(Locale.US, "%.1f", drone.getFlightLenght()));
            mDataContractView.setTvDistanceFromHome(String.format(Locale.US, "%.1f", drone.getDistance()));
        }
    }

    @Override
    public void droneDisconnected() {
        mDataContractView.resetDataTV();
    }

    @Override
    public void switchButtonChanged(int which, boolean isChecked) {
        if (isChecked) {
            // With six or more titles already chosen, the new title is not added. A toast is shown
            // and, 500 ms later, the switch is turned back off.
            if (mDataModel.getSetSize() >= 6) {
                mDataContractView.showToast(0);
                Message message = new Message();
                message.what = which;
                switchHandler.sendMessageDelayed(message, TIMER_SWITCH);

            } else
                mDataModel.addSet(ParamEntity.INFOFRAGMENTTITLE[which]);
        } else {
            // Turning a switch off removes its title, and removing an absent title changes
            // nothing.
            mDataModel.removeSet(ParamEntity.INFOFRAGMENTTITLE[which]);
        }
    }
}
