/*
 * Sends one RC channels override message built from the first eight entries of an int array,
 * addressed to the drone's system and component ids.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels_override;

public class MavLinkRC {

    /**
     * value must hold at least eight entries, or an ArrayIndexOutOfBoundsException is thrown
     * before sending. Entries past the eighth are ignored, and each entry is narrowed to a short.
     */
    public static void sendRcOverrideMsg(Drone drone, int[] value) {
        msg_rc_channels_override msg = new msg_rc_channels_override();
        msg.chan1_raw = (short)value[0];
        msg.chan2_raw = (short)value[1];
        msg.chan3_raw = (short)value[2];
        msg.chan4_raw = (short)value[3];
        msg.chan5_raw = (short)value[4];
        msg.chan6_raw = (short)value[5];
        msg.chan7_raw = (short)value[6];
        msg.chan8_raw = (short)value[7];
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        drone.getMavClient().sendMavPacket(msg.pack());
    }
}
