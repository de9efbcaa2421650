/*
 * Connects the shared EntityState and MapModel data to the map view. Drawing methods read stored
 * WGS84 coordinates, convert them with transPosition and push indexed points to MapContract.View.
 * Points picked on the map are converted back with reTransPosition before they are stored. The
 * coordinate type is read from ParamEntity at construction and again in start. Drone callbacks for
 * connection, mode, arming and position update the flight track, home and break-point markers.
 * resume registers phone location updates, and a lifecycle observer removes them on destroy. Work
 * areas, obstacles, no-fly zones and nearby zones are drawn by selecting a zone, adding its points
 * and then calling showSpaceLine.
 */
package com.bravinor.horizontal.map.providers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bravinor.horizontal.edit.DistanceUtil;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.State;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;
import com.bravinor.horizontal.lib.util.ABLinePoint;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.RtkPoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.map.providers.amap.JsMarker;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地图的 Presenter：把共享状态（EntityState 的作业区、障碍区、禁飞区、航线、集结点，飞机和手机位置）
 * 换成地图显示坐标后交给 MapContract.View 画出。数据一律是 WGS84，显示坐标按 ParamEntity 的坐标类型
 * （0 WGS84→GCJ02，1 不转换）换算；地图上取到的点反向换算后存入数据。
 */
public class MapPresenter implements MapContract.Presenter {

    private static final String TAG = "MapPresenter";
    /** 手机定位精度差于此值（米）时打点前先确认 */
    private static final float PHONE_ACCURACY_LIMIT = 10f;

    private final MapContract.View mapView;
    private final FragmentActivity activity;
    /**
     * MapModel is obtained as a singleton, so the coordinate type, phone location, path colour and
     * marker maps are held there rather than in this presenter.
     */
    private final MapModel model = MapModel.getInstance();
    private final CoordinateUtil coordinateUtil = new CoordinateUtil();
    /**
     * Null means no updates are registered. resume uses it as its registered flag, and the
     * ON_DESTROY observer sets it back to null.
     */
    private LocationManager locationManager;

