/*
 * Converts a fused position report between fields and a 28-byte packet: five ints then four
 * shorts. pack writes them and unpack reads them in that order, starting at index 0.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 融合位置 (lat/lon 1E7 度, alt/relative_alt 毫米, 速度 cm/s, hdg 0.01 度)
 */
// MESSAGE GLOBAL_POSITION_INT PACKING
public class msg_global_position_int extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GLOBAL_POSITION_INT = 33;
    private static final long serialVersionUID = 33L;
    /**
     * Five 4-byte ints give 20 bytes and four 2-byte shorts add 8, for 28.
     */
    public static final int MAVLINK_MSG_LENGTH = 28;

    public int time_boot_ms;
    public int lat;
    public int lon;
    public int alt;
    public int relative_alt;
    public short vx;
    public short vy;
    public short vz;
    public short hdg;

    public msg_global_position_int() {
        this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
    }

    public msg_global_position_int(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed at 255 and 190, whatever this object's sysid and compid hold.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;

        packet.payload.putInt(time_boot_ms);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putInt(relative_alt);
        packet.payload.putShort(vx);
        packet.payload.putShort(vy);
        packet.payload.putShort(vz);
        packet.payload.putShort(hdg);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        time_boot_ms = payload.getInt();
        // Example: a lat of 315000000 means 31.5 degrees, and a relative_alt of 10000 means 10
        // metres.
        lat = payload.getInt();
        lon = payload.getInt();
        alt = payload.getInt();
        relative_alt = payload.getInt();
        vx = payload.getShort();
        vy = payload.getShort();
        vz = payload.getShort();
        // hdg is a signed short. A heading of 330.00 degrees is 33000, which reads back as -32536,
        // so mask with 0xffff to get the heading.
        hdg = payload.getShort();
    }
}
