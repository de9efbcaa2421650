/*
 * Passes the holder's getAlititude value through on each call, as a float and without caching.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 目标高度（界面用）：本机 TargetAlititude holder 的视图，m。
 */
public class TargetAlititude {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.TargetAlititude targetAlititude;

    public TargetAlititude(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.TargetAlititude targetAlititude) {
        this.targetAlititude = targetAlititude;
    }

    public float getAlititude() {
        return targetAlititude.getAlititude();
    }
}
