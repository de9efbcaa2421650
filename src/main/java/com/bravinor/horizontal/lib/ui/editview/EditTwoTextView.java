/*
 * Builds a row with a title and two 80dp edit boxes separated by " ~ ", and wraps each box in its
 * own EditOneTextView.RangeField. Each field keeps its own range, input type and last committed
 * text and reports through its own callback, so start and end are checked and reported
 * independently; nothing here compares start with end.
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
 * 一行两个数值编辑框（开始值 ~ 结束值），各有自己的范围；提交规则同 EditOneTextView，
 * 分别回调 editTextStartChanged / editTextEndChanged。
 */
public class EditTwoTextView extends LinearLayout {
    private final TextView tvTitle;
    private final EditOneTextView.RangeField startField;
    private final EditOneTextView.RangeField endField;
    private OnEditTextChangedImp onEditTextChangedImp;

    public EditTwoTextView(Context context) {
        this(context, null);
    }

    public EditTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One width for both boxes, e.g. 160 px at density 2.
        int width = (int) (80 * context.getResources().getDisplayMetrics().density);
        tvTitle = new TextView(context);
        addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        EditText etStart = new EditText(context);
        addView(etStart, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTo = new TextView(context);
        tvTo.setText(" ~ ");
        addView(tvTo);
        EditText etEnd = new EditText(context);
        addView(etEnd, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        startField = new EditOneTextView.RangeField(etStart, new EditOneTextView.RangeField.Callback() {
            @Override
            public void committed(float value) {
                // Commits made while no listener is set are not delivered later.
                if (onEditTextChangedImp != null) onEditTextChangedImp.editTextStartChanged(value);
            }
        });
        endField = new EditOneTextView.RangeField(etEnd, new EditOneTextView.RangeField.Callback() {
            @Override
            public void committed(float value) {
                if (onEditTextChangedImp != null) onEditTextChangedImp.editTextEndChanged(value);
            }
        });
    }

    public interface OnEditTextChangedImp {
        void editTextStartChanged(Float value);

        void editTextEndChanged(Float value);
    }

    public void setOnEditTextChangedImp(OnEditTextChangedImp imp) {
        this.onEditTextChangedImp = imp;
    }

    /**
     * Sets only the start field; the end field keeps the full float range until initEndMinMax is
     * called.
     */
    public void initStartMinMax(float min, float max, boolean isInt) {
        startField.setRange(min, max, isInt);
    }

    public void initEndMinMax(float min, float max, boolean isInt) {
        endField.setRange(min, max, isInt);
    }

    public void initValue(String title, String start, String end) {
        tvTitle.setText(title);
        // Both texts become each field's baseline without range checks or callbacks, so only later
        // edits are reported.
        startField.setText(start);
        endField.setText(end);
    }
}
