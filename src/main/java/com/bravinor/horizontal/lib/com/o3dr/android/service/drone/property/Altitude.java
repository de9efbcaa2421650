/*
 * Forwards each getAltitude call to the wrapped holder, so the value is read live rather than
 * captured at construction.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 高度（界面用）：本机 Altitude holder 的视图，m。
 */
public class Altitude {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Altitude altitude;

    public Altitude(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Altitude altitude) {
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude.getAltitude();
    }
}
