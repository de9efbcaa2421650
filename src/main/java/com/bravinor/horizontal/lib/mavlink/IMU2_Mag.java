/*
 * Widens a min/max range with each addMag call.
 */
package com.bravinor.horizontal.lib.mavlink;

/**
 * 一个磁罗盘轴 (SCALED_IMU2 的 xmag/ymag/zmag) 的读数累积: 收到过的最小值与最大值。
 */
public class IMU2_Mag {
    /**
     * Set to opposite extremes so the first reading sets both bounds; until then min exceeds max.
     */
    private short min = Short.MAX_VALUE;
    private short max = Short.MIN_VALUE;

    public IMU2_Mag() {
    }

    public void addMag(short mag) {
        if (mag < min) min = mag;
        if (mag > max) max = mag;
    }
}
