/*
 * Holds one RC_CHANNELS_OVERRIDE message (id 70): eight raw channel values addressed to a target
 * system and component. It is carried in an 18-byte payload. pack writes the shorts first and the
 * two target bytes last, and unpack reads them back in that same order after rewinding the
 * payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 遥控通道覆盖 1..8
 */
// MESSAGE RC_CHANNELS_OVERRIDE PACKING
public class msg_rc_channels_override extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE = 70;
    private static final long serialVersionUID = 70L;
    /**
     * 18 = 8 channels × 2 bytes + target_system + target_component.
     */
    public static final int MAVLINK_MSG_LENGTH = 18;

    /**
     * Signed shorts: a wire value above 32767 comes back negative, so mask with 0xFFFF for the
     * unsigned reading.
     */
    public short chan1_raw;
    public short chan2_raw;
    public short chan3_raw;
    public short chan4_raw;
    public short chan5_raw;
    public short chan6_raw;
    public short chan7_raw;
    public short chan8_raw;
    public byte target_system;
    public byte target_component;

    public msg_rc_channels_override() {
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE;
    }

    /**
     * Takes sysid/compid from the packet, then fills the channel fields through unpack; msgid
     * becomes 70 without checking the packet's msgid.
     */
    public msg_rc_channels_override(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // The sender ids are fixed at 255/190 here; the target_system and target_component bytes
        // in the payload pick the receiver.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS_OVERRIDE;

        packet.payload.putShort(chan1_raw);
        packet.payload.putShort(chan2_raw);
        packet.payload.putShort(chan3_raw);
        packet.payload.putShort(chan4_raw);
        packet.payload.putShort(chan5_raw);
        packet.payload.putShort(chan6_raw);
        packet.payload.putShort(chan7_raw);
        packet.payload.putShort(chan8_raw);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding first keeps the eight shorts and two bytes aligned with pack's write order.
        payload.resetIndex();
        chan1_raw = payload.getShort();
        chan2_raw = payload.getShort();
        chan3_raw = payload.getShort();
        chan4_raw = payload.getShort();
        chan5_raw = payload.getShort();
        chan6_raw = payload.getShort();
        chan7_raw = payload.getShort();
        chan8_raw = payload.getShort();
        target_system = payload.getByte();
        target_component = payload.getByte();
    }
}
