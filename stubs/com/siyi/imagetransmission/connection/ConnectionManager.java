/*
 * Stand-in for SIYI com.siyi.imagetransmission.connection.ConnectionManager (SIYI image transmission
 * SDK, not served by any registry here): finds a SIYI receiver on USB (from the Intent that started the
 * activity) and decodes its video onto the surface it is given. The stand-in finds no receiver and
 * decodes nothing; it only keeps the surface it was handed until release().
 */
package com.siyi.imagetransmission.connection;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.Surface;

public class ConnectionManager {

    private static ConnectionManager instance;

    private UsbDevice device;
    private Surface surface;

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /** Takes the receiver the Intent names (USB_DEVICE_ATTACHED); nothing is opened here. */
    public void checkConnectWithIntent(Intent intent) {
        UsbDevice attached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (attached != null) {
            device = attached;
        }
    }

    /** The surface the video is drawn on. */
    public void notifySurfaceCreate(Surface surface) {
        this.surface = surface;
    }

    /** Drops the receiver and surface; getInstance() then gives a new manager. */
    public void release() {
        device = null;
        surface = null;
        synchronized (ConnectionManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
