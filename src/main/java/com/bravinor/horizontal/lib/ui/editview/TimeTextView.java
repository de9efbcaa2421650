/*
 * Shows a title and a read-only value side by side in one row.
 */
package com.bravinor.horizontal.lib.ui.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 只读的一行：标题 + 数值文字（如 "01:30" 格式的时间）。
 */
public class TimeTextView extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvValue;

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        // The title takes the spare width, which pushes the value, wrapped to its text, to the
        // right end.
        addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvValue = new TextView(context);
        addView(tvValue, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initValue(String title, String value) {
        tvTitle.setText(title);
        // The value is shown as given, with no formatting.
        tvValue.setText(value);
    }
}
