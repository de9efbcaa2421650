package com.bravinor.horizontal.lib.com.droidplanner.core.drone;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.profiles.VehicleProfile;
import com.bravinor.horizontal.lib.com.droidplanner.core.firmware.FirmwareType;

/**
 * Source of persisted vehicle settings, read through getVehicleType and loadVehicleProfile.
 */
public interface Preferences {

	/**
	 * @return last known active vehicle type.
	 */
	public FirmwareType getVehicleType();

	/**
	 * Load the corresponding profile.
	 */
	public VehicleProfile loadVehicleProfile(FirmwareType type);

}
