package com.bravinor.horizontal.lib.com.droidplanner.core.model;

/**
 * Log sink a MavLinkConnection may use for its link errors (initLogger may return null: android.util.Log).
 */
public interface Logger {

	void logErr(String logTag, String message, Throwable throwable);
}
