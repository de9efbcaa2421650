/*
 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating; 5
 * dp at density 1.5 is 7.5, plus 0.5, which gives 8.
 */
package com.bravinor.horizontal.lib.ui.verticaltablayout.util;

import android.content.Context;

/**
 * 尺寸换算：dp 转像素。
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
