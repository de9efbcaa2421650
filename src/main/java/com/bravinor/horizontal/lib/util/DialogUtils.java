/*
 * Returns the default Display from the given activity's window manager, so callers can read the
 * screen size for a dialog.
 */
package com.bravinor.horizontal.lib.util;

import android.app.Activity;
import android.view.Display;

/**
 * 对话框尺寸计算用的工具
 */
public class DialogUtils {

    /**
     * 当前窗口所在的屏幕
     */
    public static Display getDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }
}
