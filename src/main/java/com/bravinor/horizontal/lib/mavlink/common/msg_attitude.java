/*
 * Converts attitude telemetry between fields and a 28-byte packet: one int timestamp followed by
 * six floats. pack writes them and unpack reads them in the same order, and the packet constructor
 * copies the sender ids before unpacking.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 姿态 (弧度)
 */
// MESSAGE ATTITUDE PACKING
public class msg_attitude extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ATTITUDE = 30;
    private static final long serialVersionUID = 30L;
    /**
     * 4 bytes for time_boot_ms plus six 4-byte floats: 4 + 24 = 28.
     */
    public static final int MAVLINK_MSG_LENGTH = 28;

    public int time_boot_ms;
    public float roll;
    public float pitch;
    public float yaw;
    public float rollspeed;
    public float pitchspeed;
    public float yawspeed;

    public msg_attitude() {
        this.msgid = MAVLINK_MSG_ID_ATTITUDE;
    }

    public msg_attitude(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_ATTITUDE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Fixed sender ids 255 and 190 are used instead of this object's sysid and compid.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_ATTITUDE;

        packet.payload.putInt(time_boot_ms);
        // Floats travel as their IEEE bit pattern in little-endian order: 1.0f has bits 0x3F800000
        // and is written as 00 00 80 3F.
        packet.payload.putFloat(roll);
        packet.payload.putFloat(pitch);
        packet.payload.putFloat(yaw);
        packet.payload.putFloat(rollspeed);
        packet.payload.putFloat(pitchspeed);
        packet.payload.putFloat(yawspeed);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        time_boot_ms = payload.getInt();
        roll = payload.getFloat();
        pitch = payload.getFloat();
        yaw = payload.getFloat();
        rollspeed = payload.getFloat();
        pitchspeed = payload.getFloat();
        yawspeed = payload.getFloat();
    }
}
