/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.usbserial.UsbSerialControl (Skydroid
 * fpvlibrary, not served by any registry here): commands to a Skydroid video receiver over its USB
 * serial connection. The stand-in's connection carries nothing, so a command goes nowhere.
 */
package com.skydroid.fpvlibrary.usbserial;

public class UsbSerialControl {

    private final UsbSerialConnection connection;

    public UsbSerialControl(UsbSerialConnection connection) {
        this.connection = connection;
    }

    /** Sends a command (e.g. "AT+LED -e0\r\n") on the video channel. */
    public void sendVideo(byte[] data) {
    }
}
