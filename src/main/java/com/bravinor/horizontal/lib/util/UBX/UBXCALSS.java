package com.bravinor.horizontal.lib.util.UBX;

/**
 * Class values matched against the int UBXPacket.cla. They stay below 0x80, so the signed byte
 * equals the unsigned int.
 */
public class UBXCALSS {

    public static final byte UBX_CLASS_NAV	        = (byte)0x01;			// Navigation
    public static final byte UBX_CLASS_ACK	        = (byte)0x05;			// Ack / Nak Messages: Command Acknowledgements
}
