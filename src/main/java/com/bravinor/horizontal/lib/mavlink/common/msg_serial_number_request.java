/*
 * Holds a message with id 18 whose 2-byte payload carries only a target system and a target
 * component. pack writes those two bytes into a new packet with fixed sender ids. unpack reads
 * them back in the same order after rewinding the payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 请求飞控序列号
 */
// MESSAGE SERIAL_NUMBER_REQUEST PACKING
public class msg_serial_number_request extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SERIAL_NUMBER_REQUEST = 18;
    private static final long serialVersionUID = 18L;
    /**
     * 2 = target_system + target_component, one byte each.
     */
    public static final int MAVLINK_MSG_LENGTH = 2;

    public byte target_system;
    public byte target_component;

    public msg_serial_number_request() {
        this.msgid = MAVLINK_MSG_ID_SERIAL_NUMBER_REQUEST;
    }

    public msg_serial_number_request(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SERIAL_NUMBER_REQUEST;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are always 255 and 190, independent of this object's sysid/compid fields.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SERIAL_NUMBER_REQUEST;

        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding ensures the two bytes are read from the start even if the payload was read
        // before.
        payload.resetIndex();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
