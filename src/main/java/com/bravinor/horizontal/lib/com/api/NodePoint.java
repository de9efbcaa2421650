/*
 * Immutable latitude and longitude pair whose equality and hash compare exact double values, so it
 * can serve as a map or set key.
 */
package com.bravinor.horizontal.lib.com.api;

/**
 * 经纬度点（度），可作为 HashMap 的键：相等即经纬度相同。
 */
public class NodePoint {

    private final double lat;
    private final double lon;

    public NodePoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NodePoint)) return false;
        NodePoint other = (NodePoint) o;
        // Double.compare treats NaN as equal to itself, which == does not, so equals stays
        // consistent with hashCode.
        return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(lat) + Double.hashCode(lon);
    }
}
