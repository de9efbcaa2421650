/*
 * Keeps the id, check byte and type of the last reported point, and raises BREALK_PROJECT_POINT
 * once setPointState has stored all three.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

public class BreakPointAndProjectPoint extends DroneVariable {
	
	/**
	 * Java bytes are signed, so values above 127 read back negative; mask with 0xff for the
	 * unsigned value.
	 */
	private byte pointId = 0;					// 点Id
	private byte pointCRC = 0;					// CRC校验
	private byte type = 0;								// 保留位

	public BreakPointAndProjectPoint(Drone drone) {
		super(drone);
	}

	public byte getType() {
		return type;
	}

	public byte getPointId() {
		return pointId;
	}

	public byte getPointCRC() {
		return pointCRC;
	}

	public void setPointState(byte pointId, byte pointCRC, byte type){
		this.pointId = pointId;
		this.pointCRC = pointCRC;
		this.type = type;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.BREALK_PROJECT_POINT);
	}
}
