/*
 * SpinnerView with MODE_DIALOG, so the options open in a dialog; change reporting works exactly as
 * in SpinnerView.
 */
package com.bravinor.horizontal.lib.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 SpinnerView 相同，但选项以对话框形式弹出（选项较长时用）。
 */
public class SpinnerView3 extends SpinnerView {

    public SpinnerView3(Context context) {
        this(context, null);
    }

    public SpinnerView3(Context context, AttributeSet attrs) {
        super(context, attrs, MODE_DIALOG);
    }
}