    /**
     * Every fix from either registered provider goes through updateMyLocation. Status and provider
     * changes are ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateMyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // On destroy the observer removes itself and stops location updates, so callbacks end
            // and a later resume can register again.
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                    locationManager = null;
                }
            }
        }
    };

    public MapPresenter(MapContract.View mapView, FragmentActivity activity) {
        this.mapView = mapView;
        this.activity = activity;
        model.setCoordType(ParamEntity.getInstance(activity).getCoordType());
        mapView.setPresenter(this);
    }

    //==================================================================================
    //                          生命周期
    //==================================================================================

    @Override
    public void start() {
        // Re-reading here picks up a coordinate type changed in settings while the map was
        // stopped, before the view redraws.
        model.setCoordType(ParamEntity.getInstance(activity).getCoordType());
        mapView.onMapStart();
    }

    /**
     * 开始接收手机定位（只注册一次）
     */
    @Override
    public void resume() {
        if (locationManager != null) {
            return;
        }
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Adding the observer first ties cleanup to the activity even when a provider request
        // below fails.
        activity.getLifecycle().addObserver(lifecycleObserver);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Providers missing on the device are skipped. Both GPS and network may be
                // registered, each with a 1000 ms interval and no minimum distance, delivering on
                // the main thread.
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission the exception ends the loop and is only logged.
            Log.e(TAG, "no location permission", e);
        }
    }

    /**
     * 地图就绪后按共享状态画出全部内容；第一次创建时镜头移到手机位置
     */
    @Override
    public void initData() {
        EntityState state = EntityState.getInstance();
        if (state.missionWorkSpace.size() > 0) {
            // Position -1 asks for a full reload, which also lets the view zoom to the work area
            // when it has at least two points.
            updateSpace(0, -1, false, false);
        }
        if (state.obSpaceList.size() > 0) {
            updateSpace(1, -1, false, false);
        }
        showRallyPoint();
        // Home and the drone track need live telemetry, so they are drawn only while connected.
        if (isDroneConnected()) {
            showHomePoint();
            addFlightPathPoint();
        }
        if (model.getMyLocation() != null) {
            mapView.addMyLocationMarker(model.getMyLocation());
        }
        // Once the model's first-create flag is cleared, later initData calls leave the camera
        // alone. The jump is also skipped when a work area exists, since updateSpace may already
        // have framed it.
        if (model.getIsFirstCreate()) {
            model.setIsFirstCreate(false);
            if (state.missionWorkSpace.size() == 0) {
                goToMyLocation();
            }
        }
    }

    //==================================================================================
    //                          坐标
    //==================================================================================

    /**
     * 数据坐标（WGS84）→ 地图显示坐标
     */
    @Override
    public LatLng transPosition(double lat, double lng) {
        double[] latlng;
        // Type 1 returns (lat, lng) unchanged and type 0 converts WGS84 to GCJ02. Any other value
        // applies GCJ02 to WGS84. reTransPosition pairs each case with the opposite conversion.
        switch (model.getCoordType()) {
            case 0:
                latlng = coordinateUtil.WGS84ToGcj02(lat, lng);
                break;
            case 1:
                latlng = new double[]{lat, lng};
                break;
            default:
                latlng = coordinateUtil.Gcj02ToWGS84(lat, lng);
                break;
        }
        return new LatLng(latlng[0], latlng[1]);
    }

    /**
     * 地图显示坐标 → 数据坐标（WGS84），transPosition 的反向
     */
    private double[] reTransPosition(double lat, double lng) {
        switch (model.getCoordType()) {
            case 0:
                return coordinateUtil.Gcj02ToWGS84(lat, lng);
            case 1:
                return new double[]{lat, lng};
            default:
                return coordinateUtil.WGS84ToGcj02(lat, lng);
        }
    }

    private LatLng trans(LatLong coord) {
        return transPosition(coord.getLatitude(), coord.getLongitude());
    }

    /**
     * Non-spatial items, and null, yield null, and callers skip them. Point indices therefore
     * count only spatial items.
     */
    private static LatLongAlt coordinateOf(MissionItem item) {
        if (item instanceof MissionItem.SpatialItem) {
            return ((MissionItem.SpatialItem) item).getCoordinate();
        }
        return null;
    }

    private List<LatLng> transList(List<MissionItem> items) {
        List<LatLng> list = new ArrayList<>();
        for (MissionItem item : items) {
            LatLongAlt coord = coordinateOf(item);
            if (coord != null) {
                list.add(trans(coord));
            }
        }
        return list;
    }

    //==================================================================================
    //                          飞机
    //==================================================================================

    private Drone drone() {
        // The presenter requires its activity to be a DroidPlannerActivity; any other type fails
        // here with ClassCastException.
        return ((DroidPlannerActivity) activity).getDrone();
    }

    private MissionProxy missionProxy() {
        return ((DroidPlannerActivity) activity).getMissionProxy();
    }

    /**
     * Every drone-dependent method checks this first, because drone() can return null before a
     * connection exists.
     */
    private boolean isDroneConnected() {
        Drone drone = drone();
        return drone != null && drone.isConnected();
    }

    private LatLong dronePosition() {
        if (!isDroneConnected()) {
            return null;
        }
        LatLong position = drone().getGps().getPosition();
        // A fix with latitude or longitude exactly 0 is treated as no fix, so the drone marker,
        // the track and the camera ignore it.
        if (position == null || position.getLatitude() == 0 || position.getLongitude() == 0) {
            return null;
        }
        return position;
    }

    /**
     * 飞行模式在界面上的编号：0 姿态，1 定高，2 自主作业，3 定点，4 刹车悬停，5 其他，6 返航，7 降落，-1 未知
     */
    private static int modeNumber(State state) {
        ApmModes mode = state.getMode();
        switch (mode) {
            case STABILIZE:
                return 0;
            case ALT_HOLD:
                return 1;
            case AUTO:
                return 2;
            // LOITER and POSHOLD share number 3. Any mode not listed falls into 5, while UNKNOWN
            // maps to -1.
            case LOITER:
            case POSHOLD:
                return 3;
            case BRAKE:
                return 4;
            case RTL:
                return 6;
            case LAND:
                return 7;
            case UNKNOWN:
                return -1;
            default:
                return 5;
        }
    }

    @Override
    public void connect() {
        // Marks the link alive, then draws home and the current position. It centres on the drone,
        // or on the phone location when the drone has no fix yet.
        EntityState.getInstance().isConnectAlive = true;
        showHomePoint();
        addFlightPathPoint();
        goToDroneLocation();
    }

    @Override
    public void disconnected() {
        EntityState.getInstance().isConnectAlive = false;
        // Removes the drone, home, break-point and AB markers, but the flight track cache is not
        // cleared here.
        model.setFlightCoord(null);
        mapView.removePlane();
        mapView.removeHomePoint();
        mapView.removeBreakPoint();
        mapView.removeABpoint();
        mapView.removeABbreakpoint();
    }

    @Override
    public void heartbeatTimeout() {
        // A timeout only flips the alive flag; the markers stay as they are until disconnected
        // runs.
        EntityState.getInstance().isConnectAlive = false;
    }

    @Override
    public void heartbeatRestored() {
        Entity.isLost = false;
        EntityState.getInstance().isConnectAlive = true;
    }

    /**
     * 模式变化：记下新模式，下一个定位点按新模式的颜色画轨迹
     */
    @Override
    public void changeVehicleMode() {
        if (isDroneConnected()) {
            // Stores the number from modeNumber as the colour of the next track segment. While
            // disconnected, the previous colour is kept.
            model.setPathColor(modeNumber(drone().getState()));
        }
    }

    /**
     * 解锁时开始新的一次飞行，清掉上一次的轨迹
     */
    @Override
    public void unclockChanged() {
        // armed is false whenever the drone is disconnected. The track is cleared only on a
        // false-to-true change, so repeated armed notifications keep the current flight's track.
        boolean armed = isDroneConnected() && drone().getState().isArmed();
        if (armed && !model.isUnclock()) {
            mapView.clearFlightCacheList();
        }
        model.setUnclock(armed);
    }

    /**
     * 新的定位点：移动飞机图标，飞行中按模式颜色延长轨迹
     */
    @Override
    public void addFlightPathPoint() {
        LatLong position = dronePosition();
        if (position == null) {
            return;
        }
        // The fix is published to EntityState and MapModel before drawing, so code reading either
        // one sees the same WGS84 position.
        EntityState.getInstance().dronePosition = position;
        model.setFlightCoord(position);
        LatLng point = trans(position);
        double yaw = drone().getAttitude().getYaw();
        // Mode stays -1 on the ground. Only while flying is the mode number computed, passed to
        // the view and stored as the path colour.
        int mode = -1;
        if (drone().getState().isFlying()) {
            mode = modeNumber(drone().getState());
            model.setPathColor(mode);
        }
        mapView.addFlightPath(point.latitude, point.longitude, yaw, mode);
    }

    /**
     * 回放轨迹文件：每条记录为 "纬度,经度,航向,模式"（WGS84）
     */
    @Override
    public void addFileFlightPathPoint(String[] data) {
        if (data == null) {
            return;
        }
        // Playback replaces whatever track is cached, whether live or from an earlier file.
        mapView.clearFlightCacheList();
        for (String record : data) {
            String[] fields = record.split(",");
            // Records with fewer than four comma-separated fields are skipped. A non-numeric
            // latitude or longitude throws NumberFormatException and ends the playback.
            if (fields.length < 4) {
                continue;
            }
            LatLng point = transPosition(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]));
            // Heading and mode go to the view as trimmed strings. Example: "30.5,114.2, 90, 2"
            // draws the converted (30.5, 114.2) with heading "90" and mode "2".
            mapView.addFlightPath(point.latitude, point.longitude, fields[2].trim(), fields[3].trim());
        }
    }

    @Override
    public void clearFlightPath() {
        mapView.clearFlightCacheList();
    }

    @Override
    public void showHomePoint() {
        // Home is drawn only when connected and the home coordinate is non-zero. Otherwise any
        // home marker already shown is left untouched.
        if (!isDroneConnected() || drone().getHome() == null) {
            return;
        }
        LatLong home = drone().getHome().getCoordinate();
        if (home == null || home.getLatitude() == 0 || home.getLongitude() == 0) {
            return;
        }
        LatLng point = trans(home);
        mapView.showHome(point.latitude, point.longitude);
    }

    @Override
    public void parametersRefreshEnded() {
        showHomePoint();
    }

    @Override
    public void goToDroneLocation() {
        LatLong position = dronePosition();
        if (position == null) {
            goToMyLocation();
            return;
        }
        mapView.updataCamera(trans(position));
    }

    @Override
    public void showABpoint(ABLinePoint abLinePoint) {
        if (abLinePoint == null) {
            return;
        }
        // A or B counts as set only when both its latitude and longitude are non-zero.
        boolean hasA = abLinePoint.aLat != 0 && abLinePoint.aLng != 0;
        boolean hasB = abLinePoint.bLat != 0 && abLinePoint.bLng != 0;
        // Example: with A set and B zero, mark 0 and only A's point go to showABpoint. With both
        // set, showABline receives both converted points.
        if (!hasA && !hasB) {
            mapView.removeABpoint();
        } else if (hasA && hasB) {
            LatLng a = transPosition(abLinePoint.aLat, abLinePoint.aLng);
            LatLng b = transPosition(abLinePoint.bLat, abLinePoint.bLng);
            mapView.showABline(a.latitude, a.longitude, b.latitude, b.longitude);
        } else {
            int mark = hasA ? 0 : 1;
            LatLng p = hasA ? transPosition(abLinePoint.aLat, abLinePoint.aLng)
                    : transPosition(abLinePoint.bLat, abLinePoint.bLng);
            mapView.showABpoint(mark, p.latitude, p.longitude);
        }
        // The AB break point is handled apart from A and B, and it is removed whenever either of
        // its coordinates is zero.
        if (abLinePoint.breakLat != 0 && abLinePoint.breakLng != 0) {
            LatLng breakPoint = transPosition(abLinePoint.breakLat, abLinePoint.breakLng);
            mapView.showABbreakpoint(breakPoint.latitude, breakPoint.longitude);
        } else {
            mapView.removeABbreakpoint();
        }
    }

    /**
     * 飞机报来的断点（EntityState.breakPoint，坐标 1E7）
     */
    @Override
    public void addNewBreakWaypoint() {
        // Coordinates are integers in 1E7 degrees, so x = 305000000 gives 30.5. Zero in either one
        // means there is no break point, and the marker is removed.
        int x = EntityState.breakPoint.x;
        int y = EntityState.breakPoint.y;
        if (x == 0 || y == 0) {
            mapView.removeBreakPoint();
            return;
        }
        LatLng point = transPosition(x / 1E7, y / 1E7);
        mapView.showBreakPoint(point.latitude, point.longitude);
    }

    @Override
    public void removeBreakPoint() {
        mapView.removeBreakPoint();
    }

    //==================================================================================
    //                          手机位置
    //==================================================================================

    private void updateMyLocation(Location location) {
        // Stores both the raw WGS84 fix (myCoord, locationll) and the converted display position
        // (phonell, myLocation), so callers can use either without converting.
        model.setMyCoord(location);
        model.setLocationll(new double[]{location.getLatitude(), location.getLongitude()});
        LatLng point = transPosition(location.getLatitude(), location.getLongitude());
        model.setPhonell(new double[]{point.latitude, point.longitude});
        model.setMyLocation(point);
        mapView.addMyLocationMarker(point.latitude, point.longitude, 0);
    }

    @Override
    public void goToMyLocation() {
        // Until a live fix arrives, the last known location of an enabled provider is used, and
        // the first non-null one wins. Nothing is looked up before resume has set locationManager.
        if (model.getMyCoord() == null && locationManager != null) {
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        model.setMyCoord(last);
                        break;
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, "no location permission", e);
            }
        }
        // With no location at all, the camera stays where it is.
        if (model.getMyCoord() == null) {
            return;
        }
        LatLng point = transPosition(model.getMyCoordLat(), model.getMyCoordLng());
        model.setMyLocation(point);
        mapView.addMyLocationMarker(point.latitude, point.longitude, 1);
    }

    //==================================================================================
    //                          镜头
    //==================================================================================

    /**
     * 镜头包含航线、作业区和 home
     */
    @Override
    public void zoom() {
        // The list is copied so that adding work-area and home coordinates leaves the proxy's own
        // list unchanged.
        List<LatLong> coords = new ArrayList<>(missionProxy().getVisibleCoords());
        for (MissionItem item : EntityState.getInstance().missionWorkSpace.getMissionItems()) {
            LatLongAlt coord = coordinateOf(item);
            if (coord != null) {
                coords.add(coord);
            }
        }
        if (isDroneConnected() && drone().getHome() != null) {
            LatLong home = drone().getHome().getCoordinate();
            if (home != null && home.getLatitude() != 0 && home.getLongitude() != 0) {
                coords.add(home);
            }
        }
        zoomToFit(coords);
    }

    @Override
    public void zoomToFit(List<LatLong> latLongs) {
        // Null or empty input leaves the camera unchanged.
        if (latLongs == null || latLongs.isEmpty()) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (LatLong coord : latLongs) {
            points.add(trans(coord));
        }
        mapView.zoomMapToFit(points);
    }

    //==================================================================================
    //                          打点
    //==================================================================================

    @Override
    public int getPhoneType() {
        return model.getPhoneType();
    }

    /**
     * 0 取地图中心（十字准星）的点，1 取手机自身的定位
     */
    @Override
    public void setPhoneType(int type) {
        model.setPhoneType(type);
    }

    /**
     * 手机打点。type 0 用给出的地图坐标，type 1 用手机定位（精度差时先确认）。点按当前状态归属：
     * 分割地块时为切割点，添加航点时为航点，障碍区编辑中（EntityState.isSure 为 false）为障碍区点，否则为作业区点。
     */
    @Override
    public void addPoint(int type, double lat, double lng) {
        // Type 1 ignores lat and lng and uses the phone fix. Any other type uses the given map
        // coordinates.
        if (type == 1) {
            final Location location = model.getMyCoord();
            if (location == null) {
                return;
            }
            // Converted first, because addMapPoint takes display coordinates and converts them
            // back to WGS84 itself.
            final LatLng point = transPosition(location.getLatitude(), location.getLongitude());
            // A fix without accuracy is accepted at once. A fix worse than 10 m asks first:
            // accuracy 12 m shows the dialog and only OK adds the point, while 8 m adds it
            // directly.
            if (location.hasAccuracy() && location.getAccuracy() > PHONE_ACCURACY_LIMIT) {
                new AlertDialog.Builder(activity)
                        .setTitle(mapView.getStr(0))
                        .setMessage(mapView.getStr(1))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addMapPoint(point.latitude, point.longitude);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Returning here keeps the point from also being added before the user answers.
                return;
            }
            addMapPoint(point.latitude, point.longitude);
        } else {
            addMapPoint(lat, lng);
        }
    }

    /**
     * 长按地图：在该处打点
     */
    @Override
    public void longClickMap(double lat, double lng) {
        addMapPoint(lat, lng);
    }

    private void addMapPoint(double lat, double lng) {
        EntityState state = EntityState.getInstance();
        // Selection type 4 comes first. The point goes to the view as a cut point in display
        // coordinates and is neither converted nor stored here.
        if (state.selection_type == 4) {
            mapView.addCutPoint(lat, lng);
            return;
        }
        double[] wgs = reTransPosition(lat, lng);
        if (EntityState.isAddWayPoint) {
            Waypoint waypoint = new Waypoint();
            // Waypoints take the configured waypoint altitude, while area vertices below are
            // stored with altitude 1.
            waypoint.setCoordinate(new LatLongAlt(wgs[0], wgs[1], state.waypointAltitude));
            state.missionWayPoint.addMissionItem(waypoint);
            // Reloading the proxy with the whole waypoint mission refreshes the drawn route from
            // the updated list.
            missionProxy().load(state.missionWayPoint);
        } else if (!EntityState.isSure) {
            Mission obstacle = state.obSpaceTemp;
            // 圆形障碍区只有圆心一个点
            if (obstacle.getIsCircle() == 1 && !obstacle.isEmpty()) {
                return;
            }
            Waypoint waypoint = new Waypoint();
            waypoint.setCoordinate(new LatLongAlt(wgs[0], wgs[1], 1));
            obstacle.addMissionItem(waypoint);
            // Passing the new point's index with showMarkers true redraws the edited obstacle,
            // vertex markers included, without zooming.
            updateCurrentObstacle(1, obstacle.size() - 1, true, false);
        } else {
            Waypoint waypoint = new Waypoint();
            waypoint.setCoordinate(new LatLongAlt(wgs[0], wgs[1], 1));
            state.missionWorkSpace.addMissionItem(waypoint);
            // The route list is refreshed from the work area before the redraw, so both include
            // the new vertex.
            state.updateWorkSpaceToRouteList();
            // Passing the last index instead of -1 avoids the zoom that a full reload would
            // trigger.
            updateSpace(0, state.missionWorkSpace.size() - 1, true, false);
        }
    }

    @Override
    public void updateCenterLaln(int index) {
        mapView.updateCenterLaln(index);
    }

    /**
     * 点中地图上的点：镜头移过去，并像点列表一样选中该点（type 0 作业区，1 障碍区，2 航点）
     */
    @Override
    public void clickMarker(int type, int index, double lat, double lng) {
        // The edit screen switches to plan settings. The chosen point is posted as a sticky event,
        // so a subscriber that registers afterwards still learns which point to move.
        mapView.moveCamera(lat, lng);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWITCH_EDIT_SET_PLAN)
                .putExtra(MessageEventBusType.EDIT_FRAGMENT_SET, true));
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.MOVE_POINT)
                .putExtra(MessageEventBusType.MOVE_POINT_POSITON, index)
                .putExtra(MessageEventBusType.ADD_POINT_TYPE, type));
    }

    //==================================================================================
    //                          作业区、障碍区
    //==================================================================================

    /**
     * 飞机任务下载完成：作业区可能一起更新了
     */
    @Override
    public void updateSpace(Intent data, int type) {
        // The route list is refreshed from the work area before the requested area type is fully
        // reloaded.
        EntityState.getInstance().updateWorkSpaceToRouteList();
        updateSpace(type, -1, false, false);
    }

    /**
     * 重画作业区（type 0，EntityState.missionWorkSpace）或全部障碍区（type 1，EntityState.obSpaceList）。
     *
     * @param position    改动的点；-1 表示整体重载，此时镜头对准作业区
     * @param showMarkers 同时画出顶点标记
     * @param externShow  外部（文件、云端）载入的数据，镜头对准它
     */
    @Override
    public void updateSpace(int type, int position, boolean showMarkers, boolean externShow) {
        EntityState state = EntityState.getInstance();
        if (type == 0) {
            List<MissionItem> items = state.missionWorkSpace.getMissionItems();
            // The view's work-area data and worklalngList are rebuilt from scratch, so they stay
            // index-aligned with the spatial items of missionWorkSpace.
            mapView.clearSpace(0);
            state.worklalngList.clear();
            int i = 0;
            for (MissionItem item : items) {
                LatLongAlt coord = coordinateOf(item);
                if (coord == null) {
                    continue;
                }
                // worklalngList keeps raw WGS84 values, while the view receives converted ones.
                state.worklalngList.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
                LatLng point = trans(coord);
                // i counts only spatial items, so the view gets contiguous indices 0..n-1.
                mapView.addPointData(0, i++, point.latitude, point.longitude);
            }
            if (showMarkers) {
                mapView.addAllMarker(0);
            }
            // Example: a full reload with 3 vertices zooms (flag true, mode 1). Editing point 2 of
            // the same area does not zoom, and an area with fewer than 2 vertices never zooms.
            boolean zoom = (position == -1 || externShow) && i > 1;
            mapView.showSpaceLine(0, zoom, zoom ? 1 : 0);
        } else {
            // Every obstacle is cleared and redrawn. obLalngList gets one raw list per obstacle,
            // circles included, so its indices match obSpaceList.
            mapView.clearAllObstacleSpace();
            state.obLalngList.clear();
            List<Mission> obstacles = state.obSpaceList;
            for (int k = 0; k < obstacles.size(); k++) {
                Mission obstacle = obstacles.get(k);
                List<LatLng> raw = new ArrayList<>();
                for (MissionItem item : obstacle.getMissionItems()) {
                    LatLongAlt coord = coordinateOf(item);
                    if (coord != null) {
                        raw.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
                    }
                }
                state.obLalngList.add(raw);
                // 圆形障碍区由 setCloudObCircle / showCircleLine 按半径画圆
                if (obstacle.getRadius() > 0) {
                    continue;
                }
                // Selecting slot k first makes the following point and line calls apply to
                // obstacle k.
                mapView.obstacleIndexChanged(k);
                for (int i = 0; i < raw.size(); i++) {
                    LatLng point = transPosition(raw.get(i).latitude, raw.get(i).longitude);
                    mapView.addPointData(1, i, point.latitude, point.longitude);
                }
                if (showMarkers) {
                    mapView.addAllMarker(1);
                }
                // Obstacle lines never zoom, so a full obstacle reload leaves the camera alone.
                mapView.showSpaceLine(1, false, 0);
            }
        }
    }

    /**
     * 重画正在编辑的障碍区（EntityState.obSpaceTemp）：已在列表中的画在原位置，新的排在已有障碍区之后
     */
    @Override
    public void updateCurrentObstacle(int pointType, int position, boolean showMarkers, boolean externShow) {
        EntityState state = EntityState.getInstance();
        Mission obstacle = state.obSpaceTemp;
        // indexOf compares with equals. An edited obstacle not yet in the list is drawn in slot
        // size(), after all saved ones; with 3 saved obstacles a new one goes to slot 3.
        int slot = state.obSpaceList.indexOf(obstacle);
        mapView.obstacleIndexChanged(slot < 0 ? state.obSpaceList.size() : slot);
        mapView.clearCurrentObstacleSpace(0);
        int i = 0;
        for (MissionItem item : obstacle.getMissionItems()) {
            LatLongAlt coord = coordinateOf(item);
            if (coord != null) {
                LatLng point = trans(coord);
                mapView.addPointData(1, i++, point.latitude, point.longitude);
            }
        }
        // A circle obstacle always gets its markers and never a polygon line.
        if (showMarkers || obstacle.getIsCircle() == 1) {
            mapView.addAllMarker(1);
        }
        if (obstacle.getIsCircle() != 1) {
            mapView.showSpaceLine(1, false, 0);
        }
        // Zooms only for external loads that have at least one spatial point.
        if (externShow && i > 0) {
            mapView.zoomMapToFit(transList(obstacle.getMissionItems()));
        }
    }

    /**
     * 点列表改动后重画该类区域（参数为区域类型：0 作业区，1 障碍区）
     */
    @Override
    public void spacePointChanged(int spaceType) {
        updateSpace(spaceType, -1, true, false);
    }

    /**
     * 删除区域的一个点后重画。参数按调用方的顺序：点序号、区域类型（0 作业区，1 障碍区）、障碍区序号
     */
    @Override
    public void removeSpacePoint(int position, int spaceType, int zoneIndex) {
        EntityState state = EntityState.getInstance();
        if (spaceType == 0) {
            List<MissionItem> items = state.missionWorkSpace.getMissionItems();
            // Out-of-range positions delete nothing but still trigger the redraw.
            if (position >= 0 && position < items.size()) {
                items.remove(position);
                state.updateWorkSpaceToRouteList();
            }
            // Passing the removed position instead of -1 keeps the camera where it is.
            updateSpace(0, position, true, false);
        } else if (zoneIndex >= 0 && zoneIndex < state.obSpaceList.size()) {
            List<MissionItem> items = state.obSpaceList.get(zoneIndex).getMissionItems();
            if (position >= 0 && position < items.size()) {
                items.remove(position);
            }
            updateSpace(1, position, true, false);
        } else {
            List<MissionItem> items = state.obSpaceTemp.getMissionItems();
            if (position >= 0 && position < items.size()) {
                items.remove(position);
            }
            updateCurrentObstacle(1, position, true, false);
        }
    }

    @Override
    public void clearSpace(int type) {
        mapView.clearSpace(type);
    }

    @Override
    public void clearObstacleSpace(int space) {
        // The single obstacle index is wrapped in a one-element list for the view.
        mapView.clearObstacleSpace(Collections.singletonList(space));
    }

    @Override
    public void clearAllObstacleSpace() {
        mapView.clearAllObstacleSpace();
    }

    /**
     * 选中第 index 个障碍区；从列表跳转来的（isSelectObstacle）镜头对准它
     */
    @Override
    public void obstacleIndexChanged(int index) {
        mapView.obstacleIndexChanged(index);
        EntityState state = EntityState.getInstance();
        // The view selection changes in every case, but the camera moves only for a list jump
        // (isSelectObstacle) with a valid index and at least one spatial point.
        if (state.isSelectObstacle && index >= 0 && index < state.obSpaceList.size()) {
            List<LatLng> points = transList(state.obSpaceList.get(index).getMissionItems());
            if (!points.isEmpty()) {
                mapView.zoomMapToFit(points);
            }
        }
    }

    @Override
    public void showWorkMarker() {
        mapView.addAllMarker(0);
    }

    @Override
    public void clearWorkMarker() {
        mapView.clearAllMarker(0);
    }

    @Override
    public void showObstacleMarker() {
        // Each obstacle is selected in turn so the marker call applies to it. Afterwards the
        // view's selected obstacle is the last one.
        int count = EntityState.getInstance().obSpaceList.size();
        for (int k = 0; k < count; k++) {
            mapView.obstacleIndexChanged(k);
            mapView.addAllMarker(1);
        }
    }

    @Override
    public void clearObstacleMarker() {
        int count = EntityState.getInstance().obSpaceList.size();
        for (int k = 0; k < count; k++) {
            mapView.obstacleIndexChanged(k);
            mapView.clearAllMarker(1);
        }
    }

    @Override
    public boolean isObsPointInPolygon(List<MissionItem> object, LatLng drone_point) {
        // Items and drone_point are passed as given, so the caller must supply both in the same
        // coordinate system.
        return new DistanceUtil().isPointInPolygon(object, drone_point);
    }

    //==================================================================================
    //                          禁飞区、附近作业区
    //==================================================================================

    /**
     * 画出 EntityState.noflyZoneMapToShow 中的禁飞区
     */
    @Override
    public void addForbidFlyZone() {
        mapView.clearAllNoFlyZone();
        int zone = 0;
        for (Map.Entry<Integer, Mission> entry : EntityState.getInstance().noflyZoneMapToShow.entrySet()) {
            // Zones are numbered 0, 1, 2 in the map's iteration order, not by their keys. Their
            // points are then added under area type 5.
            mapView.noflyZoneIdChanged(zone);
            List<LatLng> points = transList(entry.getValue().getMissionItems());
            for (int i = 0; i < points.size(); i++) {
                mapView.addPointData(5, i, points.get(i).latitude, points.get(i).longitude);
            }
            mapView.showSpaceLine(5, false, 0);
            zone++;
        }
    }

    /**
     * 画出 EntityState.nearAreaMapToShow 中的附近作业区（镜头由 near_space_zoom 调整）
     */
    @Override
    public void addNearAreaZone() {
        mapView.clearAllNearZone();
        int zone = 0;
        for (Map.Entry<Integer, Mission> entry : EntityState.getInstance().nearAreaMapToShow.entrySet()) {
            // Same pattern as the no-fly zones, with area type 7 and numbering in iteration order.
            mapView.nearZoneIdChanged(zone);
            List<LatLng> points = transList(entry.getValue().getMissionItems());
            for (int i = 0; i < points.size(); i++) {
                mapView.addPointData(7, i, points.get(i).latitude, points.get(i).longitude);
            }
            mapView.showSpaceLine(7, false, 0);
            zone++;
        }
    }

    //==================================================================================
    //                          RTK、集结点
    //==================================================================================

    @Override
    public void addRtkPoint(RtkPoint rtkPoint, int type) {
        // A null point is ignored, leaving the RTK markers as they are.
        if (rtkPoint == null) {
            return;
        }
        // RtkPoint coordinates are used as plain degrees, unlike rally points, which are scaled by
        // 1E7.
        LatLng point = transPosition(rtkPoint.lat, rtkPoint.lon);
        mapView.addRtkPoint(type, point.latitude, point.longitude);
    }

    @Override
    public void addRtkPointBase(RtkPoint rtkPoint) {
        if (rtkPoint == null) {
            return;
        }
        LatLng point = transPosition(rtkPoint.lat, rtkPoint.lon);
        mapView.addRtkPointBase(point.latitude, point.longitude);
    }

    @Override
    public void removeRtkPointBase() {
        mapView.removeRtkPointBase();
    }

    @Override
    public void clearRTKPoint() {
        mapView.clearRTKPoint();
    }

    /**
     * 画出 EntityState.rallyPoints（坐标 1E7，飞机下载或文件读入）
     */
    @Override
    public void showRallyPoint() {
        // Clearing first makes removed rally points disappear. An empty list still ends with
        // showRallyPoint, with nothing added.
        mapView.clearRallyPoint();
        List<RallyPoint> rallyPoints = EntityState.getInstance().rallyPoints;
        for (int i = 0; i < rallyPoints.size(); i++) {
            RallyPoint rally = rallyPoints.get(i);
            // Example: getLat 305000000 becomes 30.5 degrees before conversion.
            LatLng point = transPosition(rally.getLat() / 1E7, rally.getLng() / 1E7);
            mapView.addRallyPoint(i, point.latitude, point.longitude);
        }
        mapView.showRallyPoint();
    }

    @Override
    public void clearAllRallyPoint() {
        mapView.clearRallyPoint();
    }

    //==================================================================================
    //                          航线航点
    //==================================================================================

    @Override
    public HashSet<MissionItem> getMarkerInfoList() {
        // Returns a copy of the marker keys, so a caller can pass it to removeMarkers, which
        // deletes from the map while iterating.
        return new HashSet<>(model.getRoutePlanMarkerMap().keySet());
    }

    /**
     * 按航线重画航点和航线；EntityState.missionList 同时更新为各航点坐标（WGS84）
     */
    @Override
    public void updateMarkers(List<MissionItemProxy> missionItemProxy, boolean isFlightActionsVisible) {
        EntityState state = EntityState.getInstance();
        // Both marker maps and missionList are rebuilt from scratch. A marker's index then equals
        // its position among the spatial items and matches missionList.
        model.getRoutePlanMarkerMap().clear();
        model.getMissionItemMap().clear();
        state.missionList.clear();
        mapView.removeAllMissionMarker();
        LatLng first = null;
        LatLng last = null;
        int index = 0;
        for (MissionItemProxy proxy : missionItemProxy) {
            MissionItem item = proxy.getMissionItem();
            LatLongAlt coord = coordinateOf(item);
            if (coord == null) {
                continue;
            }
            state.missionList.add(coord);
            LatLng point = trans(coord);
            // Each spatial item gets a view marker and a JsMarker under the same index; the
            // JsMarker also records isFlightActionsVisible.
            mapView.generateMarker(point.latitude, point.longitude, isFlightActionsVisible, index, 0);
            model.getRoutePlanMarkerMap().put(item, new JsMarker(index, point, isFlightActionsVisible));
            model.getMissionItemMap().put(index, item);
            if (first == null) {
                first = point;
            }
            last = point;
            index++;
        }
        // 规划出的航线不逐点画标记，只标出起点和终点
        if (!EntityState.isAddWayPoint && first != null) {
            mapView.showMissionMarker(0, first.latitude, first.longitude);
            // With a single point, only the start marker is shown.
            if (index > 1) {
                mapView.showMissionMarker(index - 1, last.latitude, last.longitude);
            }
        }
    }

    @Override
    public void removeMarkers(Set<MissionItem> hashSet) {
        for (MissionItem item : hashSet) {
            JsMarker marker = model.getRoutePlanMarkerMap().removeKey(item);
            if (marker != null) {
                model.getMissionItemMap().remove(marker.getIndex());
            }
        }
        // Every mission marker is cleared from the view even when only some items were removed;
        // missionList is left unchanged.
        mapView.removeAllMissionMarker();
    }

    @Override
    public void clearMarkers() {
        model.getRoutePlanMarkerMap().clear();
        model.getMissionItemMap().clear();
        EntityState.getInstance().missionList.clear();
        mapView.removeAllMissionMarker();
    }

    @Override
    public void showMissionMarker() {
        mapView.showMissionMarker();
    }

    @Override
    public void hideMissionMarker() {
        mapView.hideMissionMarker();
    }

    /**
     * 航点拖动结束：把新位置写回任务项
     */
    @Override
    public void missionDragend(int index, double lat, double lng) {
        // index is the marker index assigned in updateMarkers. A missing or non-spatial item gives
        // no coordinate, and the drag is ignored.
        MissionItem item = model.getMissionItemMap().get(index);
        LatLongAlt coord = coordinateOf(item);
        if (coord == null) {
            return;
        }
        // The view reports display coordinates, so they are converted back to WGS84 and the
        // original altitude is kept.
        double[] wgs = reTransPosition(lat, lng);
        LatLongAlt moved = new LatLongAlt(wgs[0], wgs[1], coord.getAltitude());
        ((MissionItem.SpatialItem) item).setCoordinate(moved);
        JsMarker marker = model.getRoutePlanMarkerMap().getValue(item);
        // The JsMarker keeps the display position, while the mission item and missionList hold
        // WGS84.
        marker.setPosition(new LatLng(lat, lng));
        // The size check limits the missionList update to indices it holds; the item and marker
        // are updated either way.
        if (index < EntityState.getInstance().missionList.size()) {
            EntityState.getInstance().missionList.set(index, moved);
        }
        mapView.updateMarker(lat, lng, marker.isDraggable(), index);
    }
}
