/*
 * Rebuilds MAVLink v1 frames from a byte stream, advancing a state machine by one byte on each
 * call. The length, sequence, system id, component id, message id and payload bytes are stored in
 * the packet under construction, and each is fed to its CRC. The two checksum bytes are then
 * compared, low byte first, with the finished CRC. The state and the packet persist across calls,
 * so all bytes of one stream must go to one instance in arrival order.
 */
package com.bravinor.horizontal.lib.mavlink;

/**
 * MAVLink v1 字节流解析, 每次一个字节 (同 UBX Parser)。帧完整且 CRC 正确时返回数据包;
 * CRC 错误或 msgid 不认识 (无 CRC_EXTRA) 的帧被丢弃。
 */
public class Parser {
    enum MAV_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_GOT_STX,
        MAVLINK_PARSE_STATE_GOT_LENGTH,
        MAVLINK_PARSE_STATE_GOT_SEQ,
        MAVLINK_PARSE_STATE_GOT_SYSID,
        MAVLINK_PARSE_STATE_GOT_COMPID,
        MAVLINK_PARSE_STATE_GOT_MSGID,
        MAVLINK_PARSE_STATE_GOT_PAYLOAD,
        MAVLINK_PARSE_STATE_GOT_CRC1,
    }

    MAV_states state = MAV_states.MAVLINK_PARSE_STATE_UNINIT;
    /**
     * Packet being assembled. startFrame replaces it at every STX, so a packet already returned is
     * not overwritten by later bytes.
     */
    private MAVLinkPacket m;

    /**
     * c 为收到的一个字节 (有符号字节也可, 只用低 8 位)。只在一帧的最后一个 CRC 字节且校验正确时返回数据包, 否则 null。
     */
    public MAVLinkPacket mavlink_parse_char(int c) {
        // A signed byte such as -2 becomes 254. This keeps comparisons with STX and the CRC bytes
        // correct and keeps the CRC_EXTRA index within 0 to 255.
        c &= 0xff;
        switch (state) {
            case MAVLINK_PARSE_STATE_UNINIT:
                if (c == MAVLinkPacket.MAVLINK_STX) {
                    startFrame();
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_STX:
                m.len = c;
                m.crc.update_checksum(c);
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_LENGTH;
                break;
            case MAVLINK_PARSE_STATE_GOT_LENGTH:
                m.seq = c;
                m.crc.update_checksum(c);
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_SEQ;
                break;
            case MAVLINK_PARSE_STATE_GOT_SEQ:
                m.sysid = c;
                m.crc.update_checksum(c);
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_SYSID;
                break;
            case MAVLINK_PARSE_STATE_GOT_SYSID:
                m.compid = c;
                m.crc.update_checksum(c);
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_COMPID;
                break;
            case MAVLINK_PARSE_STATE_GOT_COMPID:
                m.msgid = c;
                m.crc.update_checksum(c);
                if (MAVLinkPacket.CRC_EXTRA[c] < 0) {
                    // 不认识的消息无法校验, 丢弃
                    state = MAV_states.MAVLINK_PARSE_STATE_UNINIT;
                } else if (m.len == 0) {
                    // An empty payload goes straight to waiting for the checksum, because the
                    // payload branch only advances after adding a byte.
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_PAYLOAD;
                } else {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_MSGID;
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_MSGID:
                m.payload.add((byte) c);
                m.crc.update_checksum(c);
                if (m.payload.size() == m.len) {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_PAYLOAD;
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_PAYLOAD:
                // Called once per frame, when the first checksum byte arrives, and passed the
                // message id.
                m.crc.finish_checksum(m.msgid);
                if (c == m.crc.getLSB()) {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_CRC1;
                } else {
                    dropFrame(c);
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_CRC1:
                if (c == m.crc.getMSB()) {
                    state = MAV_states.MAVLINK_PARSE_STATE_UNINIT;
                    // Resetting first means the next byte is scanned for a new STX.
                    return m;
                }
                dropFrame(c);
                break;
        }
        return null;
    }

    private void startFrame() {
        m = new MAVLinkPacket();
        m.crc = new CRC();
        state = MAV_states.MAVLINK_PARSE_STATE_GOT_STX;
    }

    /**
     * 校验错误: 丢弃本帧; 出错的字节若是 STX 则从它开始新的一帧。
     */
    private void dropFrame(int c) {
        state = MAV_states.MAVLINK_PARSE_STATE_UNINIT;
        if (c == MAVLinkPacket.MAVLINK_STX) {
            startFrame();
        }
    }
}
