/*
 * Holds one MAVLink message body and converts fields to and from little-endian bytes. The put
 * methods append at the buffer position, while the get methods read at the separate index that
 * resetIndex rewinds to 0. Packing and unpacking of a message must call them in the same field
 * order.
 */
package com.bravinor.horizontal.lib.mavlink.Messages;

import java.nio.ByteBuffer;

/**
 * MAVLink 消息体: 255 字节缓冲, 小端序读写 (同 UBXPayload)。ByteBuffer 的 position 是已写入的字节数,
 * index 是独立的读位置, 读取用绝对位置, 不移动写位置。
 */
public class MAVLinkPayload {
    public static final int MAX_PAYLOAD_SIZE = 255;
    public int index;
    public ByteBuffer payload;

    public MAVLinkPayload() {
        // ByteBuffer.allocate zero-fills the buffer, so reading past the bytes actually received
        // returns zeros rather than failing, up to the 255-byte capacity.
        payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
    }

    public int size() {
        return payload.position();
    }

    public void add(byte v) {
        payload.put(v);
    }

    /**
     * 每个 unpack 先调用, 从第 0 字节开始读。
     */
    public void resetIndex() {
        index = 0;
    }

    public byte getByte() {
        return payload.get(index++);
    }

    public short getShort() {
        short b = 0;
        // Example: bytes 0x34 then 0x12 at index give 0x1234.
        b |= (payload.get(index + 1) & 0xff) << 8;
        b |= (payload.get(index) & 0xff);
        index += 2;
        return b;
    }

    public int getInt() {
        int b = 0;
        b |= (payload.get(index + 3) & 0xff) << 24;
        b |= (payload.get(index + 2) & 0xff) << 16;
        b |= (payload.get(index + 1) & 0xff) << 8;
        b |= (payload.get(index) & 0xff);
        index += 4;
        return b;
    }

    public long getLong() {
        long b = 0;
        for (int i = 7; i >= 0; i--) {
            // Starts from the highest byte at index+7 and shifts left, so the byte at index+0 ends
            // up least significant.
            b = (b << 8) | (payload.get(index + i) & 0xFFL);
        }
        index += 8;
        return b;
    }

    public float getFloat() {
        return Float.intBitsToFloat(getInt());
    }

    public void putByte(byte v) {
        add(v);
    }

    /**
     * 低字节在前, 与 getShort 对应。
     */
    public void putShort(short v) {
        add((byte) v);
        add((byte) (v >> 8));
    }

    public void putInt(int v) {
        add((byte) v);
        add((byte) (v >> 8));
        add((byte) (v >> 16));
        add((byte) (v >> 24));
    }

    public void putLong(long v) {
        for (int i = 0; i < 8; i++) {
            add((byte) (v >> (8 * i)));
        }
    }

    public void putFloat(float v) {
        putInt(Float.floatToIntBits(v));
    }
}
