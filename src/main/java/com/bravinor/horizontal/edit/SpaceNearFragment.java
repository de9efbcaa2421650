/*
 * Lists the cloud land blocks near the phone's location and shows them on the map, and loads a
 * chosen block as the current one. A worker thread posts the position to urlSpaceNear and parses
 * the list, then swaps it into the shared beans list on the main thread. On the same worker thread
 * it then fetches each block's file one after another, collecting boundaries and obstacles, and
 * hands them to EntityState in a single main-thread post. Clicking a row downloads that block's
 * file and replaces the work area, obstacles, rally points and route, then asks the map to zoom.
 */
package com.bravinor.horizontal.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.CloudSpaceBean;
import com.bravinor.horizontal.edit.set.adapter.PreCloudAdapter;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 地块浏览的附近地块页：按手机位置向云端要附近的地块（POST urlSpaceNear），列出来并把它们的边界画在地图上
 * （EntityState.nearAreaMapToShow / nearAreaObsMapToShow，再发 "update_near_space"）；点一项下载该地块作为当前地块。
 */
public class SpaceNearFragment extends Fragment {

    /**
     * Fields copied from each list entry into both the map and the bean; optString turns a missing
     * key into "".
     */
    private static final String[] KEYS = {"id", "type", "name", "create_date", "acre", "address", "url", "lat", "lon"};
    /**
     * One HTTP client and one main-thread handler, shared by every instance and by the static
     * download helpers.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The adapter is built on this same list, so it is refreshed in place with clear and addAll.
     * dataList, by contrast, is replaced with a new list and keeps the same index order as beans.
     */
    public static List<CloudSpaceBean> beans = new ArrayList<>();
    public static List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * 已点中一个附近地块并开始下载
     */
    public static boolean isClick;
    /**
     * 下载的地块载入它的航线（MissionProxy）
     */
    private static DroidPlannerActivity activity;

