/*
 * Shows a mission's items as numbered icons: the mission's item list is copied and filtered on
 * every getItemCount call, and bound rows read that filtered copy. Waypoint and circle items are
 * numbered in display order through listWaypoint, which records their positions in the filtered
 * list. A swipe dismissal removes the row from the filtered copy and forwards its position to an
 * optional listener, while the drag callback reorders the same list through getDataList. Row
 * clicks and long clicks go to the OnEditorInteraction listener.
 */
package com.bravinor.horizontal.edit.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释： 拖动航点adapter
 */

public class MissionItemListAdapter extends RecyclerView.Adapter<MissionItemListAdapter.ViewHolder> {
    /**
     * Rebuilt by searchWaption, so it stays null until getItemCount first runs; onBindViewHolder
     * and onItemDissmiss index into it.
     */
    private List<MissionItemProxy> missionItemProxyList; //需要显示出来的航点列表(去掉了起飞、改变速度、返回、着陆和机头角度项)
    /**
     * Entries are filtered-list positions of WAYPOINT or CIRCLE items in ascending order, so the
     * item at entry k is labelled k+1.
     */
    private List<Integer> listWaypoint = new ArrayList<>(); //用来做航点自增计数的认定为元素 (内容：记录显示列表的对应下标)
    private final MissionProxy missionProxy; //地图航点文件列表(原始列表)
    private final OnEditorInteraction editorListener;
    private RecycleViewAdapterListenerImp recycleViewAdapterListenerImp;

    //获取需要显示的Mission项并记录航点下标
    private int searchWaption() {

        // Copying keeps the removals below out of the mission's own list; each call replaces the
        // previous copy.
        missionItemProxyList = new ArrayList<>(missionProxy.getItems()); //重新创建一个子列表

        //去掉起飞、改变速度、返回、着陆和机头角度项
        for (int i = 0; i < missionItemProxyList.size(); i++) {
            // For example [TAKEOFF, WAYPOINT, CHANGE_SPEED, CIRCLE, LAND] becomes [WAYPOINT,
            // CIRCLE]; types not named in the switch stay in the list but get no number.
            MissionItemType type = missionItemProxyList.get(i).getMissionItem().getType();
            switch (type) {
                case WAYPOINT:
                    break;
                case CIRCLE: //circle也作为一个航点被认定
                    break;
                case CHANGE_SPEED: //改变飞行速度
                    missionItemProxyList.remove(i);
                    // Stepping back makes the loop re-examine the element that shifted into index
                    // i; without it, the second of two adjacent removable items would be skipped.
                    i--;
                    break;
                case LAND: //着陆
                    missionItemProxyList.remove(i);
                    i--;
                    break;
                case RETURN_TO_LAUNCH: //返回
                    missionItemProxyList.remove(i);
                    i--;
                    break;
                case TAKEOFF: //起飞
                    missionItemProxyList.remove(i);
                    i--;
                    break;
                case YAW_CONDITION: //机头角度
                    missionItemProxyList.remove(i);
                    i--;
                    break;
                default:
                    break;
            }
        }

        // Cleared before refilling so positions from an earlier call never linger.
        listWaypoint.clear(); //清空
        // Example: filtered [WAYPOINT, other, CIRCLE] gives listWaypoint [0, 2].
        for (int i = 0; i < missionItemProxyList.size(); i++) {
            MissionItemType type = missionItemProxyList.get(i).getMissionItem().getType();
            switch (type) {
                case WAYPOINT:
                    listWaypoint.add(i);
                    break;
                case CIRCLE: //circle也作为一个航点被认定
                    listWaypoint.add(i);
                    break;
                default:
                    break;
            }
        }

        return missionItemProxyList.size();
    }

    public MissionItemListAdapter(MissionProxy missionProxy, OnEditorInteraction listener) {
        this.missionProxy = missionProxy;
        this.editorListener = listener;

    }

