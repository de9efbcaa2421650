package com.bravinor.horizontal.main.kml;

/**
 * KML 多边形的一个顶点（度）。
 * One vertex of a KML polygon, in degrees.
 */
public class PolygonCoord {
    private final double lat;
    private final double lon;

    public PolygonCoord(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
