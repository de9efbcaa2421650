/*
 * Maps each UI flight mode to the ArduCopter mode it stands for. getApmMode maps one way and
 * fromApmMode the other, falling back to UNKNOWN.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;

/**
 * 飞行模式（界面用）：每个常量对应一个 ArduCopter 模式（ApmModes 编号），按 == 比较。
 */
public enum VehicleMode {
    COPTER_STABILIZE(ApmModes.STABILIZE),
    COPTER_ACRO(ApmModes.ACRO),
    COPTER_ALT_HOLD(ApmModes.ALT_HOLD),
    COPTER_AUTO(ApmModes.AUTO),
    COPTER_GUIDED(ApmModes.GUIDED),
    COPTER_LOITER(ApmModes.LOITER),
    COPTER_RTL(ApmModes.RTL),
    COPTER_CIRCLE(ApmModes.CIRCLE),
    COPTER_LAND(ApmModes.LAND),
    COPTER_DRIFT(ApmModes.DRIFT),
    COPTER_SPORT(ApmModes.SPORT),
    COPTER_FLIP(ApmModes.FLIP),
    COPTER_AUTOTUNE(ApmModes.AUTOTUNE),
    COPTER_POSHOLD(ApmModes.POSHOLD),
    COPTER_BRAKE(ApmModes.BRAKE),
    UNKNOWN(ApmModes.UNKNOWN);

    private final ApmModes apmMode;

    VehicleMode(ApmModes apmMode) {
        this.apmMode = apmMode;
    }

    public ApmModes getApmMode() {
        return apmMode;
    }

    /** The constant of an ApmModes value; UNKNOWN for null. */
    public static VehicleMode fromApmMode(ApmModes mode) {
        // Linear scan in declaration order, comparing by identity, so if two constants shared a
        // mode the first one would be returned.
        for (VehicleMode vehicleMode : values()) {
            if (vehicleMode.apmMode == mode) {
                return vehicleMode;
            }
        }
        // Any value that no constant holds lands here.
        return UNKNOWN;
    }
}
