/*
 * Returns the holder's throttle on each call as a short; no scaling or range check is applied
 * here.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 油门（界面用）：本机 Throttle holder 的视图，百分比。
 */
public class Throttle {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Throttle throttle;

    public Throttle(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Throttle throttle) {
        this.throttle = throttle;
    }

    public short getThrottle() {
        return throttle.getThrottle();
    }
}
