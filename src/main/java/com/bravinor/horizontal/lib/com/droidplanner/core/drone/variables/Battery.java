/*
 * Keeps the last flight-controller battery reading from SYS_STATUS and fires BATTERY_UPDATED each
 * time it is set.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 飞控电池（SYS_STATUS）：电压 V、剩余 %、电流 A
 */
public class Battery extends DroneVariable {

	/**
	 * All three start at -1, so until the first SYS_STATUS arrives, readers see the same value as
	 * "no estimate".
	 */
	private double battVolt = -1;
	private double battRemain = -1; // -1: 飞控未估算
	private double battCurrent = -1;

	public Battery(Drone myDrone) {
		super(myDrone);
	}

	public double getBattVolt() {
		return battVolt;
	}

	public double getBattRemain() {
		return battRemain;
	}

	public double getBattCurrent() {
		return battCurrent;
	}

	/**
	 * All three values are replaced together before the event, so a listener never sees a mix of
	 * old and new readings.
	 */
	public void setBatteryState(double battVolt, double battRemain, double battCurrent) {
		this.battVolt = battVolt;
		this.battRemain = battRemain;
		this.battCurrent = battCurrent;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.BATTERY_UPDATED);
	}
}
