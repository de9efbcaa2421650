/*
 * Holds one VFR_HUD message (id 74): four floats for airspeed, ground speed, altitude and climb,
 * then heading and throttle as shorts. pack writes them into a new 20-byte packet. unpack reads
 * them back in the same order after rewinding the payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 速度、高度、航向与油门
 */
// MESSAGE VFR_HUD PACKING
public class msg_vfr_hud extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_VFR_HUD = 74;
    private static final long serialVersionUID = 74L;
    /**
     * 20 = 4 floats × 4 bytes + 2 shorts × 2 bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 20;

    public float airspeed;
    public float groundspeed;
    public float alt;
    public float climb;
    /**
     * Signed shorts carried without scaling; pack and unpack leave any range check to the caller.
     */
    public short heading;
    public short throttle;

    public msg_vfr_hud() {
        this.msgid = MAVLINK_MSG_ID_VFR_HUD;
    }

    public msg_vfr_hud(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_VFR_HUD;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_VFR_HUD;

        // Floats go first, matching unpack, which reads four floats before the two shorts.
        packet.payload.putFloat(airspeed);
        packet.payload.putFloat(groundspeed);
        packet.payload.putFloat(alt);
        packet.payload.putFloat(climb);
        packet.payload.putShort(heading);
        packet.payload.putShort(throttle);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        airspeed = payload.getFloat();
        groundspeed = payload.getFloat();
        alt = payload.getFloat();
        climb = payload.getFloat();
        heading = payload.getShort();
        throttle = payload.getShort();
    }
}
