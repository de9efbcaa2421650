/*
 * Holds one RTK position that is overwritten in place rather than rebuilt. setLocal fills only the
 * position and resets the rest, while setCoord fills all six fields, so the last setter called
 * decides which kind of point the object holds.
 */
package com.bravinor.horizontal.lib.util;

/**
 * RTK 点（移动站位置或基站），经纬度单位度，高度米。
 * 本地基站只有位置（setLocal）；RTK 模块的基站还带定位状态和水平/垂直精度（setCoord）。
 */
public class RtkPoint {
    public double lat;
    public double lon;
    public double alt;
    /**
     * 定位状态，本地点为 null
     */
    public String status;
    public double hAccuracy;
    public double vAccuracy;

    public void setLocal(double lat, double lon, double alt) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
        // Resetting status and both accuracies stops values left by an earlier setCoord from
        // staying on a local point. A null status is how a local point is told apart.
        this.status = null;
        this.hAccuracy = 0;
        this.vAccuracy = 0;
    }

    public void setCoord(double lat, double lon, double alt, String status, double hAccuracy, double vAccuracy) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
        this.status = status;
        this.hAccuracy = hAccuracy;
        this.vAccuracy = vAccuracy;
    }
}
