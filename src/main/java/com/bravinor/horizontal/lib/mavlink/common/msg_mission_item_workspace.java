/*
 * Encodes and decodes one boundary point of a work area as three ints and a sequence number. pack
 * writes x, y and z and then seq into a 14-byte packet, and unpack reads them back in that order.
 * The packet constructor keeps the sender ids of the received packet.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 作业区域 (地块) 边界点 (x/y 1E7 度, z 米)
 */
// MESSAGE MISSION_ITEM_WORKSPACE PACKING
public class msg_mission_item_workspace extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE = 97;
    private static final long serialVersionUID = 97L;
    /**
     * Three 4-byte ints plus the 2-byte seq make 14.
     */
    public static final int MAVLINK_MSG_LENGTH = 14;

    public int x;
    public int y;
    /**
     * As an int, z keeps whole units only: 2.7 cast to int becomes 2.
     */
    public int z;
    /**
     * Signed 16-bit index: point 32768 would need a cast and reads back as -32768.
     */
    public short seq;

    public msg_mission_item_workspace() {
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE;
    }

    public msg_mission_item_workspace(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE;

        // The integers go first and seq last; unpack reads in the same order.
        packet.payload.putInt(x);
        packet.payload.putInt(y);
        packet.payload.putInt(z);
        packet.payload.putShort(seq);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        x = payload.getInt();
        y = payload.getInt();
        z = payload.getInt();
        seq = payload.getShort();
    }
}
