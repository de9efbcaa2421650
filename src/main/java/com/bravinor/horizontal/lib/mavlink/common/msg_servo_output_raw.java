/*
 * Holds one SERVO_OUTPUT_RAW message (id 36): a timestamp, eight raw servo output values and a
 * port byte, in a 21-byte payload. The packet constructor copies the sender ids and unpacks. pack
 * writes the int, the eight shorts and the port byte in the order unpack reads them.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 舵机/电机输出 1..8 (微秒)
 */
// MESSAGE SERVO_OUTPUT_RAW PACKING
public class msg_servo_output_raw extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SERVO_OUTPUT_RAW = 36;
    private static final long serialVersionUID = 36L;
    /**
     * 21 = 4 (time_usec) + 8 × 2 (servos) + 1 (port).
     */
    public static final int MAVLINK_MSG_LENGTH = 21;

    /**
     * Signed int: values above 2^31 − 1 read negative, so use Integer.toUnsignedLong for the wire
     * value.
     */
    public int time_usec;
    /**
     * Signed short: an output of 40000 arrives as 40000 − 65536 = -25536; mask with 0xFFFF to
     * recover it.
     */
    public short servo1_raw;
    public short servo2_raw;
    public short servo3_raw;
    public short servo4_raw;
    public short servo5_raw;
    public short servo6_raw;
    public short servo7_raw;
    public short servo8_raw;
    public byte port;

    public msg_servo_output_raw() {
        this.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
    }

    public msg_servo_output_raw(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Fixed sender ids, as in the other message classes here.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;

        packet.payload.putInt(time_usec);
        packet.payload.putShort(servo1_raw);
        packet.payload.putShort(servo2_raw);
        packet.payload.putShort(servo3_raw);
        packet.payload.putShort(servo4_raw);
        packet.payload.putShort(servo5_raw);
        packet.payload.putShort(servo6_raw);
        packet.payload.putShort(servo7_raw);
        packet.payload.putShort(servo8_raw);
        packet.payload.putByte(port);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        time_usec = payload.getInt();
        servo1_raw = payload.getShort();
        servo2_raw = payload.getShort();
        servo3_raw = payload.getShort();
        servo4_raw = payload.getShort();
        servo5_raw = payload.getShort();
        servo6_raw = payload.getShort();
        servo7_raw = payload.getShort();
        servo8_raw = payload.getShort();
        port = payload.getByte();
    }
}
