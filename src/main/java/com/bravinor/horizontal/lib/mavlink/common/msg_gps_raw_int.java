/*
 * Converts raw GPS data between fields and a 30-byte packet, widest type first: an 8-byte
 * time_usec, three ints, four shorts and two bytes. pack writes them and unpack reads them in that
 * order.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * GPS 原始数据 (lat/lon 1E7 度, alt 毫米)
 */
// MESSAGE GPS_RAW_INT PACKING
public class msg_gps_raw_int extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GPS_RAW_INT = 24;
    private static final long serialVersionUID = 24L;
    /**
     * 8 + 12 + 8 + 2 = 30; fix_type sits at offset 28 and satellites_visible at 29.
     */
    public static final int MAVLINK_MSG_LENGTH = 30;

    public long time_usec;
    public int lat;
    public int lon;
    public int alt;
    public short eph;
    public short epv;
    public short vel;
    public short cog;
    public byte fix_type;
    public byte satellites_visible;

    public msg_gps_raw_int() {
        this.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
    }

    public msg_gps_raw_int(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Fixed sender ids 255 and 190 replace this object's own sysid and compid.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;

        // putLong writes time_usec least significant byte first, matching getLong in unpack.
        packet.payload.putLong(time_usec);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putShort(eph);
        packet.payload.putShort(epv);
        packet.payload.putShort(vel);
        packet.payload.putShort(cog);
        packet.payload.putByte(fix_type);
        packet.payload.putByte(satellites_visible);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        time_usec = payload.getLong();
        lat = payload.getInt();
        lon = payload.getInt();
        // Example: an alt of 125000 in millimetres is 125 metres.
        alt = payload.getInt();
        eph = payload.getShort();
        epv = payload.getShort();
        vel = payload.getShort();
        cog = payload.getShort();
        fix_type = payload.getByte();
        // Bytes are signed in Java, so counts above 127 read back negative; mask with 0xff.
        satellites_visible = payload.getByte();
    }
}
