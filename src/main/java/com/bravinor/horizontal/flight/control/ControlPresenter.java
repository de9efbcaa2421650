/*
 * Handles the flight-control buttons: each action first checks that the view's drone exists and is
 * connected, then sends a command or mode change, or shows a toast code. Takeoff is resent by a
 * Runnable on a main-looper Handler, and takeoff() cancels that loop. The counter sendTakeoffTime
 * is shared by the Runnable, takeoff() and the handler's failure message. Takeoff and land
 * commands go to the drone held in EntityState, while the checks use the view's drone.
 */
package com.bravinor.horizontal.flight.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkLand;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkTakeoff;
import com.bravinor.horizontal.lib.com.droidplanner.core.helpers.units.Altitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.VehicleMode;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

public class ControlPresenter implements ControlContract.Presenter {

    ControlContract.View mControlView;

    Context context;
    private Handler handler;

    /**
     * Counts runs of the retry Runnable; both takeoff() and the failure message reset it to 0.
     */
    private int sendTakeoffTime = 0;
    // Sends the takeoff command up to 3 times, 5 seconds apart, then reports failure
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sendTakeoffTime++;
            // handler.post runs the first send at once, so sends fall at 0, 5 and 10 seconds; the
            // fourth run, at 15 seconds, makes the count 4 and posts message 1 instead.
            if (sendTakeoffTime <= 3) {
                MavLinkTakeoff.sendTakeoff(EntityState.getInstance().myDrone, new Altitude(0));
                handler.postDelayed(runnable, 5000);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    };


    public ControlPresenter(@NonNull ControlContract.View mControlView, Context context) {
        this.mControlView = mControlView;
        // The presenter registers itself with the view during construction, so the view has its
        // presenter before any click arrives.
        this.mControlView.setPresenter(this);
        this.context = context;

        // Bound to the main looper, so the retry sends and the failure toast both run on the UI
        // thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Resets the count so that a later takeoff starts again from zero retries.
                    sendTakeoffTime = 0;
                    mControlView.showToast(2);
                }
            }
        };

    }

    @Override
    public void start() {

    }

    @Override
    public void onClickTakeOff() {
        if (mControlView.userDrone() != null && mControlView.userDrone().isConnected()) {

            // Takeoff is allowed only in COPTER_LOITER; takeoff() first clears any running retry
            // loop, so the fresh post restarts the count at one.
            if (mControlView.userDrone().getState().getVehicleMode() == VehicleMode.COPTER_LOITER) {
                takeoff();
                handler.post(runnable);
                Entity.broadcast.sendBroadcast(new Intent("SEND_CLOUD_BEGIN"));
            } else {
                mControlView.showToast(1);
            }
        } else {
            mControlView.showToast(0);
        }
    }

    @Override
    public void onClickEnter() {
        if (mControlView.userDrone() != null && mControlView.userDrone().isConnected()) {
            mControlView.userDrone().changeVehicleMode(VehicleMode.COPTER_AUTO);
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_JOB_STATUS));
        } else {
            mControlView.showToast(0);
        }
    }

    @Override
    public void onClickReturn() {
        if (mControlView.userDrone() != null && mControlView.userDrone().isConnected()) {
            mControlView.userDrone().changeVehicleMode(VehicleMode.COPTER_RTL);
        } else {
            mControlView.showToast(0);
        }
    }

    @Override
    public void onClickLand() {

        if (mControlView.userDrone() != null && mControlView.userDrone().isConnected()) {
            // The connection check above uses the view's drone, but the land command is sent to
            // the drone in EntityState.
            MavLinkLand.sendLand(EntityState.getInstance().myDrone, 0, 0);
            Entity.broadcast.sendBroadcast(new Intent("SEND_CLOUD_DOWN"));
        } else {
            mControlView.showToast(0);
        }

    }

    @Override
    public void updateAvoidance() {
        // Expects userDrone() to be non-null; avoidance type 0 hides the obstacle display, and any
        // other type shows it with the drone's type, status and distance.
        if (mControlView.userDrone().getAvoidance().getAvoidanceType() == 0) {
            mControlView.setObstacleShow(false);
        } else {
            mControlView.setObstacleShow(true);
            mControlView.setObstacleUpAndDown(mControlView.userDrone().getAvoidance().getAvoidanceType(), mControlView.userDrone().getAvoidance().getAvoidanceStatus(), mControlView.userDrone().getAvoidance().getAvoidanceDis());
        }
    }

    @Override
    public void takeoff() {
        // Sends no command itself: it only resets the retry count and removes pending runs, which
        // stops the retry loop when called after a takeoff has begun.
        sendTakeoffTime = 0;
        handler.removeCallbacks(runnable);
    }
}
