/*
 * Integer codes for each kind of MAVLink transport; a connection reports one of these from
 * getConnectionType.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection;

public class MavLinkConnectionTypes {

	private MavLinkConnectionTypes() {
	}

	public static final int MAVLINK_CONNECTION_BLUETOOTH = 0;
	public static final int MAVLINK_CONNECTION_USB = 1;
	public static final int MAVLINK_CONNECTION_UDP = 2;
	public static final int MAVLINK_CONNECTION_TCP = 3;
}
