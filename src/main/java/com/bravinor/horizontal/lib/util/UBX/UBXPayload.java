/*
 * Fixed 256-byte little-endian buffer for one UBX payload. add and the put methods append at the
 * ByteBuffer's position, which also serves as the byte count. The get methods read at absolute
 * offsets from a separate index cursor. Readers call resetIndex first, then consume fields in
 * payload order.
 */
package com.bravinor.horizontal.lib.util.UBX;

import java.nio.ByteBuffer;

public class UBXPayload {
    public static final int MAX_PAYLOAD_SIZE = 256;
    /**
     * Read cursor, independent of the buffer's write position; each get advances it by the width
     * of the field it reads.
     */
    public int index;
    public ByteBuffer payload;

    public UBXPayload() {
        payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
    }

    public ByteBuffer getData(){
        return payload;
    }

    public int size() {
        return payload.position();
    }

    public void add(byte v) {
        payload.put(v);
    }

    public void resetIndex(){
        index = 0;
    }

    public byte getByte(){
        byte b = 0x00;
        // The masked value is narrowed back to a byte, so 0xFF reads as -1.
        b |= (payload.get(index++)&0xff);
        return b;
    }

    public short getShort(){
        // Low byte first: bytes 0x34 0x12 at index give 0x1234. Values at or above 0x8000 come out
        // negative after narrowing to short.
        short b = 0;
        b |= (payload.get(index+1)&0xff) << 8;
        b |= (payload.get(index)&0xff);
        index+=2;

        return b;
    }

    public int getInt(){
        int b=0;
        // Absolute gets ignore the position and need index+3 below 256. Bytes never written read
        // as zero, since the buffer starts zero-filled.
        b |= (payload.get(index+3)&0xff) << 24;
        b |= (payload.get(index+2)&0xff) << 16;
        b |= (payload.get(index+1)&0xff) << 8;
        b |= (payload.get(index)&0xff);
        index+=4;
        return b;
    }

    public long getLong(){
        long b=0;
        b |= (payload.get(index+7)&0xFFl) << 56;
        b |= (payload.get(index+6)&0xFFl) << 48;
        b |= (payload.get(index+5)&0xFFl) << 40;
        b |= (payload.get(index+4)&0xFFl) << 32;
        b |= (payload.get(index+3)&0xFFl) << 24;
        b |= (payload.get(index+2)&0xFFl) << 16;
        b |= (payload.get(index+1)&0xFFl) << 8;
        b |= (payload.get(index)&0xFFl);
        index+=8;
        return b;
    }

    public long getLongReverse(){
        // Big-endian counterpart of getLong: the byte at index becomes the most significant.
        long b = 0x0000000000000000;
        b |= (payload.get(index)&0xFFl) << 56;
        b |= (payload.get(index+1)&0xFFl) << 48;
        b |= (payload.get(index+2)&0xFFl) << 40;
        b |= (payload.get(index+3)&0xFFl) << 32;
        b |= (payload.get(index+4)&0xFFl) << 24;
        b |= (payload.get(index+5)&0xFFl) << 16;
        b |= (payload.get(index+6)&0xFFl)<< 8;
        b |= (payload.get(index+7)&0xFFl);
        index+=8;
        return b;
    }

    public float getFloat(){
        return Float.intBitsToFloat(getInt());
    }

    public void putByte(byte v){
        add(v);
    }

    public void putShort(short v){
        // Low byte first, matching the order getShort reads.
        add((byte)v);
        add((byte)(v>>8));
    }

    public void putInt(int v){
        add((byte)v);
        add((byte)(v>>8));
        add((byte)(v>>16));
        add((byte)(v>>24));
    }

    public void putLong(long v){
        add((byte)v);
        add((byte)(v>>8));
        add((byte)(v>>16));
        add((byte)(v>>24));
        add((byte)(v>>32));
        add((byte)(v>>40));
        add((byte)(v>>48));
        add((byte)(v>>56));
    }

    public void putFloat(float v){
        putInt(Float.floatToIntBits(v));
    }
}
