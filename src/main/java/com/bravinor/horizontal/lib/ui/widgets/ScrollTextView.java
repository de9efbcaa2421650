/*
 * Single-line TextView that scrolls overflowing text as an endless marquee. The marquee runs only
 * while the view is selected, so both the constructor and addText set it selected. addText skips
 * identical text, so repeating a message does not restart the scroll.
 */
package com.bravinor.horizontal.lib.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行滚动文字条（信息提示）：addText 显示最新一条消息，过长时以跑马灯方式滚动。
 */
public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    public void addText(String text) {
        if (!TextUtils.equals(getText(), text)) {
            setText(text);
            setSelected(true);
        }
    }
}
