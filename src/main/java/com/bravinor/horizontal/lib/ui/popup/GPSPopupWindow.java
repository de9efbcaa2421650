package com.bravinor.horizontal.lib.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * GPS status pop-up under the GPS icon: one line per string (second GPS, main GPS, ...). The
 * lines can be refreshed while it shows, and the first two lines can be coloured to mark which
 * receiver is in use.
 */
public class GPSPopupWindow extends PopupWindow {
    private final Context context;
    private final LinearLayout lines;
    private DismissImp dismissImp;
    private int firstColor = Color.WHITE;
    private int secondColor = Color.WHITE;

    public GPSPopupWindow(Context context, List<String> items) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));

        lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        lines.setPadding(pad, pad, pad, pad);
        setContentView(lines);
        updateList(items);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissImp != null) {
                    dismissImp.onDismiss();
                }
            }
        });
    }

    /** Replaces the shown lines with items, keeping the line colours. */
    public void updateList(List<String> items) {
        while (lines.getChildCount() > items.size()) {
            lines.removeViewAt(lines.getChildCount() - 1);
        }
        for (int i = 0; i < items.size(); i++) {
            TextView line;
            if (i < lines.getChildCount()) {
                line = (TextView) lines.getChildAt(i);
            } else {
                line = new TextView(context);
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                line.setTextColor(Color.WHITE);
                lines.addView(line);
            }
            line.setText(items.get(i));
        }
        applyColors();
        if (isShowing()) {
            update();
        }
    }

    /** Text colours of the first and the second line. */
    public void setItemColor(int firstColor, int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        applyColors();
    }

    private void applyColors() {
        if (lines.getChildCount() > 0) {
            ((TextView) lines.getChildAt(0)).setTextColor(firstColor);
        }
        if (lines.getChildCount() > 1) {
            ((TextView) lines.getChildAt(1)).setTextColor(secondColor);
        }
    }

    public void setDismissImp(DismissImp dismissImp) {
        this.dismissImp = dismissImp;
    }

    public interface DismissImp {
        void onDismiss();
    }
}
