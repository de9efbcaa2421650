package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection;

import android.content.Context;

import com.bravinor.horizontal.lib.util.loginutils.DroidPlannerPrefs;

/**
 * UDP link to the flight controller: listens on a local port (setting "pref_udp_server_port",
 * default 14551) and replies to whoever sent the last datagram, so the vehicle speaks first.
 */
public class UdpConnection extends SocektConnection {

	public static final String PREF_UDP_SERVER_PORT = "pref_udp_server_port";
	private static final String DEFAULT_UDP_SERVER_PORT = "14551";

	public UdpConnection(Context context) {
		super(context);
	}

	@Override
	protected int loadServerPort() {
		return Integer.parseInt(new DroidPlannerPrefs(mContext).getString(PREF_UDP_SERVER_PORT, DEFAULT_UDP_SERVER_PORT));
	}

	@Override
	public int getConnectionType() {
		return MavLinkConnectionTypes.MAVLINK_CONNECTION_UDP;
	}
}
