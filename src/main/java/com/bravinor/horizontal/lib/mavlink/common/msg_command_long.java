/*
 * Packs and unpacks a command with seven float parameters. The packet constructor copies the
 * sender ids and unpacks, pack writes every field into a new packet, and unpack reads them in the
 * same order. On the wire the parameters come first and the command number follows them.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 命令 (22 起飞, 246 重启飞控)
 */
// MESSAGE COMMAND_LONG PACKING
public class msg_command_long extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;
    private static final long serialVersionUID = 76L;
    /**
     * Seven floats at 0-27, command at 28-29, then target_system at 30, target_component at 31 and
     * confirmation at 32: 33 bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 33;

    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float param5;
    public float param6;
    public float param7;
    public short command;
    public byte target_system;
    public byte target_component;
    public byte confirmation;

    public msg_command_long() {
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
    }

    public msg_command_long(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed at 255 and 190 rather than taken from this object.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_COMMAND_LONG;

        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putFloat(param5);
        packet.payload.putFloat(param6);
        packet.payload.putFloat(param7);
        // Command 246 is written as bytes F6 00. Values above 32767 wrap negative in the short
        // when read back, so mask with 0xffff.
        packet.payload.putShort(command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(confirmation);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        param1 = payload.getFloat();
        param2 = payload.getFloat();
        param3 = payload.getFloat();
        param4 = payload.getFloat();
        param5 = payload.getFloat();
        param6 = payload.getFloat();
        param7 = payload.getFloat();
        command = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
        confirmation = payload.getByte();
    }
}
