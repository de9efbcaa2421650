/*
 * Encodes a parameter write: a float value, the target system and component, a 16-byte name and a
 * type byte. pack writes them in that order into a 23-byte packet, and unpack reads them back
 * identically. setParam_Id fills the name from a string, so every unused name byte is zero.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 写入一个参数
 */
// MESSAGE PARAM_SET PACKING
public class msg_param_set extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_SET = 23;
    private static final long serialVersionUID = 23L;
    /**
     * 4 + 1 + 1 + 16 + 1 = 23 bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 23;

    public float param_value;
    public byte target_system;
    public byte target_component;
    public byte[] param_id = new byte[16];
    /**
     * param_type is the last payload byte, after the name, in both pack and unpack.
     */
    public byte param_type;

    public msg_param_set() {
        this.msgid = MAVLINK_MSG_ID_PARAM_SET;
    }

    public msg_param_set(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_PARAM_SET;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_PARAM_SET;

        packet.payload.putFloat(param_value);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        // All 16 name bytes go out whether or not the name is shorter.
        for (byte v : param_id) {
            packet.payload.putByte(v);
        }
        packet.payload.putByte(param_type);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        param_value = payload.getFloat();
        target_system = payload.getByte();
        target_component = payload.getByte();
        for (int i = 0; i < param_id.length; i++) {
            param_id[i] = payload.getByte();
        }
        param_type = payload.getByte();
    }

    /**
     * 参数名写入 16 字节 param_id, 不足补 0, 超出截断。
     */
    public void setParam_Id(String id) {
        // A null id throws NullPointerException. Example: "ABC" sets bytes 0–2 and zeroes bytes
        // 3–15; a 20-character name keeps its first 16.
        int len = Math.min(id.length(), param_id.length);
        for (int i = 0; i < param_id.length; i++) {
            // The cast drops each char's high 8 bits, so U+0141 is stored as 0x41.
            param_id[i] = i < len ? (byte) id.charAt(i) : 0;
        }
    }
}
