/*
 * Holds one RC_CHANNELS_RAW message (id 35): boot time in ms, eight raw channel values, a port
 * byte and rssi. The packet constructor copies the sender ids and delegates to unpack. pack
 * creates a new 22-byte packet and writes the fields in the order unpack reads them: the int
 * first, then the shorts, then the bytes.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 遥控器输入 1..8 通道 (微秒)
 */
// MESSAGE RC_CHANNELS_RAW PACKING
public class msg_rc_channels_raw extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RC_CHANNELS_RAW = 35;
    private static final long serialVersionUID = 35L;
    /**
     * 22 = 4 (time_boot_ms) + 8 × 2 (channels) + 1 (port) + 1 (rssi).
     */
    public static final int MAVLINK_MSG_LENGTH = 22;

    /**
     * Signed int: a boot time past 2^31 − 1 ms reads negative; Integer.toUnsignedLong gives the
     * full range.
     */
    public int time_boot_ms;
    public short chan1_raw;
    public short chan2_raw;
    public short chan3_raw;
    public short chan4_raw;
    public short chan5_raw;
    public short chan6_raw;
    public short chan7_raw;
    public short chan8_raw;
    /**
     * port and rssi are signed bytes, so values 128..255 on the wire read as -128..-1 unless
     * masked with 0xFF.
     */
    public byte port;
    public byte rssi;

    public msg_rc_channels_raw() {
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
    }

    public msg_rc_channels_raw(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed at 255 and 190 for every packet this class builds, whatever this
        // object's sysid/compid hold.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;

        packet.payload.putInt(time_boot_ms);
        packet.payload.putShort(chan1_raw);
        packet.payload.putShort(chan2_raw);
        packet.payload.putShort(chan3_raw);
        packet.payload.putShort(chan4_raw);
        packet.payload.putShort(chan5_raw);
        packet.payload.putShort(chan6_raw);
        packet.payload.putShort(chan7_raw);
        packet.payload.putShort(chan8_raw);
        packet.payload.putByte(port);
        packet.payload.putByte(rssi);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        time_boot_ms = payload.getInt();
        chan1_raw = payload.getShort();
        chan2_raw = payload.getShort();
        chan3_raw = payload.getShort();
        chan4_raw = payload.getShort();
        chan5_raw = payload.getShort();
        chan6_raw = payload.getShort();
        chan7_raw = payload.getShort();
        chan8_raw = payload.getShort();
        port = payload.getByte();
        rssi = payload.getByte();
    }
}
