/*
 * Maps ArduCopter custom_mode numbers to modes with display names. getMode scans every constant
 * for a matching number. isValid rejects null and the UNKNOWN fallback.
 */
package com.bravinor.horizontal.lib.mavlink.Messages;

/**
 * ArduCopter 飞行模式, number 即 HEARTBEAT / SET_MODE 中的 custom_mode。
 */
public enum ApmModes {
    STABILIZE(0, "Stabilize"),
    ACRO(1, "Acro"),
    ALT_HOLD(2, "Alt Hold"),
    AUTO(3, "Auto"),
    GUIDED(4, "Guided"),
    LOITER(5, "Loiter"),
    RTL(6, "RTL"),
    CIRCLE(7, "Circle"),
    LAND(9, "Land"),
    DRIFT(11, "Drift"),
    SPORT(13, "Sport"),
    FLIP(14, "Flip"),
    AUTOTUNE(15, "AutoTune"),
    POSHOLD(16, "PosHold"),
    BRAKE(17, "Brake"),
    UNKNOWN(-1, "Unknown");

    private final int number;
    private final String name;

    ApmModes(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /**
     * custom_mode 转模式, 不认识的编号为 UNKNOWN。
     */
    public static ApmModes getMode(int number) {
        // Linear scan over values(). Unlisted numbers such as 8 or 10 fall through to UNKNOWN, and
        // -1 also yields UNKNOWN because it is that constant's own number.
        for (ApmModes mode : values()) {
            if (mode.number == number) {
                return mode;
            }
        }
        return UNKNOWN;
    }

    public static boolean isValid(ApmModes mode) {
        return mode != null && mode != UNKNOWN;
    }
}
