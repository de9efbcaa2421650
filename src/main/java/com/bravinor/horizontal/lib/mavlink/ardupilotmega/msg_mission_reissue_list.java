/*
 * Encodes message 142 as a 16-bit total followed by a list of 16-bit values. That is 42 bytes when
 * the list has its default 20 entries (2 + 20 × 2). pack writes total first and then each list
 * entry, and unpack rewinds and reads them back in that order.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

public class msg_mission_reissue_list extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_REISSUE_LIST = 142;
    private static final long serialVersionUID = 142L;
    public static final int MAVLINK_MSG_LENGTH = 42;

    public short[] list = new short[20];
    public short total;

    /**
     * The literal 142 is the same value as MAVLINK_MSG_ID_MISSION_REISSUE_LIST.
     */
    public msg_mission_reissue_list(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = 142;
        unpack(packet.payload);
    }

    /**
     * Keeps the caller's array itself, so pack writes one short for each element of that array.
     */
    public msg_mission_reissue_list(short total, short[] list) {
        this.total = total;
        this.list = list;
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_REISSUE_LIST;

        packet.payload.putShort(total);
        for (short s : list) {
            packet.payload.putShort(s);
        }

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        total = payload.getShort();
        // Reads into the existing array in place. Entry i comes from byte offset 2 + 2i, so the
        // last of 20 entries comes from offsets 40–41.
        for (int i = 0; i < list.length; i++) {
            list[i] = payload.getShort();
        }
    }
}
