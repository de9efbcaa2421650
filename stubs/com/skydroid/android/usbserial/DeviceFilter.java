/*
 * Stand-in for Skydroid com.skydroid.android.usbserial.DeviceFilter (Skydroid usbserial library, not
 * served by any registry here): one <usb-device> entry of a USB device filter XML resource
 * (res/xml/device_filter.xml), read with the attributes Android's own USB filters use.
 */
package com.skydroid.android.usbserial;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {

    // -1 = any
    private final int vendorId;
    private final int productId;
    private final int deviceClass;

    private DeviceFilter(int vendorId, int productId, int deviceClass) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
    }

    /** Every <usb-device vendor-id product-id class> of the XML resource. */
    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1),
                            parser.getAttributeIntValue(null, "class", -1)));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return filters;
    }

    boolean matches(UsbDevice device) {
        return (vendorId == -1 || device.getVendorId() == vendorId)
                && (productId == -1 || device.getProductId() == productId)
                && (deviceClass == -1 || device.getDeviceClass() == deviceClass);
    }
}
