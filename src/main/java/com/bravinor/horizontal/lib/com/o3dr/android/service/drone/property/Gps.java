package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.GPS;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;

/**
 * 飞机位置（界面用）：本机 GPS holder 的视图。
 */
public class Gps {

    private final GPS gps;

    public Gps(GPS gps) {
        this.gps = gps;
    }

    /** Degrees; null until the first position has arrived. */
    public LatLong getPosition() {
        return gps.isPositionValid() ? new LatLong(gps.getLatitude(), gps.getLongitude()) : null;
    }
}
