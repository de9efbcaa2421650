package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;

/**
 * Streams between the core Drone and its MAVLink link.
 */
public class MAVLinkStreams {

	/**
	 * Where the MavLink* helpers hand the packets they build.
	 */
	public interface MAVLinkOutputStream {
		void sendMavPacket(MAVLinkPacket packet);
	}

}
