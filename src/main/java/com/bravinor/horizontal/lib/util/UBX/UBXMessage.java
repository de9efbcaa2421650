/*
 * Base for decoded UBX messages: header fields copied from a packet, decoding from a UBXPayload,
 * and encoding back to a packet.
 */
package com.bravinor.horizontal.lib.util.UBX;

import java.io.Serializable;

public abstract class UBXMessage implements Serializable {
    public int char1;
    public int char2;
    public int cla;
    public int id;
    public int length;

    public abstract void unpack(UBXPayload payload);

    public abstract UBXPacket pack();
}
