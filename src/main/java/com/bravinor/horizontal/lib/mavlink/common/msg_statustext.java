/*
 * Holds one STATUSTEXT message (id 253): a severity byte followed by a fixed 50-byte text field.
 * pack and unpack always move the whole array. getText turns the bytes before the first zero into
 * a UTF-8 string.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 飞控文字提示
 */
// MESSAGE STATUSTEXT PACKING
public class msg_statustext extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
    private static final long serialVersionUID = 253L;
    public static final int MAVLINK_MSG_LENGTH = 51;

    public byte severity;
    /**
     * pack writes text.length bytes after severity, so the array must stay 50 long to match the
     * 51-byte length. Shorter text must be zero-padded to fill it.
     */
    public byte[] text = new byte[50];

    public msg_statustext() {
        this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
    }

    public msg_statustext(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_STATUSTEXT;

        packet.payload.putByte(severity);
        for (byte v : text) {
            packet.payload.putByte(v);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        severity = payload.getByte();
        // Reads exactly text.length bytes into the existing array, overwriting it in place.
        for (int i = 0; i < text.length; i++) {
            text[i] = payload.getByte();
        }
    }

    /**
     * text 中第一个 0 之前的字符 (UTF-8)。
     */
    public String getText() {
        // The scan stops at the first zero byte or at 50 bytes; a full 50-byte text has no
        // terminator and is decoded whole. For example, OK followed by zeros gives len 2.
        int len = 0;
        while (len < text.length && text[len] != 0) len++;
        return new String(text, 0, len, java.nio.charset.StandardCharsets.UTF_8);
    }
}
