/*
 * Holds a rectangle's coordinate bounds and an integer tag, and derives its diagonal length and
 * centre point as LatLong values.
 */
package com.bravinor.horizontal.edit.util;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;

/**
 * 注释：自定义矩形类
 */

public class PlanningRect {

    private double xmax;
    private double ymax;
    private double xmin;
    private double ymin;
    private int poisition;

    public PlanningRect(double xmax, double ymax, double xmin, double ymin, int poisition) {
        super();
        this.xmax = xmax;
        this.ymax = ymax;
        this.xmin = xmin;
        this.ymin = ymin;
        this.poisition = poisition;
    }

    public int getPoisition() {
        return poisition;
    }

    //获取矩形对角线长度
    public double getDiagonalLenght() {
        // The diagonal runs from the (xmax, ymax) corner to the (xmin, ymin) corner, measured by
        // MathUtils.getDistance.
        return MathUtils.getDistance(new LatLong(xmax, ymax), new LatLong(xmin, ymin));
    }

    //获得中点的点
    public LatLong getMidePoint() {
        // The centre is the average of each pair of bounds; for example, xmax 4 and xmin 2 give 3.
        return new LatLong((xmax + xmin) / 2, (ymax + ymin) / 2);
    }

}
