/*
 * Adapter that shows CloudSpaceBean rows. Each bind fills the text fields, highlights the selected
 * row and shows the operation panel when its position is in openPositions. Row taps update
 * selectedPosition and the "cloudPosition" preference, then call the optional listener. The "more"
 * button toggles openPositions and redraws. Share, edit and delete pass the position to the
 * listener.
 */
package com.bravinor.horizontal.edit.set.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.CloudSpaceBean;
import com.bravinor.horizontal.lib.ui.swipe.util.Attributes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 云地块列表：每行显示名称、面积、创建时间和地址；点“更多”展开该行的分享/编辑/删除按钮
 * （Mode.Single 时同一时间只展开一行）。点中的行记为 selectedPosition，并存到 "cloud" 的 cloudPosition。
 */
public class CloudListViewAdapter extends BaseAdapter {

    public interface OnItemOperationListener {
        void detail(int position);

        void edit(int position);

        void delete(int position);

        void click(int position);
    }

    private final Context context;
    private final SharedPreferences preferences;
    private List<CloudSpaceBean> cloudSpaceBeans;
    private OnItemOperationListener listener;
    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * Positions, not beans, whose operation panel is expanded; these become meaningless when the
     * data changes, so setCloudSpaceBeans clears them.
     */
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * 当前选中的行，-1 为没有
     */
    public int selectedPosition = -1;

    public CloudListViewAdapter(Context context, List<CloudSpaceBean> cloudSpaceBeans, SharedPreferences preferences) {
        this.context = context;
        this.cloudSpaceBeans = cloudSpaceBeans;
        this.preferences = preferences;
    }

    public void setOnItemOperationListener(OnItemOperationListener listener) {
        this.listener = listener;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /**
     * Clears expanded panels but keeps selectedPosition, and does not refresh the list; callers
     * must call notifyDatasetChanged afterwards.
     */
    public void setCloudSpaceBeans(List<CloudSpaceBean> cloudSpaceBeans) {
        this.cloudSpaceBeans = cloudSpaceBeans;
        openPositions.clear();
    }

    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cloudSpaceBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return cloudSpaceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_space_cloud, parent, false);
        }
        CloudSpaceBean bean = cloudSpaceBeans.get(position);
        ((TextView) convertView.findViewById(R.id.tv_space_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_space_acre)).setText(bean.getAcre() + context.getString(R.string.acres));
        ((TextView) convertView.findViewById(R.id.tv_space_date)).setText(bean.getCreate_date());
        ((TextView) convertView.findViewById(R.id.tv_space_address)).setText(bean.getAddress());
        // Recycled rows keep their old state, so both background and panel visibility are set on
        // every bind.
        convertView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#3093e4") : Color.TRANSPARENT);
        convertView.findViewById(R.id.ll_space_operation).setVisibility(openPositions.contains(position) ? View.VISIBLE : View.GONE);

        // Listeners are reassigned on each bind so each one captures this bind's position and not
        // a recycled row's.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not refresh the list, so the new highlight appears only on the
                // next redraw.
                selectedPosition = position;
                preferences.edit().putInt("cloudPosition", position).apply();
                if (listener != null) {
                    listener.click(position);
                }
            }
        });
        convertView.findViewById(R.id.iv_space_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true if the row was open, which closes it; otherwise Single mode
                // closes every other row first. E.g. with {2} open, tapping row 5 gives {5} in
                // Single mode and {2,5} otherwise.
                if (!openPositions.remove(position)) {
                    if (mode == Attributes.Mode.Single) {
                        openPositions.clear();
                    }
                    openPositions.add(position);
                }
                notifyDataSetChanged();
            }
        });
        // The share button reports through detail(), not a separate share callback.
        convertView.findViewById(R.id.tv_space_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.detail(position);
                }
            }
        });
        convertView.findViewById(R.id.tv_space_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.edit(position);
                }
            }
        });
        convertView.findViewById(R.id.tv_space_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses this row's panel before the listener handles the delete.
                openPositions.remove(position);
                if (listener != null) {
                    listener.delete(position);
                }
            }
        });
        return convertView;
    }
}
