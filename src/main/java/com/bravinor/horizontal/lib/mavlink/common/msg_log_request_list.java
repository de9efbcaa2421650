/*
 * Builds and parses a log-list request that names a start value, an end value, and the target
 * system and component. pack writes the two shorts before the two bytes, and unpack must read in
 * exactly that order for the values to land in the right fields.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 请求飞控日志列表
 */
// MESSAGE LOG_REQUEST_LIST PACKING
public class msg_log_request_list extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_LOG_REQUEST_LIST = 117;
    private static final long serialVersionUID = 117L;
    /**
     * 2 + 2 bytes for start and end, then 1 + 1 for the targets, giving 6.
     */
    public static final int MAVLINK_MSG_LENGTH = 6;

    /**
     * Signed 16-bit: the two bytes 0xFF 0xFF read back as -1 here; use start & 0xFFFF for the
     * 0..65535 view.
     */
    public short start;
    public short end;
    public byte target_system;
    public byte target_component;

    public msg_log_request_list() {
        this.msgid = MAVLINK_MSG_ID_LOG_REQUEST_LIST;
    }

    public msg_log_request_list(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_REQUEST_LIST;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_REQUEST_LIST;

        // The shorts go first; moving a line changes the offsets that unpack expects.
        packet.payload.putShort(start);
        packet.payload.putShort(end);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        start = payload.getShort();
        end = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
