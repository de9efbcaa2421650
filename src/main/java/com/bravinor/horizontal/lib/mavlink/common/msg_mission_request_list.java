/*
 * Encodes and decodes a two-byte request for the waypoint list that carries only the target system
 * and component. pack writes them in that order into a new packet with fixed sender ids, and
 * unpack reads them back the same way.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 请求航点列表 (飞控回复 MISSION_COUNT)
 */
// MESSAGE MISSION_REQUEST_LIST PACKING
public class msg_mission_request_list extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_REQUEST_LIST = 43;
    private static final long serialVersionUID = 43L;
    /**
     * One byte for each of the two target fields.
     */
    public static final int MAVLINK_MSG_LENGTH = 2;

    public byte target_system;
    public byte target_component;

    public msg_mission_request_list() {
        this.msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;
    }

    public msg_mission_request_list(MAVLinkPacket packet) {
        // Sender ids come from the received packet; msgid always comes from the constant.
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_REQUEST_LIST;

        // target_system is the first payload byte and target_component the second; unpack reads
        // them in that order.
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
