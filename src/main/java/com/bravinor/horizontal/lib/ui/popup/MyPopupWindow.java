/*
 * Builds a drop-down list inside a PopupWindow. The constructor creates one white TextView row per
 * string, stacks the rows in a vertical LinearLayout on a translucent black background, and wires
 * each row's click to report its index. Row taps and dismissal both go through the single listener
 * set by setClick. The callbacks read that field only when they fire, so the listener can be set
 * before or after the window is shown.
 */
package com.bravinor.horizontal.lib.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down menu: one row per string; a tap on a row reports its position, closing the window
 * reports onDismiss. A tap outside closes it.
 */
public class MyPopupWindow extends PopupWindow {
    /**
     * Checked for null at event time; while it is null, taps and dismissal are not reported.
     */
    private OnClickImp clickImp;

    public MyPopupWindow(Context context, List<String> items) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Black at alpha 0xCC, which is about 80% opaque.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));

        float density = context.getResources().getDisplayMetrics().density;
        // Dp sizes are converted to pixels by truncation; at density 2.0 this gives 32 px
        // horizontally and 20 px vertically.
        int padH = (int) (16 * density), padV = (int) (10 * density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // Each row keeps its own final copy of the index, so a click reports that row's
            // position in items, counting from 0.
            final int position = i;
            TextView row = new TextView(context);
            row.setText(items.get(i));
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padH, padV, padH, padV);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickImp != null) {
                        clickImp.onClickItem(position);
                    }
                }
            });
            // Rows span the full window width, so the whole row is tappable and not just its text.
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);

        // Any dismissal, whether from an outside tap or a call to dismiss, is reported through the
        // same listener as the row clicks.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (clickImp != null) {
                    clickImp.onDismiss();
                }
            }
        });
    }

    public void setClick(OnClickImp clickImp) {
        this.clickImp = clickImp;
    }

    public interface OnClickImp {
        void onClickItem(int position);

        void onDismiss();
    }
}
