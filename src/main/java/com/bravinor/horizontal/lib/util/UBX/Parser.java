/*
 * Decodes a UBX byte stream one byte at a time into UBXPacket objects. ubx_parse_char moves a
 * state machine through the sync bytes 0xB5 0x62, then class, id, a two-byte length, the payload
 * and two checksum bytes. Along the way it keeps a running checksum over class through payload. It
 * returns the packet only on the byte that completes a matching checksum, and null on every other
 * byte. State persists between calls, so each instance must be fed bytes in stream order.
 */
package com.bravinor.horizontal.lib.util.UBX;

public class Parser {
    /**
     * Each state names the last field consumed: after UBX_PARSE_STATE_CLASS the id comes next,
     * UBX_PARSE_STATE_LENGTH2 expects the first payload byte, UBX_PARSE_STATE_PADLOAD_FINISH
     * expects ckA and UBX_PARSE_STATE_CKA expects ckB.
     */
    enum UBX_states{

        UBX_PARSE_STATE_UNINIT,
        UBX_PARSE_STATE_CHAR1,
        UBX_PARSE_STATE_CHAR2,
        UBX_PARSE_STATE_CLASS,
        UBX_PARSE_STATE_ID,
        UBX_PARSE_STATE_LENGTH1,
        UBX_PARSE_STATE_LENGTH2,
        UBX_PARSE_STATE_PAYLOAD,
        UBX_PARSE_STATE_PADLOAD_FINISH,
        UBX_PARSE_STATE_CKA,
    }

    UBX_states state = UBX_states.UBX_PARSE_STATE_UNINIT;
    /**
     * Set true only on the byte whose ckB matches, and cleared at the start of every call.
     */
    static boolean msg_received;
    /**
     * Running sums of the 8-bit Fletcher-style checksum; they grow past 255 as ints, but only
     * their low byte is compared, which equals the sum taken modulo 256.
     */
    private int checksumA=0;
    private int checksumB=0;
    /**
     * Raw low and high length bytes, combined by getLengthShort.
     */
    private  int length1;
    private  int length2;
    private UBXPacket packet;

    /**
     * c is expected as an unsigned value 0..255, as UBXConnection passes it, so that the
     * comparison with 0xB5 can match.
     */
    public UBXPacket ubx_parse_char( int c) {
        msg_received = false;
        switch (state) {
            // While hunting for a frame, bytes other than 0xB5 are skipped. A fresh packet and
            // zeroed sums are set up at each frame start, so a packet already returned is never
            // modified afterwards.
            case UBX_PARSE_STATE_UNINIT:
                if (c == UBXPacket.CHAR1) {
                    packet = new UBXPacket();
                    state = UBX_states.UBX_PARSE_STATE_CHAR1;
                    length1 = 0;
                    length2 = 0;
                    checksumA = 0;
                    checksumB = 0;
                }
                break;
            case UBX_PARSE_STATE_CHAR1:
                if (c == UBXPacket.CHAR2) {
                    state = UBX_states.UBX_PARSE_STATE_CHAR2;
                } else {
                    state = UBX_states.UBX_PARSE_STATE_UNINIT;
                }
                break;
            case UBX_PARSE_STATE_CHAR2:
                // The checksum covers class, id, both length bytes and the payload, but not the
                // sync bytes. For class 0x01, id 0x02, length 0x1C 0x00 the sums go A=1,B=1;
                // A=3,B=4; A=31,B=35; A=31,B=66.
                state = UBX_states.UBX_PARSE_STATE_CLASS;
                checksumA += c;
                checksumB += checksumA;
                packet.cla = c;
                break;
            case UBX_PARSE_STATE_CLASS:
                state = UBX_states.UBX_PARSE_STATE_ID;
                checksumA += c;
                checksumB += checksumA;
                packet.id = c;
                break;
            case UBX_PARSE_STATE_ID:
                state = UBX_states.UBX_PARSE_STATE_LENGTH1;

                checksumA += c;
                checksumB += checksumA;
                length1 = c;
                break;
            case UBX_PARSE_STATE_LENGTH1:
                checksumA += c;
                checksumB += checksumA;
                length2 = c;
                packet.length = getLengthShort();
                // A zero length skips the payload states and goes straight to reading ckA.
                if(packet.length>0){
                    state = UBX_states.UBX_PARSE_STATE_LENGTH2;
                }else{
                    state = UBX_states.UBX_PARSE_STATE_PADLOAD_FINISH;
                }
                break;
            case UBX_PARSE_STATE_PAYLOAD:
            case UBX_PARSE_STATE_LENGTH2:

                checksumA += c;
                checksumB += checksumA;
                packet.payload.add((byte)c);
                // Collection ends at the declared length or at the 256-byte buffer capacity,
                // whichever comes first, so add never writes past the buffer.
                if(packet.payload.size()==packet.length||packet.payload.size()==UBXPayload.MAX_PAYLOAD_SIZE)
                    state = UBX_states.UBX_PARSE_STATE_PADLOAD_FINISH;
                else
                    state = UBX_states.UBX_PARSE_STATE_PAYLOAD;
                break;
            case UBX_PARSE_STATE_PADLOAD_FINISH:
                // Casting the int sum to byte keeps its low 8 bits, so 300 compares as 0x2C. On a
                // mismatch the frame is dropped.
                packet.ckA = (byte)c;
                if(packet.ckA == (byte)checksumA){
                    state = UBX_states.UBX_PARSE_STATE_CKA;
                }else{
                    state=UBX_states.UBX_PARSE_STATE_UNINIT;
                }
                break;
            case UBX_PARSE_STATE_CKA:
                packet.ckB = (byte)c;
                if(packet.ckB == (byte)checksumB){
                    msg_received = true;
                }
                // Whether or not ckB matched, the next byte starts a new frame search.
                state = UBX_states.UBX_PARSE_STATE_UNINIT;
                break;
        }

        if(msg_received){
            return packet;
        }
        return null;

    }

    // little-endian 16-bit payload length
    public int getLengthShort(){
        // For length1 = 0x1C and length2 = 0x00 this gives 0x001C = 28; the masks keep each byte
        // in 0..255.
        int l = 0;
        l |= (length2&0xff) << 8;
        l |= (length1&0xff)<<0;
        return l;
    }
}
