/*
 * Decodes the UBX NAV-POSLLH payload: seven little-endian 4-byte integers, 28 bytes in all, read
 * in payload order with longitude before latitude. Values stay in their raw integer units;
 * UBXConnection scales lat, lon and height for its callback. The packet constructor copies the
 * header from the packet and decodes at once.
 */
package com.bravinor.horizontal.lib.util.UBX.msg;

import com.bravinor.horizontal.lib.util.UBX.UBXMessage;
import com.bravinor.horizontal.lib.util.UBX.UBXPacket;
import com.bravinor.horizontal.lib.util.UBX.UBXPayload;

public class ubx_nav_posllh extends UBXMessage {

    public static final byte UBX_CLASS_NAV_POSLLH         	= (byte)0x02;			// Geodetic Position

    public int iTOW; // ms GPS millisecond time of week
    public int lon; // deg * 10 ^-7 *
    public int lat; // deg * 10 ^-7 *
    public int height; // mm Ellipsoid 两次波参差 WGS 84
    public int hMSL; //mm Mean Sea Level(MSL)之上的高度
    public int hAcc;//水平精度
    public int vAcc;//垂直精度

    public ubx_nav_posllh(){

    }

    public ubx_nav_posllh(UBXPacket packet){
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
        // The field order here must follow the payload byte order, since each getInt consumes the
        // next four bytes.
        lon = payload.getInt();
        lat = payload.getInt();
        height = payload.getInt();
        hMSL = payload.getInt();
        hAcc = payload.getInt();
        vAcc = payload.getInt();
    }

    @Override
    public UBXPacket pack() {
        return null;
    }
}
