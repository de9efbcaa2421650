package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.droidplanner.core.helpers.units.Altitude;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;

/**
 * Helper class to send takeoff commands.
 */
public class MavLinkTakeoff {

	/**
	 * Send the takeoff command to the specified drone.
	 *
	 * @param drone
	 *            Controlled drone
	 * @param altitude
	 *            Takeoff altitude
	 */
	public static void sendTakeoff(Drone drone, Altitude altitude) {
        msg_command_long msg = new msg_command_long();
		msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        // 22 is the standard takeoff command. The vehicle reads the target altitude in meters from
        // param7, and the other params stay 0.
        msg.command = 22;
        msg.param7 = (float)altitude.valueInMeters();
        drone.getMavClient().sendMavPacket(msg.pack());
	}
}
