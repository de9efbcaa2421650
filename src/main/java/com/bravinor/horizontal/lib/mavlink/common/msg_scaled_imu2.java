/*
 * Holds one SCALED_IMU2 message (id 116): a boot timestamp and three-axis accelerometer, gyro and
 * magnetometer readings as shorts. The packet constructor copies the sender ids and calls unpack,
 * which reads the 22-byte payload from its start. pack writes the same ten fields in the same
 * order into a new packet.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 第二组 IMU 数据 (加速度、角速度、磁罗盘)
 */
// MESSAGE SCALED_IMU2 PACKING
public class msg_scaled_imu2 extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SCALED_IMU2 = 116;
    private static final long serialVersionUID = 116L;
    /**
     * 22 = 4 (time_boot_ms) + 9 × 2 (x/y/z for each of acc, gyro and mag).
     */
    public static final int MAVLINK_MSG_LENGTH = 22;

    public int time_boot_ms;
    /**
     * Axis values are signed shorts in -32768..32767. pack and unpack do no scaling, so the
     * numbers stay in the units the sender used.
     */
    public short xacc;
    public short yacc;
    public short zacc;
    public short xgyro;
    public short ygyro;
    public short zgyro;
    public short xmag;
    public short ymag;
    public short zmag;

    public msg_scaled_imu2() {
        this.msgid = MAVLINK_MSG_ID_SCALED_IMU2;
    }

    public msg_scaled_imu2(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SCALED_IMU2;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SCALED_IMU2;

        // The order here must match unpack exactly: time, then x/y/z acc, x/y/z gyro, x/y/z mag;
        // swapping two lines would silently exchange axes.
        packet.payload.putInt(time_boot_ms);
        packet.payload.putShort(xacc);
        packet.payload.putShort(yacc);
        packet.payload.putShort(zacc);
        packet.payload.putShort(xgyro);
        packet.payload.putShort(ygyro);
        packet.payload.putShort(zgyro);
        packet.payload.putShort(xmag);
        packet.payload.putShort(ymag);
        packet.payload.putShort(zmag);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        time_boot_ms = payload.getInt();
        xacc = payload.getShort();
        yacc = payload.getShort();
        zacc = payload.getShort();
        xgyro = payload.getShort();
        ygyro = payload.getShort();
        zgyro = payload.getShort();
        xmag = payload.getShort();
        ymag = payload.getShort();
        zmag = payload.getShort();
    }
}
