/*
 * Running 16-bit checksum: reset it with start_checksum, feed bytes in order, close it with
 * finish_checksum, then read the two halves.
 */
package com.bravinor.horizontal.lib.mavlink;

/**
 * MAVLink 校验: X.25 (CRC-16/MCRF4XX, 初值 0xFFFF), 最后加上消息的 CRC_EXTRA 字节。
 */
public class CRC {
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    public CRC() {
        start_checksum();
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    /**
     * 累加一个字节 (只用低 8 位)。
     */
    public void update_checksum(int data) {
        // For example, starting from 0xFFFF and feeding byte 0x00, tmp becomes 0xFF and then 0x0F,
        // giving 0x0F87. Only the low 8 bits of data count.
        int tmp = (data ^ crcValue) & 0xff;
        tmp = (tmp ^ (tmp << 4)) & 0xff;
        crcValue = ((crcValue >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4)) & 0xffff;
    }

    /**
     * 以该消息的 CRC_EXTRA 结束校验。
     */
    public void finish_checksum(int msgid) {
        update_checksum(MAVLinkPacket.CRC_EXTRA[msgid]);
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }

    public int getLSB() {
        return crcValue & 0xff;
    }
}
