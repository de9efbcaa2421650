/*
 * Shows a two-column grid of selectable whole numbers from min to max and reports the chosen
 * number to a listener. The constructor only sets up the grid and its 5 dp spacing. Nothing
 * appears until setStartMaxAndMin builds the number array and installs an adapter. Each click then
 * marks the cell, redraws the list and sends min plus the cell's position.
 */
package com.bravinor.horizontal.edit.set.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.set.adapter.FrameTypeRecycleAdapter;
import com.bravinor.horizontal.edit.set.adapter.GridSpacingItemDecoration;
import com.bravinor.horizontal.lib.ui.indicatorseekbar.IndicatorUtils;

public class StartLayoutView extends LinearLayout {
    RecyclerView recyclerViewMain;
    OnStartChangeListener onStartChangeListener;
    FrameTypeRecycleAdapter recycleAdapter;
    Context context;
    /**
     * Bounds from the last setStartMaxAndMin call. The click handler reads min from here to turn a
     * position back into a value.
     */
    int max ;
    int min ;
    public StartLayoutView(Context context) {
        this(context, null);
    }

    public interface OnStartChangeListener {
        void onChangeEnd(int i);
    }

    public StartLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_start_linear_layout, this);
        recyclerViewMain = (RecyclerView) view.findViewById(R.id.ry_set_start);
        // The two columns here match the span count of 2 given to GridSpacingItemDecoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerViewMain.setLayoutManager(layoutManager);
        int spacingInPixels = IndicatorUtils.dp2px(context, 5);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, spacingInPixels, false);
        recyclerViewMain.addItemDecoration(itemDecoration);

    }

    /**
     * selectIndex is a value, not a position. Example: min 3 and max 6 give length 4 and array
     * [3,4,5,6], and selectIndex 5 selects position 2. max must be at least min - 1, since any
     * smaller max makes the length negative and the allocation throws.
     */
    public void setStartMaxAndMin(int min0, int max0,int selectIndex) {
        min = min0;
        max = max0;
        int startLength = max - min + 1;
        int[] startArray = new int[startLength];
        for (int i = min; i <= max; i++) {
            startArray[i - min] = i;
        }
        // Each call creates a fresh adapter that replaces the earlier one, discarding its
        // selection and click handler.
        recycleAdapter=new FrameTypeRecycleAdapter(context,startArray);
        recycleAdapter.setOnClickListener(new FrameTypeRecycleAdapter.OnButtonClickImp() {
            @Override
            public void click(int index) {
                // notifyDataSetChanged redraws every cell, so the previously selected one loses
                // its mark.
                recycleAdapter.setSelecte(index);
                recycleAdapter.notifyDataSetChanged();
                if (onStartChangeListener!=null){
                    onStartChangeListener.onChangeEnd(min+index);
                }
            }
        });
        recycleAdapter.setSelecte(selectIndex-min);
        recyclerViewMain.setAdapter(recycleAdapter);

    }




    public void setOnStartChangeListener(OnStartChangeListener listener) {
        onStartChangeListener = listener;
    }
}
