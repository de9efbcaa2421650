/*
 * Forwards pump and reason reads to the wrapped holder on each call, with nothing cached. A null
 * holder passed to the constructor surfaces only when a getter runs, as a NullPointerException.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 水泵开度与断点原因（界面用）：本机 DroidMessage holder 的视图。
 */
public class DroidMessage {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.DroidMessage droidMessage;

    public DroidMessage(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.DroidMessage droidMessage) {
        this.droidMessage = droidMessage;
    }

    public short getPump() {
        return droidMessage.getPump();
    }

    public short getReason() {
        return droidMessage.getReason();
    }
}
