package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 相对家的高度 (m)，来自 VFR_HUD
 */
public class Altitude extends DroneVariable {

	private double altitude = 0;

	public Altitude(Drone myDrone) {
		super(myDrone);
	}

	public double getAltitude() {
		return altitude;
	}

	/**
	 * Sends no event of its own: it arrives with the speeds, and Speed fires SPEED_UPDATED.
	 */
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
}
