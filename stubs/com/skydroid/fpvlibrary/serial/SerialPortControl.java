/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.serial.SerialPortControl (Skydroid
 * fpvlibrary, not served by any registry here): commands to the H12 video receiver over its serial
 * connection. The stand-in's connection never opens, so a command has nowhere to go and does nothing.
 */
package com.skydroid.fpvlibrary.serial;

public class SerialPortControl {

    private final SerialPortConnection connection;

    public SerialPortControl(SerialPortConnection connection) {
        this.connection = connection;
    }

    /** Switches the receiver's LED over (on ↔ off). */
    public void toggleLED() {
    }
}
