/*
 * Adds an altitude in metres to a latitude/longitude pair. The altitude is private with no setter,
 * so it keeps its constructed value, and the inherited isNull ignores it, so a point at 0,0 counts
 * as unlocated at any altitude.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate;

/**
 * 带高度的经纬度坐标，高度单位米。
 */
public class LatLongAlt extends LatLong {

    private double altitude;

    public LatLongAlt(double latitude, double longitude, double altitude) {
        super(latitude, longitude);
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    @Override
    public String toString() {
        return "LatLongAlt{latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + "}";
    }
}
