/*
 * Encodes message 60 as three floats, 12 bytes in all. pack writes fly_dis, work_dis and work_area
 * in that order, and unpack rewinds and reads them back in the same order. The packet constructor
 * copies the sender ids and then decodes the payload.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

public class msg_work_information extends MAVLinkMessage {

    public static final int MAVLINT_MSG_ID_WORK_INFORMATION = 60;
    private static final long serialVersionUID = 60L;
    /**
     * Three 4-byte floats make the 12 bytes.
     */
    public static final int MAVLINK_MSG_ID_WORK_INFORMATION_LEN = 12;

    /**
     * fly_dis:已经飞的距离
     * work_dis:已经作业的距离
     * work_area:已经完成的面积
     */
    public float fly_dis;
    public float work_dis;
    public float work_area;

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_ID_WORK_INFORMATION_LEN;
        // Packets built by pack always carry system id 255 and component id 190, not this object's
        // sysid and compid.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINT_MSG_ID_WORK_INFORMATION;

        packet.payload.putFloat(fly_dis);
        packet.payload.putFloat(work_dis);
        packet.payload.putFloat(work_area);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        // Offsets: fly_dis at 0–3, work_dis at 4–7 and work_area at 8–11.
        fly_dis = payload.getFloat();
        work_dis = payload.getFloat();
        work_area = payload.getFloat();

    }

    /**
     * Constructor
     */
    public msg_work_information() {
        this.msgid = MAVLINT_MSG_ID_WORK_INFORMATION;
    }

    /**
     * @param packet：Constructor with the MAVLink message to clone
     */
    public msg_work_information(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINT_MSG_ID_WORK_INFORMATION;
        unpack(packet.payload);
    }
}
