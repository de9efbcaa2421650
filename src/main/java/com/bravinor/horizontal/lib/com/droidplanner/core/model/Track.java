package com.bravinor.horizontal.lib.com.droidplanner.core.model;

/**
 * One cached point of the flight track (EntityState.cacheList).
 */
public class Track {
}
