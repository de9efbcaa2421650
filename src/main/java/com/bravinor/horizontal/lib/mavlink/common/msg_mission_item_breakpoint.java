/*
 * Carries a breakpoint in the same 37-byte layout as a waypoint, except that x and y travel as
 * ints instead of floats. pack and unpack mirror each other field for field. An extra constructor
 * builds an independent copy of another breakpoint. Any of these objects can be packed; pack
 * always stamps fixed sender ids.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 断点 (航点格式, x/y 1E7 度)
 */
// MESSAGE MISSION_ITEM_BREAKPOINT PACKING
public class msg_mission_item_breakpoint extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT = 99;
    private static final long serialVersionUID = 99L;
    /**
     * 4 floats + 2 ints + 1 float (7 × 4 = 28), 2 shorts (4) and 5 bytes, giving 37.
     */
    public static final int MAVLINK_MSG_LENGTH = 37;

    public float param1;
    public float param2;
    public float param3;
    public float param4;
    /**
     * As ints, values such as 1234567891 survive exactly; a float would round that value to
     * 1234567936.
     */
    public int x;
    public int y;
    public float z;
    public short seq;
    public short command;
    public byte target_system;
    public byte target_component;
    public byte frame;
    public byte current;
    public byte autocontinue;

    public msg_mission_item_breakpoint() {
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT;
    }

    public msg_mission_item_breakpoint(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT;
        unpack(packet.payload);
    }

    /**
     * 复制一个断点 (读断点文件后保存副本)。
     */
    public msg_mission_item_breakpoint(msg_mission_item_breakpoint other) {
        // Sender ids are copied from other, and msgid is set from the constant rather than copied.
        this.sysid = other.sysid;
        this.compid = other.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT;
        // Every copied field is a primitive, so the new object shares no state with other, and
        // later edits to either one stay separate.
        param1 = other.param1;
        param2 = other.param2;
        param3 = other.param3;
        param4 = other.param4;
        x = other.x;
        y = other.y;
        z = other.z;
        seq = other.seq;
        command = other.command;
        target_system = other.target_system;
        target_component = other.target_component;
        frame = other.frame;
        current = other.current;
        autocontinue = other.autocontinue;
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM_BREAKPOINT;

        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        // Written with putInt; msg_mission_item reads these same offsets with getFloat, so a
        // payload decoded as the wrong one of the two types gives wrong coordinates.
        packet.payload.putInt(x);
        packet.payload.putInt(y);
        packet.payload.putFloat(z);
        packet.payload.putShort(seq);
        packet.payload.putShort(command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(frame);
        packet.payload.putByte(current);
        packet.payload.putByte(autocontinue);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reads must follow pack's order exactly, with getInt at the x and y positions.
        payload.resetIndex();
        param1 = payload.getFloat();
        param2 = payload.getFloat();
        param3 = payload.getFloat();
        param4 = payload.getFloat();
        x = payload.getInt();
        y = payload.getInt();
        z = payload.getFloat();
        seq = payload.getShort();
        command = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
        frame = payload.getByte();
        current = payload.getByte();
        autocontinue = payload.getByte();
    }
}
