/*
 * Stores the home position that HOME_POSITION reports, in degrees and metres, and fires
 * HOME_POSITION each time it is set.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 家的位置（度，高度 m）
 */
public class Home extends DroneVariable {

	private double latitude = 0;
	private double longitude = 0;
	private double altitude = 0;
	/**
	 * Lets readers tell the 0, 0, 0 placeholder apart from a real home.
	 */
	private boolean valid = false;

	public Home(Drone myDrone) {
		super(myDrone);
	}

	/**
	 * False until the vehicle has reported a home position.
	 */
	public boolean isValid() {
		return valid;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setHome(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		// The flag is set before the event, so listeners already see a valid home; nothing here
		// clears it again.
		this.valid = true;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.HOME_POSITION);
	}
}
