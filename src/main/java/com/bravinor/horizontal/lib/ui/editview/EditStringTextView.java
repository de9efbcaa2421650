/*
 * Shows a title and a single-line edit box in one row; nothing is reported on edit, so the caller
 * reads the text when it needs it.
 */
package com.bravinor.horizontal.lib.ui.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行文字编辑：标题 + 自由输入的编辑框（如全部参数里的参数值），由调用者读取 getETStartValue。
 */
public class EditStringTextView extends LinearLayout {
    private final TextView tvTitle;
    private final EditText editText;

    public EditStringTextView(Context context) {
        this(context, null);
    }

    public EditStringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        // The title takes the width left beside the fixed 120dp edit box.
        addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams((int) (120 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initValue(String title, String value) {
        tvTitle.setText(title);
        editText.setText(value);
    }

    public String getETStartValue() {
        // Returns the text exactly as typed, with no trimming or checks.
        return editText.getText().toString();
    }
}
