/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.usbserial.UsbSerialConnection (Skydroid
 * fpvlibrary, not served by any registry here): the USB serial link to a Skydroid video receiver. The
 * stand-in takes the device it is given as open but reads nothing from it, so the delegate never
 * receives data.
 */
package com.skydroid.fpvlibrary.usbserial;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;

public class UsbSerialConnection {

    /** The receiver's channels: plain data, GPS, H.264 video and debug text. */
    public interface Delegate {
        void onDataReceived(byte[] data);

        void onGPSReceived(byte[] data);

        void onH264Received(byte[] data, int length);

        void onDebugReceived(byte[] data);
    }

    private final Context context;
    private Delegate delegate;
    private UsbDevice device;

    public UsbSerialConnection(Context context) {
        this.context = context;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void openConnection(UsbDevice device) throws IOException {
        this.device = device;
    }

    public void closeConnection() throws IOException {
        device = null;
    }
}
