/*
 * Encodes message 141 as one completion byte followed by a block of reserve bytes, 8 bytes in all
 * when reserve keeps its default 7 elements. pack emits completed_index and then each reserve
 * element. unpack rewinds the payload and reads the bytes back in that order into the existing
 * fields. The packet constructor also copies the sender ids before decoding.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

import java.util.Arrays;

public class msg_mission_reissue_complete extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_REISSUE_COMPLETE = 141;
    private static final long serialVersionUID = 141L;
    public static final int MAVLINK_MSG_LENGTH = 8;

    public byte completed_index;
    public byte[] reserve = new byte[7];

    /**
     * The array is stored by reference, not copied, so later changes made by the caller show up in
     * what pack writes.
     */
    public msg_mission_reissue_complete(byte completed_index, byte[] reserve) {
        this.completed_index = completed_index;
        this.reserve = reserve;
    }

    public msg_mission_reissue_complete(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_REISSUE_COMPLETE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_REISSUE_COMPLETE;

        packet.payload.putByte(completed_index);
        // The loop writes reserve.length bytes, so the payload size follows the array length: the
        // default 7 plus completed_index gives 8.
        for (byte b : reserve) {
            packet.payload.putByte(b);
        }

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        completed_index = payload.getByte();
        // Decoding fills the current array in place and reads exactly as many bytes as it holds,
        // starting right after completed_index at offset 1.
        for (int i = 0; i < reserve.length; i++) {
            reserve[i] = payload.getByte();
        }
    }

    @Override
    public String toString() {
        return "msg_mission_reissue_complete{" +
                "completed_index=" + completed_index +
                ", reserve=" + Arrays.toString(reserve) +
                '}';
    }
}
