/*
 * Lists the auto pan choices. PREF_KEY is the preference key under which a mode is kept.
 */
package com.bravinor.horizontal.lib.util.loginutils;

/**
 * 当无人机改变位置时的自动的视图移动的模式。
 *
 */
public enum AutoPanMode {
    /**用户*/
    USER,
    /**无人直升机*/
    DRONE,
    DISABLED;

    public static final String PREF_KEY = "pref_auto_pan_mode";
}
