/*
 * Enumerates map implementations as a single constant, A_MAP.
 */
package com.bravinor.horizontal.map.providers;

/**
 * 地图实现的种类；目前只有高德地图。
 */
public enum DPMapProvider {
    A_MAP
}
