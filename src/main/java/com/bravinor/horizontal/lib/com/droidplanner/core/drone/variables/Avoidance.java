/*
 * Stores the most recent obstacle-avoidance report (type, distance and status) and fires
 * UPDATE_AVOIDANCE after each update, so listeners can read the new values through the getters.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

public class Avoidance extends DroneVariable {

	/**
	 * All three read zero until the first setAvoidance call.
	 */
	int avoidanceType = 0;
	float avoidanceDis = 0;
	int avoidanceStatus = 0;

	public Avoidance(Drone drone) {
		super(drone);
	}

	public void setAvoidance(int type, float distance, int status) {

		avoidanceDis = distance;
		avoidanceType = type;
		avoidanceStatus = status;

		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.UPDATE_AVOIDANCE);
	}

	public float getAvoidanceDis() {
		return avoidanceDis;
	}

	public int getAvoidanceStatus() {
		return avoidanceStatus;
	}

	public int getAvoidanceType() {
		return avoidanceType;
	}

}
