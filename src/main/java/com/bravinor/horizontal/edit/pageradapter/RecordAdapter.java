/*
 * Adapter that shows a list of search strings, one per item_search_record row, and reuses recycled
 * views. The list is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.bravinor.horizontal.edit.pageradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinor.horizontal.R;

import java.util.List;

/**
 * 地块搜索的历史记录列表，每行一个搜索词。
 */
public class RecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> records;

    public RecordAdapter(Context context, List<String> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no recycled view; the text is set on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_record)).setText(records.get(position));
        return convertView;
    }
}
