package com.bravinor.horizontal.lib.com.droidplanner.core.drone.profiles;

/**
 * Settings kept per vehicle type (see Preferences.loadVehicleProfile).
 */
public class VehicleProfile {
}
