/*
 * Holds the target altitude, starting at 0, and raises HEIGHT_CHANGE on every set call, even when
 * the new value equals the old one.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

public class TargetAlititude extends DroneVariable {

    private float alititude;

    public TargetAlititude(Drone myDrone) {
        super(myDrone);
    }

    public float getAlititude() {
        return alititude;
    }

    public void setAlititude(float alititude) {
        this.alititude = alititude;
        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.HEIGHT_CHANGE);
    }
}
