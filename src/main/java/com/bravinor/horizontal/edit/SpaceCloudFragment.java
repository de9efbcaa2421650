/*
 * Lists the signed-in user's cloud-stored spaces and loads a chosen one onto the map.
 * getSpaceDataFromCloud posts the token to the space-list endpoint on Entity.executorService, and
 * parseData builds beans and row maps off the main thread, then swaps them into the static lists
 * on the main thread and sends code 200 to the shared handler. That handler refreshes the adapter
 * and calls selectData, which restores the saved scroll and reloads the remembered space. A row
 * click or selectData calls downloadData, which fetches the space JSON by its url, and
 * parseSpaceData rebuilds the work area, obstacles and waypoints in EntityState and the mission
 * proxy and announces the changes over EventBus. The static handler, context, activity and manager
 * are set by the constructor and onCreateView, so the static methods depend on a view having been
 * created first.
 */
package com.bravinor.horizontal.edit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.CloudSpaceBean;
import com.bravinor.horizontal.edit.dialogs.SpaceManageEditInfoDialog;
import com.bravinor.horizontal.edit.dialogs.SpaceManageShareDialog;
import com.bravinor.horizontal.edit.set.adapter.CloudListViewAdapter;
import com.bravinor.horizontal.edit.spacecloud.SpaceCloudContract;
import com.bravinor.horizontal.edit.spacecloud.SpaceCloudPresenter;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.com.mission.MissionWriter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.ui.dialog.ListButtonDialog;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageDialog;
import com.bravinor.horizontal.lib.ui.swipe.util.Attributes;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceCloudFragment extends ApiListenerFragment implements SpaceCloudContract.View {

    private static final String TAG = "SpaceCloudFragment";
    /**
     * Static so that the static downloadData and parseSpaceData can reach the activity's mission
     * proxy and ParamEntity. It is set in onCreateView and replaced each time a view is created.
     */
    private static Context context;
    /**
     * Cast to DroidPlannerActivity wherever the mission proxy is needed, so the host activity must
     * be one.
     */
    private static Activity activity;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public void showToast(int numb) {

    }

    /**
     * Used by the static dialog helpers (share, detail and edit) as the manager to show on; it is
     * set in onCreateView.
     */
    private static FragmentManager manager;
    /**
     * Created in the constructor on the main looper. Every new instance replaces it, so every
     * status code, from worker threads or dialogs, goes to the most recently constructed fragment.
     */
    private static Handler handler;
    /**
     * Assigned through setPresenter; the row edit and delete callbacks route through it.
     */
    SpaceCloudContract.Presenter mPresenter;

    /**
     * Each listed key is copied from every server entry into that entry's dataList map. getString
     * throws on a missing key, so an entry lacking any one of them aborts the whole list parse.
     */
    private final String[] LIST_KEYS_TO_SHOW = {
            "id",
            "type",
            "name",
            "create_contacts",
            "edit_contacts",
            "create_date",
            "edit_date",
            "acre",
            "company_contacts",
            "team_contacts",
            "remark",
            "photo",
            "address",
            "url",
            "lat",
            "lon",
            "dotType"
    };
    /**
     * Only used as the initial HashMap capacity for each row map, so 17 with the keys above.
     */
    private final int LIST_KEYS_TO_SHOW_LENGHT = LIST_KEYS_TO_SHOW.length;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Static and shared with other code. Index i here and index i in beans come from the same JSON
     * entry, because parseData appends to both in the same loop.
     */
    public static List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * This is the very list instance handed to the adapter, so it is only ever cleared and
     * refilled in place, never reassigned.
     */
    public static List<CloudSpaceBean> beans = new ArrayList<>();
    ListView mListView;
    private SharedPreferences sharedPreferences;
    CloudListViewAdapter mAdapter;
    private SharedPreferences.Editor editor;
    /**
     * Runs on the main thread and only while registered, which is between onStart and onStop.
     * SEARCH_SELECT_POSITION defaults to 0 when absent, which scrolls to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventBus event) {
        if (event.getMessage().equals(MessageEventBusType.RENEWAL_OF_LAND)) {
            if (mAdapter != null) {
                mAdapter.notifyDatasetChanged();
            }
            int selectPosition = event.getIntExtra(MessageEventBusType.SEARCH_SELECT_POSITION, 0);
            // Posted so that the scroll runs after the list has handled the data change just
            // notified, rather than against the old layout.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(selectPosition);
                }
            });
        }
    }
    /**
     * The dialog is created lazily, and the message is only used at creation time; while a dialog
     * exists, later messages are ignored. Showing is skipped if it is already added or a
     * "loadProgress" fragment exists, to avoid stacking duplicates. Hiding dismisses it and drops
     * the reference, so the next show builds a new one with the new text.
     */
    private void showDialog(boolean isShow, String message) {
        if (isShow) {
            if (loadingProgressDialog == null)
                loadingProgressDialog = LoadingProgressDialog.newInstance(null, message, null);

            if (!loadingProgressDialog.isAdded() && getFragmentManager().findFragmentByTag("loadProgress") == null) {
                loadingProgressDialog.show(getActivity().getSupportFragmentManager(), "loadProgress");
            }
        } else {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
                loadingProgressDialog = null;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_space_cloud, container, false);
        // The statics are refreshed from this instance so that the static helpers act on the
        // current activity and fragment manager.
        manager = getFragmentManager();
        context = getActivity();
        activity = getActivity();
        // The "cloud" preferences hold the saved scroll position and the last opened space's id,
        // type, name and contact, and selectData reads "cloudPosition" from here.
        sharedPreferences = context.getSharedPreferences("cloud", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mListView = root.findViewById(R.id.listview);
        // A token of "0" is treated as signed out. No request is made, and the list keeps whatever
        // beans already holds.
        if (Entity.token.equals("0")) {
            Toast.makeText(getActivity(), getString(R.string.please_login_in), Toast.LENGTH_SHORT).show();
        } else {
            getSpaceDataFromCloud(2);// 从云端获取空间列表
        }
        // The adapter receives beans itself, not a copy, which is why every refresh mutates beans
        // in place and then calls notifyDatasetChanged.
        mAdapter = new CloudListViewAdapter(getActivity(), beans, sharedPreferences);
        mAdapter.setOnItemOperationListener(new CloudListViewAdapter.OnItemOperationListener() {

            @Override
            public void detail(int position) {
                // The adapter's detail action opens the share dialog for that row, not the detail
                // list.
                showShareDialog(beans.get(position), context, container);
                // 分享
            }
            @Override
            public void edit(int position) {
                // 编辑
                EntityState.getInstance().cloudEditType = 0;
                mPresenter.showDetailandEdit(position, container);
            }
            @Override
            public void delete(int position) {
                // 删除
                mPresenter.deleteFile(position);
            }
            @Override
            public void click(int position) {
                // 点击listview每一项
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDatasetChanged();
                    }
                });
                // Choosing one space turns off the show-all-markers mode before its data is
                // loaded.
                EntityState.getInstance().isShowAllMarker =false;
                // 获取当前可视的第一个item位置
                int pos = mListView.getFirstVisiblePosition();
                // 获取第一个item的top值
                View topView = mListView.getChildAt(0);
                // With no visible child the offset falls back to 0, so the restore then aligns the
                // saved position to the top edge.
                int top = topView == null ? 0 : topView.getTop();
                // Scroll position and offset are committed before the download starts, so the
                // refresh after any later list reload (code 200 then selectData) can return to the
                // same spot.
                editor.putInt("pos", pos);
                editor.putInt("top", top);
                editor.commit();
                Map<String, String> map = dataList.get(position);
                String key = beans.get(position).getUrl();
                // Rows with an empty url only record the scroll position; nothing is downloaded
                // and no map state changes.
                if (!TextUtils.isEmpty(key)) {
                    EntityState.getInstance().selection_area = false;
                    EntityState.getInstance().operation_type = 1;
                    String name = beans.get(position).getName();
                    // editId and the "cloudId", "cloudType", "cloudName" and "cloudContact"
                    // preferences identify the opened space for other screens.
                    EntityState.getInstance().editId = beans.get(position).getId();

                    Log.e(TAG, "click: 传递消息" + beans.get(position).getId());
                    editor.putString("cloudId", beans.get(position).getId());
                    editor.putString("cloudType", beans.get(position).getType());
                    editor.putString("cloudName", beans.get(position).getName());
                    editor.putString("cloudContact", beans.get(position).getCreate_username());
                    editor.commit();
                    // The current route line is removed before the new space arrives, so a failed
                    // download still leaves no stale route drawn.
                    EventBus.getDefault().post(new MessageEventBus("deleteRouteLine"));
                    // 根据key下载空间文件
                    downloadData(key, name);
                }
            }

        });
        mAdapter.setMode(Attributes.Mode.Single);
        mListView.setAdapter(mAdapter);
        // Forces an initial redraw with whatever beans already holds, before any fresh list has
        // arrived.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDatasetChanged();
            }

        });
        new SpaceCloudPresenter(this, getActivity());
        return root;
    }
    /**
     * Static so that other code can open it with only a bean. It reads the static handler and
     * manager, so onCreateView must already have run.
     */
    public static void showShareDialog(CloudSpaceBean cloudSpaceBean, Context context, ViewGroup container) {
        SpaceManageShareDialog shareDialog = new SpaceManageShareDialog();
        shareDialog.setEditSpaceInfoParam(handler, container, cloudSpaceBean.getName(), cloudSpaceBean.getType(), cloudSpaceBean.getId(), cloudSpaceBean.getCreate_username(), cloudSpaceBean.getTeam_username(), context);
        shareDialog.show(manager, "showShareDialog");
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. Registering again without unregistering would make
        // EventBus throw, so the two must stay in these lifecycle callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the show-all-markers mode is turned off, IS_CLICK is
        // posted with true, and the collected map points are cleared.
        EntityState.getInstance().isShowAllMarker =false;
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", true));
        EntityState.getInstance().mapPoint.clear();
    }

    /**
     * Restores the scroll saved by a row click, highlights the stored cloudPosition (0 if never
     * stored), and reloads that space. With 3 beans and cloudPosition 5 nothing is loaded. With -1
     * the size test passes, but the -1 check returns before beans.get, so index -1 is never read.
     */
    public void selectData() {
        int pos = sharedPreferences.getInt("pos", 0);
        int top = sharedPreferences.getInt("top", 0);
        int cloudPosition = sharedPreferences.getInt("cloudPosition", 0);
          mListView.setSelectionFromTop(pos, top);
          mAdapter.selectedPosition = cloudPosition;
          // getActivity() is null once detached; the refresh is skipped then, although the scroll
          // and selection are still applied.
          if (isAdded()) {
          getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
          mAdapter.notifyDatasetChanged();
          }
          });
          }
        if (beans.size() > cloudPosition) {
            if (cloudPosition == -1 || TextUtils.isEmpty(beans.get(cloudPosition).getUrl()))
                return;
            downloadData(beans.get(cloudPosition).getUrl(), beans.get(cloudPosition).getName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    /**
     * The handler's message codes: 200 list replaced, 201 toast of a text in obj, 202 nothing to
     * show, 204 reload list, 300 space data unparseable, 301 space applied, 500 request or parse
     * failure, 501 delete got no reply, 502 delete accepted, 503 delete refused. Every code except
     * 204, 501, 502 and 503 first dismisses the loading dialog.
     */
    public SpaceCloudFragment() {
        handler = new Handler(Looper.getMainLooper()) {
            //对消息进行处理
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent by parseData after beans and dataList are swapped. An empty list
                    // removes all routes and hides the call control, a non-empty one shows it, and
                    // then selectData restores scroll and reloads the selected space.
                    case 200:
                        showDialog(false, "");
                        if (mAdapter != null) {
                            mAdapter.setCloudSpaceBeans(beans);
                            mAdapter.notifyDatasetChanged();
                            if (beans.size() == 0)
                            {
                                EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                                EventBus.getDefault().post(new MessageEventBus("hide_call"));
                            }
                            else
                            {
                                EventBus.getDefault().post(new MessageEventBus("show_call"));
                            }
                            selectData();
                        }
                        break;
                    // obj is the server's error text from the list request, or the result of
                    // writeDataToFile from saveSpaceFile.
                    case 201:
                        showDialog(false, "");
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 202:
                        showDialog(false, "");
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.no_space_detail), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    // Reloads the list unless signed out. It is the only code here that does not
                    // touch the loading dialog before acting.
                    case 204:
                        if (Entity.token.equals("0")) {
                            Toast.makeText(getActivity(), getString(R.string.please_login_in), Toast.LENGTH_SHORT).show();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getSpaceDataFromCloud(2);
                                }
                            });
                        }
                        break;
                    // Sent when the downloaded body is not valid JSON or lacks required fields, or
                    // parsing it threw anything else.
                    case 300:
                        showDialog(false, "");
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.parse_space_error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    // Sent at the end of parseSpaceData once the space has been applied, and only
                    // closes the loading dialog.
                    case 301:
                        showDialog(false, "");
                        break;
                    // Sent when the list request returns nothing, its JSON cannot be parsed, or
                    // the space download fails at the network level.
                    case 500:
                        showDialog(false, "");
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.get_data_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 501:
                        Toast.makeText(getActivity(), "删除地块"+"失败", Toast.LENGTH_SHORT).show();
                        break;
                    // A successful delete reloads the list from the server, so the deleted row
                    // disappears. If it was the last one, the 200 path posts deleteRouteAll.
                    case 502:
                        if (isAdded())
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSpaceDataFromCloud(2);
                            }
                        });
                        break;
                    // The server's message in obj is not shown here; a fixed permission_error text
                    // is used instead.
                    case 503:
                        Toast.makeText(context, getString(R.string.permission_error), Toast.LENGTH_LONG).show();
                        break;
                }

            }
        };

    }

    @Override
    public void setPresenter(SpaceCloudContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 下载空间数据key
     *
     * @param key  空间key
     * @param name sapce name
     */
    public static void downloadData(String key, String name) {
        // Clears the drawn route and the stored waypoint mission before fetching, then downloads
        // the space JSON from key (the bean's url) asynchronously. Every outcome is reported
        // through the static handler: 500, 202, 300, or 301 from parseSpaceData.
        Log.e("ida", "getDown" + name + "url" + key);
        ((DroidPlannerActivity) activity).getMissionProxy().clearRouteMission();
        EntityState.getInstance().missionWayPoint.clear();
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(key)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so UI work goes through the
        // main-looper handler; parseSpaceData itself runs on that worker thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedReader br = null;
                try {

                    StringBuilder sb = new StringBuilder();
                    // Lines are joined without separators, which is harmless for JSON but drops
                    // any newlines inside string values.
                    br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    // An empty body means the space has no stored content; it is reported as 202
                    // and no map state is changed.
                    if (sb.length() == 0) {
                        handler.sendEmptyMessage(202);
                        return;
                    }
                    parseSpaceData(new JSONObject(sb.toString()), name);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(300);
                } finally {
                    // Closing the reader in finally releases the response stream on every path,
                    // including the early 202 return.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 解析空间数据
     *
     * @param jsObj 空间数据
     * @param name  空间名字
     * @throws JSONException
     */
    private static void parseSpaceData(JSONObject jsObj, String name) throws JSONException {
        // "workspace" is required (getJSONArray throws), while "obstacle" and "waypoint" are
        // optional. The work area and all obstacles are parsed before any state is cleared, so a
        // malformed one aborts with 300 and leaves the previously loaded area and obstacles in
        // place.
        JSONArray transferArray = jsObj.getJSONArray("workspace");
        Mission workspaceMission = createMission(transferArray);
        Map<Integer, Mission> obMap = new HashMap<>();
        if (jsObj.has("obstacle")) {
            JSONObject obstacleObj = jsObj.getJSONObject("obstacle");
            Iterator<String> keys = obstacleObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Obstacle keys must be integer strings such as "2". They become map keys so that
                // sortMapByKey can order the obstacles.
                int keyInt = Integer.valueOf(key);
                JSONArray obArray = obstacleObj.getJSONArray(key);
                Mission obMission = createMission(obArray);
                obMap.put(keyInt, obMission);
            }
        }
        // Posted sticky, so subscribers that register later still receive it.
        EventBus.getDefault().postSticky(new MessageEventBus("edit_cloud_area"));
        EventBus.getDefault().post(new MessageEventBus("deleteCircularBarrier"));
        // From here the previous space's obstacles, work points, rally points, breakpoint and
        // loaded mission are wiped, so the new space never mixes with the old one.
        EntityState.getInstance().obLalngList.clear();
        EntityState.getInstance().worklalngList.clear();
        EntityState.getInstance().obLalng.clear();
        EntityState.getInstance().obSpaceList.clear();
        EntityState.getInstance().rallyPoints.clear();
        EntityState.getInstance().obSpaceRoundList.clear();
        EntityState.getInstance().isPointPage = false;
        EntityState.getInstance().isShowMission = false;
        MissionReader.getInstance().mission.clear();
        EntityState.getInstance().rallyPoints.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_ALL_RALLY_POINT));
        EntityState.getInstance().breakPointFile = new msg_mission_item_breakpoint();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_BREAK_FILE_POINT));
        // Only a non-empty work area replaces missionWorkSpace, refreshes the route list, resets
        // the start point to index 0 and posts UPDATE_SPACE with point type 0.
        if (workspaceMission.getMissionItems().size() > 0) {
            EntityState.getInstance().missionWorkSpace.update(workspaceMission.getMissionItems());
            EntityState.getInstance().updateWorkSpaceToRouteList();
            // 设置起始点参数
            ParamEntity.getInstance(context).setStartPoint(0);
            EventBus.getDefault().post(
                    new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 0));
        }
        // Waypoints are parsed after the clearing above. A non-empty set is stored and loaded into
        // the mission proxy with isAddWayPoint true; an absent or empty set clears both and sets
        // it false.
        if (jsObj.has("waypoint")) {
            JSONArray routeArray = jsObj.getJSONArray("waypoint");
            Mission routeMission = createMission(routeArray);
            Log.e("ida", "下载的航点" + routeMission.getMissionItems().size());
            if (routeMission.getMissionItems().size() > 0) {
                EntityState.getInstance().isAddWayPoint = true;
                EntityState.getInstance().missionWayPoint = routeMission;
                ((DroidPlannerActivity) activity).getMissionProxy().load(routeMission);
            } else {
                EntityState.getInstance().isAddWayPoint = false;
                ((DroidPlannerActivity) activity).getMissionProxy().clearRouteMission();
                EntityState.getInstance().missionWayPoint.clear();
            }


        } else {
            EntityState.getInstance().isAddWayPoint = false;
            EntityState.getInstance().missionWayPoint.clear();
            ((DroidPlannerActivity) activity).getMissionProxy().clearRouteMission();
        }

        // Obstacles are added in descending key order; keys 1, 3, 2 go into obSpaceList as 3, 2,
        // 1. UPDATE_SPACE with point type 1 is posted either way, and setCloudObCircle only when
        // obstacles exist.
        if (obMap.size() > 0) {
            Map<Integer, Mission> map = sortMapByKey(obMap);
            for (Map.Entry<Integer, Mission> entry : map.entrySet()) {
                EntityState.getInstance().obSpaceList.add(entry.getValue());

            }

            EventBus.getDefault().post(
                    new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
            EventBus.getDefault().post(new MessageEventBus("setCloudObCircle"));
        } else {
            EventBus.getDefault().post(
                    new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
        }
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ZOOM_TO_FIT));
        // Signals completion so the handler closes the loading dialog on the main thread.
        handler.sendEmptyMessage(301);

    }

    /**
     * 对map 进行key排序
     *
     * @param map 输入需要被排序的map
     * @return 返回经过排序后的map
     */
    private static TreeMap<Integer, Mission> sortMapByKey(Map<Integer, Mission> map) {
        // Returns null for a null or empty map; parseSpaceData only calls it when obMap is
        // non-empty.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // The comparator reverses natural order, so iteration runs from the largest key to the
        // smallest. For example, compare(1, 3) returns 1, placing 3 first.
        TreeMap<Integer, Mission> sortMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // 降序排序
                if (rhs > lhs) {
                    return 1;
                } else if (rhs < lhs) {
                    return -1;
                }
                return 0;
            }
        });
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * 创建Mission 对象
     *
     * @param transferArray 航点数组
     * @return 返回 Mission
     * @throws JSONException
     */
    private static Mission createMission(JSONArray transferArray) throws JSONException {
        // Each element needs "la", "lo", "type" and "acc", read with getters that throw when a key
        // is missing. Altitude is fixed at 0 and "acc" goes to dep. An empty array yields a
        // mission with no items.
        int len = transferArray.length();
        Mission mission = new Mission();
        for (int i = 0; i < len; i++) {
            JSONObject itemObj = transferArray.getJSONObject(i);
            Waypoint takeOff = new Waypoint();
            takeOff.setCoordinate(new LatLongAlt(itemObj.getDouble("la"), itemObj.getDouble("lo"), 0d));
            takeOff.locationType = itemObj.getInt("type");
            takeOff.dep = itemObj.getDouble("acc");
            // radius and isCircle are optional and are set on the whole mission on every pass, so
            // the last element's values win. A missing radius gives NaN and a missing isCircle
            // gives 0.
            mission.setRadius((float) itemObj.optDouble("radius"));
            mission.setIsCircle(itemObj.optInt("isCircle"));
            mission.addMissionItem(takeOff);
        }
        return mission;
    }

    /**
     * 保存 本地数据到手机
     *
     * @param workspace 作业区域
     * @param obMap     障碍区域
     * @param fileName  文件名
     */
    private void saveSpaceFile(Mission workspace, Map<Integer, Mission> obMap, String fileName) {
        // 将数据保存到本地文件
        MissionWriter missionWriter = new MissionWriter();
        // An empty work area writes nothing and reports 202.
        if (workspace.isEmpty()) {
            handler.sendEmptyMessage(202);
            return;
        }
        MissionProxy missionProxy = getMissionProxy();
        // The work area is written with type 0 and then each non-empty obstacle with type 1, after
        // setting its index to its map key, all into one writer that writeDataToFile saves under
        // fileName.
        missionProxy.writeSpaceToFile(missionWriter, workspace, 0);
        if (!obMap.isEmpty()) {
            for (Integer key : obMap.keySet()) {
                Mission obMission = obMap.get(key);
                if (!obMission.getMissionItems().isEmpty()) {
                    obMission.setIndex(key);
                    missionProxy.writeSpaceToFile(missionWriter, obMission, 1);
                }
            }
        }
        // 是否数据保存成功
        Message msg = Message.obtain();
        msg.what = 201;
        // The write result travels in obj and is shown as the 201 toast. FILE_LIST_SHOW with
        // position 1 is posted before that message is queued.
        msg.obj = missionProxy.writeDataToFile(fileName, missionWriter);
        EventBus.getDefault().post(
                new MessageEventBus(MessageEventBusType.FILE_LIST_SHOW).putExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, 1));

        handler.sendMessage(msg);
    }

    /**
     * 查看本地文件中是否有相同空间名字
     *
     * @param spaceName 空间名字
     * @return 存在文件时返回 true，其他返回false
     */
    private boolean cheFileExists(String spaceName) {
        // Creates a missing save directory and then reports false, since nothing can exist in it
        // yet.
        File dir = new File(DirectoryPath.getSavepointsPath());
        if (!dir.exists()) {
            dir.mkdirs();
            return false;
        }
        // FileManager.TAG_WP is appended unless the name already ends with it; "field" is checked
        // as "field" followed by TAG_WP.
        String fileName = spaceName.endsWith(FileManager.TAG_WP) ? spaceName : (spaceName + FileManager.TAG_WP);
        File file = new File(dir, fileName);
        return file.exists();
    }
    private void getSpaceDataFromCloud(final int type) {
        // The loading dialog is shown on the calling thread before the request, and every outcome
        // code except 204 dismisses it. All callers here pass type 2.
        showDialog(true, getString(R.string.loading));

        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                final FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("token", Entity.token);
                formBuilder.add("type", type + "");
                HttpUtil httpUtil = new HttpUtil();
                String result = httpUtil.sendPost(Entity.urlSpaceList, formBuilder);
                // An empty or failed reply is reported as 500 and the current list stays as it
                // was.
                if(TextUtils.isEmpty(result))
                {
                    handler.sendEmptyMessage(500);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    // Code 0 means "value" holds the array of spaces; any other code means "value"
                    // holds an error text shown through 201.
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        int len = jsonArray.length();
                        // A successful response with no spaces empties the list (as after the
                        // last one is deleted) and shows the no-detail toast.
                        if (len == 0) {
                            parseData(jsonArray, len);
                            handler.sendEmptyMessage(202);

                        } else {
                            parseData(jsonArray, len);
                        }
                    } else {
                        String errorInfo = jsonObject.getString("value");
                        Message msg = Message.obtain();
                        msg.what = 201;
                        msg.obj = errorInfo;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(500);
                }
            }
        });
    }

    //解析数据 返回值的json文件
    private void parseData(JSONArray jsonArray, int len) throws JSONException {
        // beans is the same list the adapter was built with. Entries are parsed into new lists on
        // the executor thread and copied into beans and dataList on the main thread.
        final List<Map<String, String>> newDataList = new ArrayList<>();
        // Built locally and published only on the main thread, so the adapter never sees a
        // half-filled list.
        final List<CloudSpaceBean> newBeans = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            CloudSpaceBean cloudSpaceBean = new CloudSpaceBean();
            cloudSpaceBean.setName(jsonObject1.getString("name"));
            cloudSpaceBean.setAcre(jsonObject1.getString("acre"));
            // create_date must contain a space, and its first part must contain brackets. "[X]
            // 13-45-10" becomes "X  13:45": the text between the brackets, two spaces, then the
            // first two dash-separated fields joined by a colon.
            String create_time = jsonObject1.getString("create_date");
            String[] split = create_time.split(" ");
            String date = split[0].substring(split[0].indexOf("[") + 1, split[0].indexOf("]"));
            String[] timeParts = split[1].split("-");
            String time = timeParts[0] + ":" + timeParts[1];
            cloudSpaceBean.setCreate_date(date + "  " + time);
            cloudSpaceBean.setAddress(jsonObject1.getString("address"));
            cloudSpaceBean.setCreate_username(jsonObject1.getString("create_username"));
            cloudSpaceBean.setCompany_contacts(jsonObject1.getString("company_contacts"));
            cloudSpaceBean.setCreate_contacts(jsonObject1.getString("create_contacts"));
            cloudSpaceBean.setId(jsonObject1.getString("id"));
            cloudSpaceBean.setType(jsonObject1.getString("type"));
            cloudSpaceBean.setPhoto(jsonObject1.getString("photo"));
            cloudSpaceBean.setUrl(jsonObject1.getString("url"));
            cloudSpaceBean.setRemark(jsonObject1.getString("remark"));
            cloudSpaceBean.setDotType(jsonObject1.getString("dotType"));
            newBeans.add(cloudSpaceBean);
            // One map per entry holding the raw strings for every key in LIST_KEYS_TO_SHOW, kept
            // at the same index as the bean.
            Map<String, String> map = new HashMap<>(LIST_KEYS_TO_SHOW_LENGHT);
            for (String key : LIST_KEYS_TO_SHOW) {
                map.put(key, jsonObject1.getString(key));
            }
            newDataList.add(map);

        }
        // Runs on the main thread, so clearing and refilling the shared lists cannot race with the
        // adapter reading them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                dataList.addAll(newDataList);
                beans.clear();
                beans.addAll(newBeans);
                if (mAdapter != null) {
                    mAdapter.notifyDatasetChanged();
                }
                // Sent after the swap so the 200 case sees the new beans.
                handler.sendEmptyMessage(200);
            }
        });

    }
    @Override
    public void showDetaiInfo(int position) {
        // Shows the detail list for the bean at that index, using the fragment's own activity as
        // the context.
        showDetailDialog(beans.get(position), getActivity());
    }

    /**
     * 是否显示空间详细信息
     *
     * @param cloudSpaceBean 空间bean类
     * @param context        Context
     */
    public static void showDetailDialog(CloudSpaceBean cloudSpaceBean, Context context) {
        // Six lines, each a label resource followed by the bean's value. Selecting an item does
        // nothing, and the dialog is shown on the static manager.
        ArrayList<String> spaceDetailList = new ArrayList<>();
        spaceDetailList.add(context.getString(R.string.space_name) + cloudSpaceBean.getName());
        spaceDetailList.add(context.getString(R.string.space_acre) + cloudSpaceBean.getAcre());
        spaceDetailList.add(context.getString(R.string.space_address) + cloudSpaceBean.getAddress());
        spaceDetailList.add(context.getString(R.string.space_company) + cloudSpaceBean.getCompany_contacts());
        spaceDetailList.add(context.getString(R.string.space_create_name) + cloudSpaceBean.getCreate_contacts());
        spaceDetailList.add(context.getString(R.string.space_create_time) + cloudSpaceBean.getCreate_date());
        ListButtonDialog listButtonDialog = ListButtonDialog.newInstance(context.getString(R.string.space_detail), spaceDetailList);
        listButtonDialog.setListNoButtonListerner(new ListButtonDialog.ListNoButtonListernerImp() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        listButtonDialog.show(manager, listButtonDialog.getTag());
    }
    @Override
    public void showDetailandEdit(int position, ViewGroup container) {
        showUpdataDialog(position, container);
    }
    @Override
    public void deleteFile(int position) {
        // Only the name (for the prompt) and the id (for the request) are taken from the bean;
        // nothing is deleted until the user confirms.
        CloudSpaceBean cloudSpaceBean = beans.get(position);
        deleteDialog(cloudSpaceBean.getName(), cloudSpaceBean.getId());
    }

    /**
     * 删除文件Dialog
     *
     * @param fileName 空间名字
     * @param ids     空间id
     */
    private void deleteDialog(String fileName, final String ids) {
        // The prompt puts the space name in quotes after the question text. Only the positive
        // button triggers delete.
        final TextMessageDialog textMessageDialog = TextMessageDialog.newInstance(getString(R.string.remind),
                String.format("%s\" %s \"", getString(R.string.whether_remove_file), fileName));
        textMessageDialog.setTextMessageDialogListerner(new TextMessageDialog.TextMessageDialogListernerImp() {
            @Override
            public void onClickPositive() {
                delete(ids);
            }

        });
        textMessageDialog.show(getFragmentManager(), textMessageDialog.getTag());
    }

    private void delete(String ids) {

        // The id is sent as a one-element JSON array string, for example ["42"], with type 2 and
        // the token.
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(ids);
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("token", Entity.token);
                builder.add("type", "2");
                builder.add("ids", jsonArray + "");
                Log.e("ida", "id" + jsonArray);
                HttpUtil httpUtil = new HttpUtil();
                String result = httpUtil.sendPost(Entity.urlSpaceDelete, builder);
                Log.e("ida", "deleteResult" + result);
                // An empty reply becomes 501. Code 0 becomes 502, which reloads the list. Any
                // other code sends the "msg" field as 503.
                if(TextUtils.isEmpty(result))
                {
                    handler.sendEmptyMessage(501);
                }
                else
                {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            handler.sendEmptyMessage(502);
                        } else {
                            String value = (String) jsonObject.get("msg");
                            Message message = Message.obtain();
                            message.what = 503;
                            message.obj = value;
                            handler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    boolean isCorver;

    /**
     * 显示修改空间Dialog
     *
     * @param childId   地块在列表中的位置
     * @param container 父布局
     */
    public void showUpdataDialog(int childId, ViewGroup container) {
        // Collects the bean's fields at that index and opens the edit dialog with the shared
        // handler, so the dialog reports back through the same message codes. Any exception while
        // reading the fields abandons the edit without showing a dialog.
        CloudSpaceBean cloudSpaceBean = beans.get(childId);
        String id;
        String type;
        String lat;
        String lon;
        String name;
        String address;
        String remark;
        String photo;
        String teamName;
        try {
            Map<String, String> map = dataList.get(childId);
            id = cloudSpaceBean.getId();
            type = cloudSpaceBean.getType();
            lat = cloudSpaceBean.getLat();
            lon = cloudSpaceBean.getLon();
            name = cloudSpaceBean.getName();
            address = cloudSpaceBean.getAddress();
            remark = cloudSpaceBean.getRemark();
            photo = cloudSpaceBean.getPhoto();
            teamName = cloudSpaceBean.getCreate_username();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SpaceManageEditInfoDialog spaceManageEditInfoDialog = new SpaceManageEditInfoDialog();
        spaceManageEditInfoDialog.setEditSpaceInfoParam(handler, container, type, id, name, address, remark, photo, lat, lon, isCorver, teamName);
        spaceManageEditInfoDialog.show(manager, "SpaceManageEditInfoDialog");

    }
}
