/*
 * Full-screen dialog that searches land files by name in one of three areas picked by isLocalArea
 * (0 local, 1 cloud, 2 near-field) and opens the chosen result. A search filters the static bean
 * list published by SpaceLocalFragment, AllCloudSpaceFragment or SpaceNearFragment with a
 * substring match. It also records the word in RecordSQLiteDB history and fills the grid with that
 * area's adapter. Tapping a result maps it back to its index in the fragment's own lists, updates
 * shared EntityState fields and, for cloud and near, SharedPreferences, posts EventBus messages
 * and closes the dialog. Tapping a saved history word runs the same search again.
 */
package com.bravinor.horizontal.edit.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.CloudSpaceBean;
import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.edit.AllCloudSpaceFragment;
import com.bravinor.horizontal.edit.SpaceLocalFragment;
import com.bravinor.horizontal.edit.SpaceNearFragment;
import com.bravinor.horizontal.edit.db.RecordSQLiteDB;
import com.bravinor.horizontal.edit.pageradapter.RecordAdapter;
import com.bravinor.horizontal.edit.set.adapter.PreCloudAdapter;
import com.bravinor.horizontal.edit.set.adapter.PreLocalAdapter;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.ui.editview.SearchEditText;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FullScreenSearchDialog extends Dialog {
    private Context context;
    /**
     * The grid of results; each search replaces both its adapter and its item click listener.
     */
    private GridView rv;

    private List<String> list = new ArrayList<>();

    //   1、分别搜索我们的本地列表
    private List<String> listLocal = new ArrayList<>();
    /**
     * After a local search this refers to SpaceLocalFragment.beans itself, and the click handler
     * walks it again to find the chosen file's index.
     */
    private List<FileBean> listLocalBeans = new ArrayList<FileBean>();
    /**
     * Local matches shown in the grid; a grid position is an index into this list.
     */
    private List<FileBean> listLocalBeans2 = new ArrayList<FileBean>();
    /**
     * Filled on a worker thread started in onCreate, so it can still be null while the dialog
     * first appears.
     */
    private ArrayList<File> localFiles; //所有的文件
    private List<File> listLocalFiles = new ArrayList<File>(); //所有的文件

    //   2、分别搜索我们的云端列表
    private List<CloudSpaceBean> listCloud = new ArrayList<>();
    /**
     * Cloud matches shown in the grid, indexed by grid position.
     */
    private List<CloudSpaceBean> listCloud2 = new ArrayList<>();

    //   3、分别搜索我们的近场列表
    private List<CloudSpaceBean> listNear = new ArrayList<>();
    /**
     * Near-field matches shown in the grid, indexed by grid position.
     */
    private List<CloudSpaceBean> listNear2 = new ArrayList<>();

    private SearchEditText searchEditText;
    private ListView lvSearchRecord;

    private RecordSQLiteDB db;

    //搜索的区域：0 本地，1 云端，2 近场
    public int isLocalArea;

    public boolean isLocal;

    /**
     * Editor on the private "cloud" preferences; cloud and near clicks write the chosen file's id,
     * type and name and commit synchronously.
     */
    private SharedPreferences.Editor editor;

    /**
     * Each constructor only keeps the context; the database, preferences and views are created
     * later in onCreate.
     */
    public FullScreenSearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    public FullScreenSearchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public FullScreenSearchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database has to exist before initView, because initView reads the history list
        // straight away.
        db = new RecordSQLiteDB(context);
        editor = context.getSharedPreferences("cloud", Context.MODE_PRIVATE).edit();

        setContentView(R.layout.fragment_search_space);
        initView();

        //获取本地文件
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, and nothing in this dialog waits for it to finish.
                localFiles = GetFileUtils.getFilesLists();
            }
        });
    }

    /**
     * Filters the area's list by case-sensitive substring, saves a new non-empty word to history
     * and then rebinds the grid. An empty word matches every name, because contains("") is always
     * true. Example: searching "A1" over names A1-east, B2 and xA1 keeps A1-east and xA1.
     */
    private void searchFile(String searchWord, int isLocalArea) {
        GetFileUtils.getPngList();
        // Hides the history list so the result grid is what the user sees.
        lvSearchRecord.setVisibility(View.GONE);
        // Checking first keeps one history row per word across repeated searches; an empty word is
        // never stored.
        if (!db.isExit(searchWord) && !searchWord.equals("")) {
            db.addRecord(searchWord);
        }
        if (isLocalArea == 0) {
            list.clear();

            // 1、先搜索本地的
            listLocal.clear();
            listLocalBeans2.clear();
            // Reads the fragment's current list, so the search covers whatever the local page last
            // loaded.
            listLocalBeans = SpaceLocalFragment.beans;
            for (int i = 0; i < listLocalBeans.size(); i++) {
                if (listLocalBeans.get(i).getName().contains(searchWord)) {
                    listLocalBeans2.add(listLocalBeans.get(i));
                }
            }
            // PNG names are matched on their own and handed to the adapter alongside the matching
            // beans.
            for (int i = 0; i < EntityState.localSpacePng.size(); i++) {
                if (EntityState.localSpacePng.get(i).contains(searchWord)) {
                    listLocal.add(EntityState.localSpacePng.get(i));
                }
            }
            // The no-results toast depends only on the bean matches, not on the PNG name matches.
            if (listLocalBeans2.size() == 0) {
                Toast.makeText(context, context.getString(R.string.no_search_data), Toast.LENGTH_SHORT).show();
            }
        } else if (isLocalArea == 1) {
            // 1、先搜索云端的
            listCloud2.clear();
            // Same pattern for cloud: the fragment's list is filtered into listCloud2, and a toast
            // shows when nothing matches.
            listCloud = AllCloudSpaceFragment.beans;
            if (listCloud.size() > 0) {
                for (int i = 0; i < listCloud.size(); i++) {
                    if (listCloud.get(i).getName().contains(searchWord)) {
                        listCloud2.add(listCloud.get(i));
                    }
                }
            }
            if (listCloud2.size() == 0) {
                Toast.makeText(context, context.getString(R.string.no_search_data), Toast.LENGTH_SHORT).show();
            }
        } else if (isLocalArea == 2) {
            // 2、先搜索近场的
            listNear2.clear();
            listNear = SpaceNearFragment.beans;
            if (listNear.size() > 0) {
                for (int i = 0; i < listNear.size(); i++) {
                    if (listNear.get(i).getName().contains(searchWord)) {
                        listNear2.add(listNear.get(i));
                    }
                }
            }
            if (listNear2.size() == 0) {
                Toast.makeText(context, context.getString(R.string.no_search_data), Toast.LENGTH_SHORT).show();
            }
        }
        // Binding is a second pass keyed on the same area value; any other value filters nothing
        // and leaves the grid as it was.
        if (isLocalArea == 0) {
            PreLocalAdapter preLocalAdapter = new PreLocalAdapter(context, listLocalBeans2, listLocal);
            rv.setAdapter(preLocalAdapter);

            rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position starts as the grid index into listLocalBeans2 and is replaced below
                    // by the file's index in EntityState.localSpace.
                    String oldName = listLocalBeans2.get(position).getOldName();
                    //根据保存本地的名字，先过一遍本地的文件， 找到我们保存的名字所对应的文件，取出用于修改文件对应的PNG文件的名称 oldName
                    Log.e("ida", "点击的" + oldName + "**当前的***" + position);
                    // If no stored name equals oldName, position keeps the grid index, and that
                    // index is then used directly on localSpace.
                    for (int i = 0; i < EntityState.localSpace.size(); i++) {
                        if (oldName.equals(EntityState.localSpace.get(i))) {
                            position = i;
                            //用新的顺序
                            break;
                        }
                    }
                    //其他信息获取
                    EntityState.getInstance().selection_area = true;
                    EntityState.getInstance().operation_type = 1;
                    EntityState.getInstance().editArea = false;

                    String fileName = EntityState.localSpace.get(position);
                    EntityState.getInstance().fileNames = fileName;
                    Log.e("full", "click: " + fileName);

                    // A name without '#' is used whole. Otherwise the land name is the text after
                    // the second '#' up to its first dot, which needs at least two '#' in the
                    // name. Example: a#b#field7.txt gives field7.
                    if (!fileName.contains("#")) {

                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_LAND_NAME)
                                .putExtra("name", fileName));
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FILE_LIST_SHOW)
                                .putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, position));
                        EntityState.getInstance().fName = fileName;

                    } else {
                        String[] fileName1 = fileName.split("#")[2].split("\\.");

                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_LAND_NAME)
                                .putExtra("name", fileName1[0]));
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FILE_LIST_SHOW)
                                .putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, position));
                        EntityState.getInstance().fName = fileName1[0];
                    }

                    // Posts the index, in the fragment's full bean list, of the bean whose old
                    // name equals the chosen file, so that page can select the same land; nothing
                    // is posted when none matches.
                    for (int i = 0; i < listLocalBeans.size(); i++) {
                        if (EntityState.getInstance().fileNames.equals(listLocalBeans.get(i).getOldName())) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RENEWAL_OF_LAND)
                                    .putExtra(MessageEventBusType.SEARCH_SELECT_POSITION, i));
                            break;
                        }
                    }
                    dismiss();
                }
            });
        } else if (isLocalArea == 1) {
            PreCloudAdapter preCloudAdapter = new PreCloudAdapter(context, listCloud2);
            rv.setAdapter(preCloudAdapter);

            rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //**点击了云端查询中的item
                    CloudSpaceBean clickedBean = listCloud2.get(position);
                    // Name together with creation date identifies the row in
                    // AllCloudSpaceFragment.dataList; if no row matches, position stays the grid
                    // index.
                    String onlyId = clickedBean.getName();
                    String onlyId2 = clickedBean.getCreate_date();

                    for (int i = 0; i < AllCloudSpaceFragment.dataList.size(); i++) {
                        if (onlyId.equals(AllCloudSpaceFragment.dataList.get(i).get("name")) &&
                            onlyId2.equals(AllCloudSpaceFragment.dataList.get(i).get("create_date"))) {
                            position = i;
                            break;
                        }
                    }

                    Map<String, String> item = AllCloudSpaceFragment.dataList.get(position);
                    // A row without a url is ignored: nothing is saved, downloaded or posted, and
                    // the dialog stays open.
                    if (TextUtils.isEmpty(item.get("url"))) { return; }

                    String fileId = item.get("id");
                    String type = item.get("type");
                    String name = item.get("name");
                    String create_date = item.get("create_date");

                    editor.putString("cloudId", fileId);
                    editor.putString("cloudType", type);
                    editor.putString("cloudName", name);
                    editor.commit();

                    //1、 获取下载连接
                    String url = clickedBean.getUrl();
                    // The download takes its url from the clicked bean, while the preference
                    // values come from the matched dataList row.
                    AllCloudSpaceFragment.downloadData(url, onlyId);

                    //数据保存
                    EntityState.getInstance().fName = onlyId;

                    //获取日期和时间
                    String[] strings = create_date.split(" ");
                    String date_Y_M_D = strings[0]; //2022[12-31]
                    // create_date is expected as a date with month and day inside brackets, a
                    // space, then hour and minute joined by '-'. Example: "2022[12-31] 12-00"
                    // gives fDate "12-31  12:00".
                    String substring = date_Y_M_D.substring(date_Y_M_D.indexOf("[") + 1, date_Y_M_D.indexOf("]"));
                    String time_H_M = strings[1]; //12-00
                    String[] split = time_H_M.split("-");
                    String hour = split[0];
                    String minute = split[1];
                    EntityState.getInstance().fDate = substring + "  " + hour + ":" + minute;

                    // 2、根据保存本地的名字，先过一遍云端的文件， 找到我们保存的名字所对应的文件，取出用于修改PNG的名称 Id
                    EntityState.getInstance().cloudFileId = clickedBean.getId();

                    // Posts the index, in the full cloud bean list, of the bean whose id equals
                    // the clicked one, so the cloud page can select it.
                    for (int i = 0; i < listCloud.size(); i++) {
                        if (EntityState.getInstance().cloudFileId.equals(listCloud.get(i).getId())) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RENEWAL_OF_LAND)
                                    .putExtra(MessageEventBusType.SEARCH_SELECT_POSITION, i));
                            break;
                        }
                    }
                    dismiss();

                }
            });
        } else if (isLocalArea == 2) {
            PreCloudAdapter preCloudAdapter = new PreCloudAdapter(context, listNear2);
            rv.setAdapter(preCloudAdapter);

            rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //**点击了近场查询中的item
                    CloudSpaceBean clickedBean = listNear2.get(position);
                    String onlyId = clickedBean.getName();
                    String onlyId2 = clickedBean.getCreate_date();

                    // Same lookup as the cloud branch, against SpaceNearFragment.dataList.
                    for (int i = 0; i < SpaceNearFragment.dataList.size(); i++) {
                        if (onlyId.equals(SpaceNearFragment.dataList.get(i).get("name")) &&
                            onlyId2.equals(SpaceNearFragment.dataList.get(i).get("create_date"))) {
                            position = i;
                            break;
                        }
                    }


                    Map<String, String> item = SpaceNearFragment.dataList.get(position);
                    // Same url guard as the cloud branch; near clicks write near-prefixed
                    // preference keys instead of cloud ones.
                    if (TextUtils.isEmpty(item.get("url"))) { return; }

                    String fileId = item.get("id");
                    String type = item.get("type");
                    String name = item.get("name");
                    String create_date = item.get("create_date");

                    editor.putString("nearId", fileId);
                    editor.putString("nearType", type);
                    editor.putString("nearName", name);
                    editor.commit();

                    //1、 获取下载连接
                    String url = clickedBean.getUrl();
                    SpaceNearFragment.downloadData(url, onlyId);
                    SpaceNearFragment.isClick = true;

                    //数据保存
                    EntityState.getInstance().fName = onlyId;

                    //获取日期和时间
                    String[] strings = create_date.split(" ");
                    String date_Y_M_D = strings[0]; //2022[12-31]
                    String substring = date_Y_M_D.substring(date_Y_M_D.indexOf("[") + 1, date_Y_M_D.indexOf("]"));
                    String time_H_M = strings[1]; //12-00
                    String[] split = time_H_M.split("-");
                    String hour = split[0];
                    String minute = split[1];
                    EntityState.getInstance().fDate = substring + "  " + hour + ":" + minute;

                    // 2、根据保存本地的名字，先过一遍近场的文件， 找到我们保存的名字所对应的文件，取出用于修改PNG的名称 Id
                    EntityState.getInstance().nearFileId = clickedBean.getId();

                    // Posts the index, in the full near-field bean list, of the bean with the
                    // clicked id.
                    for (int i = 0; i < listNear.size(); i++) {
                        if (EntityState.getInstance().nearFileId.equals(listNear.get(i).getId())) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RENEWAL_OF_LAND)
                                    .putExtra(MessageEventBusType.SEARCH_SELECT_POSITION, i));
                            break;
                        }
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Wires the cancel button, the history list and the Enter key to searching. The history is
     * read only once here, so words added by later searches don't show up until the dialog is
     * created again.
     */
    private void initView() {
        searchEditText = findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        lvSearchRecord = findViewById(R.id.lv_search_record);
        final List<String> data = db.query("");//查询历史记录

        // With no saved words, no adapter or footer is attached.
        if (data.size() > 0) {
            lvSearchRecord.setVisibility(View.VISIBLE);
            RecordAdapter adapter = new RecordAdapter(context, data);
            //定义一个底部的删除记录布局
            View deleteRecord = LayoutInflater.from(context).inflate(R.layout.delete_record_layout, null);
            // The footer is added before setAdapter and marked not selectable, so item clicks only
            // ever report positions inside data.
            lvSearchRecord.addFooterView(deleteRecord, null, false);
            deleteRecord.findViewById(R.id.delete_record).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empties the table and hides the list; data and the adapter stay unchanged.
                    db.delectDb();
                    lvSearchRecord.setVisibility(View.GONE);
                }
            });
            lvSearchRecord.setAdapter(adapter);
        }

        lvSearchRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the Enter path, the history word goes to searchFile without trimming.
                String searchWord = data.get(position);
                searchEditText.setText(searchWord);
                searchFile(searchEditText.getText().toString(), isLocalArea);
            }
        });
        rv = findViewById(R.id.rv_search);

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键按下时执行搜索
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchFile(searchEditText.getText().toString().trim(), isLocalArea);
                }
                return false;
            }
        });
    }


}
