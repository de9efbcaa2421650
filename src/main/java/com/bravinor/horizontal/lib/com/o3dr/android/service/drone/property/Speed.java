/*
 * Reads airspeed from the wrapped holder on every call; airspeed is the only value exposed here.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 速度（界面用）：本机 Speed holder 的视图，m/s。
 */
public class Speed {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Speed speed;

    public Speed(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Speed speed) {
        this.speed = speed;
    }

    public double getAirSpeed() {
        return speed.getAirSpeed();
    }
}
