/*
 * A Spinner that reports only changes the user makes. current holds the last known position, and
 * the selection listener skips any event that matches it. initData sets current before it installs
 * the adapter, so the selection event for the initial item is swallowed instead of reported. The
 * protected constructor lets subclasses pick the popup mode.
 */
package com.bravinor.horizontal.lib.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * 下拉选择框。initData 只显示选项和当前项、不回调；用户选了不同的项才回调 itemChanged(位置)。
 */
public class SpinnerView extends Spinner {
    private OnItemChangedImp onItemChangedImp;
    /**
     * -1 means nothing is selected, for example when the list is empty.
     */
    private int current = -1;

    public SpinnerView(Context context) {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, MODE_DROPDOWN);
    }

    protected SpinnerView(Context context, AttributeSet attrs, int mode) {
        super(context, attrs, android.R.attr.spinnerStyle, mode);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Repeat events for the same position, including the one for the initial item,
                // stop here.
                if (position == current) return;
                current = position;
                if (onItemChangedImp != null) {
                    onItemChangedImp.itemChanged(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public interface OnItemChangedImp {
        void itemChanged(int position);
    }

    public void setOnItemChangedImp(OnItemChangedImp imp) {
        this.onItemChangedImp = imp;
    }

    /** 超出范围的 selection 显示第一项 */
    public void initData(List<String> items, int selection) {
        if (selection < 0 || selection >= items.size()) {
            // For example, selection 5 with three items becomes 0; an empty list gives -1, and
            // then no selection is set.
            selection = items.isEmpty() ? -1 : 0;
        }
        current = selection;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        if (selection >= 0) {
            setSelection(selection, false);
        }
    }
}
