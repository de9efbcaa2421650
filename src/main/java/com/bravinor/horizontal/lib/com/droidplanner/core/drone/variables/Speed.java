/*
 * Holds ground speed, airspeed and climb rate from VFR_HUD, stored as sent in m/s.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 速度 (m/s)，来自 VFR_HUD
 */
public class Speed extends DroneVariable {

	/**
	 * All three are 0 until the first VFR_HUD arrives, so a reading of zero cannot be told apart
	 * from no data.
	 */
	private double groundSpeed = 0; // 地速
	private double airSpeed = 0; // 空速
	private double verticalSpeed = 0; // 爬升率

	public Speed(Drone myDrone) {
		super(myDrone);
	}

	public double getGroundSpeed() {
		return groundSpeed;
	}

	public double getAirSpeed() {
		return airSpeed;
	}

	public double getVerticalSpeed() {
		return verticalSpeed;
	}

	/**
	 * SPEED_UPDATED fires on every call; it also tells listeners that Altitude changed.
	 */
	public void setSpeedState(double groundSpeed, double airSpeed, double verticalSpeed) {
		// No conversion or filtering is done; all three values are overwritten before the event
		// fires, even when they have not changed.
		this.groundSpeed = groundSpeed;
		this.airSpeed = airSpeed;
		this.verticalSpeed = verticalSpeed;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.SPEED_UPDATED);
	}
}
