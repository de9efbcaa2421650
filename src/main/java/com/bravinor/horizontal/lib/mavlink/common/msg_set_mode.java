/*
 * Holds one SET_MODE message (id 11): a 4-byte custom_mode, the target system and a base_mode
 * byte, in a 6-byte payload. pack writes the int first and the two bytes after it. unpack reads
 * them back in that order from the start of the payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 设置飞行模式 (custom_mode = ApmModes number)
 */
// MESSAGE SET_MODE PACKING
public class msg_set_mode extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SET_MODE = 11;
    private static final long serialVersionUID = 11L;
    /**
     * 6 = 4 (custom_mode) + 1 (target_system) + 1 (base_mode).
     */
    public static final int MAVLINK_MSG_LENGTH = 6;

    /**
     * Passed through unchanged by pack and unpack; neither checks it against any list of modes.
     */
    public int custom_mode;
    public byte target_system;
    /**
     * Signed byte: 0x81 reads as -127, but bit tests such as (base_mode & 0x80) != 0 still work.
     */
    public byte base_mode;

    public msg_set_mode() {
        this.msgid = MAVLINK_MSG_ID_SET_MODE;
    }

    public msg_set_mode(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SET_MODE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_MODE;

        packet.payload.putInt(custom_mode);
        packet.payload.putByte(target_system);
        packet.payload.putByte(base_mode);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        custom_mode = payload.getInt();
        target_system = payload.getByte();
        base_mode = payload.getByte();
    }
}
