package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;

/**
 * Asks the vehicle for its home position.
 */
public class MavLinkHomePosition {

	/**
	 * MAV_CMD_GET_HOME_POSITION (410); the vehicle answers with its home position.
	 */
	public static void sendGetHomePosition(Drone drone) {
		msg_command_long msg = new msg_command_long();
		msg.target_system = drone.getSysid();
		msg.target_component = drone.getCompid();
		msg.command = (short) 410;
		drone.getMavClient().sendMavPacket(msg.pack());
	}
}
