/*
 * Encodes and decodes a two-byte log-erase message that holds only the target system and
 * component. pack writes them in that order into a new packet with fixed sender ids, and unpack
 * reads them back in the same order.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 清除飞控日志
 */
// MESSAGE LOG_ERASE PACKING
public class msg_log_erase extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_LOG_ERASE = 121;
    private static final long serialVersionUID = 121L;
    /**
     * One byte for target_system and one for target_component.
     */
    public static final int MAVLINK_MSG_LENGTH = 2;

    public byte target_system;
    public byte target_component;

    public msg_log_erase() {
        this.msgid = MAVLINK_MSG_ID_LOG_ERASE;
    }

    public msg_log_erase(MAVLinkPacket packet) {
        // Sender ids come from the received packet, while msgid is always set from the constant.
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_ERASE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_ERASE;

        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading starts over from the payload's beginning, so target_system is the first byte and
        // target_component the second.
        payload.resetIndex();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
