/*
 * Lays out a title TextView beside or above a SpinnerView and forwards the data and the change
 * listener to that spinner. The protected constructor lets subclasses choose the orientation and
 * the spinner. In horizontal mode the title takes all spare width; in vertical mode it sits above
 * the spinner at the start edge.
 */
package com.bravinor.horizontal.lib.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 设置列表的一行：左边标题，右边下拉框。initValue 不回调；用户改选时回调 itemChanged。
 */
public class SpinnerSetView extends LinearLayout {
    private final TextView tvTitle;
    private final SpinnerView spinnerView;

    public SpinnerSetView(Context context) {
        this(context, null);
    }

    public SpinnerSetView(Context context, AttributeSet attrs) {
        this(context, attrs, HORIZONTAL, new SpinnerView(context));
    }

    protected SpinnerSetView(Context context, AttributeSet attrs, int orientation, SpinnerView spinnerView) {
        super(context, attrs);
        setOrientation(orientation);
        setGravity(orientation == HORIZONTAL ? Gravity.CENTER_VERTICAL : Gravity.START);
        tvTitle = new TextView(context);
        this.spinnerView = spinnerView;
        if (orientation == HORIZONTAL) {
            // Zero width with weight 1 lets the title absorb the spare space, which pushes the
            // spinner to the right end.
            addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            addView(tvTitle);
        }
        addView(spinnerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initValue(String title, String[] items, int selection) {
        tvTitle.setText(title);
        // SpinnerView.initData replaces an out-of-range selection with the first item, and no
        // change callback fires here.
        spinnerView.initData(Arrays.asList(items), selection);
    }

    public void setSpinnerViewChangedImp(SpinnerView.OnItemChangedImp imp) {
        spinnerView.setOnItemChangedImp(imp);
    }
}
