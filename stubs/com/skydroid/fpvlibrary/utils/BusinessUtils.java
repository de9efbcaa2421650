/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.utils.BusinessUtils (Skydroid fpvlibrary,
 * not served by any registry here): tells Skydroid's USB video receivers from other USB devices.
 */
package com.skydroid.fpvlibrary.utils;

import android.hardware.usb.UsbDevice;

public class BusinessUtils {

    /** The receiver's USB serial bridge: vendor 0x10C4, product 0xEA60 (as in res/xml/device_filter.xml). */
    public static boolean deviceIsUartVideoDevice(UsbDevice device) {
        return device != null && device.getVendorId() == 0x10C4 && device.getProductId() == 0xEA60;
    }
}
