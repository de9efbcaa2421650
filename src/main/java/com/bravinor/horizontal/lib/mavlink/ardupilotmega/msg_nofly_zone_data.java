/*
 * Encodes message 56 as a block of 32 ints followed by version, num, ofs and id, 135 bytes in all.
 * pack and unpack walk the fields in that order, which differs from the order they are declared
 * in. Only these two methods fix the wire layout, so both must change together. The packet
 * constructor copies the sender ids and decodes, while the no-argument one leaves data as 32
 * zeros.
 */
package com.bravinor.horizontal.lib.mavlink.ardupilotmega;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

public class msg_nofly_zone_data extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_NOFLY_ZONE_DATA = 56;
    public static final long serialVersionUID = 56L;
    public static final int MAVLINK_MSG_LENGTH = 135;

    public short ofs;
    /**
     * The array length sets how many ints are packed and unpacked. At 32 ints it takes 128 bytes
     * of the payload.
     */
    public int[] data = new int[32];
    public short version;
    public short num;
    public byte id;

    /**
     * Constructor
     */
    public msg_nofly_zone_data() {
        this.msgid = MAVLINK_MSG_ID_NOFLY_ZONE_DATA;
    }

    /**
     * @param packet: Constructor with the MAVLink message to clone
     */
    public msg_nofly_zone_data(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_NOFLY_ZONE_DATA;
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
        packet.msgid = MAVLINK_MSG_ID_NOFLY_ZONE_DATA;

        // Offsets: data at 0–127, version at 128–129, num at 130–131, ofs at 132–133 and id at
        // 134, for 135 bytes in total.
        for (int i : data) {
            packet.payload.putInt(i);
        }

        packet.payload.putShort(version);
        packet.payload.putShort(num);

        packet.payload.putShort(ofs);


        packet.payload.putByte(id);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        // Fills the existing array in place, reading int i from offset 4i.
        for (int i = 0; i < data.length; i++) {
            data[i] = payload.getInt();
        }

        this.version = payload.getShort();
        this.num = payload.getShort();

        this.ofs = payload.getShort();

        this.id = payload.getByte();
    }
}
