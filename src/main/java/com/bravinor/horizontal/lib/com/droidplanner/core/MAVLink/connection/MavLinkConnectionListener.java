package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;

/**
 * Callbacks from a MAVLink connection. onConnect runs before the link is opened.
 */
public interface MavLinkConnectionListener {

	/**
	 * Called when the connection is about to be opened so the receiving
	 * component can perform the initialization it has to
	 */
	public void onConnect();

	public void onDisconnect();

	public void onReceivePacket(MAVLinkPacket packet);

	public void onReceivePacketMX450(MAVLinkPacket packet);

	/**
	 * Errors arrive as a text message, not as an exception.
	 */
	public void onComError(String errMsg);

}
