package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;

/**
 * Helper class to send the land command.
 */
public class MavLinkLand {

	/**
	 * MAV_CMD_NAV_LAND (21). lat/lon go in param5/param6; 0, 0 lands at the current position.
	 */
	public static void sendLand(Drone drone, double lat, double lon) {
		msg_command_long msg = new msg_command_long();
		msg.target_system = drone.getSysid();
		msg.target_component = drone.getCompid();
		msg.command = 21;
		msg.param5 = (float) lat;
		msg.param6 = (float) lon;
		drone.getMavClient().sendMavPacket(msg.pack());
	}
}
