/*
 * Encodes message 57 as two 16-bit values and one byte, 5 bytes in all. pack writes version, ofs
 * and id in that order into a packet with the fixed sender ids 255 and 190. unpack rewinds and
 * reads the values back in the same order. The packet constructor copies the incoming ids before
 * decoding.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

public class msg_nofly_zone_ack extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_NOFLY_ZONE_ACK = 57;
    public static final long serialVersionUID = 57L;
    public static final int MAVLINK_MSG_LENGTH = 5;

    public short version;
    public short ofs;
    public byte id;

    /**
     * Constructor
     */
    public msg_nofly_zone_ack() {
        this.msgid = MAVLINK_MSG_ID_NOFLY_ZONE_ACK;
    }

    /**
     * @param packet: Constructor with the MAVLink message to clone
     */
    public msg_nofly_zone_ack(MAVLinkPacket packet) {
        this.compid = packet.compid;
        this.sysid = packet.sysid;
        this.msgid = MAVLINK_MSG_ID_NOFLY_ZONE_ACK;
        unpack(packet.payload);
    }

    /**
     * Builds the MAVLink packet
     */
    public MAVLinkPacket pack() {
        //声明一条mavlink消息
        MAVLinkPacket packet = new MAVLinkPacket();
        //mavlink消息中数据长度初始化
        packet.len = MAVLINK_MSG_LENGTH;
        //系统id标识为255
        packet.sysid = 255;
        //组件id标识
        packet.compid = 190;
        //消息发送id
        packet.msgid = MAVLINK_MSG_ID_NOFLY_ZONE_ACK;

        // Wire layout: version at offsets 0–1, ofs at 2–3 and id at 4, which adds up to the
        // MAVLINK_MSG_LENGTH of 5.
        packet.payload.putShort(version);

        packet.payload.putShort(ofs);

        packet.payload.putByte(id);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding first means the read always starts at offset 0, which matches the order pack
        // writes in.
        payload.resetIndex();

        this.version = payload.getShort();

        this.ofs = payload.getShort();

        this.id = payload.getByte();
    }
}
