/*
 * Shows one block of white text in a PopupWindow on near-opaque black (alpha 0xE0), padded by 12
 * dp. Tapping the text itself dismisses the window, and outside touches are enabled as well.
 */
package com.bravinor.horizontal.lib.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Help bubble: shows a block of text next to the view it is dropped from; a tap anywhere closes
 * it.
 */
public class TextPopupWindow extends PopupWindow {

    public TextPopupWindow(Context context, String text) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xE0000000));

        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width cap in pixels; at density 3.0 it is 960 px, and longer text wraps onto further
        // lines.
        tv.setMaxWidth((int) (320 * density));
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(v -> dismiss());
        setContentView(tv);
    }
}
