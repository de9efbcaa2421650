/*
 * Asks for a single work-area boundary point by its sequence number and names the target system
 * and component. pack writes the short seq and then the two target bytes, and unpack reads those
 * four bytes back in the same order. Objects built from a packet keep the sender ids of that
 * packet.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 请求序号为 seq 的地块边界点
 */
// MESSAGE MISSION_ITEM_WORKSPACE_REQUEST PACKING
public class msg_mission_item_workspace_request extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE_REQUEST = 98;
    private static final long serialVersionUID = 98L;
    /**
     * The 2-byte seq plus one byte for each target make 4.
     */
    public static final int MAVLINK_MSG_LENGTH = 4;

    /**
     * Signed short: seq 40000 cannot be held directly; (short) 40000 is stored as -25536.
     */
    public short seq;
    public byte target_system;
    public byte target_component;

    public msg_mission_item_workspace_request() {
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE_REQUEST;
    }

    public msg_mission_item_workspace_request(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE_REQUEST;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE_REQUEST;

        // seq comes first, so it fills payload bytes 0 and 1, and the targets fill bytes 2 and 3.
        packet.payload.putShort(seq);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at byte 0 and follows the write order in pack.
        payload.resetIndex();
        seq = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
