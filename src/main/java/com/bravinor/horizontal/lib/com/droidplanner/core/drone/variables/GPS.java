/*
 * Holds two independent streams: fix type, satellite count and HDOP from GPS_RAW_INT through
 * setGpsState, and the position from GLOBAL_POSITION_INT through setPosition. Each setter has its
 * own event rule.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 卫星定位：位置（度）、定位类型、卫星数、水平精度
 */
public class GPS extends DroneVariable {

	/** GPS_RAW_INT fix_type: 0-1 无定位, 2 2D, 3 3D, 5/6 RTK */
	private int fixType = -1;
	/**
	 * Starting at -1 guarantees that the first report differs from the stored value and fires its
	 * event.
	 */
	private int satCount = -1;
	private double gpsEph = -1; // HDOP
	/**
	 * The position stays 0, 0 until the first fix arrives; use isPositionValid rather than testing
	 * for zero.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private boolean positionValid = false;

	public GPS(Drone myDrone) {
		super(myDrone);
	}

	public int getFixType() {
		return fixType;
	}

	public int getSatCount() {
		return satCount;
	}

	public double getGpsEph() {
		return gpsEph;
	}

	/**
	 * False until the first position arrives.
	 */
	public boolean isPositionValid() {
		return positionValid;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * GPS_FIX and GPS_COUNT fire only when their value changes.
	 */
	public void setGpsState(int fixType, int satCount, double gpsEph) {
		// HDOP is stored first and without an event of its own, so any GPS_COUNT or GPS_FIX
		// listener already reads the new HDOP.
		this.gpsEph = gpsEph;
		if (this.satCount != satCount) {
			this.satCount = satCount;
			myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.GPS_COUNT);
		}
		// The satellite event fires before fixType is updated, so a GPS_COUNT listener that calls
		// getFixType can still see the old fix.
		if (this.fixType != fixType) {
			this.fixType = fixType;
			myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.GPS_FIX);
		}
	}

	/**
	 * Degrees; GPS_POSITION fires on every call.
	 */
	public void setPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		// Once set, the flag is never cleared here.
		this.positionValid = true;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.GPS_POSITION);
	}
}
