package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 机型（HEARTBEAT 的 MAV_TYPE，如 2 四旋翼、13 六旋翼、14 八旋翼）
 */
public class Type extends DroneVariable {

	private int type = -1;

	public Type(Drone myDrone) {
		super(myDrone);
	}

	public int getType() {
		return type;
	}

	/**
	 * TYPE_UPDATED fires only when the type changes.
	 */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.TYPE_UPDATED);
		}
	}
}
