/*
 * Encodes and decodes a three-byte mission acknowledgement: target system, target component and a
 * result type. pack and unpack handle those bytes in the same fixed order, and the packet
 * constructor keeps the sender ids of the received packet.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 航点传输结果 (type 0 = 接受)
 */
// MESSAGE MISSION_ACK PACKING
public class msg_mission_ack extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ACK = 47;
    private static final long serialVersionUID = 47L;
    public static final int MAVLINK_MSG_LENGTH = 3;

    public byte target_system;
    public byte target_component;
    /**
     * Signed byte: a raw value of 200 reads back as -56, so use type & 0xFF when the unsigned
     * number is needed.
     */
    public byte type;

    public msg_mission_ack() {
        this.msgid = MAVLINK_MSG_ID_MISSION_ACK;
    }

    public msg_mission_ack(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ACK;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ACK;

        // Order is target_system, target_component, type; unpack reads the same three bytes in
        // that order.
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(type);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at the payload's start before the three bytes are taken.
        payload.resetIndex();
        target_system = payload.getByte();
        target_component = payload.getByte();
        type = payload.getByte();
    }
}
