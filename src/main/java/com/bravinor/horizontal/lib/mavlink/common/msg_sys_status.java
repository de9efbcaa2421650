/*
 * Holds one SYS_STATUS message (id 1): three 32-bit sensor bitmasks, load and battery figures,
 * communication error counters and battery remaining. The packet constructor copies the sender ids
 * and calls unpack. pack writes the three ints, nine shorts and one byte into a new 31-byte
 * packet, in the order unpack reads them.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 系统状态: 传感器、电池电压/电流/剩余电量
 */
// MESSAGE SYS_STATUS PACKING
public class msg_sys_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
    private static final long serialVersionUID = 1L;
    /**
     * 31 = 3 × 4 (sensor masks) + 9 × 2 (load, battery, comm and error counters) + 1
     * (battery_remaining).
     */
    public static final int MAVLINK_MSG_LENGTH = 31;

    /**
     * Bitmask ints: test bits with &, since a set bit 31 makes the int negative.
     */
    public int onboard_control_sensors_present;
    public int onboard_control_sensors_enabled;
    public int onboard_control_sensors_health;
    /**
     * load and the shorts below carry no scaling here; a wire value above 32767 reads negative
     * unless masked with 0xFFFF.
     */
    public short load;
    public short voltage_battery;
    public short current_battery;
    public short drop_rate_comm;
    public short errors_comm;
    public short errors_count1;
    public short errors_count2;
    public short errors_count3;
    public short errors_count4;
    /**
     * Signed byte: a wire value of 0xFF reads as -1, while 0..100 read unchanged.
     */
    public byte battery_remaining;

    public msg_sys_status() {
        this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
    }

    public msg_sys_status(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SYS_STATUS;

        // The order is the wire layout: ints, then shorts, then the byte; unpack mirrors it line
        // for line.
        packet.payload.putInt(onboard_control_sensors_present);
        packet.payload.putInt(onboard_control_sensors_enabled);
        packet.payload.putInt(onboard_control_sensors_health);
        packet.payload.putShort(load);
        packet.payload.putShort(voltage_battery);
        packet.payload.putShort(current_battery);
        packet.payload.putShort(drop_rate_comm);
        packet.payload.putShort(errors_comm);
        packet.payload.putShort(errors_count1);
        packet.payload.putShort(errors_count2);
        packet.payload.putShort(errors_count3);
        packet.payload.putShort(errors_count4);
        packet.payload.putByte(battery_remaining);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        onboard_control_sensors_present = payload.getInt();
        onboard_control_sensors_enabled = payload.getInt();
        onboard_control_sensors_health = payload.getInt();
        load = payload.getShort();
        voltage_battery = payload.getShort();
        current_battery = payload.getShort();
        drop_rate_comm = payload.getShort();
        errors_comm = payload.getShort();
        errors_count1 = payload.getShort();
        errors_count2 = payload.getShort();
        errors_count3 = payload.getShort();
        errors_count4 = payload.getShort();
        battery_remaining = payload.getByte();
    }
}
