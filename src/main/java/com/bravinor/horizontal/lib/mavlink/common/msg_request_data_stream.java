/*
 * Holds one REQUEST_DATA_STREAM message (id 66) and serializes it to a 6-byte payload. The fields
 * are a requested rate, the target system and component, a stream id and a start/stop flag. pack
 * writes the short rate before the four bytes, and unpack reads them back in that order after
 * rewinding the payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 请求数据流及其频率
 */
// MESSAGE REQUEST_DATA_STREAM PACKING
public class msg_request_data_stream extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_REQUEST_DATA_STREAM = 66;
    private static final long serialVersionUID = 66L;
    /**
     * 6 = 2 bytes for req_message_rate + 4 single bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 6;

    /**
     * Signed short: rates above 32767 read back negative unless masked with 0xFFFF.
     */
    public short req_message_rate;
    public byte target_system;
    public byte target_component;
    public byte req_stream_id;
    public byte start_stop;

    public msg_request_data_stream() {
        this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
    }

    public msg_request_data_stream(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids 255/190 are fixed; the target fields choose the receiver.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;

        packet.payload.putShort(req_message_rate);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(req_stream_id);
        packet.payload.putByte(start_stop);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        req_message_rate = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
        req_stream_id = payload.getByte();
        start_stop = payload.getByte();
    }
}
