/*
 * Turns operation-page events into changes of the shared EntityState and OperationalModel, into
 * view calls, and into EventBus messages that the map and lists act on. Points come from the phone
 * crosshair, an RTK receiver or the drone GPS. They go into the work area, into the obstacle being
 * edited (obSpaceTemp, which may already sit in obSpaceList), or into the waypoint mission held by
 * the view's MissionProxy. Upload and download go through the core drone's waypoint manager,
 * guarded by a clickable flag. start and pause must be called in pairs because they add and remove
 * the selection listener.
 */
package com.bravinor.horizontal.edit.operational;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.bravinor.horizontal.edit.util.CalculationThread;
import com.bravinor.horizontal.edit.util.RouteUtil;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkWaypoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.BatteryZF;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.GPS;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.MissionSelection;
import com.bravinor.horizontal.lib.com.mission.MissionWriter;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.ChangeSpeed;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.ReturnToLaunch;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.Takeoff;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.YawCondition;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Circle;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.RtkPoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 操作页（OperationalFragment）的逻辑：按手机、RTK 或飞机的位置打作业区、障碍区（多边形、圆形）和航点，
 * 点列表的删除和移动，保存地块文件和 RTK 基站文件，按规划参数生成航线，向飞机上传/下载航线、作业区、
 * 备降点和断点，以及顶栏的 GPS、电池信息。状态放在 OperationalModel 和 EntityState 中。
 * 飞机是否连接看视图的 Drone，收发命令用 EntityState.myDrone。
 */
public class OperationalPresenter implements OperationalContract.Presenter {

    private static final String TAG = "OperationalPresenter";
    private final OperationalContract.View view;
    private final Activity activity;
    /**
     * Holds the point type, the add and remove modes, the mu area, the selected file positions and
     * the upload/download clickable flag used throughout this class.
     */
    private final OperationalModel model = OperationalModel.getInstance();
    /**
     * Set from the battery dialog check; it gates both updateBatteryZF and OnClickTvBattery.
     */
    private boolean batteryZF;
    /**
     * 精度低、等用户确认的点 {纬度, 经度, 精度, 点类型}
     */
    private double[] pendingPoint;

    /**
     * 航线中选中的项变化时显示或关闭详情对话框
     */
    private final MissionSelection.OnSelectionUpdateListener selectionListener = new MissionSelection.OnSelectionUpdateListener() {
        @Override
        public void onSelectionUpdate(List<MissionItemProxy> selected) {
            // An empty selection closes the detail panel; otherwise the view picks the detail type
            // from a copy of the selected items.
            if (selected.isEmpty()) {
                view.removeItemDetail();
            } else {
                view.showItemDetail(view.selectMissionDetailType(new ArrayList<>(selected)));
            }
        }
    };

    public OperationalPresenter(OperationalContract.View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // The view gets this presenter as soon as it is constructed.
        view.setPresenter(this);
    }

    private MissionProxy proxy() {
        // Fetched from the view on every call rather than kept in a field, so each method works on
        // whatever proxy the view holds at that moment.
        return view.getViewMissionProxy();
    }

    private boolean isConnected() {
        Drone drone = view.userDrone();
        // Both parts are needed: the view's client Drone decides whether the link is up, and
        // EntityState.myDrone is the object that every command is sent through, so callers check
        // this before using coreDrone().
        return drone != null && drone.isConnected() && EntityState.getInstance().myDrone != null;
    }

    private com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone coreDrone() {
        return EntityState.getInstance().myDrone;
    }

    private void calculate() {
        // Each call starts a new CalculationThread over the proxy's current items.
        new CalculationThread(activity, proxy().getItems(), true).start();
    }

    @Override
    public void start() {
        // Paired with pause(); without the removal there, this presenter would keep getting
        // selection updates after the page pauses.
        proxy().selection.addSelectionUpdateListener(selectionListener);
        updateGPS();
    }

    @Override
    public void pause() {
        proxy().selection.removeSelectionUpdateListener(selectionListener);
        view.removeItemDetail();
    }

    @Override
    public void apiConnected() {
        // The API callback alone is not enough; connected() runs only when isConnected() also
        // finds EntityState.myDrone.
        if (isConnected()) {
            connected();
        }
    }

    @Override
    public void apiDisconnected() {
        disconnected();
    }

    @Override
    public void connected() {
        // Both connect and disconnect re-enable upload and download, so a transfer that the link
        // cut off does not leave the buttons locked.
        model.setClickableUpAndDownload(true);
        updateBattery();
        updateGPS();
    }

    @Override
    public void disconnected() {
        model.setClickableUpAndDownload(true);
        view.setTvBattery("");
        // "0" resets the GPS indicator; updateGPS otherwise writes "satellites,fix".
        view.setImgGPS("0");
        view.closeBatteryDialg();
    }

    @Override
    public void displayDetailInfo(Boolean isFull, ArrayList<String> result) {
        view.disPlayDetailInfo(isFull, result);
    }

    @Override
    public boolean getBatteryZF() {
        return batteryZF;
    }

    @Override
    public void setBatteryZF(boolean isCkeck) {
        batteryZF = isCkeck;
    }

    // RTK 电台（UHF）和千寻 CORS：本应用没有与 RTK 电台或千寻服务的连接，这些设置无处可发。
    @Override
    public void setRoverUHF(String UHF) {
        Log.w(TAG, "no RTK radio link for rover UHF " + UHF);
    }

    @Override
    public void setBaseUHF() {
        Log.w(TAG, "no RTK radio link for base UHF");
    }

    @Override
    public void setCorsUHF() {
        Log.w(TAG, "no RTK radio link for CORS");
    }

    @Override
    public void connectQX() {
        Log.w(TAG, "no Qianxun CORS service");
    }

    @Override
    public void updateMissionProxy() {
        calculate();
    }

    /**
     * 航线更新完：显示任务航点列表和统计
     */
    @Override
    public void updateComplte() {
        view.removeAllViews();
        view.switchTaskPointRecycleView();
        calculate();
    }

    /**
     * 解锁后不许上传、下载
     */
    @Override
    public void stateArming() {
        com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone = coreDrone();
        if (drone != null) {
            // Armed means not clickable and disarmed means clickable again; with no core drone the
            // flag is left as it was.
            model.setClickableUpAndDownload(!drone.getState().isArmed());
        }
    }

    @Override
    public void updatePlanningComplte() {
        EntityState.getInstance().isRouteMission = true;
        calculate();
    }

    @Override
    public void clickOptimizationCorrection() {
        view.showAmendmentDialog();
    }

