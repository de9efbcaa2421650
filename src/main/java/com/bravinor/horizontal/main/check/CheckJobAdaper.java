/*
 * Adapts folder names and their job files for an expandable list: group i shows groups.get(i), and
 * its children come from items.get(i). Each child row binds a file name and a check box to one
 * JobFile. Tapping the row flips that JobFile's flag and then the box, so the check state lives in
 * the caller's JobFile objects, not in the views. Ids are plain positions and are reported as
 * unstable.
 */
package com.bravinor.horizontal.main.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravinor.horizontal.R;

import java.util.ArrayList;

/**
 * 作业文件列表：组为文件夹名，子项为文件（名称 + 勾选框）。groups 的第 i 项与 items 的第 i 个列表对应；
 * 点击子项切换 JobFile 的勾选状态（列表是调用者的，不复制）。
 * Expandable list of job folders and their files; clicking a file toggles its check.
 */
public class CheckJobAdaper extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Must have the same size as items; a group without a matching list makes getChildrenCount
     * throw IndexOutOfBoundsException.
     */
    private final ArrayList<String> groups;
    private final ArrayList<ArrayList<JobFile>> items;

    public CheckJobAdaper(Context context, ArrayList<String> groups, ArrayList<ArrayList<JobFile>> items) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position is returned as the Id, so an Id changes whenever a group is inserted or
        // removed, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child Ids repeat across groups, for example the first child of every group has Id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group rows use the platform's simple expandable item layout, whose single TextView
            // has the id text1.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips inflation; every bind below resets the text, check state and
            // click listener, so a reused row never keeps another file's state.
            convertView = inflater.inflate(R.layout.kml_adapter_layout, parent, false);
        }
        final JobFile jobFile = items.get(groupPosition).get(childPosition);
        final CheckBox cbFile = (CheckBox) convertView.findViewById(R.id.cb_file);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(jobFile.getFile().getName());
        cbFile.setChecked(jobFile.isCheck());
        // The listener is attached to the whole ll_item row and replaced at each bind, so it
        // always captures this row's JobFile; it updates the model first and then copies the flag
        // to the box.
        convertView.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobFile.setCheck(!jobFile.isCheck());
                cbFile.setChecked(jobFile.isCheck());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so child rows can be selected.
        return true;
    }
}
