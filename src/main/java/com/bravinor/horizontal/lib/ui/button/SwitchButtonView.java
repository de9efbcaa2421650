/*
 * Builds a horizontal row with a title TextView and a SwitchButton, and forwards the switch's
 * changes to an outer listener. initValue sets the switch while a flag is raised, so the inner
 * listener drops that change. Only later changes, such as user taps, reach the outer listener.
 */
package com.bravinor.horizontal.lib.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置列表的一行：左边标题，右边开关。initValue 只显示数值、不回调监听；用户拨动开关时才回调。
 */
public class SwitchButtonView extends LinearLayout {
    private final TextView tvTitle;
    private final SwitchButton switchButton;
    private SwitchButton.OnCheckedChangeListener listener;
    private boolean initializing;

    public SwitchButtonView(Context context) {
        this(context, null);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        // Zero width with weight 1 lets the title take all space left after the switch.
        addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        switchButton = new SwitchButton(context);
        addView(switchButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // initializing suppresses callbacks caused by initValue; with a null listener the
                // change is dropped.
                if (!initializing && listener != null) {
                    listener.onCheckedChanged(view, isChecked);
                }
            }
        });
    }

    public void initValue(String title, boolean checked) {
        tvTitle.setText(title);
        // The flag must be raised before setChecked, which calls the inner listener synchronously,
        // and lowered after it.
        initializing = true;
        switchButton.setChecked(checked);
        initializing = false;
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
