/*
 * Shows a grid of buttons, one per entry of an array of string resource ids, keeps one position
 * marked as selected, and hands the tapped position to a single listener. The owner sets the
 * listener and the selection; each bind reads both, so a change reaches a row only when that row
 * is next bound.
 */
package com.bravinor.horizontal.set.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;

/**
 * 机架类型的按钮格子：每项一个机架名称，选中的一项高亮，点击报告位置。
 */
public class FrameTypeRecycleAdapter extends RecyclerView.Adapter<FrameTypeRecycleAdapter.TypeHolder> {

    private final Context mContext;
    /**
     * String resource ids, not texts: each is passed to Button.setText(int), and the array's
     * length is the item count.
     */
    private final int[] typeNames;
    /**
     * -1 matches no position, so no button is shown selected.
     */
    private int selected = -1;
    private OnButtonClickImp onButtonClickImp;

    public FrameTypeRecycleAdapter(Context context, int[] typeNames) {
        this.mContext = context;
        this.typeNames = typeNames;
    }

    public void setOnClickListener(OnButtonClickImp imp) {
        onButtonClickImp = imp;
    }

    /** -1 表示没有选中。 */
    public void setSelecte(int position) {
        // Only stores the position; nothing is redrawn here.
        selected = position;
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_frame_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, final int position) {
        holder.button.setText(typeNames[position]);
        // Sets the view's selected state, which a state-list background or text colour can show.
        holder.button.setSelected(position == selected);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickImp != null) {
                    // position is the one captured at bind time; with no listener set the tap does
                    // nothing.
                    onButtonClickImp.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return typeNames.length;
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final Button button;

        TypeHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.bt_frame_type);
        }
    }

    public interface OnButtonClickImp {
        void click(int position);
    }
}
