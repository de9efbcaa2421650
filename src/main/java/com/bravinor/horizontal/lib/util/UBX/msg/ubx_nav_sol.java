/*
 * Decodes the UBX NAV-SOL payload, 52 bytes read little-endian from offset 0. It holds time
 * fields, week, fix type and flags, ECEF position and velocity with their accuracies, pDOP,
 * satellite count and reserved bytes. UBXConnection forwards only gpsFix and numSV. As with the
 * other messages, the packet constructor copies the header and decodes at once.
 */
package com.bravinor.horizontal.lib.util.UBX.msg;

import com.bravinor.horizontal.lib.util.UBX.UBXMessage;
import com.bravinor.horizontal.lib.util.UBX.UBXPacket;
import com.bravinor.horizontal.lib.util.UBX.UBXPayload;

public class ubx_nav_sol extends UBXMessage {

    public static final byte UBX_CLASS_NAV_SOL            	= (byte)0x06;			// SOLution

    public int iTOW; // ms GPS millisecond time of week
    public int fTOW; // Fractional Nanoseconds remainder of rounded ms above
    public short week; // GPS week (GPS time)

    public byte gpsFix; // GPSfix Type
    public byte flags; //Fix Status Flags
    public int ecefX;
    public int ecefY;
    public int ecefZ;
    public int pAcc;
    public int ecefVX;
    public int ecefVY;
    public int ecefVZ;
    public int sAcc;
    public short pDOP;
    public byte reserved1;
    public byte numSV;
    /**
     * Filled byte by byte at the end of unpack, so its length of 4 sets how many trailing bytes
     * are read.
     */
    public byte[] reserved2 = new byte[4];

    public ubx_nav_sol(){

    }

    public ubx_nav_sol(UBXPacket packet){
        this.char1 = UBXPacket.CHAR1;
        this.char2 = UBXPacket.CHAR2;
        this.cla = packet.cla;
        this.id = packet.id;
        this.length = packet.length;
        unpack(packet.payload);
    }

    @Override
    public void unpack(UBXPayload payload) {
        payload.resetIndex();
        iTOW = payload.getInt();
        fTOW = payload.getInt();
        week = payload.getShort();
        // Offsets so far are iTOW 0, fTOW 4, week 8, gpsFix 10 and flags 11. The ECEF and accuracy
        // ints then fill 12 to 43, pDOP sits at 44 and numSV at 47.
        gpsFix = payload.getByte();
        flags = payload.getByte();
        ecefX = payload.getInt();
        ecefY = payload.getInt();
        ecefZ = payload.getInt();
        pAcc = payload.getInt();
        ecefVX = payload.getInt();
        ecefVY = payload.getInt();
        ecefVZ = payload.getInt();
        sAcc = payload.getInt();
        pDOP = payload.getShort();
        reserved1 = payload.getByte();
        numSV = payload.getByte();

        for (int i = 0; i < reserved2.length; i++) {
            reserved2[i] = payload.getByte();
        }
    }

    @Override
    public UBXPacket pack() {
        return null;
    }
}
