/*
 * Shows a header with a number and a name above a horizontal list of point labels, and turns taps,
 * long presses, drags and upward swipes on that list into calls on one DragRecycleViewListenerImp.
 * The inner PointList owns the labels it draws and changes them itself when an item is dragged or
 * swiped away, then reports the change. The caller's lists are only read, never changed here. To
 * show a change the caller made, it edits its list and calls notifyDataSetChanged, which rebuilds
 * the labels from whichever list the last init call stored.
 */
package com.bravinor.horizontal.lib.ui.dragRecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点列表面板（作业区点、障碍区、RTK 基站点、备降点、断点）：上面是编号和名称，下面是横向的点列表。
 * 点一项回调 onItemClick，长按回调 onItemLongClick 并可左右拖动换位（每换一格回调 onItemMove），
 * 向上滑走一项即删除并回调 onItemDissmiss。
 */
public class DragRecycleViewLayout extends LinearLayout {
    private final TextView tvNo;
    private final TextView tvName;
    private final PointList pointList;
    /**
     * Null until set; every PointList event checks it and is dropped while no listener is
     * registered.
     */
    private DragRecycleViewListenerImp listenerImp;
    // 数据来源：点名列表，或障碍区列表（每个障碍区一项）
    private List<String> source;
    /**
     * Set by initRecyclerView2 and cleared by initRecyclerView, so at most one of source and
     * sourceGroups is non-null; notifyDataSetChanged checks this one first.
     */
    private List<? extends List<String>> sourceGroups;

    public DragRecycleViewLayout(Context context) {
        this(context, null);
    }

    public DragRecycleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        tvNo = new TextView(context);
        tvName = new TextView(context);
        // The 8dp left padding separates the name from the number, e.g. 16 px at density 2.
        tvName.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        header.addView(tvNo);
        header.addView(tvName);
        addView(header);
        // Each PointList event is forwarded one to one; positions are indices into the labels as
        // they stood when the event happened.
        pointList = new PointList(context, new PointList.Events() {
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
                if (listenerImp != null) listenerImp.onItemClick(position);
            }

            @Override
            public void longClicked(int position) {
                if (listenerImp != null) listenerImp.onItemLongClick(position);
            }
        });
        addView(pointList.recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface DragRecycleViewListenerImp {
        void onItemDissmiss(int position);

        void onItemMove(int moveFromPosition, int moveToPosition);

        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setDragRecycleViewListenerImp(DragRecycleViewListenerImp imp) {
        this.listenerImp = imp;
    }

    /** 每个点一项，显示点名；type 为点的种类（1 作业区，4 RTK 基站，5 备降点，6 断点），决定标记颜色 */
    public void initRecyclerView(List<String> points, int type) {
        source = points;
        sourceGroups = null;
        // A copy is handed over, so drags and swipes reorder or shrink only the panel's labels and
        // leave points unchanged until the caller applies the reported change.
        pointList.setData(new ArrayList<>(points), PointList.colorOf(type));
    }

    /** 每个障碍区一项，显示序号（从 1 起） */
    public void initRecyclerView2(ArrayList<ArrayList<String>> groups, int type) {
        source = null;
        sourceGroups = groups;
        // Labels are only the numbers 1..n, so after dragging item 1 behind item 3 they read 2, 3,
        // 1 until notifyDataSetChanged renumbers them; groups itself is not reordered here.
        pointList.setData(PointList.numbers(groups.size()), PointList.colorOf(type));
    }

    public void initTextView(String no, String name) {
        tvNo.setText(no);
        tvName.setText(name);
    }

    /** 按数据来源的当前内容重排 */
    public void notifyDataSetChanged() {
        if (sourceGroups != null) {
            // The current colour is reused, so the type given at init stays in effect; if neither
            // init was called, nothing happens.
            pointList.setData(PointList.numbers(sourceGroups.size()), pointList.color);
        } else if (source != null) {
            pointList.setData(new ArrayList<>(source), pointList.color);
        }
    }

    /**
     * 横向的可拖动点列表，两个面板共用：自己保存一份显示用的名称，
     * 移动和删除先改这份名称再通知外面。
     */
    static class PointList {
        interface Events {
            void dismissed(int position);

            void moved(int from, int to);

            void clicked(int position);

            void longClicked(int position);
        }

        final RecyclerView recyclerView;
        private final Events events;
        private final Adapter adapter = new Adapter();
        /**
         * Replaced wholesale by setData; the adapter and the touch callbacks read whatever list is
         * current, and they remove and reinsert items in it.
         */
        private List<String> labels = new ArrayList<>();
        int color = Color.GRAY;

        PointList(Context context, Events events) {
            this.events = events;
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
                    // Items can be dragged left or right and swiped only upward, which ends in
                    // onSwiped.
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder source,
                                      @NonNull RecyclerView.ViewHolder target) {
                    // ItemTouchHelper calls this each time the dragged item crosses another, so
                    // one drag can produce several moved calls; e.g. [A, B, C] with from 0 and to
                    // 1 becomes [B, A, C].
                    int from = source.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    labels.add(to, labels.remove(from));
                    adapter.notifyItemMoved(from, to);
                    PointList.this.events.moved(from, to);
                    // Returning true tells ItemTouchHelper the move was applied, so it keeps
                    // tracking the item at its new place.
                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) {
                    // The label is removed before the listener hears about it, and position is the
                    // index it had before removal.
                    int position = vh.getAdapterPosition();
                    labels.remove(position);
                    adapter.notifyItemRemoved(position);
                    PointList.this.events.dismissed(position);
                }
            }).attachToRecyclerView(recyclerView);
        }

        void setData(List<String> labels, int color) {
            this.labels = labels;
            this.color = color;
            // Full rebind; the list is used as given, not copied.
            adapter.notifyDataSetChanged();
        }

        /**
         * Gives 1..count as strings, e.g. count 3 gives 1, 2, 3; count 0 or less gives an empty
         * list.
         */
        static List<String> numbers(int count) {
            List<String> list = new ArrayList<>();
            for (int i = 1; i <= count; i++) list.add(String.valueOf(i));
            return list;
        }

        /**
         * Maps a point type to its marker colour; type 3 and any other unlisted value fall back to
         * gray.
         */
        static int colorOf(int type) {
            switch (type) {
                case 1: return Color.rgb(0x4C, 0xAF, 0x50);  // 作业区点
                case 2: return Color.rgb(0xE5, 0x39, 0x35);  // 障碍区
                case 4: return Color.rgb(0x1E, 0x88, 0xE5);  // RTK 基站点
                case 5: return Color.rgb(0xFB, 0x8C, 0x00);  // 备降点
                case 6: return Color.rgb(0x8E, 0x24, 0xAA);  // 断点
                default: return Color.GRAY;
            }
        }

        private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                // Each item is a 40dp square with a margin of one eighth of that on every side,
                // e.g. 80 px and 10 px at density 2.
                int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
                lp.setMargins(size / 8, size / 8, size / 8, size / 8);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                TextView tv = (TextView) holder.itemView;
                tv.setText(labels.get(position));
                tv.setBackgroundColor(color);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than taken from the bind
                        // parameter, because notifyItemMoved shifts items without rebinding them,
                        // so the bound position can be stale after a drag.
                        events.clicked(holder.getAdapterPosition());
                    }
                });
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        events.longClicked(holder.getAdapterPosition());
                        return false;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return labels.size();
            }
        }
    }
}
