package com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate;

/**
 * 经纬度坐标（度，WGS84）。
 * A latitude/longitude pair in degrees; the fields are public as well as the getters.
 */
public class LatLong {

    public double latitude;
    public double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 未定位：经纬度都为 0
     */
    public boolean isNull() {
        return latitude == 0 && longitude == 0;
    }

    @Override
    public String toString() {
        return "LatLong{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
