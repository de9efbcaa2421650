package com.bravinor.horizontal.lib.com.droidplanner.core.drone;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * Base for state held for one Drone, which is passed in at construction.
 */
public class DroneVariable {
	/**
	 * The drone this variable belongs to.
	 */
	protected Drone myDrone;

	public DroneVariable(Drone myDrone) {
		this.myDrone = myDrone;
	}

}
