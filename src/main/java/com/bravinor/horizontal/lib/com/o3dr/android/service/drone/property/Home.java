package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;

/**
 * 家的位置（界面用）：本机 Home holder 的视图。
 */
public class Home {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Home home;

    public Home(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Home home) {
        this.home = home;
    }

    /** Degrees; null until the vehicle has reported its home. */
    public LatLong getCoordinate() {
        return home.isValid() ? new LatLong(home.getLatitude(), home.getLongitude()) : null;
    }
}
