/*
 * Holds a single short throttle value, 0 until set; unlike the other variables here, setting it
 * raises no drone event.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

public class Throttle extends DroneVariable {
    private short throttle;

    public Throttle(Drone myDrone) {
        super(myDrone);
    }

    public short getThrottle() {
        return throttle;
    }

    public void setThrottle(short throttle) {
        this.throttle = throttle;
    }
}
