/*
 * Converts a heartbeat between fields and a 9-byte packet: the 4-byte custom_mode comes first,
 * followed by five single bytes. pack writes them and unpack reads them in that order.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 心跳: 飞控类型、飞行模式 (custom_mode) 与解锁状态 (base_mode)
 */
// MESSAGE HEARTBEAT PACKING
public class msg_heartbeat extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    private static final long serialVersionUID = 0L;
    /**
     * 4 bytes of custom_mode plus five 1-byte fields makes 9.
     */
    public static final int MAVLINK_MSG_LENGTH = 9;

    public int custom_mode;
    public byte type;
    public byte autopilot;
    public byte base_mode;
    public byte system_status;
    public byte mavlink_version;

    public msg_heartbeat() {
        this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
    }

    public msg_heartbeat(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_HEARTBEAT;

        packet.payload.putInt(custom_mode);
        packet.payload.putByte(type);
        packet.payload.putByte(autopilot);
        packet.payload.putByte(base_mode);
        packet.payload.putByte(system_status);
        packet.payload.putByte(mavlink_version);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        // Pass custom_mode to ApmModes.getMode to get the flight mode; a number not listed there
        // yields UNKNOWN.
        custom_mode = payload.getInt();
        type = payload.getByte();
        autopilot = payload.getByte();
        // base_mode is a signed Java byte, so it reads negative when its top bit is set. Test its
        // bits with a mask rather than comparing it with positive values.
        base_mode = payload.getByte();
        system_status = payload.getByte();
        mavlink_version = payload.getByte();
    }
}
