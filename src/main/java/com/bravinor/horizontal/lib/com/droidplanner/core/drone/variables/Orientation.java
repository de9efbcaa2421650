/*
 * Stores the vehicle attitude in degrees, converting the radians from ATTITUDE on the way in, and
 * fires ATTITUDE_UPDATED after each update.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 姿态角，单位度（横滚、俯仰、航向 -180..180）
 */
public class Orientation extends DroneVariable {

	/**
	 * All angles are 0 before the first ATTITUDE message arrives, and there is no validity flag.
	 */
	private double roll = 0;
	private double pitch = 0;
	private double yaw = 0;

	public Orientation(Drone myDrone) {
		super(myDrone);
	}

	public double getRoll() {
		return roll;
	}

	public double getPitch() {
		return pitch;
	}

	public double getYaw() {
		return yaw;
	}

	/**
	 * Takes radians as ATTITUDE sends them and keeps degrees: 0.5 rad is stored as about 28.6.
	 */
	public void setRollPitchYaw(double roll, double pitch, double yaw) {
		// Math.toDegrees keeps the sign, so -π..π maps to -180..180.
		this.roll = Math.toDegrees(roll);
		this.pitch = Math.toDegrees(pitch);
		this.yaw = Math.toDegrees(yaw);
		// The event fires only after all three angles are set, so listeners never see a partial
		// update.
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.ATTITUDE_UPDATED);
	}
}
