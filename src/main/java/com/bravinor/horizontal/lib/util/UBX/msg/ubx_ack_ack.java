/*
 * Decodes a UBX ACK-ACK payload of two bytes: the class and id of the message being acknowledged.
 * The packet constructor copies the header and decodes at once. The no-argument constructor leaves
 * every field at zero.
 */
package com.bravinor.horizontal.lib.util.UBX.msg;

import com.bravinor.horizontal.lib.util.UBX.UBXMessage;
import com.bravinor.horizontal.lib.util.UBX.UBXPacket;
import com.bravinor.horizontal.lib.util.UBX.UBXPayload;

public class ubx_ack_ack extends UBXMessage {


    public static final byte UBX_CLASS_ACK_ACK            = (byte)0x01;
    public byte clsID;
    public byte msgID;

    public ubx_ack_ack(){

    }

    public ubx_ack_ack(UBXPacket packet){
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
        clsID = payload.getByte();
        msgID = payload.getByte();
    }

    @Override
    public UBXPacket pack() {
        return null;
    }
}
