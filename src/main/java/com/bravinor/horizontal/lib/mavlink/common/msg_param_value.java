/*
 * Holds a parameter value report: the float value, the total count, this parameter's index, a
 * 16-byte name and a type byte. unpack decodes a received payload into these fields, getParam_Id
 * turns the name bytes into a string, and pack rebuilds the same 25-byte layout with fixed sender
 * ids.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 飞控返回的一个参数值
 */
// MESSAGE PARAM_VALUE PACKING
public class msg_param_value extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_VALUE = 22;
    private static final long serialVersionUID = 22L;
    /**
     * 4 + 2 + 2 + 16 + 1 = 25 bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 25;

    public float param_value;
    /**
     * Signed shorts: the bytes 0xFF 0xFF read as -1; param_count & 0xFFFF or param_index & 0xFFFF
     * gives 65535.
     */
    public short param_count;
    public short param_index;
    public byte[] param_id = new byte[16];
    public byte param_type;

    public msg_param_value() {
        this.msgid = MAVLINK_MSG_ID_PARAM_VALUE;
    }

    public msg_param_value(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_PARAM_VALUE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_PARAM_VALUE;

        packet.payload.putFloat(param_value);
        packet.payload.putShort(param_count);
        packet.payload.putShort(param_index);
        for (byte v : param_id) {
            packet.payload.putByte(v);
        }
        packet.payload.putByte(param_type);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at byte 0 and follows pack's order, with param_type last.
        payload.resetIndex();
        param_value = payload.getFloat();
        param_count = payload.getShort();
        param_index = payload.getShort();
        for (int i = 0; i < param_id.length; i++) {
            param_id[i] = payload.getByte();
        }
        param_type = payload.getByte();
    }

    /**
     * param_id 中第一个 0 之前的字符即参数名。
     */
    public String getParam_Id() {
        StringBuilder result = new StringBuilder();
        // Example: bytes 'A', 'B', 'C', 0, 'D', … give "ABC", and everything after the first zero
        // is ignored; if there is no zero, all 16 bytes are used.
        for (byte b : param_id) {
            if (b == 0) break;
            // Bytes are signed, so 0xE9 (-23) becomes char U+FFE9 rather than U+00E9; only bytes
            // 0x01..0x7F map one to one.
            result.append((char) b);
        }
        return result.toString();
    }
}
