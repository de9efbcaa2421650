package com.bravinor.horizontal.lib.util;

/**
 * 飞控上报的 AB 直线作业点（A 点、B 点、断点），单位度，对应 msg_ab_line_point
 */
public class ABLinePoint {
    public double aLat;
    public double aLng;
    public double bLat;
    public double bLng;
    public double breakLat;
    public double breakLng;
}
