/*
 * Decodes the UBX NAV-DOP payload, 18 bytes read little-endian from offset 0: a 4-byte time of
 * week followed by seven 2-byte dilution-of-precision values. Each DOP field keeps its raw
 * integer; UBXConnection divides hDOP by 100 before reporting it. The packet constructor copies
 * the header and decodes at once.
 */
package com.bravinor.horizontal.lib.util.UBX.msg;

import com.bravinor.horizontal.lib.util.UBX.UBXMessage;
import com.bravinor.horizontal.lib.util.UBX.UBXPacket;
import com.bravinor.horizontal.lib.util.UBX.UBXPayload;

public class ubx_nav_dop extends UBXMessage {

    public static final byte UBX_CLASS_NAV_DOP            	= (byte)0x04;			// Geometric DOP

    public int iTOW;
    public short gDOP;
    public short pDOP;
    public short tDOP;
    public short vDOP;
    public short hDOP;
    public short nDOP;
    public short eDOP;

    public ubx_nav_dop(){

    }

    public ubx_nav_dop(UBXPacket packet){
        this.char1 = UBXPacket.CHAR1;
        this.char2 = UBXPacket.CHAR2;
        this.cla = packet.cla;
        this.id = packet.id;
        this.length = packet.length;
        unpack(packet.payload);
    }

    @Override
    public void unpack(UBXPayload payload) {
        // Restarting the cursor makes decoding independent of any earlier reads on this payload.
        payload.resetIndex();
        iTOW = payload.getInt();
        gDOP = payload.getShort();
        pDOP = payload.getShort();
        tDOP = payload.getShort();
        vDOP = payload.getShort();
        hDOP = payload.getShort();
        nDOP = payload.getShort();
        eDOP = payload.getShort();
    }

    @Override
    public UBXPacket pack() {
        return null;
    }
}
