/*
 * Supplies the rows of a list of obstacle-area names, one TextView row per string in the given
 * list. The row at the selected position is colored blue and every other row is white.
 */
package com.bravinor.horizontal.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinor.horizontal.R;

import java.util.ArrayList;

/**
 * 航线工具栏的障碍区列表（"障碍区1"、"障碍区2"…），选中的一项高亮。
 */
public class obsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called with a real
     * index.
     */
    private int selectedPosition = -1;

    public obsAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; the list must be redrawn, for example with notifyDataSetChanged,
        // before the colors change.
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_obstacle_name, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_obstacle_name);
        name.setText(names.get(position));
        // Both branches set a color, so a recycled row that was blue for an earlier position turns
        // white again.
        name.setTextColor(position == selectedPosition ? Color.parseColor("#3093e4") : Color.WHITE);
        return convertView;
    }
}
