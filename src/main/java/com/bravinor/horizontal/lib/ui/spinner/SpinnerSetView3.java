/*
 * Vertical variant of SpinnerSetView; the title sits above a SpinnerView3, whose options open in a
 * dialog.
 */
package com.bravinor.horizontal.lib.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SpinnerSetView 的竖排版：标题在上，下面是对话框式的 SpinnerView3。
 */
public class SpinnerSetView3 extends SpinnerSetView {

    public SpinnerSetView3(Context context) {
        this(context, null);
    }

    public SpinnerSetView3(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL, new SpinnerView3(context));
    }
}
