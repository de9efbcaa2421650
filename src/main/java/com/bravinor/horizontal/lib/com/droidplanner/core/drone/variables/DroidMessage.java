/*
 * Holds assorted status values for one drone, each with a plain getter and setter. Only setPump
 * and setReason notify listeners, with PUMP_STATES and BREAK_POINT_REASON; the level, breakpoint
 * status, command index and voltage coefficient setters change the value silently, so code that
 * needs those must read them itself.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description DroidMessage
 *
 */
public class DroidMessage extends DroneVariable {
	
	/**
	 * -1 marks pump, breakpoint status and command index as not yet reported; reason starts at 0,
	 * Java's default.
	 */
	private short pump = -1;
	private short reason;
	private short level = 0;
	private short break_point_status = -1;
	private short cmd_index = -1;
	/**
	 * Stays 1000 until a caller sets another value.
	 */
	private double voltage_coefficient = 1000;
	public DroidMessage(Drone drone) {
		super(drone);
	}

	public double getVoltage_coefficient() {
		return voltage_coefficient;
	}

	public void setVoltage_coefficient(double voltage_coefficient) {
		this.voltage_coefficient = voltage_coefficient;
	}

	public short getBreak_point_status() {
		return break_point_status;
	}

	public void setBreak_point_status(short break_point_status) {
		this.break_point_status = break_point_status;
	}

	public short getCmd_index() {
		return cmd_index;
	}

	public void setCmd_index(short cmd_index) {
		this.cmd_index = cmd_index;
	}

	public short getLevel() {
		return level;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public short getPump() {
		return pump;
	}

	public void setPump(short pump) {
		this.pump = pump;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.PUMP_STATES);
	}
	
	public short getReason() {
		return reason;
	}

	public void setReason(short reason) {
		this.reason = reason;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.BREAK_POINT_REASON);
	}
	
}
