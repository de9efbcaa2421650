/*
 * Builds a header-and-list pair for each title inside the given LinearLayout, with every list
 * collapsed at first. Group i is backed by views.get(i) and data.get(i), so both outer lists need
 * at least titles.length entries. Expanding calls the listener's onExpand first so it can fill the
 * group's rows, then redraws and shows the list. Edits inside a list are passed on with the group
 * index added to the row index.
 */
package com.bravinor.horizontal.set;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.set.adapter.RecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可展开的分组（农业、系统设置页）：每组一个标题和一列 RecycleViewAdapter 行，点标题展开或收起。
 * 展开前先让 presenter 重建该组（onExpand），行值改动以 (组, 行) 报告。
 */
class ExpandableGroups {

    interface OnGroupListener {
        void onExpand(int group);

        void onDataChanged(int group, int child);
    }

    private final List<RecyclerView> lists = new ArrayList<>();
    private final List<RecycleViewAdapter> adapters = new ArrayList<>();

    ExpandableGroups(Activity activity, LinearLayout container, String[] titles,
                     List<List<Map<String, Object>>> views, List<List<Object>> data, final OnGroupListener listener) {
        for (int i = 0; i < titles.length; i++) {
            // This copy is what the anonymous listeners capture, because they can only use
            // effectively final locals.
            final int group = i;
            View header = LayoutInflater.from(activity).inflate(R.layout.item_set_group_header, container, false);
            ((TextView) header.findViewById(R.id.tv_set_group_title)).setText(titles[i]);
            final RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            // This keeps the list out of nested scrolling with its parent.
            list.setNestedScrollingEnabled(false);
            list.setVisibility(View.GONE);
            final RecycleViewAdapter adapter = new RecycleViewAdapter(views.get(i), data.get(i));
            adapter.setContext(activity);
            adapter.setOnDataChangedImp(new RecycleViewAdapter.OnDataChangedImp() {
                @Override
                public void onDataChanged(int indexElement) {
                    listener.onDataChanged(group, indexElement);
                }
            });
            list.setAdapter(adapter);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing only hides the list: onExpand is not called and the rows stay as
                    // they were.
                    if (list.getVisibility() == View.VISIBLE) {
                        list.setVisibility(View.GONE);
                    } else {
                        // onExpand runs before notifyDataSetChanged, so the rows the listener
                        // rebuilds are the ones that get drawn.
                        listener.onExpand(group);
                        adapter.notifyDataSetChanged();
                        list.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Views are added in pairs, so the container's children alternate header, list,
            // header, list.
            container.addView(header);
            // Each list fills the width and its height wraps its rows.
            container.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            lists.add(list);
            adapters.add(adapter);
        }
    }

    int size() {
        return adapters.size();
    }

    RecycleViewAdapter getAdapter(int group) {
        return adapters.get(group);
    }

    boolean isExpanded(int group) {
        // Visibility is the only expanded state kept for a group.
        return lists.get(group).getVisibility() == View.VISIBLE;
    }

    /** 重画各组；已被清空的组收起，下次展开时重建。 */
    void invalidate() {
        for (int i = 0; i < adapters.size(); i++) {
            // Example: if the listener emptied group 1's data, only group 1 is hidden, and groups
            // that still have rows keep their open or closed state.
            if (adapters.get(i).getItemCount() == 0) {
                lists.get(i).setVisibility(View.GONE);
            }
            adapters.get(i).notifyDataSetChanged();
        }
    }
}
