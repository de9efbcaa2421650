/*
 * Holds one home-position message and converts it to and from a MAVLinkPacket. pack writes every
 * field into a new packet in declaration order, and unpack reads them back in that same order, so
 * the two methods and MAVLINK_MSG_LENGTH must change together. The packet constructor copies the
 * sender ids from the received packet and then decodes its payload into these fields.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 返航点 (latitude/longitude 1E7 度, altitude 毫米)
 */
// MESSAGE HOME_POSITION PACKING
public class msg_home_position extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_HOME_POSITION = 242;
    private static final long serialVersionUID = 242L;
    /**
     * 52 bytes: three ints plus ten floats (x, y, z, four q entries and three approach values) at
     * four bytes each, 13 × 4 = 52.
     */
    public static final int MAVLINK_MSG_LENGTH = 52;

    public int latitude;
    public int longitude;
    public int altitude;
    public float x;
    public float y;
    public float z;
    /**
     * The length of q sets how many floats pack writes and unpack reads; MAVLINK_MSG_LENGTH counts
     * exactly four.
     */
    public float[] q = new float[4];
    public float approach_x;
    public float approach_y;
    public float approach_z;

    public msg_home_position() {
        this.msgid = MAVLINK_MSG_ID_HOME_POSITION;
    }

    public msg_home_position(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_HOME_POSITION;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed at 255 and 190, whatever this object's own sysid and compid hold.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_HOME_POSITION;

        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putInt(altitude);
        packet.payload.putFloat(x);
        packet.payload.putFloat(y);
        packet.payload.putFloat(z);
        for (float v : q) {
            packet.payload.putFloat(v);
        }
        packet.payload.putFloat(approach_x);
        packet.payload.putFloat(approach_y);
        packet.payload.putFloat(approach_z);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at the beginning of the payload, and each get below must match the type
        // and position of the put in pack.
        payload.resetIndex();
        latitude = payload.getInt();
        longitude = payload.getInt();
        altitude = payload.getInt();
        x = payload.getFloat();
        y = payload.getFloat();
        z = payload.getFloat();
        for (int i = 0; i < q.length; i++) {
            q[i] = payload.getFloat();
        }
        approach_x = payload.getFloat();
        approach_y = payload.getFloat();
        approach_z = payload.getFloat();
    }
}
