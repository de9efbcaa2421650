package com.bravinor.horizontal.lib.com.droidplanner.core.drone;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter;

import java.util.List;

/**
 * Events a core Drone raises and the callbacks and services it works with.
 */
public class DroneInterfaces {

	/**
	 * Raised through Drone.notifyDroneEvent. Names that end in _UPDATED, GPS_*, HOME_POSITION, MISSION_*
	 * and the like are the same as the action names of the broadcasts the screens listen for.
	 */
	public enum DroneEventsType {
		// link and heartbeat
		CONNECTED, DISCONNECTED, HEARTBEAT_FIRST, HEARTBEAT_TIMEOUT, HEARTBEAT_RESTORED,
		// State
		ARMING, MODE, STATE, AUTOPILOT_WARNING, SEND_CLOUD_START, SEND_CLOUD_FINISH, TYPE_UPDATED,
		// telemetry
		SPEED_UPDATED, ATTITUDE_UPDATED, GPS_POSITION, GPS_FIX, GPS_COUNT, BATTERY_UPDATED, HOME_POSITION,
		BATTERYZF, RC_IN, RC_OUT, SCALED_IMU_2, HEIGHT_CHANGE, PROMPT_STATES, PUMP_STATES, UPDATE_AVOIDANCE,
		// 作业 / 断点
		AUTONOMOUS_WORK, BREAK_POINT_REASON, BREALK_PROJECT_POINT,
		// parameters
		PARAMETER, PARAMETERS_DOWNLOADED,
		// missions, rally points
		MISSION_RECEIVED, MISSION_WK_RECEIVED, SHOW_RALLY_POINT,
		// raised by the app side (4G link, lights, serial number)
		GET_SERI_NUM, OPEN_OR_CLOSE_LIGHT, CONNECT_GPRS_START, CONNECT_GPRS_FINISH
	}

	public interface OnDroneListener {
		void onDroneEvent(DroneEventsType event, Drone drone);
	}

	public interface OnParameterManagerListener {
		void onBeginReceivingParameters();

		void onParameterReceived(Parameter parameter, int index, int count);

		void onEndReceivingParameters(List<Parameter> parameter);
	}

	/**
	 * Delayed work for the watchdogs (an android.os.Handler on the app side).
	 */
	public interface Handler {
		void removeCallbacks(Runnable thread);

		void postDelayed(Runnable thread, long timeout);
	}

	/**
	 * Monotonic time in ms (SystemClock.elapsedRealtime on the app side).
	 */
	public interface Clock {
		long elapsedRealtime();
	}
}
