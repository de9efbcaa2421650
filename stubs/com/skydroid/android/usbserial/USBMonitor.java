/*
 * Stand-in for Skydroid com.skydroid.android.usbserial.USBMonitor (Skydroid usbserial library, not
 * served by any registry here): watches for USB video receivers and asks for permission to use them.
 * The stand-in looks only at what Android's UsbManager lists when register() is called (no attach or
 * detach broadcasts): each listed device that passes the filters is reported with onAttach; a permission
 * request connects a device the app already may use and cancels otherwise. With no such device (as on
 * this machine) the listener hears nothing.
 */
package com.skydroid.android.usbserial;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class USBMonitor {

    /** Device events, delivered on the main thread. */
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel();
    }

    /** A device the app has been allowed to open. */
    public static final class UsbControlBlock {
        private final UsbDevice device;

        private UsbControlBlock(UsbDevice device) {
            this.device = device;
        }
    }

    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DeviceFilter> filters = new ArrayList<>();
    private boolean registered;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    public void setDeviceFilter(List<DeviceFilter> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
    }

    /** Starts watching: reports the devices present now. */
    public void register() {
        registered = true;
        for (UsbDevice device : getDeviceList()) {
            handler.post(() -> {
                if (registered) {
                    listener.onAttach(device);
                }
            });
        }
    }

    public void unregister() {
        registered = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        unregister();
        filters.clear();
    }

    /** The attached devices that pass the filters (all of them when there are no filters). */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (filters.isEmpty()) {
                devices.add(device);
                continue;
            }
            for (DeviceFilter filter : filters) {
                if (filter.matches(device)) {
                    devices.add(device);
                    break;
                }
            }
        }
        return devices;
    }

    /** Connects a device the app may already open; any other request is cancelled (no dialog here). */
    public void requestPermission(UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            listener.onConnect(device, new UsbControlBlock(device), true);
        } else {
            listener.onCancel();
        }
    }
}
