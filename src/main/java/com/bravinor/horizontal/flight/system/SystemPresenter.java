/*
 * Turns each system-panel button press into a message on the default EventBus, so any subscribers
 * registered for that message type react; the presenter keeps no state beyond its view.
 */
package com.bravinor.horizontal.flight.system;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

public class SystemPresenter implements SystemContract.Presenter {

    private SystemContract.View mSystemView;

    /**
     * Registers itself with the view at once, so the view can forward clicks as soon as this
     * constructor returns.
     */
    public SystemPresenter(@NonNull SystemContract.View mSystemView) {
        this.mSystemView = mSystemView;
        this.mSystemView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onClickLocal() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_LOCAL_LOCATION));
    }

    @Override
    public void onClickPlan() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_DRONE_LOCATION));
    }

    @Override
    public void onClickSwitch() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_EDIT_FRAGMENT));
    }

    @Override
    public void onClickInfo() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_INFO_SWITCH));
    }
}
