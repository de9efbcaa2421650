/*
 * Turns a guided takeoff request into a MavLinkTakeoff command for this drone; it keeps no state.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkTakeoff;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.helpers.units.Altitude;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * Guided flight: takeoff to an altitude.
 */
public class GuidedPoint extends DroneVariable {

	public GuidedPoint(Drone myDrone) {
		super(myDrone);
	}

	public void doGuidedTakeoff(Altitude alt) {
		// This Altitude is the helpers.units type, not the Altitude holder in this package.
		MavLinkTakeoff.sendTakeoff(myDrone, alt);
	}
}
