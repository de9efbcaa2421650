/*
 * Carries a request for one rally point by index. pack appends three single bytes and unpack reads
 * them back in the same order from index 0.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 请求序号为 idx 的集结点
 */
// MESSAGE RALLY_FETCH_POINT PACKING
public class msg_rally_fetch_point extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RALLY_FETCH_POINT = 176;
    private static final long serialVersionUID = 176L;
    /**
     * One byte each for the three fields; this must equal the number of bytes pack appends.
     */
    public static final int MAVLINK_MSG_LENGTH = 3;

    public byte target_system;
    public byte target_component;
    public byte idx;

    public msg_rally_fetch_point() {
        this.msgid = MAVLINK_MSG_ID_RALLY_FETCH_POINT;
    }

    public msg_rally_fetch_point(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RALLY_FETCH_POINT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // The outgoing packet always gets sender ids 255 and 190, regardless of this object's
        // sysid and compid fields.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RALLY_FETCH_POINT;

        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(idx);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        target_system = payload.getByte();
        target_component = payload.getByte();
        // Bytes are signed in Java, so an idx of 200 reads back as -56; mask with 0xff to get the
        // unsigned value.
        idx = payload.getByte();
    }
}
