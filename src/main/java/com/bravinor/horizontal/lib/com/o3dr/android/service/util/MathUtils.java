/*
 * Great-circle helpers on a sphere: the initial heading between two points, the distance between
 * them, and the point reached from an origin by bearing and distance. Values are in degrees at the
 * method boundaries and in radians inside, and none of the methods uses altitude.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.util;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;

/**
 * 球面上的航向、距离和按方位角/距离推算新坐标。
 * Spherical earth with the 6371000 m mean radius that EntityState.getDistance also uses.
 * Headings and bearings are degrees clockwise from north.
 */
public class MathUtils {

    public static final double RADIUS_OF_EARTH = 6371000.0;

    /**
     * 从 from 到 to 的初始航向，范围 [0, 360)
     */
    public static double getHeadingFromCoordinates(LatLong fromLoc, LatLong toLoc) {
        double lat1 = Math.toRadians(fromLoc.getLatitude());
        double lat2 = Math.toRadians(toLoc.getLatitude());
        double dLon = Math.toRadians(toLoc.getLongitude() - fromLoc.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double heading = Math.toDegrees(Math.atan2(y, x));
        // atan2 yields -180..180, and adding 360 before the modulo folds negative results. For
        // example, due west from (0,0) to (0,-1) gives -90, which is returned as 270; two equal
        // points give 0.
        return (heading + 360.0) % 360.0;
    }

    /**
     * 两点间的大圆距离（米），haversine 公式。高度不参与计算。
     */
    public static double getDistance(LatLong from, LatLong to) {
        double dLat = Math.toRadians(to.getLatitude() - from.getLatitude());
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.getLatitude())) * Math.cos(Math.toRadians(to.getLatitude()))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2 form of the haversine inverse. For example, (0,0) to (0,1) spans 0.01745 rad,
        // about 111195 m.
        return 2 * RADIUS_OF_EARTH * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * 从 origin 沿方位角 bearing（度）走 distance 米后的坐标；负距离向反方向走。
     */
    public static LatLong newCoordFromBearingAndDistance(LatLong origin, double bearing, double distance) {
        double lat = Math.toRadians(origin.getLatitude());
        double lon = Math.toRadians(origin.getLongitude());
        double brng = Math.toRadians(bearing);
        // Angular distance in radians; for example, 1000 m gives about 0.000157.
        double dr = distance / RADIUS_OF_EARTH;

        double lat2 = Math.asin(Math.sin(lat) * Math.cos(dr) + Math.cos(lat) * Math.sin(dr) * Math.cos(brng));
        // The longitude is not wrapped, so a path across the 180th meridian can return values
        // beyond ±180.
        double lon2 = lon + Math.atan2(Math.sin(brng) * Math.sin(dr) * Math.cos(lat),
                Math.cos(dr) - Math.sin(lat) * Math.sin(lat2));
        return new LatLong(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }
}
