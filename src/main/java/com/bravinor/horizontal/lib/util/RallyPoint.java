/*
 * Holds one rally point: integer coordinates in 1e-7 degrees and a signed byte index (0 to 127),
 * with getters over the public fields.
 */
package com.bravinor.horizontal.lib.util;

/**
 * 返航点（集结点），经纬度单位 1e-7 度，idx 为序号（从 0 开始）
 */
public class RallyPoint {
    public int lat;
    public int lng;
    public byte idx;

    public byte getIdx() {
        return idx;
    }

    public int getLat() {
        return lat;
    }

    public int getLng() {
        return lng;
    }
}
