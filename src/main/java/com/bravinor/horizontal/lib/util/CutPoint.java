/*
 * Holds one end of a field cut line as a mutable latitude/longitude pair in degrees, set once by
 * the constructor.
 */
package com.bravinor.horizontal.lib.util;

/**
 * 地块分割线的端点（度）
 */
public class CutPoint {
    public double lat;
    public double lon;

    public CutPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
