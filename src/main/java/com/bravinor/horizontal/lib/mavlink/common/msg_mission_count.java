/*
 * Carries a mission count together with its target system and component. pack writes the count as
 * a short and then the two target bytes, and unpack reads the same four bytes back in that order.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 航点个数
 */
// MESSAGE MISSION_COUNT PACKING
public class msg_mission_count extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_COUNT = 44;
    private static final long serialVersionUID = 44L;
    /**
     * 2 bytes for count plus one byte for each target.
     */
    public static final int MAVLINK_MSG_LENGTH = 4;

    /**
     * Signed short: a count above 32767 must be cast and wraps, e.g. (short) 40000 is stored as
     * -25536.
     */
    public short count;
    public byte target_system;
    public byte target_component;

    public msg_mission_count() {
        this.msgid = MAVLINK_MSG_ID_MISSION_COUNT;
    }

    public msg_mission_count(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_COUNT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_COUNT;

        // count is written first, so it occupies the first two payload bytes.
        packet.payload.putShort(count);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        count = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
