/*
 * Holds one RC_CHANNELS message (id 65): a boot timestamp, eighteen raw channel values, a channel
 * count and rssi. It converts the message to and from a MAVLinkPacket. The packet constructor
 * copies sysid and compid from the received packet and then calls unpack, which reads the payload
 * from its start. pack builds a new 42-byte packet and writes the fields in the same order that
 * unpack reads them. Only that fixed order links the two methods, so a field moved in one must
 * move in the other.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 遥控器输入 1..18 通道
 */
// MESSAGE RC_CHANNELS PACKING
public class msg_rc_channels extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RC_CHANNELS = 65;
    private static final long serialVersionUID = 65L;
    /**
     * 42 = 4 bytes for time_boot_ms + 18 × 2 bytes of channels + 1 byte chancount + 1 byte rssi,
     * which is exactly what pack writes.
     */
    public static final int MAVLINK_MSG_LENGTH = 42;

    public int time_boot_ms;
    /**
     * Each channel is stored as a signed short, so a wire value above 32767 reads back negative;
     * mask with 0xFFFF for the unsigned value (e.g. 65535 arrives as -1).
     */
    public short chan1_raw;
    public short chan2_raw;
    public short chan3_raw;
    public short chan4_raw;
    public short chan5_raw;
    public short chan6_raw;
    public short chan7_raw;
    public short chan8_raw;
    public short chan9_raw;
    public short chan10_raw;
    public short chan11_raw;
    public short chan12_raw;
    public short chan13_raw;
    public short chan14_raw;
    public short chan15_raw;
    public short chan16_raw;
    public short chan17_raw;
    public short chan18_raw;
    /**
     * chancount and rssi are signed bytes: a wire value of 200 reads as -56, so use & 0xFF for the
     * unsigned value.
     */
    public byte chancount;
    public byte rssi;

    public msg_rc_channels() {
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
    }

    /**
     * msgid is set to 65 whatever the packet's own msgid is; the fields are then filled by unpack.
     */
    public msg_rc_channels(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Every packed packet gets sysid 255 and compid 190, not this object's sysid/compid
        // fields. A message built from a received packet and packed again therefore goes out under
        // these ids.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS;

        packet.payload.putInt(time_boot_ms);
        packet.payload.putShort(chan1_raw);
        packet.payload.putShort(chan2_raw);
        packet.payload.putShort(chan3_raw);
        packet.payload.putShort(chan4_raw);
        packet.payload.putShort(chan5_raw);
        packet.payload.putShort(chan6_raw);
        packet.payload.putShort(chan7_raw);
        packet.payload.putShort(chan8_raw);
        packet.payload.putShort(chan9_raw);
        packet.payload.putShort(chan10_raw);
        packet.payload.putShort(chan11_raw);
        packet.payload.putShort(chan12_raw);
        packet.payload.putShort(chan13_raw);
        packet.payload.putShort(chan14_raw);
        packet.payload.putShort(chan15_raw);
        packet.payload.putShort(chan16_raw);
        packet.payload.putShort(chan17_raw);
        packet.payload.putShort(chan18_raw);
        packet.payload.putByte(chancount);
        packet.payload.putByte(rssi);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds the read position so fields come from the first byte even if the payload was
        // read before.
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
        chan9_raw = payload.getShort();
        chan10_raw = payload.getShort();
        chan11_raw = payload.getShort();
        chan12_raw = payload.getShort();
        chan13_raw = payload.getShort();
        chan14_raw = payload.getShort();
        chan15_raw = payload.getShort();
        chan16_raw = payload.getShort();
        chan17_raw = payload.getShort();
        chan18_raw = payload.getShort();
        chancount = payload.getByte();
        rssi = payload.getByte();
    }
}
