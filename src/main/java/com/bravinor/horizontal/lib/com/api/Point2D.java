/*
 * Abstract x and y accessor pair, with one double-precision subclass whose public fields,
 * including the vertex index, can be changed in place.
 */
package com.bravinor.horizontal.lib.com.api;

/**
 * 平面点（x 为经度/横坐标，y 为纬度/纵坐标），同 java.awt.geom.Point2D 的用法（Android 上没有 awt）。
 */
public abstract class Point2D {

    public abstract double getX();

    public abstract double getY();

    /** double 精度的点；index 记录它在多边形顶点中的序号。 */
    public static class Double extends Point2D {
        public double x;
        public double y;
        public int index;

        /**
         * The constructor leaves index at 0. Inside Point2D, the nested name Double hides
         * java.lang.Double.
         */
        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }
    }
}
