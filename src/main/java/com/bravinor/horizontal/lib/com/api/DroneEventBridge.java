/*
 * Turns each core Drone event into a local broadcast whose action is a fixed prefix plus the name
 * chosen by actionName. The parameter-manager callbacks record the index and count of the latest
 * parameter, and the PARAMETER broadcast attaches both. Both values reset to -1 when a new read
 * begins. Warning events carry the drone state's warning text. LocalBroadcastManager limits
 * delivery to receivers inside this app.
 */
package com.bravinor.horizontal.lib.com.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.DroneEventsType;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter;

import java.util.List;

/**
 * 本机 Drone 的事件 → 本地广播 com.o3dr.services.android.lib.attribute.event.<NAME>，界面（MainActivity、
 * AMapFragment、各 presenter）的 BroadcastReceiver 据此刷新。参数进度从参数管理器的回调取。
 */
public class DroneEventBridge implements DroneInterfaces.OnDroneListener, DroneInterfaces.OnParameterManagerListener {

    private static final String ACTION_PREFIX = "com.o3dr.services.android.lib.attribute.event.";
    /**
     * Extras are named prefix + "extra." + key, so the index arrives as
     * com.o3dr.services.android.lib.attribute.event.extra.PARAMETER_INDEX.
     */
    private static final String EXTRA_PREFIX = ACTION_PREFIX + "extra.";

    private final LocalBroadcastManager broadcastManager;

    // 最近收到的参数序号与总数（PARAMETERS_RECEIVED 的 extras）
    private int parameterIndex = -1;
    private int parametersCount = -1;

    public DroneEventBridge(Context context, Drone drone) {
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        // Both registrations happen in the constructor, so events flow as soon as the bridge
        // exists.
        drone.getParameters().setParameterListener(this);
        drone.addDroneListener(this);
    }

    @Override
    public void onDroneEvent(DroneEventsType event, Drone drone) {
        // Every event produces a broadcast, including events that carry no extras.
        Intent intent = new Intent(ACTION_PREFIX + actionName(event));
        switch (event) {
        case AUTOPILOT_WARNING:
            intent.putExtra(EXTRA_PREFIX + "AUTOPILOT_FAILSAFE_MESSAGE", drone.getState().getWarning());
            break;
        case PARAMETER:
            // If no parameter has arrived since the read began, both extras are -1.
            intent.putExtra(EXTRA_PREFIX + "PARAMETER_INDEX", parameterIndex);
            intent.putExtra(EXTRA_PREFIX + "PARAMETERS_COUNT", parametersCount);
            break;
        default:
            break;
        }
        broadcastManager.sendBroadcast(intent);
    }

    /** The action name the receivers listen for; the event's own name where the two agree. */
    private static String actionName(DroneEventsType event) {
        // Listed types are renamed to the actions the receivers register for; for example, MODE
        // goes out as STATE_VEHICLE_MODE. Any other type is sent under its own enum name.
        switch (event) {
        case CONNECTED:
            return "STATE_CONNECTED";
        case DISCONNECTED:
            return "STATE_DISCONNECTED";
        case ARMING:
            return "STATE_ARMING";
        case MODE:
            return "STATE_VEHICLE_MODE";
        case AUTOPILOT_WARNING:
            return "AUTOPILOT_FAILSAFE";
        case BATTERYZF:
            return "BATTERYZF_UPDATED";
        case SHOW_RALLY_POINT:
            return "SHOW_RALLY_POINT_UPDATED";
        case AUTONOMOUS_WORK:
            return "autonomous_work_type";
        case BREALK_PROJECT_POINT:
            return "select_break_and_project_point";
        case PARAMETER:
            return "PARAMETERS_RECEIVED";
        case PARAMETERS_DOWNLOADED:
            return "PARAMETERS_REFRESH_ENDED";
        default:
            return event.name();
        }
    }

    @Override
    public void onBeginReceivingParameters() {
        // Reset so that the first broadcast of a new read does not report the previous read's
        // numbers.
        parameterIndex = -1;
        parametersCount = -1;
    }

    /** Runs just before the PARAMETER event of the same reply; count is 0 when reading by name. */
    @Override
    public void onParameterReceived(Parameter parameter, int index, int count) {
        parameterIndex = index;
        parametersCount = count;
    }

    @Override
    public void onEndReceivingParameters(List<Parameter> parameter) {
    }
}
