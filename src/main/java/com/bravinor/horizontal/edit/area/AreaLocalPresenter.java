/*
 * Works on the block files stored on the device. For a given position in the file list, it can
 * show the file's contents on the map, delete the file and its screenshot, or pass it to a rename
 * or upload dialog. Showing a file opens it through the model's MissionReader, then copies the
 * work area, obstacles, route, rally points, breakpoint and cut area into EntityState, posting one
 * EventBus event per layer. Uploading turns the same reader data into JSON in the format
 * SpaceNearFragment reads back. The result of the upload dialog comes back through the handler.
 */
package com.bravinor.horizontal.edit.area;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 地块浏览（AreaFileFragment）的 presenter：打开、删除、重命名本地地块文件，以及把本地地块上传到云端。
 * 位置参数是文件在地块目录列表（EntityState.localSpace，FileList 的顺序）中的位置。
 */
public class AreaLocalPresenter implements AreaLocalContract.Presenter {

    /**
     * File type passed to every open and delete call on the model.
     */
    private static final int TYPE_SAVEPOINTS = 1;

    private final AreaLocalContract.View view;
    private final Activity activity;
    /**
     * Shared model; getReader returns the reader that the last openFile filled.
     */
    private final AreaLocalModel model = AreaLocalModel.getInstance();

    /**
     * 上传对话框的结果：204 成功（对话框自己提示），201 服务器的提示，500 请求失败
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 204 is ignored here because the dialog already showed its own success message.
            if (msg.what == 201) {
                view.showToast((String) msg.obj);
            } else if (msg.what == 500) {
                view.showToast(activity.getString(R.string.get_data_error));
            }
        }
    };

    public AreaLocalPresenter(AreaLocalContract.View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // Registers itself with the view, so the view can call back as soon as it is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        refreshFileLists();
    }

    @Override
    public void pause() {
        // Drops any queued upload results, so no toasts appear after the view pauses.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void connected() {
        refreshFileLists();
        // Other lists subscribed to UPDATE_FILE_LIST rebuild from the freshly scanned files.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_FILE_LIST));
    }

    @Override
    public List<String> getFilesList() {
        return GetFileUtils.getFilesList();
    }

    /**
     * 浏览器当前的页：0 本地，1 云端，2 附近
     */
    @Override
    public void setMainView(int type) {
        EntityState.isSelectAreaType = type;
        // isLocalArea is true only for the local page (0).
        EntityState.isLocalArea = type == 0;
    }