    @Override
    public void removeAllWayPoint() {
        // Both the proxy's route and missionWayPoint are cleared, so neither the map nor a later
        // reload brings the waypoints back.
        proxy().clearRouteMission();
        EntityState.getInstance().missionWayPoint.clear();
    }

    @Override
    public void showSetRTKView() {
        view.removeAllViews();
        view.switchRtkPointRecycleView();
    }

    @Override
    public void clickCompilerDownload() {
        if (!isConnected()) {
            view.showToast(2);
        } else if (!model.isClickableUpAndDownload()) {
            view.showToast(13);
        } else {
            // The flag is cleared before the request so a second tap shows toast 13. It is set
            // again in missionReceived, wpTimedOut, connected or disconnected.
            model.setClickableUpAndDownload(false);
            // Set true here and back to false in missionReceived.
            Entity.isDownloadMission = true;
            coreDrone().getWaypointManager().getWaypoints();
        }
    }

    @Override
    public void clickCompilerSave() {
        // Saving needs route items or work-area points; with both empty toast 8 is shown instead
        // of the dialog.
        if (proxy().getItems().isEmpty() && EntityState.getInstance().missionWorkSpace.isEmpty()) {
            view.showToast(8);
        } else {
            view.showSaveFileDialog(EntityState.getInstance().LandName, 0);
        }
    }

    /**
     * 选择上传的航点范围；只有一个航点时直接上传
     */
    @Override
    public void clickCompilerUp() {
        int size = proxy().getItemSize();
        if (!isConnected()) {
            view.showToast(2);
        } else if (!model.isClickableUpAndDownload()) {
            view.showToast(17);
        } else if (size == 0) {
            view.showToast(15);
        } else {
            List<String> labels = new ArrayList<>();
            for (int i = 1; i <= size; i++) {
                labels.add(String.valueOf(i));
            }
            // Size 0 was handled above, so this means exactly one item, which is sent as the range
            // 0..0 without asking.
            if (size < 2) {
                sendMission(labels, 0, 0);
            } else {
                view.showChooseMissionToSendDialog(size, labels);
            }
        }
    }

    /**
     * 进入打点
     */
    @Override
    public void clickImageLeft2() {
        model.setAddPoint(true);
        model.setAddPointState(true);
        view.setDoPointAllPointImageView(true);
    }

