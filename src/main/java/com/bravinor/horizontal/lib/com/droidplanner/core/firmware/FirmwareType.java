package com.bravinor.horizontal.lib.com.droidplanner.core.firmware;

/**
 * Kind of autopilot firmware a vehicle runs.
 */
public enum FirmwareType {
	ARDU_PLANE,
	ARDU_COPTER,
	ARDU_ROVER
}
