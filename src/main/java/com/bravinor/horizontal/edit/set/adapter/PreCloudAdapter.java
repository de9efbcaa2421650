/*
 * Fills the search-result grid from a list of CloudSpaceBean, one row per bean with name, area
 * followed by the acres unit, and creation date; the screenshot view is hidden on every row.
 */
package com.bravinor.horizontal.edit.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.CloudSpaceBean;

import java.util.List;

/**
 * 搜索结果网格（云地块、附近地块）：名称、面积和创建时间。
 */
public class PreCloudAdapter extends BaseAdapter {

    private final Context context;
    private final List<CloudSpaceBean> beans;

    public PreCloudAdapter(Context context, List<CloudSpaceBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a row is inflated only when none is passed in, and every field below
        // is rewritten so no text or image from a previous bean remains visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_space, parent, false);
        }
        CloudSpaceBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.tv_search_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_search_acre)).setText(bean.getAcre() + context.getString(R.string.acres));
        ((TextView) convertView.findViewById(R.id.tv_search_time)).setText(bean.getCreate_date());
        convertView.findViewById(R.id.iv_search_png).setVisibility(View.GONE);
        return convertView;
    }
}
