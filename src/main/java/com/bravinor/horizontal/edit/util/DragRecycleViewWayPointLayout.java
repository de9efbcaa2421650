/*
 * Hosts a horizontal strip of mission items above two text labels, with its views found in the
 * constructor from an inflated layout. initRecyclerView must run next: it wires a
 * MissionItemListAdapter to the mission, attaches the drag and swipe touch callback, and registers
 * this view as a selection listener so rows redraw when the selection changes. A swipe-up
 * dismissal travels from the touch callback to the adapter, then through the adapter's listener to
 * the DragRemoveListenerImp set here. removeRecycleView undoes the selection registration.
 */
package com.bravinor.horizontal.edit.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.MissionSelection;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;

import java.util.List;

/**
 * 注释： 拖拽航点图标显示的布局
 */

public class DragRecycleViewWayPointLayout extends LinearLayout implements MissionSelection.OnSelectionUpdateListener {
    RecyclerView recyclerView;
    MissionItemListAdapter recyclerAdapter;
    MissionProxy missionProxy; //航线列表
    TextView tvNo;
    TextView tvName;
    OnEditorInteraction editorListener;

    Context mContext;

    /**
     * Relies on the constructor having already set recyclerView and mContext, both used below.
     */
    public void initRecyclerView(final MissionProxy missionProxy, OnEditorInteraction listener) {

        this.missionProxy = missionProxy;
        this.editorListener = listener;

        recyclerAdapter = new MissionItemListAdapter(this.missionProxy, editorListener);
        // Bridges the adapter's dismissal event to removeListenerImp; the index is the row
        // position in the adapter's filtered list, and nothing is forwarded while no remove
        // listener is set.
        recyclerAdapter.setRecycleViewAdapterListenerImp(new MissionItemListAdapter.RecycleViewAdapterListenerImp() {
            @Override
            public void onItemDissmiss(int index) {
                if (removeListenerImp != null)
                    removeListenerImp.removeItem(index);
            }
        });

        // A horizontal LinearLayoutManager sends the touch callback down its non-grid branch: drag
        // left or right, swipe up to dismiss.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        ItemTouchHelper.Callback callback = new DragMissionItemTouchHelperCallback(recyclerAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Pairs with removeRecycleView, which must be called to drop this registration.
        missionProxy.selection.addSelectionUpdateListener(DragRecycleViewWayPointLayout.this);

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public DragRecycleViewWayPointLayout(Context context) {
        this(context, null);
    }

    public DragRecycleViewWayPointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.linear_drag_recycle_way_point_layout, this, true);
        recyclerView = view.findViewById(R.id.rv_recycleview_item);
        tvNo = view.findViewById(R.id.tv_recycleview_no);
        tvName = view.findViewById(R.id.tv_recycleview_name);
    }

    //文本显示
    public void initTextView(String no, String name) {
        tvNo.setText(no);
        tvName.setText(name);
    }


    //移除监听
    public void removeRecycleView(){
        // Only valid after initRecyclerView, since missionProxy is assigned there.
        missionProxy.selection.removeSelectionUpdateListener(this);
    }


    @Override
    public void onSelectionUpdate(List<MissionItemProxy> missionItemProxies) {
        // A full refresh makes the adapter rebuild its filtered list in getItemCount and rebind
        // each row's activated state from the current selection.
        recyclerAdapter.notifyDataSetChanged();
    }

    DragRemoveListenerImp removeListenerImp;

    public void setRemoveListenerImp(DragRemoveListenerImp removeListenerImp) {
        this.removeListenerImp = removeListenerImp;
    }

    /**
     * 删除项监听
     */
    public interface DragRemoveListenerImp {
        void removeItem(int position);
    }

}
