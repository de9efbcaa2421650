/*
 * Feeds a grid with one cell per string in the given list, inflating the cell layout only when no
 * recycled view is offered and then setting the cell's text.
 */
package com.bravinor.horizontal.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinor.horizontal.R;

import java.util.List;

/**
 * 流量卡欠费充值的金额格子：每项一个金额文字。
 */
public class MyGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;

    public MyGridViewAdapter(Context context, List<String> list) {
        mContext = context;
        // The caller's list is stored, not copied, and getCount and getView read it directly.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_amount, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_grid_amount)).setText(mList.get(position));
        return convertView;
    }
}
