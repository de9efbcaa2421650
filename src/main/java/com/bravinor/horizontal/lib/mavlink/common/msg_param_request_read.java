/*
 * Encodes a request for one parameter, selected either by param_index or by the 16-byte name in
 * param_id. pack writes the index, the two targets and then all sixteen name bytes, and unpack
 * reads them back in that order. setParam_Id fills the name from a Java string, so callers need
 * not manage the padding themselves.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 按名称 (param_index = -1) 或序号读取一个参数
 */
// MESSAGE PARAM_REQUEST_READ PACKING
public class msg_param_request_read extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_REQUEST_READ = 20;
    private static final long serialVersionUID = 20L;
    /**
     * 2 + 1 + 1 + 16 = 20 bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 20;

    public short param_index;
    public byte target_system;
    public byte target_component;
    /**
     * Always sent as 16 bytes; setParam_Id overwrites every entry, so no characters from an
     * earlier name remain.
     */
    public byte[] param_id = new byte[16];

    public msg_param_request_read() {
        this.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
    }

    public msg_param_request_read(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;

        packet.payload.putShort(param_index);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        // All 16 name bytes are written, zeros included, so the payload length never depends on
        // the name.
        for (byte v : param_id) {
            packet.payload.putByte(v);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        param_index = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
        for (int i = 0; i < param_id.length; i++) {
            param_id[i] = payload.getByte();
        }
    }

    /**
     * 参数名写入 16 字节 param_id, 不足补 0, 超出截断。
     */
    public void setParam_Id(String id) {
        // A null id throws NullPointerException here. Example: "ABC" gives len 3, so bytes 0–2
        // hold 'A', 'B', 'C' and bytes 3–15 are 0; a 20-character name keeps only its first 16.
        int len = Math.min(id.length(), param_id.length);
        for (int i = 0; i < param_id.length; i++) {
            // The cast keeps only the low 8 bits of each char, so U+0141 is stored as 0x41.
            param_id[i] = i < len ? (byte) id.charAt(i) : 0;
        }
    }
}
