/*
 * Builds a vertical panel with a label and a DragRecycleViewLayout.PointList. The list's dismissed
 * and moved events are passed to one listener, while its click and long-click events are dropped.
 * initRecyclerView and initTextView fill the panel. setDragRecycleViewListenerImp may be called
 * before or after them, because each event reads the field at the moment it happens.
 */
package com.bravinor.horizontal.lib.ui.dragRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinor.horizontal.lib.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个障碍区的点列表面板：上面是“障碍区 n”，下面是横向的点列表。
 * 长按后左右拖动换位（每换一格回调 onItemMove），向上滑走一项即删除并回调 onItemDissmiss。
 */
public class DragRecycleObstacleViewLayout extends LinearLayout {
    private final TextView tvNo;
    private final DragRecycleViewLayout.PointList pointList;
    private DragRecycleObstacleViewListenerImp listenerImp;

    public DragRecycleObstacleViewLayout(Context context) {
        this(context, null);
    }

    public DragRecycleObstacleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvNo = new TextView(context);
        addView(tvNo);
        // Each event checks listenerImp, so events that arrive with no listener set are dropped.
        pointList = new DragRecycleViewLayout.PointList(context, new DragRecycleViewLayout.PointList.Events() {
            @Override
            public void dismissed(int position) {
                if (listenerImp != null) listenerImp.onItemDissmiss(position);
            }

            @Override
            public void moved(int from, int to) {
                if (listenerImp != null) listenerImp.onItemMove(from, to);
            }

            @Override
            public void clicked(int position) {
            }

            @Override
            public void longClicked(int position) {
            }
        });
        // Only the list's recyclerView is added, at full width, below the label.
        addView(pointList.recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface DragRecycleObstacleViewListenerImp {
        void onItemDissmiss(int position);

        void onItemMove(int moveFromPosition, int moveToPosition);
    }

    public void setDragRecycleViewListenerImp(DragRecycleObstacleViewListenerImp imp) {
        this.listenerImp = imp;
    }

    /** 该障碍区的各点，每点一项 */
    public void initRecyclerView(List<String> points) {
        // A copy of the list is passed, so later changes to the caller's list do not reach the
        // panel.
        pointList.setData(new ArrayList<>(points), DragRecycleViewLayout.PointList.colorOf(2));
    }

    /** 障碍区序号（从 1 起） */
    public void initTextView(String no) {
        // no is inserted as the format argument of lib_ui_obstacle_no.
        tvNo.setText(getContext().getString(R.string.lib_ui_obstacle_no, no));
    }
}
