/*
 * Carries a firmware-update command as an opaque 64-byte block. pack copies the block byte for
 * byte into a new packet, and unpack copies it back out. The packet constructor keeps the sender's
 * sysid and compid and then fills data from the payload.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 固件升级指令 (data[0] 指令, data[1] 设备, data[2..3] 版本号)
 */
// MESSAGE FIRMWARE_UPDATE_CMD PACKING
public class msg_id_firmware_update_cmd extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_FIRMWARE_UPDATE_CMD = 94;
    private static final long serialVersionUID = 94L;
    public static final int MAVLINK_MSG_LENGTH = 64;

    /**
     * Callers fill this array directly; pack always sends all 64 entries, so unset ones go out as
     * 0.
     */
    public byte[] data = new byte[64];

    public msg_id_firmware_update_cmd() {
        this.msgid = MAVLINK_MSG_ID_FIRMWARE_UPDATE_CMD;
    }

    public msg_id_firmware_update_cmd(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_FIRMWARE_UPDATE_CMD;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed here rather than taken from this object's sysid and compid.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FIRMWARE_UPDATE_CMD;

        for (byte v : data) {
            packet.payload.putByte(v);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        for (int i = 0; i < data.length; i++) {
            data[i] = payload.getByte();
        }
    }
}
