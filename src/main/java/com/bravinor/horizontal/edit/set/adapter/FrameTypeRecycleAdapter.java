/*
 * Shows one button per number in a grid, marks the selected index with the selected state and a
 * blue text colour, and reports clicks by adapter position to a single listener. The selection is
 * only remembered here; the caller decides what a click selects and rebinds to show it.
 */
package com.bravinor.horizontal.edit.set.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;

/**
 * 数字按钮格子（航线规划的起始边）：每项显示一个数，选中的一项高亮，点击报告位置。
 */
public class FrameTypeRecycleAdapter extends RecyclerView.Adapter<FrameTypeRecycleAdapter.Holder> {

    public interface OnButtonClickImp {
        void click(int position);
    }

    private final Context context;
    /**
     * The caller's array is kept as is; its length is the item count and its entries are the
     * button labels.
     */
    private final int[] values;
    private int selected = -1;
    private OnButtonClickImp onButtonClickImp;

    public FrameTypeRecycleAdapter(Context context, int[] values) {
        this.context = context;
        this.values = values;
    }

    public void setOnClickListener(OnButtonClickImp imp) {
        onButtonClickImp = imp;
    }

    /**
     * -1 表示没有选中
     */
    public void setSelecte(int position) {
        // Only stores the index; buttons show the change on their next bind, so the caller must
        // notify the adapter afterwards. A value outside 0..length-1, such as -1, highlights
        // nothing.
        selected = position;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_set_start, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.button.setText(String.valueOf(values[position]));
        holder.button.setSelected(position == selected);
        holder.button.setTextColor(position == selected ? Color.parseColor("#3093e4") : Color.WHITE);
        // A new listener is set on every bind because holders are recycled across positions; it
        // reads onButtonClickImp at click time, so a listener set after binding is still used, and
        // a click with none set does nothing.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickImp != null) {
                    onButtonClickImp.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Button button;

        Holder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.bt_set_start);
        }
    }
}
