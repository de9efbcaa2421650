/*
 * Checks MAVLink v1 framing in both directions. A heartbeat with fixed fields and sequence number
 * must encode to one exact frame. A Parser fed the bytes one at a time must skip leading junk and
 * a frame that fails its CRC, then return the intact heartbeat and a PARAM_SET frame in that
 * order. A packet whose message id has no known message class must unpack to null.
 */
package com.bravinor.horizontal.lib.mavlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravinor.horizontal.lib.mavlink.common.msg_heartbeat;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_set;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** MAVLink v1 framing: STX, header, payload, X.25 CRC with the message's CRC extra (heartbeat: 50). */
public class MavlinkFramingTest {

    /**
     * Turns each pair of hex characters into one byte, so "fe09" gives 0xfe, 0x09. A trailing odd
     * character is dropped by the integer division.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static msg_heartbeat heartbeat() {
        msg_heartbeat hb = new msg_heartbeat();
        hb.custom_mode = 5;
        hb.type = 6;
        hb.autopilot = 8;
        hb.base_mode = 0x51;
        hb.system_status = 4;
        hb.mavlink_version = 3;
        return hb;
    }

    @Test
    public void heartbeatEncodesToThePublishedFrame() {
        MAVLinkPacket packet = heartbeat().pack();
        // The sequence number sits in the header and is covered by the CRC, so it must be fixed
        // for the expected bytes to match.
        packet.seq = 7;
        assertArrayEquals(hex("fe0907ffbe00050000000608510403d804"), packet.encodePacket());
    }

    @Test
    public void parserDropsJunkAndCorruptFramesAndUnpacksGoodOnes() throws Exception {
        byte[] good = hex("fe0907ffbe00050000000608510403d804");
        byte[] corrupt = good.clone();
        corrupt[10] ^= 0x01; // one payload bit flipped: CRC no longer matches
        msg_param_set set = new msg_param_set();
        set.setParam_Id("AB_LINE_SPEED");
        set.param_value = 6.5f;
        byte[] second = set.pack().encodePacket();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // These bytes are not a valid frame, and they include a start byte, so the parser has to
        // recover before the real frames arrive.
        stream.write(new byte[]{0x12, (byte) 0xfe, 0x00});
        stream.write(corrupt);
        stream.write(good);
        stream.write(second);
        Parser parser = new Parser();
        List<MAVLinkPacket> packets = new ArrayList<>();
        for (byte b : stream.toByteArray()) {
            // The mask hands the parser 0 to 255 instead of a negative int: (byte) 0xfe becomes
            // 254, not -2.
            MAVLinkPacket p = parser.mavlink_parse_char(b & 0xff);
            if (p != null) packets.add(p);
        }
        // Three frames were sent but only two come back, because the corrupt heartbeat is dropped.
        assertEquals(2, packets.size());
        msg_heartbeat hb = (msg_heartbeat) packets.get(0).unpack();
        assertEquals(5, hb.custom_mode);
        assertEquals(0x51, hb.base_mode);
        msg_param_set back = (msg_param_set) packets.get(1).unpack();
        assertEquals(6.5f, back.param_value, 0);
        // param_id can hold more than the name, so only the prefix is compared.
        assertTrue(new String(back.param_id).startsWith("AB_LINE_SPEED"));
    }

    @Test
    public void unknownMessageIdsAreNotUnpacked() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // With an id outside the known message set, unpack yields null rather than a message
        // object.
        packet.msgid = 250;
        assertNull(packet.unpack());
    }
}
