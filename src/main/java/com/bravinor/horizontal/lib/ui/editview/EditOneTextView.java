/*
 * Lays out a title, a numeric edit box and a unit in one row and hands the edit box to a
 * RangeField, which checks typed values and reports each accepted one through
 * OnEditTextChangedImp. initMinMax sets the range and input type. Text set by initValue or
 * setETStartValue becomes the baseline RangeField compares against, so it is reported only once
 * the user changes it.
 */
package com.bravinor.horizontal.lib.ui.editview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravinor.horizontal.lib.ui.R;

import java.util.Locale;

/**
 * 一行数值编辑：标题、编辑框、单位。输入在按下完成键或失去焦点时提交：
 * 限制在 initMinMax 的范围内（整数时取整），写回编辑框并回调 editTextChanged。
 * initValue / setETStartValue 只显示文字，不检查范围也不回调。
 */
public class EditOneTextView extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvEnd;
    private final RangeField field;
    private OnEditTextChangedImp onEditTextChangedImp;

    public EditOneTextView(Context context) {
        this(context, null);
    }

    public EditOneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        tvTitle = new TextView(context);
        // The title takes the width left over by the 100dp edit box and the unit, which wraps its
        // text.
        addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        EditText editText = new EditText(context);
        addView(editText, new LayoutParams((int) (100 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        tvEnd = new TextView(context);
        addView(tvEnd, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        field = new RangeField(editText, new RangeField.Callback() {
            @Override
            public void committed(float value) {
                // Commits made while no listener is set still rewrite the text but are not
                // reported.
                if (onEditTextChangedImp != null) {
                    onEditTextChangedImp.editTextChanged(value);
                }
            }
        });
    }

    public interface OnEditTextChangedImp {
        void editTextChanged(Float value);
    }

    public void setOnEditTextChangedImp(OnEditTextChangedImp imp) {
        this.onEditTextChangedImp = imp;
    }

    public void initMinMax(float min, float max, boolean isInt) {
        field.setRange(min, max, isInt);
    }

    public void initValue(String title, String value) {
        tvTitle.setText(title);
        field.setText(value);
    }

    public String getETStartValue() {
        // Returns the raw text, which may hold input not yet committed or clamped.
        return field.editText.getText().toString();
    }

    public void setETStartValue(String value) {
        field.setText(value);
    }

    /** 编辑框后面的单位 */
    public void setTvEndString(String unit) {
        tvEnd.setText(unit);
    }

    public void setETStartEnable(boolean enable) {
        field.editText.setEnabled(enable);
    }

    /** 可编辑时白底，不可编辑时灰底 */
    public void setEditBackground(Context context, boolean enable) {
        field.editText.setBackgroundColor(ContextCompat.getColor(context,
                enable ? R.color.lib_ui_edit_enabled : R.color.lib_ui_edit_disabled));
    }

    /**
     * 带范围的数值编辑框：完成键或失去焦点时提交，和上次的文字相同则不提交。
     * 空、"-"、"." 不提交；解析不了时恢复上次的文字。
     */
    static class RangeField {
        interface Callback {
            void committed(float value);
        }

        final EditText editText;
        private final Callback callback;
        /**
         * Until setRange is called, every finite float is in range.
         */
        private float min = -Float.MAX_VALUE;
        private float max = Float.MAX_VALUE;
        private boolean isInt;
        /**
         * Text of the last commit or setText; commit skips input equal to it, so a second trigger
         * for the same text, such as focus leaving after the done key, reports nothing.
         */
        private String committed = "";

        RangeField(EditText editText, Callback callback) {
            this.editText = editText;
            this.callback = callback;
            editText.setSingleLine(true);
            // Applies the default range so the input type is signed decimal from the start.
            setRange(min, max, false);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    commit();
                    // Returning false lets the editor action's default handling still run after
                    // the commit.
                    return false;
                }
            });
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) commit();
                }
            });
        }

        void setRange(float min, float max, boolean isInt) {
            this.min = min;
            this.max = max;
            this.isInt = isInt;
            int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            // The decimal flag is left off for integer fields so only whole numbers can be typed.
            if (!isInt) type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            editText.setInputType(type);
        }

        void setText(String text) {
            committed = text == null ? "" : text;
            editText.setText(committed);
        }

        void commit() {
            String s = editText.getText().toString().trim();
            // Empty text and a lone sign or point are treated as unfinished input and are neither
            // committed nor reverted.
            if (s.equals(committed) || s.isEmpty() || s.equals("-") || s.equals(".")) return;
            float value;
            try {
                value = Float.parseFloat(s);
            } catch (NumberFormatException e) {
                editText.setText(committed);
                return;
            }
            // Clamp, then round, e.g. range 0..100 with isInt: 150.6 becomes 100 and 12.5 becomes
            // 13, written back as "100" and "13"; without isInt, 12 in range 0..10 is written as
            // "10.00".
            float limited = Math.max(min, Math.min(max, value));
            if (isInt) limited = Math.round(limited);
            // Text is rewritten only when clamping or rounding changed the value, so an accepted
            // "5" keeps its own spelling.
            if (limited != value) {
                s = isInt ? String.format(Locale.US, "%d", (int) limited) : String.format(Locale.US, "%.2f", limited);
                editText.setText(s);
            }
            // The stored text now matches the box, so the next commit on unchanged text returns
            // early.
            committed = s;
            callback.committed(limited);
        }
    }
}
