/*
 * Holds no state of its own beyond what DroneVariable gives it; it only binds itself to a Drone
 * when built.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

public class MissionWorkSpaceStats extends DroneVariable {

    public MissionWorkSpaceStats(Drone myDrone) {
        super(myDrone);
    }

}
