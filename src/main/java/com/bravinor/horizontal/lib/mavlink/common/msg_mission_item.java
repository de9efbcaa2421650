/*
 * Represents one waypoint: four command parameters, a float position, sequence and command
 * numbers, and five single-byte fields for targets, frame and flags. pack writes the floats first,
 * then the shorts, then the bytes. unpack reads in the same order, and that matching order is the
 * only thing that keeps the two compatible. The packet constructor keeps the sender ids and
 * decodes the payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 航点 (current = 2 为引导模式目标点)
 */
// MESSAGE MISSION_ITEM PACKING
public class msg_mission_item extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ITEM = 39;
    private static final long serialVersionUID = 39L;
    /**
     * 7 floats × 4 + 2 shorts × 2 + 5 bytes = 28 + 4 + 5 = 37.
     */
    public static final int MAVLINK_MSG_LENGTH = 37;

    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float x;
    public float y;
    public float z;
    /**
     * seq and command are signed shorts; a value above 32767 must be cast and reads back negative,
     * e.g. 40000 as -25536.
     */
    public short seq;
    public short command;
    /**
     * Each of these five single bytes is signed in Java, so raw values 128..255 read back as
     * -128..-1.
     */
    public byte target_system;
    public byte target_component;
    public byte frame;
    public byte current;
    public byte autocontinue;

    public msg_mission_item() {
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
    }

    public msg_mission_item(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM;

        // The write order, not the order of the field declarations, defines the layout; keep
        // unpack in step whenever a line moves.
        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putFloat(x);
        packet.payload.putFloat(y);
        packet.payload.putFloat(z);
        packet.payload.putShort(seq);
        packet.payload.putShort(command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(frame);
        packet.payload.putByte(current);
        packet.payload.putByte(autocontinue);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at the first payload byte, so param1 always comes from offset 0.
        payload.resetIndex();
        param1 = payload.getFloat();
        param2 = payload.getFloat();
        param3 = payload.getFloat();
        param4 = payload.getFloat();
        x = payload.getFloat();
        y = payload.getFloat();
        z = payload.getFloat();
        seq = payload.getShort();
        command = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
        frame = payload.getByte();
        current = payload.getByte();
        autocontinue = payload.getByte();
    }
}
