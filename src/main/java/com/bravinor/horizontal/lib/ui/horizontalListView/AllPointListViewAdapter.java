/*
 * Supplies one TextView per point name to a list view, drawing text and background from three
 * values kept here: remove state, do-point state and the selected index. The setters only store
 * the value and do not refresh anything, so the caller must trigger a redraw, such as
 * notifyDataSetChanged, after changing them.
 */
package com.bravinor.horizontal.lib.ui.horizontalListView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 全部点列表的适配器：每项显示点的名称。选中项加亮；删除状态下每项前带“×”，
 * 对点状态下每项为蓝底，表示点一项即对该点操作。
 */
public class AllPointListViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so changes to the caller's list appear on the next redraw.
     */
    private final List<String> points;
    private boolean removeState;
    private boolean doPointState;
    /**
     * -1 means nothing is selected, since no position equals it.
     */
    private int selectIndex = -1;

    public AllPointListViewAdapter(Context context, List<String> points) {
        this.context = context;
        this.points = points;
    }

    public void setRemoveState(boolean removeState) {
        this.removeState = removeState;
    }

    public void setDoPointState(boolean doPointState) {
        this.doPointState = doPointState;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when given one; HorizontalListView always passes null, so
        // there a new view is made each time.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(removeState ? "× " + points.get(position) : points.get(position));
        // Selection takes priority, so the selected item stays green even in do-point state.
        if (position == selectIndex) {
            tv.setBackgroundColor(Color.rgb(0x4C, 0xAF, 0x50));
        } else if (doPointState) {
            tv.setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
        return tv;
    }
}
