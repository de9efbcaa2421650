/*
 * Extends NumberPicker with a helper that recolours the selection dividers of any given picker,
 * not only this one, by writing a green ColorDrawable into a private field through reflection.
 */
package com.bravinor.horizontal.lib.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * 数字选择器，可改选中行上下分割线的颜色。
 */
public class CustomNumberPicker extends NumberPicker {
    /**
     * Same green as the work-area point marker and the selected point background in the list
     * views.
     */
    private static final int DIVIDER_COLOR = Color.rgb(0x4C, 0xAF, 0x50);

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把分割线换成绿色。NumberPicker 没有公开的设置方法，只能改它的 mSelectionDivider 字段；
     * 取不到该字段时保持原样。
     */
    public void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(DIVIDER_COLOR));
            // Redraws so the new dividers show without waiting for another change.
            picker.invalidate();
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            // 系统限制了隐藏字段：用默认分割线
        }
    }
}
