/*
 * View of the vehicle's orientation holder for the UI. Roll, pitch and yaw are read through on
 * every call, so each value is whatever the holder holds at that moment; this class never stores a
 * copy.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Orientation;

/**
 * 姿态（界面用）：本机 Orientation holder 的视图，单位度（航向 -180..180）。
 */
public class Attitude {

    private final Orientation orientation;

    public Attitude(Orientation orientation) {
        this.orientation = orientation;
    }

    public double getRoll() {
        return orientation.getRoll();
    }

    public double getPitch() {
        return orientation.getPitch();
    }

    public double getYaw() {
        return orientation.getYaw();
    }
}
