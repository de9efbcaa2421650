/*
 * Holds one altitude value in meters; it is fixed at construction and cannot be changed
 * afterwards.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.helpers.units;

/**
 * An altitude in meters.
 */
public class Altitude {

	private final double altitude;

	public Altitude(double altitudeInMeters) {
		this.altitude = altitudeInMeters;
	}

	public double valueInMeters() {
		return altitude;
	}
}