    @Override
    public void itemClickFileShow(int position) {
        // A negative position means nothing is selected.
        if (position < 0) {
            return;
        }
        EntityState state = EntityState.getInstance();
        // These map lists are emptied before the open, so a failed open still leaves them empty.
        state.worklalngList.clear();
        state.obLalngList.clear();
        state.obLalng.clear();
        state.cutlalngList.clear();
        state.obSpaceRoundList.clear();
        // Gives the current reader an empty rally list before the open.
        model.getReader().rallyPointList = new ArrayList<>();
        if (!model.openFile(TYPE_SAVEPOINTS, position, activity)) {
            view.showToast(view.getStr(44));
            return;
        }
        MissionReader reader = model.getReader();

        state.missionWorkSpace.update(reader.workSpaceItems);
        state.updateWorkSpaceToRouteList();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE)
                .putExtra(MessageEventBusType.ADD_POINT_TYPE, 0).putExtra(MessageEventBusType.EXTERN_SHOW_POINT, true));

        state.obSpaceList.clear();
        // Copying into a TreeMap puts the obstacles in ascending key order.
        state.obSpaceList.addAll(new TreeMap<>(reader.obSpaceMap).values());
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
        // This list was emptied above, so the circle line is only shown if entries were added
        // after that point; postSticky keeps the event for subscribers that register later.
        if (!state.obSpaceRoundList.isEmpty()) {
            EventBus.getDefault().postSticky(new MessageEventBus("showCircleLine"));
        }

        if (reader.mission.size() > 0) {
            EntityState.isAddWayPoint = true;
            // The route is drawn through the view's mission proxy only when the file holds mission
            // items; otherwise the old route is cleared.
            view.getViewMissionProxy().readMissionFromFile(reader, reader.mission);
        } else {
            EntityState.isAddWayPoint = false;
            view.getViewMissionProxy().clearRouteMission();
        }

        state.rallyPoints = new ArrayList<>(reader.rallyPointList);
        EventBus.getDefault().post(new MessageEventBus(state.rallyPoints.isEmpty()
                ? MessageEventBusType.REMOVE_ALL_RALLY_POINT : MessageEventBusType.MAP_SHOW_RALLY_POINT));

        if (reader.breakpoint != null) {
            // Without a breakpoint, an empty message object is stored instead of null and the
            // breakpoint marker is removed.
            EntityState.breakPointFile = new msg_mission_item_breakpoint(reader.breakpoint);
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_BREAK_FILE_POINT));
        } else {
            EntityState.breakPointFile = new msg_mission_item_breakpoint();
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_BREAK_FILE_POINT));
        }

        // The cut area is always replaced, even with an empty list; it is only drawn when the list
        // is non-empty.
        state.missionCutPoint.update(reader.cutSpaceItems);
        if (!reader.cutSpaceItems.isEmpty()) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_SHOW_FILE_CUT));
        }
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ZOOM_TO_FIT));
    }

    /**
     * namePng 是地块名（"fileId" 里记上传 id 的键），确认后由视图调 deleteFile
     */
    @Override
    public void itemClickFileRemove(int position, String namePng) {
        // The regex removes only the last extension: "field.png" becomes "field", "a.b.txt"
        // becomes "a.b", and a name with no dot is unchanged.
        view.isRemoveFileDilalog(namePng.replaceAll("\\.[^.]*$", ""), position, namePng);
    }

    /**
     * 先删截图（按文件名找，要在地块文件还在时做），再删地块文件
     */
    @Override
    public void deleteFile(int position) {
        // Rescans the screenshot list first so deleteFilePng works on the current list.
        GetFileUtils.getPngList();
        model.deleteFilePng(TYPE_SAVEPOINTS, position);
        // Only a failure to delete the block file is reported; the result of the screenshot
        // deletion is not checked.
        if (!model.deleteFile(TYPE_SAVEPOINTS, position)) {
            view.showToast(view.getStr(44));
        }
        // Lists are rescanned whether or not the deletion worked, so positions match the directory
        // again.
        refreshFileLists();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_FILE_LIST));
    }

    @Override
    public void rename(int position, FileBean fileBean) {
        view.showRenameDialog(fileBean);
    }

    /**
     * 读出地块文件，把 {地块数据 JSON, 面积, 名称, 纬度, 经度, 打点类型} 交给上传对话框
     */
    @Override
    public void itemUplodFileShow(int position, FileBean fileBean) {
        // A token of "0" means no one is logged in.
        if (Entity.token.equals("0")) {
            view.showToast(view.getStr(11));
            return;
        }
        if (!model.openFile(TYPE_SAVEPOINTS, position, activity)) {
            view.showToast(view.getStr(44));
            return;
        }
        MissionReader reader = model.getReader();
        String json;
        try {
            json = spaceJson(reader);
        } catch (JSONException e) {
            view.showToast(view.getStr(12));
            return;
        }
        // Position is taken from the first work-area point; with no work area both stay "" and are
        // sent empty.
        String lat = "", lon = "";
        if (!reader.workSpaceItems.isEmpty()) {
            LatLongAlt first = ((MissionItem.SpatialItem) reader.workSpaceItems.get(0)).getCoordinate();
            lat = String.valueOf(first.getLatitude());
            lon = String.valueOf(first.getLongitude());
        }
        // The order must match the dialog's spaceExtra indices: 0 data, 1 area, 2 name, 3 lat, 4
        // lon, 5 dot type.
        String[] extra = {json, fileBean.getAcre(), fileBean.getName().replaceAll("\\.[^.]*$", ""), lat, lon, fileBean.getDotType()};
        view.showCreateSpaceDialog(extra, handler, fileBean);
    }

    private void refreshFileLists() {
        GetFileUtils.getFilesLists();
        GetFileUtils.getPngList();
    }

    /**
     * 云端地块数据：{workspace:[点], obstacle:{"键":[点]}, waypoint:[点]}，点为 {la, lo, type, acc}
     */
    private static String spaceJson(MissionReader reader) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("workspace", points(reader.workSpaceItems, null));
        // "obstacle" is left out when there are no obstacles, and "waypoint" when there is no
        // route; the loader in SpaceNearFragment accepts both cases.
        if (!reader.obSpaceMap.isEmpty()) {
            JSONObject obstacles = new JSONObject();
            for (Map.Entry<Integer, Mission> entry : reader.obSpaceMap.entrySet()) {
                obstacles.put(String.valueOf(entry.getKey()), points(entry.getValue().getMissionItems(), entry.getValue()));
            }
            object.put("obstacle", obstacles);
        }
        List<MissionItem> route = new ArrayList<>();
        for (MissionItem item : reader.mission.getMissionItems()) {
            // Only Waypoint items go into the uploaded route; other mission item types are
            // skipped, and the order is kept.
            if (item instanceof Waypoint) {
                route.add(item);
            }
        }
        if (!route.isEmpty()) {
            object.put("waypoint", points(route, null));
        }
        return object.toString();
    }

    private static JSONArray points(List<MissionItem> items, Mission obstacle) throws JSONException {
        JSONArray array = new JSONArray();
        for (MissionItem item : items) {
            // Every item passed in must be a Waypoint, or the cast throws ClassCastException.
            Waypoint waypoint = (Waypoint) item;
            JSONObject point = new JSONObject();
            point.put("la", waypoint.getCoordinate().getLatitude());
            point.put("lo", waypoint.getCoordinate().getLongitude());
            point.put("type", waypoint.locationType);
            point.put("acc", waypoint.dep);
            if (obstacle != null) {
                // The obstacle Mission's radius and isCircle are repeated on each point; when read
                // back, the last point's values are the ones that apply.
                point.put("radius", obstacle.getRadius());
                point.put("isCircle", obstacle.getIsCircle());
            }
            array.put(point);
        }
        return array;
    }
}
