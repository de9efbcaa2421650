/*
 * Selects the current waypoint by sequence number for a given target system and component. pack
 * writes the short seq and then the two target bytes into a four-byte packet, and unpack reads
 * them back in that order. The packet constructor keeps the sender's ids.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 设置当前航点
 */
// MESSAGE MISSION_SET_CURRENT PACKING
public class msg_mission_set_current extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_SET_CURRENT = 41;
    private static final long serialVersionUID = 41L;
    /**
     * The 2-byte seq plus one byte for each target make 4.
     */
    public static final int MAVLINK_MSG_LENGTH = 4;

    /**
     * Signed short: sequence 40000 must be cast and is carried as -25536.
     */
    public short seq;
    public byte target_system;
    public byte target_component;

    public msg_mission_set_current() {
        this.msgid = MAVLINK_MSG_ID_MISSION_SET_CURRENT;
    }

    public msg_mission_set_current(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_SET_CURRENT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_SET_CURRENT;

        // Keeping seq ahead of the target bytes matches the offsets that unpack reads.
        packet.payload.putShort(seq);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at the first byte, so seq is taken from bytes 0 and 1.
        payload.resetIndex();
        seq = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