    /**
     * 退出编辑：清掉打点、删除状态和面板
     */
    @Override
    public void clickImageLeft1() {
        model.setAddPoint(false);
        model.setAddPointState(false);
        model.setRemoveStateRight2(false);
        // -1 means no point type; clickDoPointRbi then refuses with toast 42 until a type is
        // chosen again.
        model.setPointType(-1);
        // A low-accuracy point still waiting for confirmation is dropped, so a later confirm adds
        // nothing.
        pendingPoint = null;
        EntityState.getInstance().doPointMode = -1;
        view.removeItemDetail();
        view.removeAllViews();
        // postSticky keeps the event for subscribers that register after it is posted.
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_HIDE_DO_POINT_VIEW));
    }

    @Override
    public void clickImageRight1() {
        view.removeAllViews();
        view.switchAllPointListView();
    }

    /**
     * 删除模式开关
     */
    @Override
    public void clickImageRight2() {
        // Each tap flips delete mode and the icon shows the new state.
        boolean remove = !model.isRemoveStateRight2();
        model.setRemoveStateRight2(remove);
        view.setRemoveAllPointImageView(remove);
    }

    /**
     * 打一个点。点类型（OperationalModel.pointType）：0 作业区，1 障碍区，2 航点。
     * 手机打点由地图取十字准星处的点（ADD_POINT）；飞机打点取 RTK（connect_Mode 2）或飞机 GPS 的位置，
     * 精度低于 RTK 固定解时先问用户。
     */
    @Override
    public void clickDoPointRbi() {
        int pointType = model.getPointType();
        if (pointType < 0) {
            view.showToast(42);
            return;
        }
        // Obstacle points leave isSure false, while work-area points and waypoints set it true;
        // obstacleSelectedDoPoint sets the same false value.
        EntityState.isAddWayPoint = pointType == 2;
        EntityState.isSure = pointType != 1;
        int mode = EntityState.getInstance().doPointMode;
        // doPointMode 0 is the phone and 2 is the drone; any other value counts as no source
        // chosen and shows toast 42.
        if (mode == 0) {
            // Nothing is stored here in phone mode; only the point type travels with the event.
            Entity.isPhonePoint = "yes";
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_POINT)
                    .putExtra(MessageEventBusType.ADD_POINT_TYPE, pointType));
        } else if (mode != 2) {
            view.showToast(42);
        } else if (EntityState.getInstance().connect_Mode == 2) {
            RtkPoint rtk = EntityState.getInstance().rtkPoint;
            // A missing RTK point, or a latitude of 0, means there is no position yet (toast 25).
            if (rtk == null || rtk.lat == 0) {
                view.showToast(25);
                return;
            }
            // Same layout as addPoint expects: latitude, longitude, accuracy and the type, which
            // is stored as a double and cast back there.
            double[] point = {rtk.lat, rtk.lon, rtk.hAccuracy, pointType};
            // A null status is treated as good and the point is added directly. Only a status
            // string without "RTK" in it asks first: "SINGLE" shows the dialog, while "RTK FIXED"
            // adds the point.
            if (rtk.status != null && !rtk.status.contains("RTK")) {
                pendingPoint = point;
                // The point waits in pendingPoint until clickGpsPositive adds it or
                // clickGpsNegative drops it.
                view.showGpsDialog(1);
            } else {
                addPoint(point);
            }
        } else if (!isConnected()) {
            view.showToast(2);
        } else {
            GPS gps = coreDrone().getGps();
            if (!gps.isPositionValid()) {
                view.showToast(35);
                return;
            }
            double[] point = {gps.getLatitude(), gps.getLongitude(), gps.getGpsEph(), pointType};
            // Only fix type 6 or higher adds directly. fixName labels both 5 and 6 as RTK, but a 5
            // still asks the user here.
            if (gps.getFixType() < 6) {
                pendingPoint = point;
                view.showGpsDialog(1);
            } else {
                addPoint(point);
            }
        }
    }

    @Override
    public void clickGpsPositive() {
        // The null check makes a second confirm do nothing once the point has been used or
        // dropped.
        if (pendingPoint != null) {
            addPoint(pendingPoint);
            pendingPoint = null;
        }
    }

    @Override
    public void clickGpsNegative() {
        pendingPoint = null;
    }

    /**
     * point 为 {纬度, 经度, 精度, 点类型}，坐标为 WGS84
     */
    private void addPoint(double[] point) {
        EntityState state = EntityState.getInstance();
        Waypoint waypoint = new Waypoint();
        // Only waypoints take the configured waypointAltitude; work-area and obstacle points get
        // altitude 1. With waypointAltitude 3, type 2 gets altitude 3 and type 0 gets 1.
        waypoint.setCoordinate(new LatLongAlt(point[0], point[1], (int) point[3] == 2 ? state.waypointAltitude : 1));
        waypoint.locationType = state.rtkType;
        // dep carries the accuracy from point[2], which is hAccuracy for RTK or the GPS eph.
        waypoint.dep = point[2];
        switch ((int) point[3]) {
            case 0:
                state.missionWorkSpace.addMissionItem(waypoint);
                // The route list is rebuilt after each work-area point so it stays in step with
                // missionWorkSpace.
                state.updateWorkSpaceToRouteList();
                // MOVE_POINT_POSITON carries the index of the new point, which is the size minus
                // one after the add.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE)
                        .putExtra(MessageEventBusType.ADD_POINT_TYPE, 0)
                        .putExtra(MessageEventBusType.MOVE_POINT_POSITON, state.missionWorkSpace.size() - 1));
                break;
            case 1:
                Mission obstacle = state.obSpaceTemp;
                // A circle obstacle holds one centre only; once it has a point, further points are
                // refused with toast 45.
                if (obstacle.getIsCircle() == 1 && !obstacle.isEmpty()) {
                    view.showToast(45);
                    return;
                }
                obstacle.addMissionItem(waypoint);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_OBSTACLE)
                        .putExtra(MessageEventBusType.ADD_POINT_TYPE, 1)
                        .putExtra(MessageEventBusType.MOVE_POINT_POSITON, obstacle.size() - 1));
                break;
            // Type 2, or any type other than 0 and 1, goes to the waypoint mission. The mission is
            // then loaded into the proxy so the route shows the new point.
            default:
                state.missionWayPoint.addMissionItem(waypoint);
                proxy().load(state.missionWayPoint);
                break;
        }
    }

    /**
     * position 0、1 为新建多边形、圆形障碍区（isNew 为 true 时），之后（或 isNew 为 false 时从 0 起）为已有障碍区。
     * 先收起正在编辑的障碍区，再开始编辑选中的；新建的障碍区一开始就放进列表（确认时地图按列表重画）。
     */
    @Override
    public void obstacleSelectedDoPoint(int position, boolean isChecked) {
        EntityState state = EntityState.getInstance();
        // Closing the current obstacle first can drop it from the list if it is incomplete. That
        // shifts the indices of later obstacles before position is used below.
        settingUpBarrierZone();
        if (isChecked && position < 2) {
            // At most 20 obstacles; the count is taken after any incomplete obstacle has been
            // removed.
            if (state.obSpaceList.size() >= 20) {
                view.showToast(40);
                return;
            }
            Mission obstacle = new Mission();
            if (position == 1) {
                obstacle.setIsCircle(1);
                obstacle.setRadius(state.circleProgress);
            }
            // The new obstacle's index is the list size before it is added: with 3 obstacles it
            // becomes index 3.
            state.obstacleIndex = state.obSpaceList.size();
            state.obSpaceList.add(obstacle);
            state.obSpaceTemp = obstacle;
            state.obstacle_area = position;
            view.removeAllViews();
            view.switchObstaclePointRecycleView();
        } else {
            // With isChecked, the first two positions are the "new" entries, so position 2 maps to
            // obstacle 0; without it, position is already the index.
            int index = isChecked ? position - 2 : position;
            if (index < 0 || index >= state.obSpaceList.size()) {
                return;
            }
            state.obSpaceTemp = state.obSpaceList.get(index);
            state.obstacle_area = state.obSpaceTemp.getIsCircle();
            state.obstacleIndex = index;
            // Shows that obstacle's point list and sends the map to it.
            clickObestaclePointItem(index);
        }
        // Both branches end in obstacle point type 1 with isSure false.
        EntityState.isSure = false;
        model.setPointType(1);
    }

    /**
     * 结束编辑当前障碍区：完整的（多边形至少 3 点、圆形 1 个圆心）留在列表中，不完整的去掉；重画全部障碍区
     */
    @Override
    public void settingUpBarrierZone() {
        EntityState state = EntityState.getInstance();
        Mission obstacle = state.obSpaceTemp;
        // Complete means exactly one point for a circle, or three or more for a polygon. A 2-point
        // polygon is incomplete; a circle with its centre is complete.
        boolean complete = obstacle.getIsCircle() == 1 ? obstacle.size() == 1 : obstacle.size() >= 3;
        boolean listed = state.obSpaceList.contains(obstacle);
        // The list changes and the map is redrawn only when completeness and list membership
        // disagree: a complete unlisted obstacle is added, and an incomplete listed one is
        // removed.
        if (complete != listed) {
            if (complete) {
                state.obSpaceList.add(obstacle);
            } else {
                state.obSpaceList.remove(obstacle);
            }
            redrawObstacles();
        }
        // Points added after this go into a new, unlisted Mission and not into the obstacle just
        // closed.
        state.obSpaceTemp = new Mission();
    }

    /**
     * 长按点列表中的文件：记为选中的航点文件
     */
    @Override
    public void itemLongClickFileState(int position) {
        model.setSelectedWayFilePosition(position);
    }

    /**
     * 按 allPointStateRight2 处理一类点（0 作业区，1 障碍区，2 航点，3 备降点）：
     * 2 开始添加，1 全部删除，其他显示该类的点列表
     */
    @Override
    public void itemClickAllPointState(int position) {
        int state = model.getAllPointStateRight2();
        // State 1 deletes every point of the chosen category and returns without switching panels;
        // a position outside 0..3 does nothing.
        if (state == 1) {
            switch (position) {
                case 0:
                    removeAllWork();
                    break;
                case 1:
                    removeAllObstacle();
                    break;
                case 2:
                    removeAllWayPoint();
                    break;
                case 3:
                    removeAllLand();
                    break;
            }
            return;
        }
        if (state == 2) {
            // Adding to obstacles first asks which obstacle, with labels from
            // getObstacleSpaceList, and returns without switching panels.
            if (position == 1) {
                view.showObstacleSelectedDialog(getObstacleSpaceList());
                return;
            }
            EntityState.isAddWayPoint = position == 2;
            EntityState.isSure = true;
            // Rally points (3) leave the point type unchanged. Work area 0 sets type 0 and
            // waypoints 2 set type 2.
            if (position != 3) {
                model.setPointType(position == 2 ? 2 : 0);
            }
        }
        // Every state other than 1 ends by showing the point list of the chosen category.
        view.removeAllViews();
        switch (position) {
            case 0:
                view.switchWorkPointRecycleView();
                break;
            case 1:
                view.switchObstaclePointRecycleView();
                break;
            case 2:
                view.switchTaskPointRecycleView();
                break;
            case 3:
                view.switchLandPointRecycleView();
                break;
        }
    }

    /**
     * 航点上传范围的起点改了（NumberPickerDialog），地图重标起止点
     */
    @Override
    public void sendMinData(int minDataIndex, int batteryZF) {
        // Both the new start and the other end of the range go to the map so it can relabel both
        // markers; "status" is 0 on every post from this class.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATA_MIN_NUM)
                .putExtra(MessageEventBusType.SET_MIN_NUM, minDataIndex)
                .putExtra(MessageEventBusType.SET_MAX_NUM, batteryZF)
                .putExtra("status", 0));
    }

    @Override
    public void sendMaxData(int maxDataIndex, int batteryZF) {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATA_MAX_NUM)
                .putExtra(MessageEventBusType.SET_MIN_NUM, maxDataIndex)
                .putExtra(MessageEventBusType.SET_MAX_NUM, batteryZF)
                .putExtra("status", 0));
    }

    /**
     * 顶栏 "卫星数,定位类型" 和水平精度
     */
    @Override
    public void updateGPS() {
        com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone = coreDrone();
        // Without a core drone nothing changes, so the indicator keeps its last text;
        // disconnected() sets it to "0".
        if (drone == null) {
            return;
        }
        GPS gps = drone.getGps();
        // For example, 12 satellites with fix type 6 give "12,RTK".
        view.setImgGPS(gps.getSatCount() + "," + fixName(gps.getFixType()));
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        view.showAccuracy(String.format(Locale.US, "%.2f", gps.getGpsEph()));
        // The popup text is refreshed only while the popup is showing.
        if (view.isGPSPopWindowShow()) {
            view.updateGPSPopWindow(gpsInfo(gps));
        }
    }

    private static String fixName(int fixType) {
        // 0, 1 and any value above 6 show "NO"; 5 and 6 both show "RTK".
        switch (fixType) {
            case 2:
                return "2D";
            case 3:
                return "3D";
            case 4:
                return "DGPS";
            case 5:
            case 6:
                return "RTK";
            default:
                return "NO";
        }
    }

    private List<String> gpsInfo(GPS gps) {
        List<String> list = new ArrayList<>();
        // getStrValue(1) supplies the label of the first line; the second line shows eph under the
        // HDOP label.
        list.add(view.getStrValue(1) + ": " + gps.getSatCount() + "," + fixName(gps.getFixType()));
        list.add(String.format(Locale.US, "HDOP: %.2f", gps.getGpsEph()));
        return list;
    }

    @Override
    public void OnClickImagGPS() {
        com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone = coreDrone();
        // Both checks are made because isConnected also needs the client Drone; either one missing
        // shows the connect toast.
        if (!isConnected() || drone == null) {
            view.showConnectToast();
            return;
        }
        GPS gps = drone.getGps();
        // Fix type 3 or higher colors the popup green; anything lower colors it red.
        view.showGPSPopWindow(gpsInfo(gps), gps.getFixType() >= 3 ? Color.GREEN : Color.RED);
    }

    @Override
    public void updateBattery() {
        com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone = coreDrone();
        if (drone != null) {
            // One decimal place: 24.96 volts shows as "25.0V".
            view.setTvBattery(String.format(Locale.US, "%.1fV", drone.getBattery().getBattVolt()));
        }
    }

    /**
     * 智能电池的各串电压等，只在电池对话框开着时有用
     */
    @Override
    public void updateBatteryZF() {
        com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone = coreDrone();
        // Nothing is sent to the dialog unless the battery check is set and a core drone exists.
        if (batteryZF && drone != null) {
            BatteryZF battery = drone.getBatteryZF();
            view.updateBatteyDialog(battery.getTotalVcc(), battery.getRelativeSur(), battery.getCurrentBat(), battery.getVccArray());
        }
    }

    /**
     * 有智能电池时打开电池对话框（串数取 groupStatus，最多 18）
     */
    @Override
    public void OnClickTvBattery() {
        if (!isConnected()) {
            view.showToast(2);
        } else if (batteryZF) {
            // The cell count is clamped to 1..18: 0 becomes 1, 24 becomes 18, and 12 stays 12.
            int cells = coreDrone().getBatteryZF().getGroupStatus();
            view.showBatteryDialog(Math.max(1, Math.min(cells, 18)));
            // The dialog is filled right away instead of waiting for the next battery update.
            updateBatteryZF();
        }
    }

    /**
     * 把断点发给飞机（断点续喷）
     */
    @Override
    public void writeBreakPoint(msg_mission_item_breakpoint breakpoint) {
        if (!isConnected()) {
            view.showToast(2);
        } else if (breakpoint == null || breakpoint.x == 0 || breakpoint.y == 0) {
            view.showToast(19);
        } else {
            // System and component ids are copied from the core drone before packing, so the
            // packet is addressed to that drone.
            breakpoint.target_system = coreDrone().getSysid();
            breakpoint.target_component = coreDrone().getCompid();
            coreDrone().getMavClient().sendMavPacket(breakpoint.pack());
            view.showToast(21);
        }
    }

    @Override
    public void clickObestaclePointItem(int position) {
        view.removeAllViews();
        view.switchObstaclePoint2RecycleView(position);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_GO_TO_OBSTACLE)
                .putExtra(MessageEventBusType.MAP_CURRENT_OBSTACLE_POSITION, position));
    }

    /**
     * 按规划面板的参数生成航线：EntityState.isSweep 为 1 时扫边航线，否则区域航线（障碍区处理方式 1 时不绕障碍区）
     */
    @Override
    public void startRoute() {
        EntityState state = EntityState.getInstance();
        String sprayText = view.getPlanWayPointSpray();
        String speedText = view.getPlanWayPointSpeed();
        String startText = view.getPlanWayPointStart();
        String angleText = view.getPlanWayPointAngle();
        // 没有规划面板时不规划
        if (sprayText == null) {
            return;
        }
        // A route needs a work area of at least three points.
        if (state.missionWorkSpace.size() < 3) {
            view.showToast(1);
            return;
        }
        float spray, speed, angle;
        int start;
        try {
            spray = Float.parseFloat(sprayText);
            speed = Float.parseFloat(speedText);
            // The start edge is parsed as a float and then truncated, so "2.7" becomes 2.
            start = (int) Float.parseFloat(startText);
            angle = Float.parseFloat(angleText);
        } catch (NumberFormatException e) {
            view.showToast(3);
            return;
        }
        // Zero or negative values get their own toasts, 4 for spray and 5 for speed.
        if (spray <= 0) {
            view.showToast(4);
            return;
        }
        if (speed <= 0) {
            view.showToast(5);
            return;
        }
        // Positive speeds outside 1..10 are refused: 0.5 and 11 both give toast 6.
        if (speed < 1 || speed > 10) {
            view.showToast(6);
            return;
        }
        // Areas over 3000 mu are refused with toast 43.
        if (model.getMu() > 3000) {
            view.showToast(43);
            return;
        }
        ParamEntity params = ParamEntity.getInstance(activity);
        // Spray and speed are stored as parameters before the route is built; speed is not passed
        // to either route builder here.
        params.set_SPRAY_PAINTING(spray);
        params.set_SPEED_PLANNING(speed);
        double altitude = state.waypointAltitude;
        if (EntityState.isSweep == 1) {
            proxy().createSweepRoute(state.missionWorkSpace, spray, start, state.distance, params.get_SWEEP_TIMES(), altitude);
        } else {
            // Obstacle handling type 1 passes an empty list, so the area route ignores every
            // obstacle; otherwise it gets all listed obstacles, with obstacleZoom passed
            // alongside.
            List<Mission> obstacles = view.getPlanWayPointObstacleType() == 1 ? new ArrayList<Mission>() : state.obSpaceList;
            proxy().createAreaRoute(state.missionWorkSpace, obstacles, spray, angle, start, state.distance,
                    params.getObstacleZoom(), altitude);
        }
        // The generated route is copied back from the proxy into missionWayPoint so later edits
        // and deletions start from it.
        state.missionWayPoint = missionOf(proxy());
        state.isRouteMission = true;
    }

    private static Mission missionOf(MissionProxy proxy) {
        // Builds a new Mission from the proxy's items in their order.
        Mission mission = new Mission();
        for (MissionItemProxy item : proxy.getItems()) {
            mission.addMissionItem(item.getMissionItem());
        }
        return mission;
    }

    @Override
    public void removeLandPoint(int position) {
        List<RallyPoint> rallyPoints = EntityState.getInstance().rallyPoints;
        if (position < 0 || position >= rallyPoints.size()) {
            return;
        }
        rallyPoints.remove(position);
        // The remaining points are renumbered 0..n-1 so idx matches the list position, and idx is
        // a byte. Removing index 1 from idx [0,1,2] leaves [0,1].
        for (int i = 0; i < rallyPoints.size(); i++) {
            rallyPoints.get(i).idx = (byte) i;
        }
        // The map clears every rally marker first and then shows them again from the list.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_ALL_RALLY_POINT));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_SHOW_RALLY_POINT));
    }

    @Override
    public void removeAllLand() {
        EntityState.getInstance().rallyPoints.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_ALL_RALLY_POINT));
    }

    @Override
    public void removeAllObstacle() {
        EntityState state = EntityState.getInstance();
        // -1 means no obstacle is selected; obSpaceTemp is cleared in place rather than replaced.
        state.obstacleIndex = -1;
        state.obSpaceTemp.clear();
        state.obLalngList.clear();
        state.obSpaceList.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
    }

    /**
     * 删除一个障碍区
     */
    @Override
    public void removeObstaclePointItem(int index) {
        EntityState state = EntityState.getInstance();
        if (index < 0 || index >= state.obSpaceList.size()) {
            return;
        }
        // If the removed obstacle was the one being edited, editing restarts on a new empty
        // obstacle.
        if (state.obSpaceList.remove(index) == state.obSpaceTemp) {
            state.obSpaceTemp = new Mission();
        }
        redrawObstacles();
    }

    /**
     * 删除障碍区中的一个点；点删光时删掉该障碍区
     */
    @Override
    public void removeObstaclePointItem(int obstacleIndex, int pointIndex) {
        EntityState state = EntityState.getInstance();
        if (obstacleIndex < 0 || obstacleIndex >= state.obSpaceList.size()) {
            return;
        }
        // Points are removed from the obstacle's own item list.
        List<MissionItem> points = state.obSpaceList.get(obstacleIndex).getMissionItems();
        if (pointIndex < 0 || pointIndex >= points.size()) {
            return;
        }
        points.remove(pointIndex);
        // An obstacle with no points left is removed entirely through the one-argument overload,
        // which also redraws.
        if (points.isEmpty()) {
            removeObstaclePointItem(obstacleIndex);
        } else {
            redrawObstacles();
        }
    }

    @Override
    public void moveObstaclePointItem(int obstacleIndex, int from, int target) {
        EntityState state = EntityState.getInstance();
        if (obstacleIndex < 0 || obstacleIndex >= state.obSpaceList.size()) {
            return;
        }
        move(state.obSpaceList.get(obstacleIndex).getMissionItems(), from, target);
        redrawObstacles();
    }

    private void redrawObstacles() {
        // Posted in this order: clear all obstacle shapes, draw the type-1 spaces again, then
        // refresh the obstacle lists.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
    }

    @Override
    public void removeAllWork() {
        EntityState state = EntityState.getInstance();
        // The work area and both lists taken from it are cleared together so the map and route
        // list show nothing left over.
        state.missionWorkSpace.clear();
        state.missionWorkSpaceToRouteList.clear();
        state.worklalngList.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_CLEAR_WORK_SPACE));
    }

    @Override
    public void removeWorkPointItem(int pointInedx) {
        EntityState state = EntityState.getInstance();
        if (pointInedx < 0 || pointInedx >= state.missionWorkSpace.size()) {
            return;
        }
        state.missionWorkSpace.getMissionItems().remove(pointInedx);
        redrawWorkSpace();
    }

    @Override
    public void moveWorkPointItem(int from, int target) {
        // move ignores out-of-range indices, but the work area is redrawn either way.
        move(EntityState.getInstance().missionWorkSpace.getMissionItems(), from, target);
        redrawWorkSpace();
    }

    private void redrawWorkSpace() {
        // The route list is rebuilt before the map event so whatever reacts to the event sees the
        // new order.
        EntityState.getInstance().updateWorkSpaceToRouteList();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 0));
    }

    private static void move(List<MissionItem> items, int from, int target) {
        // Out-of-range indices change nothing.
        if (from < 0 || target < 0 || from >= items.size() || target >= items.size()) {
            return;
        }
        // The item is removed before it is inserted, so target is its final index: [A,B,C] from 0
        // to 2 becomes [B,C] and then [B,C,A].
        items.add(target, items.remove(from));
    }

    /**
     * 删除航线中的一个航点
     */
    @Override
    public void removeTaskPointItem(int selectFilePosition) {
        // Deletion works on a fresh Mission built from the proxy, which then replaces
        // missionWayPoint and is loaded back into the proxy.
        Mission mission = missionOf(proxy());
        if (selectFilePosition < 0 || selectFilePosition >= mission.size()) {
            return;
        }
        mission.getMissionItems().remove(selectFilePosition);
        EntityState.getInstance().missionWayPoint = mission;
        proxy().load(mission);
    }

    @Override
    public void removeRtkPoint(int selectedRTKFilePosition) {
        removeAllRTK();
    }

    @Override
    public void removeAllRTK() {
        // A new RtkPoint replaces the base point, and a position of -1 clears the selected RTK
        // file.
        EntityState.getInstance().rtkBasePoint = new RtkPoint();
        model.setSelectedRTKFilePosition(-1);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_RTK_BASE));
    }

    /**
     * 障碍区的标签 "1".."n"
     */
    @Override
    public List<String> getObstacleSpaceList() {
        return labels(EntityState.getInstance().obSpaceList.size());
    }

    /**
     * 每个障碍区的点标签
     */
    @Override
    public List<List<String>> getObstacleSpaceAllList() {
        List<List<String>> all = new ArrayList<>();
        for (Mission obstacle : EntityState.getInstance().obSpaceList) {
            // One label list per obstacle, in the order of obSpaceList.
            all.add(labels(obstacle.size()));
        }
        return all;
    }

    @Override
    public List<String> getMissionWorkSpaceList() {
        return labels(EntityState.getInstance().missionWorkSpace.size());
    }

    /**
     * Labels start at 1, and a count of 0 gives an empty list: 3 gives "1", "2", "3".
     */
    private static List<String> labels(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * 起始边的航向
     */
    @Override
    public String getWorkAngle() {
        // The start-edge heading is formatted with one decimal place.
        return String.format(Locale.US, "%.1f", RouteUtil.getInstance(activity).setWorkSpaceYaw(activity));
    }

    /**
     * 文件名中的亩数段（以 "#" 结尾）
     */
    @Override
    public String getMuString() {
        // For example, 12.5 mu gives "12.50#".
        return String.format(Locale.US, "%.2f#", model.getMu());
    }

    @Override
    public void setMuArea(double mu) {
        model.setMu(mu);
    }

    @Override
    public void setPlanSprayText(float spray) {
        // Each of these setters stores the value in ParamEntity and mirrors it into the panel
        // text.
        ParamEntity.getInstance(activity).set_SPRAY_PAINTING(spray);
        view.setPlanWayPointSpray(String.valueOf(spray));
    }

    @Override
    public void setPlanSweepText(int sweep) {
        ParamEntity.getInstance(activity).set_SWEEP_TIMES(sweep);
        view.setPlanWayPointSweep(String.valueOf(sweep));
    }

    @Override
    public void setPlanSpeedText(float speed) {
        ParamEntity.getInstance(activity).set_SPEED_PLANNING(speed);
        view.setPlanWayPointSpeed(String.valueOf(speed));
    }

    @Override
    public void setPlanAngleText(float angle) {
        // The angle is only shown; startRoute reads it back from the panel.
        view.setPlanWayPointAngle(String.format(Locale.US, "%.1f", angle));
    }

    /**
     * 起始边（从 1 起）也记到 "ns" 的 distance（从 0 起），起始边变了重新规划
     */
    @Override
    public void setPlanStartText(int start) {
        // The stored value is 0-based: start 3 is stored as 2, and showPlanView adds 1 back.
        // commit() writes synchronously, so the value is on disk before startRoute runs.
        activity.getSharedPreferences("ns", Context.MODE_PRIVATE).edit().putInt("distance", start - 1).commit();
        view.setPlanWayPointStart(String.valueOf(start));
        startRoute();
    }

    /**
     * 打开参数页时关掉航点详情
     */
    @Override
    public void setPlanSwitch(boolean switchType) {
        if (switchType) {
            view.removeItemDetail();
        }
    }

    @Override
    public void setPlanRetractionText(float retraction) {
        // Retraction is only shown and is not stored here.
        view.setPlanWayPointRetraction(String.valueOf(retraction));
    }

    @Override
    public void setPlanExpansionText(float expansion) {
        // Expansion becomes the obstacle zoom passed to createAreaRoute.
        ParamEntity.getInstance(activity).setObstacleZoom(expansion);
        view.setPlanWayPointExpansion(String.valueOf(expansion));
    }

    /**
     * RTK 基站文件：第一行 "@Saved by BOYING,RTK_Base"，第二行 纬度,经度,高度[,状态,水平精度,垂直精度,厂家]
     */
    @Override
    public void saveRtkBasePointFile(RtkPoint rtkPoint, String text) {
        if (rtkPoint == null) {
            view.showToast(31);
            return;
        }
        // A zero latitude or longitude counts as no position (toast 9).
        if (rtkPoint.lat == 0 || rtkPoint.lon == 0) {
            view.showToast(9);
            return;
        }
        StringBuilder line = new StringBuilder().append(rtkPoint.lat).append(',').append(rtkPoint.lon).append(',').append(rtkPoint.alt);
        // Without a status only latitude, longitude and altitude are written; the other four
        // fields are written together or not at all.
        if (rtkPoint.status != null) {
            line.append(',').append(rtkPoint.status).append(',').append(rtkPoint.hAccuracy).append(',')
                    .append(rtkPoint.vAccuracy).append(',').append(EntityState.getInstance().rtkFactory);
        }
        // The file name is the given text plus FileManager.TAG_WP, inside the RTK directory, whose
        // parent directories are created first.
        File file = new File(DirectoryPath.getRtkPath(), text + FileManager.TAG_WP);
        file.getParentFile().mkdirs();
        // try-with-resources closes the writer on success and on failure, and the success toast
        // shows only after both lines are written.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("@Saved by BOYING,RTK_Base\n");
            out.write(line + "\n");
            view.showToast(10);
        } catch (IOException e) {
            view.showToast(11);
        }
    }

    /**
     * 作业区点发给飞机：先写点数（AREAPOINT_TOTAL），再逐点发送
     */
    @Override
    public void startSendWorkspace() {
        List<MissionItem> items = EntityState.getInstance().missionWorkSpace.getMissionItems();
        if (!isConnected()) {
            view.showToast(2);
        } else if (items.isEmpty()) {
            view.showToast(16);
        } else {
            // The count is stored as a string parameter and sent before the items, which are sent
            // from a copy of the list.
            ParamEntity.getInstance(activity).set_AREAPOINT_TOTAL(String.valueOf(items.size()));
            MavLinkWaypoint.sendWorkSpaceCount(coreDrone(), items.size());
            MavLinkWaypoint.sendWorkSpaceItems(coreDrone(), new ArrayList<>(items), items.size());
        }
    }

    /**
     * 备降点发给飞机
     */
    @Override
    public void startSendLandPoint() {
        List<RallyPoint> rallyPoints = EntityState.getInstance().rallyPoints;
        if (!isConnected()) {
            view.showToast(2);
        } else if (rallyPoints.isEmpty()) {
            view.showToast(37);
        } else {
            // Every rally point in the list is sent, with the list size as the count.
            MavLinkWaypoint.sendRallyPoint(coreDrone(), rallyPoints, rallyPoints.size());
        }
    }

    /**
     * 上传航线中第 speed 到第 height 项（从 0 起，含两端）；points 为航点标签
     */
    @Override
    public void sendMission(List<String> points, int speed, int height) {
        List<MissionItemProxy> items = proxy().getItems();
        // The range is clamped to the proxy: with 5 items, speed -1 and height 9 give from 0 and
        // to 4. An empty proxy gives to -1, so from > to and toast 15 is shown.
        int from = Math.max(0, speed);
        int to = Math.min(items.size() - 1, height);
        if (!isConnected()) {
            view.showToast(2);
        } else if (from > to) {
            view.showToast(15);
        } else {
            // The range is stored 1-based: from 2 and to 4 become 3 and 5.
            EntityState.getInstance().startWaypoint = from + 1;
            EntityState.getInstance().endWaypoint = to + 1;
            // subList excludes its end index, hence to + 1.
            coreDrone().getWaypointManager().writeWaypoints(toMavItems(items.subList(from, to + 1)));
        }
    }

    /**
     * 把作业区、障碍区、航线（isWorSpace 时不存航线）、切割点、断点、备降点和 RTK 基站写成地块文件 calculateMu；
     * isAddScan 时保存后复位分割界面
     */
    @Override
    public void saveAllPointFile(String calculateMu, boolean isWorSpace, boolean isAddScan) {
        EntityState state = EntityState.getInstance();
        // Closing the obstacle first keeps an incomplete one out of the file and puts a complete
        // one into the list.
        settingUpBarrierZone();
        if (state.missionWorkSpace.isEmpty() && proxy().getItems().isEmpty()) {
            view.showToast(8);
            return;
        }
        // The work area and obstacles always go first; route, cut points, breakpoint, rally points
        // and RTK base are added only when present.
        MissionWriter writer = spacesWriter();
        MissionProxy proxy = proxy();
        if (!isWorSpace) {
            proxy.writeMissionToFile(writer);
        }
        if (!state.missionCutPoint.isEmpty()) {
            // Cut points are written as space type 2.
            proxy.writeSpaceToFile(writer, state.missionCutPoint, 2);
        }
        msg_mission_item_breakpoint breakpoint = EntityState.breakPointFile;
        if (breakpoint != null && breakpoint.x != 0 && breakpoint.y != 0) {
            writer.writeBreakPoint(breakpoint, breakpoint.seq);
        }
        if (!state.rallyPoints.isEmpty()) {
            writer.writeRallyPoints(state.rallyPoints);
        }
        if (state.rtkBasePoint != null && state.rtkBasePoint.lat != 0) {
            writer.writeRtkBase(state.rtkBasePoint);
        }
        String path = proxy.writeDataToFile(calculateMu, writer);
        // An empty returned path means writing failed, and nothing else is updated.
        if (path.isEmpty()) {
            view.showToast("保存地块失败");
            return;
        }
        // Only the file name is kept as the current file; the file list is reloaded and
        // UPDATE_FILE_LIST tells the lists to refresh.
        state.fileNames = new File(path).getName();
        GetFileUtils.getFilesLists();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_FILE_LIST));
        if (isAddScan) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RESET_SPLIT));
        }
    }

    /**
     * 未保存就离开的地块（作业区和障碍区）写成临时文件 temp.bywp，SystemFragment 下次新建地块时提议恢复
     */
    @Override
    public void saveTempFile() {
        EntityState state = EntityState.getInstance();
        // Nothing is saved without a work area, even when obstacles exist.
        if (state.missionWorkSpace.isEmpty()) {
            return;
        }
        spacesWriter().saveToFile(new File(DirectoryPath.getSaveTempPath(), "temp.bywp"));
    }

    /** 作业区和障碍区（键为序号）加入新的 writer */
    private MissionWriter spacesWriter() {
        EntityState state = EntityState.getInstance();
        MissionWriter writer = new MissionWriter();
        if (!state.missionWorkSpace.isEmpty()) {
            proxy().writeSpaceToFile(writer, state.missionWorkSpace, 0);
        }
        for (int i = 0; i < state.obSpaceList.size(); i++) {
            Mission obstacle = state.obSpaceList.get(i);
            // Each obstacle's index is set to its list position before it is written, so the saved
            // indices follow list order even after deletions.
            obstacle.setIndex(i);
            proxy().writeSpaceToFile(writer, obstacle, 1);
        }
        return writer;
    }

    @Override
    public int dpToPx(Context context, int px) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 with density 2.75 gives 27.5
        // + 0.5, which is 28.
        return (int) (px * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 参数页删除点中的标记：0 作业区点，1 正在编辑的障碍区的点，其他为航点
     */
    @Override
    public void setDeleteMarker(int type, int position) {
        // Negative positions are ignored for every type.
        if (position < 0) {
            return;
        }
        if (type == 0) {
            removeWorkPointItem(position);
        } else if (type == 1) {
            Mission obstacle = EntityState.getInstance().obSpaceTemp;
            // Obstacle deletions here touch only obSpaceTemp and not the other listed obstacles;
            // out-of-range positions are ignored.
            if (position < obstacle.size()) {
                obstacle.getMissionItems().remove(position);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_OBSTACLE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
            }
        } else {
            // Any other type deletes the route item at position.
            removeTaskPointItem(position);
        }
    }

    /**
     * 切换下方面板：1 作业区点，2 障碍区，3 任务航点，4 RTK 基站，5 备降点，6 断点，7 全部点，8/10 航线规划参数
     */
    @Override
    public void setMainView(int type) {
        view.removeAllViews();
        // Any type not listed leaves the panel area empty, since the views were already removed.
        switch (type) {
            case 1:
                view.switchWorkPointRecycleView();
                break;
            case 2:
                view.switchObstaclePointRecycleView();
                break;
            case 3:
                view.switchTaskPointRecycleView();
                break;
            case 4:
                view.switchRtkPointRecycleView();
                break;
            case 5:
                view.switchLandPointRecycleView();
                break;
            case 6:
                view.switchBreakPointRecycleView();
                break;
            case 7:
                view.switchAllPointListView();
                break;
            case 8:
            case 10:
                showPlanView();
                break;
        }
    }

    private void showPlanView() {
        EntityState state = EntityState.getInstance();
        ParamEntity params = ParamEntity.getInstance(activity);
        // The stored start edge is 0-based.
        int edge = activity.getSharedPreferences("ns", Context.MODE_PRIVATE).getInt("distance", 0);
        // edges is at least 1, so an empty work area still offers one edge.
        int edges = Math.max(1, state.missionWorkSpace.size());
        // A stored edge that no longer fits the work area, for example after points were deleted,
        // falls back to edge 0.
        if (edge < 0 || edge >= edges) {
            edge = 0;
        }
        // Retraction for that edge comes from state.distance, or 0 when the list is shorter.
        float retraction = edge < state.distance.size() ? state.distance.get(edge) : 0f;
        // The edge is shown 1-based: a stored 2 shows as "3".
        view.switchPlanWayPointView(String.valueOf(params.get_SPRAY_PAINTING()), String.valueOf(params.get_SPEED_PLANNING()),
                String.valueOf(edge + 1), getWorkAngle(), edges, 0, String.valueOf(retraction),
                String.valueOf((float) params.getObstacleZoom()));
    }

    /**
     * 从飞机下载的航线到了：换成当前航线
     */
    @Override
    public void missionReceived() {
        model.setClickableUpAndDownload(true);
        Entity.isDownloadMission = false;
        // The manager's items are sorted by seq and converted; unknown commands are dropped.
        Mission mission = toMission(coreDrone().getWaypointManager().getMissionItems());
        EntityState.getInstance().missionWayPoint = mission;
        proxy().load(mission);
        // An empty download still replaces the current route; toast 36 reports it as empty, toast
        // 23 otherwise.
        view.showToast(mission.isEmpty() ? 36 : 23);
    }

    @Override
    public void wpTimedOut() {
        // A timeout re-enables upload and download so the user can try again.
        model.setClickableUpAndDownload(true);
        view.showToast(26);
    }

    /**
     * 从飞机下载的作业区点到齐了（WaypointManager 已放进 missionWorkSpace）
     */
    @Override
    public void missionWorkPointReceived() {
        // The route list is rebuilt before the map is told to show the received points.
        EntityState.getInstance().updateWorkSpaceToRouteList();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE)
                .putExtra(MessageEventBusType.ADD_POINT_TYPE, 0).putExtra(MessageEventBusType.EXTERN_SHOW_POINT, true));
    }

    /**
     * 航线项换成 MAVLink 任务项：航点 16（param1 悬停时间），绕圈 18（param1 圈数，param3 半径），
     * 改变速度 178（param2），返航 20，起飞 22，机头角度 115（param1 角度，param4 水泵）；坐标为相对高度
     */
    public static List<msg_mission_item> toMavItems(List<MissionItemProxy> proxies) {
        List<msg_mission_item> list = new ArrayList<>();
        for (MissionItemProxy proxy : proxies) {
            MissionItem item = proxy.getMissionItem();
            msg_mission_item msg = new msg_mission_item();
            // Every item is sent with the same frame and with autocontinue 1.
            msg.frame = 3;
            msg.autocontinue = 1;
            switch (item.getType()) {
                case WAYPOINT:
                    msg.command = 16;
                    msg.param1 = (float) ((Waypoint) item).getDelay();
                    msg.param2 = (float) ((Waypoint) item).getAcceptanceRadius();
                    break;
                case CIRCLE:
                    msg.command = 18;
                    msg.param1 = ((Circle) item).getTurns();
                    msg.param3 = (float) ((Circle) item).getRadius();
                    break;
                case CHANGE_SPEED:
                    msg.command = 178;
                    msg.param2 = (float) ((ChangeSpeed) item).getSpeed();
                    break;
                case RETURN_TO_LAUNCH:
                    msg.command = 20;
                    break;
                case TAKEOFF:
                    msg.command = 22;
                    msg.z = (float) ((Takeoff) item).getTakeoffAltitude();
                    break;
                case YAW_CONDITION:
                    msg.command = 115;
                    msg.param1 = (float) ((YawCondition) item).getAngle();
                    msg.param4 = ((YawCondition) item).getOpenPump();
                    break;
                // Types not listed are skipped by continue and never reach the list.
                default:
                    continue;
            }
            // For spatial items x, y and z are filled from the coordinate after the
            // command-specific fields.
            if (item instanceof MissionItem.SpatialItem) {
                LatLongAlt coordinate = ((MissionItem.SpatialItem) item).getCoordinate();
                msg.x = (float) coordinate.getLatitude();
                msg.y = (float) coordinate.getLongitude();
                msg.z = (float) coordinate.getAltitude();
            }
            list.add(msg);
        }
        return list;
    }

    /**
     * toMavItems 的反向，未知命令略过
     */
    public static Mission toMission(List<msg_mission_item> items) {
        Mission mission = new Mission();
        // Items are sorted by seq in a copy, so the mission follows sequence numbers whatever
        // order they arrived in, and the caller's list keeps its order.
        List<msg_mission_item> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> Short.compare(a.seq, b.seq));
        for (msg_mission_item msg : sorted) {
            // A coordinate is built for every message; only waypoints and circles use it, and
            // takeoff takes just z.
            LatLongAlt coordinate = new LatLongAlt(msg.x, msg.y, msg.z);
            switch (msg.command) {
                case 16: {
                    Waypoint waypoint = new Waypoint();
                    waypoint.setCoordinate(coordinate);
                    waypoint.setDelay(msg.param1);
                    waypoint.setAcceptanceRadius(msg.param2);
                    mission.addMissionItem(waypoint);
                    break;
                }
                case 18: {
                    Circle circle = new Circle();
                    circle.setCoordinate(coordinate);
                    circle.setTurns((int) msg.param1);
                    circle.setRadius(msg.param3);
                    mission.addMissionItem(circle);
                    break;
                }
                case 178: {
                    ChangeSpeed changeSpeed = new ChangeSpeed();
                    changeSpeed.setSpeed(msg.param2);
                    mission.addMissionItem(changeSpeed);
                    break;
                }
                case 20:
                    mission.addMissionItem(new ReturnToLaunch());
                    break;
                case 22: {
                    Takeoff takeoff = new Takeoff();
                    takeoff.setTakeoffAltitude(msg.z);
                    mission.addMissionItem(takeoff);
                    break;
                }
                case 115: {
                    YawCondition yaw = new YawCondition();
                    yaw.setAngle(msg.param1);
                    // param4 is cast back to a byte for the pump flag.
                    yaw.setOpenPump((byte) msg.param4);
                    mission.addMissionItem(yaw);
                    break;
                }
            }
        }
        return mission;
    }
}