    /**
     * Bound to the static beans list in onCreateView.
     */
    private PreCloudAdapter adapter;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_space_near, container, false);
        // Static so the static downloadData and load can show toasts and reach the mission proxy;
        // the value is whatever activity last created this view.
        activity = (DroidPlannerActivity) getActivity();
        preferences = getActivity().getSharedPreferences("cloud", Context.MODE_PRIVATE);
        ListView listView = root.findViewById(R.id.listview_near);
        adapter = new PreCloudAdapter(getActivity(), beans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                click(position);
            }
        });
        // The list is requested as soon as the view exists; REFRESH_NEAR_AREA events request it
        // again later.
        loadList();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so REFRESH_NEAR_AREA is only handled while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the shared value reads 1 whenever this page comes back to the
        // front.
        AllCloudSpaceFragment.cloudLocation = 1;
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventBus event) {
        if (event.getMessage().equals(MessageEventBusType.REFRESH_NEAR_AREA)) {
            loadList();
        }
    }

    /**
     * 列表应答 {code, value:[{id, type, name, create_date, acre, address, url, lat, lon, ...}]}
     */
    private void loadList() {
        // A token of "0" means no one is logged in; nothing is sent.
        if (Entity.token.equals("0")) {
            Toast.makeText(getActivity(), R.string.please_login_in, Toast.LENGTH_SHORT).show();
            return;
        }
        // The position is read once, on the calling thread, before the worker starts.
        final FormBody.Builder params = new FormBody.Builder()
                .add("token", Entity.token)
                .add("type", "2")
                .add("lat", String.valueOf(EntityState.getInstance().MyLocationLantitude))
                .add("lon", String.valueOf(EntityState.getInstance().MyLocationLongtitude));
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Built off the UI thread and published in one main-thread post, so the adapter
                // never sees a half-filled list.
                final List<CloudSpaceBean> list = new ArrayList<>();
                final List<Map<String, String>> data = new ArrayList<>();
                try {
                    // Only JSONException is handled, so a reply without "value" aborts the whole
                    // list and leaves the old list on screen.
                    JSONObject object = new JSONObject(new HttpUtil().sendPost(Entity.urlSpaceNear, params));
                    JSONArray array = object.getJSONArray("value");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        for (String key : KEYS) {
                            map.put(key, item.optString(key));
                        }
                        CloudSpaceBean bean = new CloudSpaceBean();
                        bean.setId(map.get("id"));
                        bean.setType(map.get("type"));
                        bean.setName(map.get("name"));
                        bean.setCreate_date(map.get("create_date"));
                        bean.setAcre(map.get("acre"));
                        bean.setAddress(map.get("address"));
                        bean.setUrl(map.get("url"));
                        bean.setLat(map.get("lat"));
                        bean.setLon(map.get("lon"));
                        bean.setCreate_username(item.optString("create_username"));
                        bean.setTeam_username(item.optString("team_username"));
                        list.add(bean);
                        data.add(map);
                    }
                } catch (JSONException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached while the request ran;
                            // getActivity would then be null.
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.get_data_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        beans.clear();
                        beans.addAll(list);
                        // Because beans is updated in place, the adapter keeps pointing at the
                        // list it was given.
                        dataList = data;
                        adapter.notifyDataSetChanged();
                    }
                });
                // Runs on the worker thread after the list post is queued, so every block file is
                // fetched one after another before the map is updated.
                loadZones(list);
            }
        });
    }

    /**
     * 下载每个附近地块的边界和障碍区，画到地图上（在子线程里调用）
     */
    private static void loadZones(List<CloudSpaceBean> list) {
        // Areas are keyed by the block's index in the list; a block whose file fails to load is
        // left out, so the keys can have gaps.
        final Map<Integer, Mission> areas = new HashMap<>();
        final Map<Integer, Mission> obstacles = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            try {
                JSONObject object = download(list.get(i).getUrl());
                areas.put(i, mission(object.getJSONArray("workspace")));
                for (Mission obstacle : obstacles(object).values()) {
                    // Obstacle keys count up across all blocks: if block 0 has two obstacles and
                    // block 1 has one, they get keys 0, 1 and 2.
                    obstacles.put(obstacles.size(), obstacle);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                EntityState state = EntityState.getInstance();
                // Both maps are replaced as a whole on the main thread, so the map view gets a
                // complete set along with "update_near_space".
                state.nearAreaMapToShow.clear();
                state.nearAreaMapToShow.putAll(areas);
                state.nearAreaObsMapToShow.clear();
                state.nearAreaObsMapToShow.putAll(obstacles);
                EventBus.getDefault().post(new MessageEventBus("update_near_space"));
                if (!areas.isEmpty()) {
                    EventBus.getDefault().post(new MessageEventBus("near_space_zoom"));
                }
            }
        });
    }

    private void click(int position) {
        CloudSpaceBean bean = beans.get(position);
        // A block with no file URL cannot be loaded, so the click is ignored.
        if (TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        // commit writes to disk at once, so the chosen id, type and name are stored before the
        // download starts.
        preferences.edit().putString("nearId", bean.getId())
                .putString("nearType", bean.getType())
                .putString("nearName", bean.getName()).commit();
        downloadData(bean.getUrl(), bean.getName());
        // The download itself runs on a worker thread, so these flags and names are already set by
        // the time load runs.
        isClick = true;
        EntityState.getInstance().fName = bean.getName();
        EntityState.getInstance().nearFileId = bean.getId();
    }

    /**
     * 下载地块文件（{workspace, obstacle, waypoint}）并载入为当前地块：作业区、障碍区和航线
     */
    public static void downloadData(final String url, final String name) {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call and JSON parsing happen on the worker thread; changes to
                    // state and the map happen only on the main thread.
                    final JSONObject object = download(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                load(object);
                            } catch (JSONException e) {
                                // A file that parses as JSON but lacks the expected arrays gets
                                // its own message, separate from download errors.
                                Toast.makeText(activity, R.string.parse_space_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.get_data_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private static JSONObject download(String url) throws IOException, JSONException {
        // try-with-resources closes the response, body included, even when parsing throws.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A null body becomes "", and new JSONObject("") throws JSONException.
            return new JSONObject(response.body() == null ? "" : response.body().string());
        }
    }

    private static void load(JSONObject object) throws JSONException {
        // All three parts are parsed before any state is touched, so a malformed file throws here
        // and leaves the current block as it was.
        Mission workSpace = mission(object.getJSONArray("workspace"));
        Map<Integer, Mission> obstacles = obstacles(object);
        // "waypoint" is optional; without it, the route is an empty Mission and the existing route
        // is cleared below.
        Mission route = object.has("waypoint") ? mission(object.getJSONArray("waypoint")) : new Mission();

        EntityState state = EntityState.getInstance();
        // Old obstacles and rally points are cleared, and the map is told so, before the new work
        // area is drawn.
        state.obSpaceList.clear();
        state.obLalngList.clear();
        state.obSpaceRoundList.clear();
        state.rallyPoints.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_ALL_RALLY_POINT));
        // The work area is updated and drawn first (point type 0); obstacles are then added and
        // drawn as type 1.
        state.missionWorkSpace.update(workSpace.getMissionItems());
        state.updateWorkSpaceToRouteList();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE)
                .putExtra(MessageEventBusType.ADD_POINT_TYPE, 0).putExtra(MessageEventBusType.EXTERN_SHOW_POINT, true));
        state.obSpaceList.addAll(obstacles.values());
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
        if (!obstacles.isEmpty()) {
            // Only sent when at least one obstacle exists.
            EventBus.getDefault().post(new MessageEventBus("setCloudObCircle"));
        }
        if (route.isEmpty()) {
            EntityState.isAddWayPoint = false;
            state.missionWayPoint.clear();
            activity.getMissionProxy().clearRouteMission();
        } else {
            EntityState.isAddWayPoint = true;
            // The parsed Mission itself becomes the state's waypoint mission; the mission proxy is
            // then loaded from that same object.
            state.missionWayPoint = route;
            activity.getMissionProxy().load(route);
        }
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ZOOM_TO_FIT));
    }

    /**
     * "obstacle" 为 {"键": [点...]}，按键从小到大
     */
    private static Map<Integer, Mission> obstacles(JSONObject object) throws JSONException {
        // TreeMap sorts by integer value, so key "10" comes after "2", not between "1" and "2" as
        // string order would put it.
        Map<Integer, Mission> map = new TreeMap<>();
        JSONObject obstacle = object.optJSONObject("obstacle");
        if (obstacle != null) {
            Iterator<String> keys = obstacle.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key must be a decimal integer, or Integer.valueOf throws
                // NumberFormatException.
                map.put(Integer.valueOf(key), mission(obstacle.getJSONArray(key)));
            }
        }
        return map;
    }

    /**
     * 点 {la, lo, type, acc}，障碍区的点另带 radius、isCircle（记在整个 Mission 上）
     */
    private static Mission mission(JSONArray array) throws JSONException {
        Mission mission = new Mission();
        for (int i = 0; i < array.length(); i++) {
            JSONObject point = array.getJSONObject(i);
            Waypoint waypoint = new Waypoint();
            // "la" and "lo" are required (getDouble throws if either is missing); altitude is
            // always 0.
            waypoint.setCoordinate(new LatLongAlt(point.getDouble("la"), point.getDouble("lo"), 0));
            waypoint.locationType = point.optInt("type");
            waypoint.dep = point.optDouble("acc", 0);
            if (point.has("radius")) {
                // Each point that carries "radius" overwrites the Mission's radius, so the last
                // such point wins.
                mission.setRadius((float) point.optDouble("radius", 0));
            }
            // A point without "isCircle" keeps the current value, so the last point that has the
            // key decides.
            mission.setIsCircle(point.optInt("isCircle", mission.getIsCircle()));
            mission.addMissionItem(waypoint);
        }
        return mission;
    }
}
