/*
 * Converts between WGS84 and GCJ-02 through one shared offset routine. delta evaluates two
 * polynomial-and-sine series on the point's offset from latitude 35 and longitude 105, then scales
 * the results from meters to degrees using the ellipsoid constants. The forward method adds the
 * offset and the reverse method subtracts it. Both return the input unchanged outside a latitude
 * and longitude bounding box.
 */
package com.bravinor.horizontal.lib.com.coordinate;

/**
 * WGS84（GPS）与 GCJ-02（高德/国测局）坐标互转，使用公开的标准偏移公式（克拉索夫斯基椭球）。
 * Arguments are (latitude, longitude); results are {latitude, longitude}. Points outside China are
 * returned unchanged, as GCJ-02 only applies inside China.
 */
public class CoordinateUtil {

    private static final double PI = Math.PI;
    private static final double A = 6378245.0;                 //长半轴
    private static final double EE = 0.00669342162296594323;  //偏心率平方

    public double[] WGS84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] d = delta(lat, lng);
        return new double[]{lat + d[0], lng + d[1]};
    }

    /** 近似逆变换：wgs = gcj - delta(gcj)，误差在 1~2 米内。 */
    public double[] Gcj02ToWGS84(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // The offset is evaluated at the GCJ point itself rather than at the unknown WGS point,
        // which is where the residual error comes from.
        double[] d = delta(lat, lng);
        return new double[]{lat - d[0], lng - d[1]};
    }

    private static double[] delta(double lat, double lng) {
        // Both series take x as longitude minus 105 and y as latitude minus 35. For example, the
        // point at latitude 35 and longitude 105 gives x = 0 and y = 0.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // A(1-EE)/(magic*sqrtMagic) is the meridian radius, and times PI/180 it gives meters per
        // degree of latitude, so this division turns the shift into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // For longitude, the radius is the prime-vertical radius A/sqrtMagic shrunk by
        // cos(latitude).
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lat, double lng) {
        // The test is a plain rectangle, so every point inside these bounds is shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
