/*
 * Immutable circular obstacle made of a NodePoint center and a float radius. Neither value is
 * checked, so a null center or a negative radius passes through as given.
 */
package com.bravinor.horizontal.lib.com.api;

/**
 * 圆形障碍区：圆心经纬度与半径（米）。
 */
public class RoundObstacleSpaceInfo {

    private final NodePoint mindPoint;
    private final float radius;

    public RoundObstacleSpaceInfo(NodePoint mindPoint, float radius) {
        this.mindPoint = mindPoint;
        this.radius = radius;
    }

    public NodePoint getMindPoint() {
        return mindPoint;
    }

    public float getRadius() {
        return radius;
    }
}
