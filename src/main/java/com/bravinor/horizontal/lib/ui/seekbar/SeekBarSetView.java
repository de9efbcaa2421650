/*
 * A settings row that maps a float range onto an integer SeekBar. Progress counts steps from min,
 * and scale() gives the steps per unit: 1 for whole numbers, 10 for one decimal place. Every
 * progress change refreshes the value text. The listener hears only about drag ends and
 * quick-level clicks, so setValue stays silent. Call initMinMax before setValue, because the
 * SeekBar max and the scale come from it.
 */
package com.bravinor.horizontal.lib.ui.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravinor.horizontal.lib.ui.R;

import java.util.Locale;

/**
 * 设置列表的一行滑杆：标题、当前值、min..max 的滑杆（整数步长 1，否则 0.1）。
 * setValue 不回调；松手时回调 onProgressChanged(值)。
 * radioGroupShow 再显示一排“低/中/高”快捷档（最小值、中间值、最大值），选中即设值并回调。
 */
public class SeekBarSetView extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvValue;
    private final SeekBar seekBar;
    private final RadioGroup radioGroup;
    private float min = 0;
    private float max = 100;
    /**
     * Chooses a step of 1 when true and 0.1 when false; both scale() and the display format follow
     * it.
     */
    private boolean isInt = true;
    private OnProgressChangedImp onProgressChangedImp;

    public SeekBarSetView(Context context) {
        this(context, null);
    }

    public SeekBarSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        top.addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvValue = new TextView(context);
        top.addView(tvValue);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                report();
            }
        });

        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(HORIZONTAL);
        // Three quick levels; indexes 0, 1 and 2 map to min, the midpoint and max.
        int[] labels = {R.string.lib_ui_low, R.string.lib_ui_middle, R.string.lib_ui_high};
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setText(labels[i]);
            final int level = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // level / 2 gives 0, 0.5 or 1 of the span; for min 10 and max 30, level 1
                    // yields 20. With whole steps the midpoint can be fractional: 0..5 gives 2.5,
                    // which setValue rounds to progress 3.
                    setValue(min + (max - min) * level / 2f);
                    report();
                }
            });
            radioGroup.addView(button);
        }
        // Hidden until radioGroupShow is called.
        radioGroup.setVisibility(GONE);
        addView(radioGroup);
    }

    public interface OnProgressChangedImp {
        void onProgressChanged(float progress);
    }

    public void setOnProgressChangedImp(OnProgressChangedImp imp) {
        this.onProgressChangedImp = imp;
    }

    public void initTitle(String title) {
        tvTitle.setText(title);
    }

    public void initMinMax(float min, float max, boolean isInt) {
        this.min = min;
        this.max = max;
        this.isInt = isInt;
        // Number of steps; for 0..1 with isInt false this is round(1 * 10) = 10 steps of 0.1.
        seekBar.setMax(Math.round((max - min) * scale()));
        showValue();
    }

    /** 设值（限制在范围内），不回调 */
    public void setValue(float value) {
        // Clamped first so the progress never goes below 0 or above the SeekBar max.
        value = Math.max(min, Math.min(max, value));
        seekBar.setProgress(Math.round((value - min) * scale()));
        // Also called directly, because the SeekBar listener fires only when the progress actually
        // changes.
        showValue();
    }

    /** 显示快捷档 */
    public void radioGroupShow() {
        radioGroup.setVisibility(VISIBLE);
    }

    private float scale() {
        return isInt ? 1f : 10f;
    }

    private float getValue() {
        // Inverse of the mapping in setValue; progress 7 with scale 10 and min 0.5 gives 1.2.
        return min + seekBar.getProgress() / scale();
    }

    private void showValue() {
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        tvValue.setText(isInt ? String.format(Locale.US, "%d", Math.round(getValue()))
                : String.format(Locale.US, "%.1f", getValue()));
    }

    private void report() {
        if (onProgressChangedImp != null) {
            onProgressChangedImp.onProgressChanged(getValue());
        }
    }
}
