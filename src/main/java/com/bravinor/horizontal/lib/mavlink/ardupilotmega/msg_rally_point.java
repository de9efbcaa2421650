/*
 * Carries one rally point between a packet and fields. The packet constructor copies the sender
 * ids and unpacks, pack appends every field into a new packet, and unpack reads them back in
 * identical order. The wire order puts the 4-byte ints first, then the 2-byte shorts, then the
 * single bytes.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 集结点 (lat/lng 1E7 度)
 */
// MESSAGE RALLY_POINT PACKING
public class msg_rally_point extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RALLY_POINT = 175;
    private static final long serialVersionUID = 175L;
    /**
     * Layout: lat 0-3, lng 4-7, alt 8-9, break_alt 10-11, land_dir 12-13, then the five single
     * bytes at 14-18, for 19 bytes in total.
     */
    public static final int MAVLINK_MSG_LENGTH = 19;

    public int lat;
    public int lng;
    public short alt;
    public short break_alt;
    public short land_dir;
    public byte target_system;
    public byte target_component;
    public byte idx;
    public byte count;
    public byte flags;

    public msg_rally_point() {
        this.msgid = MAVLINK_MSG_ID_RALLY_POINT;
    }

    public msg_rally_point(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RALLY_POINT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed at 255 and 190 rather than taken from this object.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RALLY_POINT;

        // Changing this order without changing unpack to match shifts every later field.
        packet.payload.putInt(lat);
        packet.payload.putInt(lng);
        packet.payload.putShort(alt);
        packet.payload.putShort(break_alt);
        packet.payload.putShort(land_dir);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(idx);
        packet.payload.putByte(count);
        packet.payload.putByte(flags);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        // Example: a lat of 315000000 in 1E7-degree units is 31.5 degrees.
        lat = payload.getInt();
        lng = payload.getInt();
        alt = payload.getShort();
        break_alt = payload.getShort();
        land_dir = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
        idx = payload.getByte();
        count = payload.getByte();
        flags = payload.getByte();
    }
}