    @Override
    public int getItemCount() {
        // The count is recomputed from the mission on every call, which also refreshes the data
        // that binding reads.
        return searchWaption();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dragrecycler_way_point_layout, parent, false);
        TextView nameView = (TextView) v.findViewById(R.id.tv_rowNameView);
        TextView altitudeView = (TextView) v.findViewById(R.id.tv_rowAltitudeView);
        ImageView image = v.findViewById(R.id.imge_rowAltitudeView);

        return new ViewHolder(v, nameView, altitudeView, image);
    }

    @Override
    public void onBindViewHolder(MissionItemListAdapter.ViewHolder holder, int position) {
        final MissionItemProxy proxy = missionItemProxyList.get(position);

        final View viewContainer = holder.viewContainer;
        // Activated reflects whether the mission selection contains this item.
        viewContainer.setActivated(missionProxy.selection.selectionContains(proxy));
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.onItemClick(proxy, true);
                }
            }
        });
        viewContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return editorListener != null && editorListener.onItemLongClick(proxy);
            }
        });

        TextView nameView = holder.nameView;
        TextView altitudeView = holder.altitudeView;
        ImageView image = holder.image;
        final MissionItem missionItem = proxy.getMissionItem();

        switch (missionItem.getType()) {

            case WAYPOINT: //航点图标
                image.setImageResource(R.drawable.ic_mission_wp);
                // The label is this row's rank among numbered items: with listWaypoint [0, 2],
                // position 2 matches index 1 and shows "2".
                for (int i = 0; i < listWaypoint.size(); i++) {
                    if (listWaypoint.get(i) == position) {
                        nameView.setText((i + 1) + "");
                        break;
                    }
                }
                break;

            case CIRCLE:
                image.setImageResource(R.drawable.ic_mission_tree);
                for (int i = 0; i < listWaypoint.size(); i++) {
                    if (listWaypoint.get(i) == position) {
                        nameView.setText((i + 1) + "");
                        break;
                    }
                }
                break;
            default:
                // Recycled holders may still carry an earlier icon and number, so both are cleared
                // for other types.
                image.setImageDrawable(null);
                nameView.setText("");
                break;
        }

    }

    //侧滑删除一项
    void onItemDissmiss(int position) {
        // position is the swiped holder's adapter position, passed in by the touch callback.
        MissionItem item = missionItemProxyList.get(position).getMissionItem();

        switch (item.getType()) {
            case WAYPOINT: //航点图标
                // Drops the entry equal to the dismissed position so it no longer counts toward
                // numbering.
                for (int i = 0; i < listWaypoint.size(); i++) {
                    if (listWaypoint.get(i) == position) {
                        listWaypoint.remove(i);
                        break;
                    }
                }
                break;
            case CIRCLE: //航点
                for (int i = 0; i < listWaypoint.size(); i++) {
                    if (listWaypoint.get(i) == position) {
                        listWaypoint.remove(i);
                        break;
                    }
                }
                break;
            default:
                break;
        }

        // The list removal and notifyItemRemoved use the same position so the animation matches
        // the data.
        missionItemProxyList.remove(position);
        notifyItemRemoved(position);//移除后显示动画
        if (recycleViewAdapterListenerImp != null)
            recycleViewAdapterListenerImp.onItemDissmiss(position);
    }

    /**
     * Returns the live list rather than a copy; the drag callback swaps its elements in place.
     */
    List<MissionItemProxy> getDataList() {
        return missionItemProxyList;
    }


    //侧滑删除动作回调接口
    interface RecycleViewAdapterListenerImp {
        void onItemDissmiss(int index);
    }

    /**
     * Optional; with no listener set, a dismissal changes only this adapter's list.
     */
    public void setRecycleViewAdapterListenerImp(RecycleViewAdapterListenerImp listenerImp) {
        this.recycleViewAdapterListenerImp = listenerImp;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View viewContainer;
        final TextView nameView;
        final TextView altitudeView;
        final ImageView image;

        public ViewHolder(View itemView, TextView tv1, TextView tv2, ImageView im) {
            super(itemView);
            this.viewContainer = itemView;
            this.nameView = tv1;
            this.altitudeView = tv2;
            this.image = im;
        }
    }
}
