/*
 * Builds the local plot list from the files on disk, sorts it by FileBean's own ordering, and
 * keeps it in the static beans list so other screens can look entries up. Each row shows the name
 * without its extension, the acreage and a formatted time. Tapping a row opens the plot by filling
 * EntityState and posting the name and the file's original index. The upload, rename and delete
 * buttons only post events carrying that index. UPDATE_FILE_LIST reloads the list, and
 * RENEWAL_OF_LAND moves the highlight to a position chosen elsewhere.
 */
package com.bravinor.horizontal.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.Utils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地块浏览的本地地块页：列出地块文件（"时间#亩数#名称.bywp"，新的在前），点一项打开地块，
 * 每项可上传到云端、重命名或删除（都以事件交给 AreaFileFragment 的 presenter）。
 */
public class SpaceLocalFragment extends Fragment {

    /**
     * 当前列表（搜索对话框也从这里找）；oldposition 为文件在 EntityState.localSpace 中的位置
     */
    public static List<FileBean> beans = new ArrayList<>();

    private ListView listView;
    private LocalAdapter adapter;
    /**
     * -1 means no row is highlighted. It is reset on every reload because positions change after
     * sorting.
     */
    private int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_space_local, container, false);
        listView = root.findViewById(R.id.listview_local);
        adapter = new LocalAdapter(getActivity());
        listView.setAdapter(adapter);
        // Files are read when the view is created and again on UPDATE_FILE_LIST; onStart does not
        // reload.
        loadFiles();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Not sticky: list updates posted while this fragment is stopped are missed until the view is
     * created again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventBus event) {
        if (event.getMessage().equals(MessageEventBusType.UPDATE_FILE_LIST)) {
            loadFiles();
        } else if (event.getMessage().equals(MessageEventBusType.RENEWAL_OF_LAND)) {
            // The position indexes beans after sorting; a missing extra defaults to 0, the first
            // row.
            selectedPosition = event.getIntExtra(MessageEventBusType.SEARCH_SELECT_POSITION, 0);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(selectedPosition);
        }
    }

    /**
     * 重新读地块文件和截图列表
     */
    private void loadFiles() {
        List<File> files = GetFileUtils.getFilesLists();
        GetFileUtils.getPngList();
        List<FileBean> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String fileName = file.getName();
            String[] values = Utils.getValueStrings(fileName);
            // The index i is recorded with each bean before sorting reorders the list, so the bean
            // keeps its place in the unsorted file list.
            if (values.length >= 3) {
                list.add(new FileBean(values[0], values[1], values[2], i, file.lastModified(), fileName));
            } else {
                // A name that does not split into three parts keeps the whole file name as its
                // name, with empty time and acre. displayTime("") then returns "" and the acre
                // column stays blank.
                list.add(new FileBean("", "", fileName, i, file.lastModified(), fileName));
            }
        }
        Collections.sort(list);
        // A new list replaces the old one rather than clearing it, so anyone holding the old list
        // keeps its contents.
        beans = list;
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * 与搜索对话框点本地结果相同：记下文件名和地块名，再请求打开
     */
    private void open(int position) {
        FileBean bean = beans.get(position);
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // State is set before posting, because main-thread subscribers receive these events at
        // once and read it.
        EntityState.getInstance().selection_area = true;
        EntityState.getInstance().operation_type = 1;
        EntityState.getInstance().editArea = false;
        // fileNames gets the full file name; fName gets the name shown in the list.
        EntityState.getInstance().fileNames = bean.getOldName();
        String name = displayName(bean);
        EntityState.getInstance().fName = name;
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_LAND_NAME).putExtra("name", name));
        // The original index, not the sorted position, is sent so the receiver can find the file
        // in its own list.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FILE_LIST_SHOW)
                .putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, bean.getOldposition()));
    }

    private static String displayName(FileBean bean) {
        // Strips only the last extension, e.g. "a.b.bywp" becomes "a.b"; a name without a dot is
        // unchanged.
        return bean.getName().replaceAll("\\.[^.]*$", "");
    }

    /**
     * "20240501143005(1)" 显示为 "2024-05-01 14:30"
     */
    private static String displayTime(String time) {
        // Shorter strings are shown as they are; anything after the twelfth character, such as
        // seconds or a suffix, is dropped.
        if (time.length() < 12) {
            return time;
        }
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12);
    }

    private class LocalAdapter extends BaseAdapter {
        private final Context context;

        LocalAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the static beans list directly, so the adapter always reflects the last load.
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are bound again in full, every click listener included, so no handler
            // from an earlier position survives.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_space_local, parent, false);
            }
            final FileBean bean = beans.get(position);
            ((TextView) convertView.findViewById(R.id.tv_local_name)).setText(displayName(bean));
            ((TextView) convertView.findViewById(R.id.tv_local_acre)).setText(bean.getAcre().isEmpty() ? "" : bean.getAcre() + context.getString(R.string.acres));
            ((TextView) convertView.findViewById(R.id.tv_local_time)).setText(displayTime(bean.getTime()));
            // Only the row at selectedPosition gets the highlight colour; every other row is reset
            // to transparent.
            convertView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#3093e4") : Color.TRANSPARENT);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(position);
                }
            });
            convertView.findViewById(R.id.tv_local_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two events are posted: the first carries the original index, the second the
                    // bean itself for receivers that need its fields.
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FILE_LIST_UPLOAD)
                            .putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, bean.getOldposition()));
                    EventBus.getDefault().post(new MessageEventBus("file").setObject(bean));
                }
            });
            convertView.findViewById(R.id.tv_local_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FILE_LIST_RENAME)
                            .putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, bean.getOldposition()));
                    EventBus.getDefault().post(new MessageEventBus("file_rename").setObject(bean));
                }
            });
            convertView.findViewById(R.id.tv_local_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete sends the bean's name and its original index in a single event.
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FILE_LIST_REMOVE)
                            .putExtra("removeName", bean.getName())
                            .putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, bean.getOldposition()));
                }
            });
            return convertView;
        }
    }
}
