/*
 * Holds one framed UBX packet as produced by Parser: class, id, declared length, payload bytes and
 * the two received checksum bytes. unpack picks a message subclass by class and then by id, and
 * that subclass's constructor decodes the payload. A combination with no matching case gives null,
 * which UBXConnection treats as a packet to ignore.
 */
package com.bravinor.horizontal.lib.util.UBX;

import com.bravinor.horizontal.lib.util.UBX.msg.ubx_ack_ack;
import com.bravinor.horizontal.lib.util.UBX.msg.ubx_nav_dop;
import com.bravinor.horizontal.lib.util.UBX.msg.ubx_nav_posllh;
import com.bravinor.horizontal.lib.util.UBX.msg.ubx_nav_sol;

import java.io.Serializable;

/*UBX Packet 协议格式
 * PACKET   |HEADER   |CLASS  |ID     |LENGTH       |PAYLOAD  |CKSUM   |
 * BIT      |8        |8      |8      |16           |         |8 8     |
 * 值         |0xB5 0x62|CLS    |ID     |N            |         |GA GB   |
 * 解释       |         |       |       |liitle edian |         |checksum|*/
public class UBXPacket implements Serializable {

    /**
     * The sync values are kept as ints 0..255, so they compare directly with the unsigned bytes
     * Parser receives.
     */
    public static final int CHAR1		            = 0xB5;			// SYN char1 181
    public static final int CHAR2		            = 0x62;			// SYN char2 98
    public int cla;
    public int id;
    public int length;
    /**
     * Each packet gets its own fresh 256-byte buffer, so decoded messages never share payload
     * storage.
     */
    public UBXPayload payload;
    public byte ckA;
    public byte ckB;

    public UBXPacket() {
        payload = new UBXPayload();

        ckA = 0;
        ckB = 0;
    }

    /**
     * Class and id are ints compared against byte constants; the match works because every
     * constant used here is positive.
     */
    public UBXMessage unpack(){
        switch (cla){
            case UBXCALSS.UBX_CLASS_NAV:
                return unpackNAV();
            case UBXCALSS.UBX_CLASS_ACK:
                return unpackACK();
        }
        return null;
    }

    private UBXMessage unpackNAV(){
        switch (id){
            case ubx_nav_posllh.UBX_CLASS_NAV_POSLLH:
                return new ubx_nav_posllh(this);
            case ubx_nav_dop.UBX_CLASS_NAV_DOP:
                return new ubx_nav_dop(this);
            case ubx_nav_sol.UBX_CLASS_NAV_SOL:
                return new ubx_nav_sol(this);
        }
        return null;
    }

    private UBXMessage unpackACK(){
        switch (id){
            case ubx_ack_ack.UBX_CLASS_ACK_ACK:
                return new ubx_ack_ack(this);
        }
        return null;
    }
}
