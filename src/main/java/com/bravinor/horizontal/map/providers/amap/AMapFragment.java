/*
 * Draws drone telemetry and mission-planning geometry on an AMap map and passes map events to a
 * MapContract presenter. Local broadcasts go to eventReceiver and EventBus messages go to
 * onMoonEvent, and most of them are forwarded to mPressenter. The presenter then calls the
 * MapContract.View methods here to draw work, obstacle, no-fly and near areas, waypoints, the
 * flight track and point markers. Much of the state is shared with other screens: the EntityState
 * singleton, the static circle lists in MapUtil and the "ns" SharedPreferences file. The handlers
 * expect onAttach, onCreateView, onActivityCreated and onStart to have run before events arrive.
 * Splitting a work area is staged: addCutPoint collects two cut points, SPLIT_PARCELS intersects
 * the cut with each edge, and createCutSpace builds the two halves.
 */
package com.bravinor.horizontal.map.providers.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.map.providers.MapContract;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.bravinor.horizontal.edit.util.newRoute.MissionLine;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.api.RoundObstacleSpaceInfo;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.map.providers.MapUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.amap.api.maps.model.PolygonOptions;
import com.bravinor.horizontal.map.providers.MapPresenter;
import java.util.TimerTask;
import android.view.Gravity;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import java.net.MalformedURLException;
import java.net.URL;
import android.util.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import com.amap.api.maps.model.CameraPosition;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.map.providers.DPMapProvider;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CircleOptions;
import java.util.Locale;
import com.amap.api.maps.model.BitmapDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentManager;
import com.bravinor.horizontal.lib.util.CutPoint;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * Implements a map interface through the AMap API.
 */
/**
 * Map fragment backed by AMap. Draws the work, obstacle, no-fly and near boundaries
 * together with their markers, circles and distance labels.
 */
public class AMapFragment extends ApiListenerFragment implements MapContract.View {
    /**
     * Marker for the last waypoint of the shown range. Like startMarker, it carries object tag 2,
     * so a tap on it goes through the mission-point branch of the marker click listener.
     */
    Marker endMarker;
    /*
     * 绑定P层
     * */
    private MapContract.Presenter mPressenter;
    /**
     * changeBig is the overlay shown when the map shrinks to the small window (SLIDEHIDDEN);
     * tapping it returns to full screen. rl_packup is the collapsed, draggable handle that swaps
     * places with rv_unfold.
     */
    private RelativeLayout changeBig,rl_packup;
    /**
     * Angle control used during route planning; its angle callback posts CHANGE_ANGLE_NUM (see
     * orientationSet), and REFRESHVIEW resets its angle to 0.
     */
    private RockerView rv_unfold;
    /**
     * Container for the route-planning controls; shown by the RoutePlanning messages and hidden by
     * ROUTE_BACK, startWork and SLIDEHIDDEN.
     */
    private RelativeLayout rl_all;
    private  RelativeLayout rlRoute;
    private TextView tvRouteSweep,tvRouteArea;
    /**
     * The map view needs its onCreate, onResume, onPause, onSaveInstanceState and onDestroy
     * forwarded from the fragment lifecycle; every callback below does this.
     */
    private TextureMapView mMapView;
    /**
     * Set in onAttach and used for the coordinate-type setting, the follow setting and marker
     * inflation, so it must be set before any of those run.
     */
    private Context context;
    /**
     * Obtained once in initMap; the null check there keeps the tile overlay and listeners from
     * being added twice.
     */
    private AMap aMap;
    /**
     * The part of a split area kept as the work area. save_success and MAP_SHOW_FILE_CUT copy it
     * into missionWorkSpace.
     */
    //第一组点
    private List<LatLng> firstLatLngs;
    //第二组点
    private List<LatLng> otherLatLngs;
    /**
     * Polygon for the half held in otherLatLngs; createCutSpace draws it grey, and a map tap on it
     * swaps the highlight colours with temp_line.
     */
    private  Polygon  otherSide;

    /**
     * Only one region circle exists at a time; showCilcleRegion removes the old one before adding
     * a new one.
     */
    private Circle regionCircle;
    /**
     * These markers and the point fields further down work as pairs: refreshRunnable re-creates a
     * marker every 3 s only while both the marker and its stored LatLng are non-null.
     */
    private Marker myLocationMarker;
    private Marker rtkMarker;
    private Marker rtkMarkerBase;
    private Marker homeMarker;
    private Marker pointAbBreak;
    private Marker pointA;
    private Marker pointB;
    private Marker breakPointMarker;
    //轨迹
    private Marker planPointMarker;
    private Marker breakPointPointMarker;
    /**
     * Points at one element of nearSpaceLine_All, chosen by nearZoneIdChanged. Updating it through
     * showSpaceLine(7) changes that element in place.
     */
    private Polygon nearSpaceLine;
    // 电子围栏
    private Polygon noFlySpaceLine;
    /**
     *标记轮廓
     */
    private Polygon obstacleSpaceLine;
    //工作区域的对象
    /**
     * 标记轮廓
     */
    private Polygon workSpaceLine;
    /**
     * Polyline through the mission waypoints. updateMarkerLine inserts or replaces vertices by
     * waypoint index, and generateMarker(from, to) rebuilds it for a sub-range.
     */
    private Polyline missionLine;
    /**
     * Track segment currently being extended; flushLineList moves it into pathLineList, and the
     * next point starts a new segment.
     */
    private Polyline pathLine;
    private Polyline lineAB;
    /**
     * Polygon of the firstLatLngs half after a split. It is null until createCutSpace runs, and
     * several handlers test it for null to tell whether a split is shown.
     */
    private Polygon temp_line;
    //生成最终规划完的水平切割航线
    private Polyline cutFinalPolyline;
    /**
     * Dotted line joining the two cut markers. addCutPoint creates it only once the second point
     * is accepted.
     */
    private Polyline cutPolyline;
    private List<LatLng> cutSpotPoints;
    // 飞行路径
    private List<Polyline> pathLineList;
    private List<Polyline> pathLineList2 = new ArrayList<>();
    /**
     * Parallel to EntityState cutPointList: marker i shows cut point i. The clear paths replace it
     * with a new list.
     */
    private List<Marker> cutPointMarkerList;
    //障碍物的点
    /**
     * 添加障碍区标点的点集合
     */
    /**
     * 标记轮廓点的集合
     */
    //矩形标记
    private List<Marker> obstacleSpaceMarkerList;
    //集结点的点
    private List<Marker> rallyPointMarkerList;
    //任务点的点
//添加 wp点的标记
    //标记整个航点
    private List<Marker> missionMarkerList;
    //作业区的点
    /**
     * 添加工作区域端点标记
     */
    /**
     * 标记轮廓点的集合
     */
    private List<Marker> workSpaceMarkerList;
    //工作区域点
    //工作区域的对象集合
    /**
     * 标记距离的集合
     */
    private List<Marker> workSpaceDistancePointList;
    /**
     * 添加障碍物标记集合
     */
    /**
     * 标记轮廓点的集合
     */
    //矩形标记
    private List<List<Marker>> obstacleSpaceMarkerList_All;
    /**
     *标记轮廓
     */
    //矩形线
    private List<Polygon> obstacleSpaceLine_All;
    //不可飞区域集合
    private List<Polygon> noFlySpaceLine_All;
    //允许飞区域集合
    private List<Polygon> nearSpaceLine_All;
    //不可飞区域标记集合
    private List<List<LatLng>> noFlyPointList_All;
    //允许飞区域标记集合
    private List<List<LatLng>> nearPointList_All;
    //障碍区集合
    /**
     * 标记点的集合
     */
    //矩形经纬点
    private List<List<LatLng>> obstacleSpacePointList_All;
    /**
     * Indices of the work-area edges crossed by the cut line, in edge order. createCutSpace reads
     * the first two, and createOtherSide relies on that order.
     */
    private List<Integer> list = new ArrayList<>();
    //存被选点添加点的另一个集合
    private List<Integer> listAdd = new ArrayList<>();
    /**
     * Starts at -1 so the first fix always counts as a mode change and sets pathColor before any
     * line is drawn. Mode -1 never reaches showPathLine.
     */
    //路线的颜色
    private  int pathColorNumber = -1;
    //路线的颜色
    private int pathColor = -1;
    /**
     * Counts the points in the current track segment, including a carried-over point.
     */
    // 飞行路径集合点个数统计
    private int tempPathCoordList = 0;//当前显示的所有航线列表的位置
    private boolean isClick = false;
    private boolean isBack = false;

    // 区域
    private Bitmap bitmap;
    List<LatLng> latLngList = new ArrayList<>();
    //起始点
    Marker startMarker;
    /**
     * Index of the highlighted edge-distance label. UPANDDOWNBORDER steps it with wraparound, and
     * iternalContraction reloads it from the "distance" preference.
     */
    int startSide = 0;
    /**
     * Set by IS_CLICK. While true, taps on mission points are ignored and no marker click is
     * forwarded to the presenter.
     */
    private boolean isClick_boundary = false;
    /**
     * preferences is the private "ns" file; it stores the chosen start-edge index under "distance"
     * and an "isBack" flag written by addDistanceMarker.
     */
    private SharedPreferences preferences,sp;
    //缓存地图上的点
    private Map<String, Object> localStorage;
    private SharedPreferences.Editor editor;
    /**
     * Timer that turns camera follow back on 10 s after a finger lift; stopCheckdelayTimer cancels
     * it so each lift restarts the countdown.
     */
    private Timer delayTimer;
    private String distanceStr;
    //允许飞区域
    //不可飞区域
    /**
     * 标记点的集合
     */
    /**
     * 标记点的集合
     */
    /**
     * Points for tag 7 (near area) and tag 5 (no-fly area).
     */
    //矩形经纬点
    private List<LatLng> nearPointList, rallyPointList, workSpacePointList,noFlyPointList,obstacleSpacePointList;
    /**
     * Keeps the list object that was the work area before a split. Splits assign firstLatLngs or
     * otherLatLngs to workSpacePointList, so RESET_SPLIT can put the earlier list back.
     */
    private List<LatLng> workSpacePointListOriginal;
    // 上次点
    private LatLng oldPathPoint;
    /**
     * Static, so every instance shares the same set of actions. Every action added here has a case
     * in eventReceiver.
     */
    private static final IntentFilter eventFilter = new IntentFilter();

    static {
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_FIRST");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.MISSION_RECEIVED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_ARMING");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_VEHICLE_MODE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_RESTORED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HOME_POSITION");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.GPS_POSITION");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SHOW_RALLY_POINT_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED");
        eventFilter.addAction("AddNewBreakWaypoint");
        eventFilter.addAction("ZOOMTOFIT");
        eventFilter.addAction("clearFlightPath");
        eventFilter.addAction("NEW_AB_POINT");
        eventFilter.addAction("AddFlightPathPoint");
        eventFilter.addAction("OBSTACLE_INDEX");
        eventFilter.addAction("NOFLY_ZONE_GOOGLEMAP");
        eventFilter.addAction("IS_CHECK");
    }

    /**
     * resetTime sends the literal what value 1, which matches this constant.
     */
    private final int RECEICER_DATA = 1;

    // Redraws the path lines when a RECEICER_DATA message arrives
    Handler lineHadler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            // resetTime re-arms this message on every GPS fix, so it fires only after 1.5 s
            // without a fix. The current segment is then closed, and initPathLine1 opens an empty
            // one that does not carry oldPathPoint, so the track shows a visible gap.
            if (message.what == RECEICER_DATA) {
                flushLineList();
                initPathLine1();
            }
        }
    };

    /**
     * Handles the local broadcasts in eventFilter, registered in onActivityCreated and
     * unregistered in onDestroy. An empty or missing action is ignored.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {

                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_FIRST":
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    // connect first notifies the presenter; disConnect then stops any running
                    // refresh loop and clears stored positions, and the loop restarts after 3 s.
                    // Without the removal, a second connect event would run two loops at once.
                    mPressenter.connect();
                    disConnect();
                    refreshHandler.postDelayed(refreshRunnable,3000);
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    mPressenter.disconnected();
                    disConnect();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_ARMING":
                    mPressenter.unclockChanged();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_VEHICLE_MODE":
                    mPressenter.changeVehicleMode();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT":
                    // The global lost flag is set before the presenter is told, so code run by the
                    // presenter sees the lost state.
                    Entity.isLost = true;
                    mPressenter.heartbeatTimeout();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_RESTORED":
                    mPressenter.heartbeatRestored();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.MISSION_RECEIVED":
                    mPressenter.updateSpace(intent, 0);
                    break;
                case "com.o3dr.services.android.lib.attribute.event.HOME_POSITION":
                    mPressenter.showHomePoint();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.GPS_POSITION":
                    // For selected device 9, fixes do not re-arm the gap timer, so the track is
                    // not split into segments by fix gaps.
                    if (ParamEntity.getInstance(getActivity()).get_select_device() != 9) {
                        resetTime();
                    }
                    // The presenter adds the new point to the track; it reaches addFlightPath
                    // here.
                    mPressenter.addFlightPathPoint();
                    break;
                case "AddNewBreakWaypoint":
                    mPressenter.addNewBreakWaypoint();
                    break;
                case "ZOOMTOFIT":
                    mPressenter.zoom();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SHOW_RALLY_POINT_UPDATED":
                    mPressenter.showRallyPoint();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED":
                    mPressenter.parametersRefreshEnded();
                    break;
                case "NEW_AB_POINT":
                    mPressenter.showABpoint(EntityState.getInstance().AB_Point);
                    break;
                case "AddFlightPathPoint":
                    mPressenter.addFileFlightPathPoint(intent.getStringArrayExtra("AddFlightPathPoint"));
                    break;
                case "OBSTACLE_INDEX":
                    mPressenter.obstacleIndexChanged(intent.getIntExtra("OBSTACLE_INDEX", 0));
                    break;
                case "NOFLY_ZONE_GOOGLEMAP":
                    // Forbidden zones are requested from the presenter only while the global zone
                    // map is empty, so repeated broadcasts do not add them twice.
                    if (Entity.noflyZoneListMap.isEmpty()) {
                        mPressenter.addForbidFlyZone();
                    }
                    break;
                case "IS_CHECK" :
                    Log.e("lzw","单边还是整体:"+EntityState.getInstance().isAllSelect);
                    // Whole-area selection highlights every edge label; otherwise only the saved
                    // start edge is highlighted.
                    if (EntityState.getInstance().isAllSelect){
                        iternalContraction2();
                    } else {
                        iternalContraction();
                    }
                    break;
                case "clearFlightPath":
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Camera follow is allowed only while this is true. A drag on the map clears it, and the timer
     * set on finger lift sets it again 10 s later.
     */
    boolean is_open_follow = true;


    Handler mhandler = new Handler();
    /**
     * Throttle counters for the angle control: a CHANGE_ANGLE_NUM post goes out only on every
     * fifth callback, with separate counters for the below-360 and wrapped ranges.
     */
    int aNum,bNum = 0;

    private int startNum = 0;
    //生成的水平切割线
    private List<LatLng> cutPoint;

    CoordinateUtil coordinateUtil = new CoordinateUtil();

    Handler mMissionHandler = new Handler();

    //地图航线标识刷新runnable
    private final Runnable mUpdateMap = new Runnable() {
        // Rebuilds the waypoint markers. Old markers are removed before the current proxy items
        // are added, so markers are not duplicated. removeCallbacks then drops any copy of this
        // runnable queued while it ran.
        @Override
        public void run() {
            if(getActivity() == null) {
                return;
            }
            // Needs missionProxy, which is set in onStart; a post before onStart would fail here.
            final List<MissionItemProxy> missionItemProxies = missionProxy.getItems();
            final HashSet<MissionItem> oldMarkers = getMarkerInfoList();

            if(!oldMarkers.isEmpty()) {
                removeMarkers(oldMarkers);
            }
            if(!missionItemProxies.isEmpty()) {
                updateMarkers(missionItemProxies, isMissionDraggable());
            }
            mMissionHandler.removeCallbacks(this);
        }
    };

    /**
     * Both are fetched in onStart; mUpdateMap, zoomToFit and showFlightPoint read them.
     */
    Drone drone;
    MissionProxy missionProxy;
    LatLng geoPoint;
    /**
     * Raw screen coordinates for dragging rl_packup: lastX/lastY follow the finger, and
     * lastX2/lastY2 keep the touch-down point for tap detection.
     */
    float lastX,lastX2,lastY,lastY2;
    private int num;

    private SharedPreferences.Editor spEditor;
    /**
     * Starts at -1, so the first addRtkPoint call always counts as a type change.
     */
    private int rtkType = -1;

    public AMapFragment() {
    }

    private Handler refreshHandler = new Handler();

    /**
     * Last known positions for the markers redrawn by refreshRunnable. disConnect nulls them all,
     * which stops the redraws until new positions are set.
     */
    private LatLng pointALatLng = null;
    private LatLng pointBLatLng = null;
    private LatLng pointBreakLatLng = null;
    private LatLng pointABBreakLatLng = null;
    private LatLng pointMyLatLng = null;
    private LatLng pointHomeLatLng=null;
    private LatLng pointFlightLatLng = null;
    /**
     * Runs every 3 s while connected. It destroys each known marker and adds a fresh one at its
     * stored position, with new bitmaps and z-order. It reschedules itself at the end, and
     * disConnect and onDestroy cancel it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            if ((pointFlightLatLng != null) && (planPointMarker != null)) {
                planPointMarker.destroy();
                planPointMarker = null;
                // The rotation is minus the yaw plus the camera bearing, so the icon follows the
                // heading on a rotated map. For example, yaw 30° and bearing 10° give -20°.
                double mYaw = (double) getDroneApi().getAttitude().getYaw();
                planPointMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFlight(getActivity())))
                        .anchor(0.5F, 0.5F).zIndex(22)
                );
                planPointMarker.setRotateAngle(-(float) mYaw + aMap.getCameraPosition().bearing);
                planPointMarker.setPosition(pointFlightLatLng);
            }

            if ((pointHomeLatLng !=null) && (homeMarker != null)) {
                homeMarker.destroy();
                homeMarker = null;
                homeMarker = aMap.addMarker(new MarkerOptions().position(pointHomeLatLng)
                        .zIndex(18).setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),
                                false,
                                R.color.White,
                                R.drawable.home,
                                1.0f, 1.0f, 0.48f, 0.48f,
                                null,
                                22))));
            }

            // Uses the attached context rather than getActivity, the same as addMyLocationMarker.
            if ((pointMyLatLng !=null) && (myLocationMarker != null)) {
                myLocationMarker.destroy();
                myLocationMarker = null;
                myLocationMarker = aMap.addMarker(new MarkerOptions()
                        .position(pointMyLatLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                getMarkerBitmap(context, false,
                                        R.color.White,
                                        R.drawable.ic_quad,
                                        1.0f, 1.0f, 0.48f, 0.48f,
                                        null,
                                        11))));

            }

            if ((pointALatLng != null) && (pointA != null)) {
                pointA.destroy();
                pointA = null;
                pointA = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                getMarkerBitmap(getActivity(), false,
                                        R.color.White,
                                        R.drawable.pointa,
                                        1.0f, 3.0f, 0.42f, 0.42f,
                                        null,
                                        11))).zIndex(13)
                        .position(pointALatLng)
                        .setFlat(true).anchor(0.5f, 1f));

            }

            if ((pointBLatLng !=null) && (pointB != null)) {
                pointB.destroy();
                pointB = null;
                pointB = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                getMarkerBitmap(getActivity(), false,
                                        R.color.White,
                                        R.drawable.pointb,
                                        1.0f, 3.0f, 0.42f, 0.42f,
                                        null,
                                        22))).zIndex(5)
                        .position(pointBLatLng)
                        .setFlat(true).anchor(0.5f, 1f));
            }

            if ((pointBreakLatLng != null) && (breakPointMarker != null)) {

                breakPointMarker.destroy();
                breakPointMarker = null;
                breakPointMarker = aMap.addMarker(new MarkerOptions().position(pointBreakLatLng)
                        .anchor(0.5f, 1f)
                        .zIndex(1)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                getMarkerBitmap(getActivity(), false,
                                        R.color.White,
                                        R.drawable.break_point,
                                        1.0f, 1.0f, 0.44f, 0.44f,
                                        null,
                                        11))));
            }

            if ((pointABBreakLatLng != null) && (pointAbBreak != null)) {

                pointAbBreak.destroy();
                pointAbBreak = null;
                pointAbBreak = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                getMarkerBitmap(getActivity(), false,
                                        R.color.White,
                                        R.drawable.point_ab_break,
                                        1.0f, 1.0f, 0.46f, 0.46f,
                                        null,
                                        11)))
                        .zIndex(5)
                        .setFlat(true).anchor(0.5f, 1f)
                        .position(pointABBreakLatLng));
            }

            // Re-posting at the end means a run that throws stops the loop.
            refreshHandler.postDelayed(this, 3000);
        }
    };

    /**
     * EventBus delivers each MessageEventBus here on the main thread. The message string picks one
     * branch of the else-if chain, and only the first matching branch runs. Registration happens
     * in onActivityCreated, so messages posted earlier are not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(final MessageEventBus bus){
        String message = bus.getMessage();
        if (message.equals(MessageEventBusType.UPDATE_SPACE)){
            // The default point type is 0 (work area) for UPDATE_SPACE and 1 (obstacle) for
            // UPDATE_OBSTACLE.
            int addpointType = bus.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, 0);
            int movepointPosition = bus.getIntExtra(MessageEventBusType.MOVE_POINT_POSITON, -1);
            boolean isDraggable = bus.getBooleanExtra(MessageEventBusType.IS_DRAGGABLE, true);
            boolean isExternShow = bus.getBooleanExtra(MessageEventBusType.EXTERN_SHOW_POINT, false);
            mPressenter.updateSpace(addpointType, movepointPosition, isDraggable, isExternShow);
        }else if (message.equals(MessageEventBusType.UPDATE_OBSTACLE)){
            int addpointType = bus.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, 1);
            int movepointPosition = bus.getIntExtra(MessageEventBusType.MOVE_POINT_POSITON, -1);
            boolean isDraggable = bus.getBooleanExtra(MessageEventBusType.IS_DRAGGABLE, true);
            boolean isExternShow = bus.getBooleanExtra(MessageEventBusType.EXTERN_SHOW_POINT, false);
            float circleprogress = bus.getFloatExtra("circleProgress",-1);
            // Only a positive circleProgress extra overwrites the radius of the obstacle being
            // edited; the -1 default leaves it unchanged.
            if (circleprogress > 0){
                EntityState.getInstance().circleProgress = circleprogress;
                EntityState.getInstance().obSpaceTemp.setRadius(circleprogress);
            }
            mPressenter.updateCurrentObstacle(addpointType, movepointPosition, isDraggable, isExternShow);
        }else if (message.equals(MessageEventBusType.ADD_RTK_POINT_BASE)){
            mPressenter.addRtkPointBase(EntityState.getInstance().rtkBasePoint);
        }else if (message.equals(MessageEventBusType.OPEN_RTK_BASE)){
            mPressenter.addRtkPointBase(EntityState.getInstance().rtkBasePoint);
        }else if (message.equals(MessageEventBusType.MAP_SHOW_WORK_MARKER)){
            mPressenter.showWorkMarker();
            updateDistancePointList();
        }else if (message.equals(MessageEventBusType.MAP_CLEAR_WORK_MARKER)){
            mPressenter.clearWorkMarker();
        }else if (message.equals(MessageEventBusType.MAP_CLEAR_OBSTACLE_MARKER)){
            mPressenter.clearObstacleMarker();
        }else if (message.equals(MessageEventBusType.MAP_CLEAR_MISSION_MARKER)){
            mPressenter.hideMissionMarker();
        //拖动界限点移除
        }else if (message.equals(MessageEventBusType.REMOVE_SPACE_POINT)){
            // All three extras default to -1 when missing and are passed straight to the
            // presenter.
            int position = bus.getIntExtra(MessageEventBusType.REMOVE_SPACE_POINT_POSITION, -1);
            int spacetype = bus.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, -1);
            int movepointPosition = bus.getIntExtra(MessageEventBusType.MOVE_INTERVAL, -1);
            mPressenter.removeSpacePoint(position, spacetype, movepointPosition);
        // 修改工作区域点列表
        }else if (message.equals(MessageEventBusType.SPACE_POINT_CHANGED)){
            int spaceType = bus.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, 0);
            mPressenter.spacePointChanged(spaceType);
            //清除已经添加的障碍物
        }else if (message.equals(MessageEventBusType.CLEAR_OBSTACLE_SPACE)){
            int position  = bus.getIntExtra(MessageEventBusType.CLEAR_OBSTACLE_SPACE_POSITION, 0);
            mPressenter.clearObstacleSpace(position);
        }else if (message.equals(MessageEventBusType.MAP_GO_TO_OBSTACLE)){
            // Marks that an obstacle is selected before the index change, so code run during the
            // change sees the selection.
            EntityState.getInstance().isSelectObstacle = true;
            int i = bus.getIntExtra(MessageEventBusType.MAP_CURRENT_OBSTACLE_POSITION, 0);

            mPressenter.obstacleIndexChanged(i);
        }else if (message.equals(MessageEventBusType.REMOVE_BREAKPOINT)){
            mPressenter.removeBreakPoint();
        }else if (message.equals(MessageEventBusType.ADD_POINT)){
            //地图打点
            EntityState.getInstance().num7 = 1;
            // A map-centre point is added only while Entity.isPhonePoint is "yes". addShowMarker
            // sets it to "no" once a new marker is appended.
            Log.d("mapLog","修复打点出现乱打问题");
            EntityState.getInstance().num7 = 0;
            if (Entity.isPhonePoint.equals("yes")){
                Log.d("mapLog","修复打点出现乱打问题111");
                int spacetype = bus.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, -1);
                mPressenter.updateCenterLaln(spacetype);
            }
            // Any point added by hand means the shown mission is no longer a downloaded one.
            Entity.isDownloadMission = false;
        }else if (message.equals(MessageEventBusType.ADD_RTK_POINT)){
            //rtk打点
            mPressenter.addRtkPoint(EntityState.getInstance().rtkPoint, bus.getIntExtra(MessageEventBusType.ADD_RTK_POINT_POSITION, 0));
        }else if (message.equals(MessageEventBusType.REMOVE_RTK_POINT)){  //删除rtk
            mPressenter.clearRTKPoint();
        }else if (message.equals(MessageEventBusType.PHONE_TAKE_POINT_TYPE)){  //手机打点的类型
            int mapType = bus.getIntExtra(MessageEventBusType.PHONE_TAKE_POINT_NUMBER, -1);
            mPressenter.setPhoneType(mapType);
        }else if (message.equals(MessageEventBusType.MAP_SHOW_RALLY_POINT)){
            mPressenter.showRallyPoint();
        }else if (message.equals(MessageEventBusType.MAP_CLEAR_WORK_SPACE)){
            // The distance labels are removed here, before the presenter clears the work area.
            Log.e("mapLog","删除边界点和边界距离");
            clearDistanceMarker();
            mPressenter.clearSpace(0);
        }else if (message.equals(MessageEventBusType.REMOVE_RTK_BASE)){
            mPressenter.removeRtkPointBase();
        }else if (message.equals(MessageEventBusType.REMOVE_ALL_RALLY_POINT)){
            mPressenter.clearAllRallyPoint();
        }else if (message.equals(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE)){
            // Besides the presenter's clear, every circle in MapUtil.allCircleList is taken off
            // the map and the list is emptied.
            mPressenter.clearAllObstacleSpace();
            if (MapUtil.allCircleList != null && MapUtil.allCircleList.size() > 0){
                for (int i = 0; i < MapUtil.allCircleList.size(); i++) {
                    MapUtil.allCircleList.get(i).remove();
                }
                MapUtil.allCircleList.clear();
            }
        }
        else if (message.equals(MessageEventBusType.REMOVE_BREAK_FILE_POINT)){
            removeBreakPointFile();
        }
        // 设定最小值
        else if (message.equals(MessageEventBusType.UPDATA_MIN_NUM)){
            // current5 and current8 are the chosen start and end waypoint numbers. Status 1
            // redraws both ends with showSecondMarker; otherwise only the start (type 0) is
            // redrawn, and generateMarker redraws the line between them.
            int current5 = bus.getIntExtra(MessageEventBusType.SET_MIN_NUM, -1);
            int current8 = bus.getIntExtra(MessageEventBusType.SET_MAX_NUM,-1);
            int height = bus.getIntExtra("status", -1);
            //中间的值的位置
            if (height == 1){
                showSecondMarker(current5, current8, 0);
                generateMarker(current8, current5);
            }else {
                showStartEndMarker(current5, 0);
                generateMarker(current5, current8);
            }
        }
        // 设定最大值
        else if (message.equals(MessageEventBusType.UPDATA_MAX_NUM)){
            int current5 = bus.getIntExtra(MessageEventBusType.SET_MIN_NUM, -1);
            int current8 = bus.getIntExtra(MessageEventBusType.SET_MAX_NUM,-1);
            int height = bus.getIntExtra("status", -1);
            // Same as the minimum case, except that the end marker (type 1) is the one redrawn
            // when status is not 1.
            if (height == 1){
                showSecondMarker(current8, current5, 1);
                generateMarker(current8, current5);
            }else {
                showStartEndMarker(current8, 1);
                generateMarker(current5, current8);
            }

        }
        else if (message.equals(MessageEventBusType.SLIDEHIDDEN)){
            // The map becomes the small window, so the route controls are hidden and the enlarge
            // overlay is shown. After 50 ms the camera moves to the drone if connected, otherwise
            // to the device.
            rl_all.setVisibility(View.GONE);
            rlRoute.setVisibility(View.GONE);
            Log.e("mapLog","视频窗定位");
            changeBig.setVisibility(View.VISIBLE);

            //延时后移到飞机或本机位置
            if (getDroneApi().isConnected()){
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPressenter.goToDroneLocation();
                    }
                }, 50);
            }else{
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPressenter.goToMyLocation();
                    }
                }, 50);
            }



        }
        else if (message.equals(MessageEventBusType.SLIDESHOW)) {
            // The route controls come back only in route-mission mode. LIGHT_HIDDEN is posted
            // sticky, so a subscriber that registers later still gets it.
            if (EntityState.getInstance().isRouteMission){
                rl_all.setVisibility(View.VISIBLE);
                rlRoute.setVisibility(View.VISIBLE);
            };
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.LIGHT_HIDDEN));
            //延时后移到飞机或本机位置
            if (getDroneApi().isConnected()){
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPressenter.goToDroneLocation();
                    }
                }, 50);
            }else{
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPressenter.goToMyLocation();
                    }
                }, 50);
            }
        }
        else if (message.equals(MessageEventBusType.IS_UNILATERAL_OR_ALL)){
            iternalContraction();
        }
        else if (message.equals(MessageEventBusType.MARKER_CHANGE)){
            updateDistancePointList();
        }
        else if (message.equals("removeRound")){
            //去除界限圆
            double latitude = bus.getDoubleExtra("latitude", -1);
            // Every circle is removed, then redrawn for each round obstacle except the one whose
            // stored coordinate equals the extras exactly. The extras must therefore be in the
            // same coordinate frame and precision as the stored waypoints. obSpaceRoundList is
            // rebuilt from the same loop.
            double longitude = bus.getDoubleExtra("longitude", -1);
            if (MapUtil.allCircleList != null && MapUtil.allCircleList.size() > 0){
                for (int i = 0; i < MapUtil.allCircleList.size(); i++) {
                    MapUtil.allCircleList.get(i).remove();
                }
                MapUtil.allCircleList.clear();
            }
            EntityState.getInstance().obSpaceRoundList.clear();
            List<Mission> missions = EntityState.getInstance().obSpaceList;
            if (missions != null){
                for (int i = 0; i < missions.size(); i++) {
                    Mission mission = missions.get(i);
                    if (mission.getRadius() > 0){
                        for (int j = 0; j < mission.getMissionItems().size(); j++) {
                            MissionItem missionItem = mission.getMissionItems().get(j);
                            Waypoint waypoint = (Waypoint) missionItem;
                            double latitude1 = waypoint.getCoordinate().latitude;
                            double longitude1 = waypoint.getCoordinate().longitude;
                            if (latitude1 != latitude || longitude1 != longitude){
                                setCircleInset(new LatLng(latitude1, longitude1), mission.getRadius());
                                RoundObstacleSpaceInfo roundObstacleSpaceInfo = new RoundObstacleSpaceInfo(new NodePoint(latitude1, longitude1), mission.getRadius());
                                EntityState.getInstance().obSpaceRoundList.add(roundObstacleSpaceInfo);
                            }

                        }
                    }
                }
            }
            // Flush value 2 clears the current obstacle without removing the last round-obstacle
            // entry, because only flush 1 does that.
            clearCurrentObstacleSpace(2);
            EntityState.getInstance().obSpaceTemp.clear();
        }
        else if (message.equals(MessageEventBusType.UNILATERAL_OR_ALL)){
            iternalContraction();
        }
        else if(message.equals(MessageEventBusType.UNILATERAL_CONTRACTION_OR_ALL)){
            iternalContraction2();
            rv_unfold.setVisibility(View.GONE);
            rl_packup.setVisibility(View.VISIBLE);
        }
        else if (message.equals("deleteRouteLine")){
            removeAllMissionMarker();
            rv_unfold.setVisibility(View.GONE);
            rl_packup.setVisibility(View.VISIBLE);
        }
        else if (message.equals("deleteRouteAll")){
            //全部删除
            EntityState.getInstance().obSpaceList.clear();
            // Every shared mission and area list is emptied before the map overlays are removed,
            // so nothing can redraw from stale data.
            EntityState.getInstance().missionWorkSpace.clear();
            EntityState.getInstance().rallyPoints.clear();
            EntityState.getInstance().obSpaceRoundList.clear();
            EntityState.getInstance().obCircleList.clear();
            EntityState.getInstance().worklalngList.clear();
            EntityState.getInstance().obLalngList.clear();
            EntityState.getInstance().obLalng.clear();
            removeAllMissionMarker();
            clearSpace(0);
            clearAllObstacleSpace();
            removeCilcleObstacleRegion();
            clearCircularBarrier();
            EntityState.getInstance().isShowMission = false;
        }
        else if (message.equals(MessageEventBusType.IS_CLICK)){
            // Stores the dialog state that gates mission-point clicks in the marker listener.
            isClick_boundary = bus.getBooleanExtra("isclick", false);
        }
        else if (message.equals(MessageEventBusType.MAP_SHOW_OBSTACLE_MARKER)){
            // Selection type 1 shows the obstacle markers; any other type clears the current
            // obstacle area.
            int type_define = EntityState.getInstance().selection_type;
            if (type_define == 1){
                mPressenter.showObstacleMarker();
            }else {
                clearSpace(1);
            }
        }
        else if (message.equals("deleteRouteCircle")){
            updateDistancePointList();
        }
        else if (message.equals(MessageEventBusType.SAVE_SCREEN_SHOT)){
            String landname = bus.getStringExtra("landname");
            // A missing or empty landname falls back to EntityState LandName for the file name.
            if (landname != null && !landname.equals("")){
                getScreenShot(landname);
            }else{
                getScreenShot(EntityState.getInstance().LandName);
            }
        }
        else if (message.equals(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS)){
            clearAllMarker(0);
            clearAllMarker(1);
        }
        else if (message.equals(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1)){
            EntityState.getInstance();
            Log.e("mapLog", "删除障碍点坐标"+EntityState.isShowAllMarker);
            EntityState.getInstance();
            // When all markers are shown, the posted messages reset isClick_boundary and refresh
            // the waypoint markers through this same subscriber.
            if (EntityState.isShowAllMarker){
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
            }
            // Work-area markers are redrawn while the obstacle markers are only removed; their
            // points stay for later redraws.
            addAllMarker(0);
            //删除障碍点坐标
            clearAllMarker(1);
        }
        else if (message.equals(MessageEventBusType.RELAOD_BOUNDARY_AND_OBSTACLE_POINTS)){
            // Work markers are redrawn first. Obstacle markers are destroyed and then redrawn from
            // obstacleSpacePointList, so they get fresh icons.
            Log.e("mapLog", "重新加载边界点和障碍点");
            addAllMarker(0);
            clearAllMarker(1);
            addAllMarker(1);
        }else if (message.equals(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS2)){
            Log.e("mapLog", "删除障碍点坐标111");
            clearAllMarker(1);
        }else if (message.equals("showOneMission")){
            // startWaypoint and endWaypoint are 1-based, so marker i-1 is shown. With start 3 and
            // end 5, markers 2 and 4 become visible. Waypoint 1 is never touched by this branch,
            // and the end is shown only when it comes after the start.
            if (missionMarkerList != null && missionMarkerList.size() > 1){
                int startPosition = EntityState.getInstance().startWaypoint;
                if (startPosition - 1 > 0){
                    missionMarkerList.get(startPosition - 1).setVisible(true);
                }
                int endPosition = EntityState.getInstance().endWaypoint;
                if (endPosition > startPosition){
                    missionMarkerList.get(endPosition - 1).setVisible(true);
                }

            }
        }
        else if (message.equals(MessageEventBusType.SAVE_CLOUD_SCREEN_SHOT)){
            //云端地块截图
            String cloudName = bus.getStringExtra("cloudName");
            if (cloudName != null && !cloudName.equals("")){
                getCloudScreenShot(cloudName);
            }
        }
        else if(message.equals("showCircleLine")){
            //显示线
            showCircleLine();
        }
        else if (message.equals("deleteCircularBarrier")){
            //去除界限圆
            clearCircularBarrier();
        }
        else if (message.equals("setObCircleList")){
            // Appends each round obstacle's radius to obCircleList without clearing it first;
            // setCloudObCircle clears it before posting this message.
            if (EntityState.getInstance().obSpaceRoundList != null && EntityState.getInstance().obSpaceRoundList.size() > 0){
                for (int i = 0; i < EntityState.getInstance().obSpaceRoundList.size(); i++) {
                    double radius = EntityState.getInstance().obSpaceRoundList.get(i).getRadius();
                    EntityState.getInstance().obCircleList.add(radius);
                }
            }
        }
        else if (message.equals("setCloudObCircle")){
            // Rebuilds circles and obSpaceRoundList from every radius-bearing obstacle mission.
            // Posting setObCircleList then refills the radius list from the rebuilt round list.
            EntityState.getInstance().obCircleList.clear();
            List<Mission> missions = EntityState.getInstance().obSpaceList;
            if (missions != null){
                for (int i = 0; i < missions.size(); i++) {
                    Mission mission = missions.get(i);
                    if (mission.getRadius() > 0){
                        for (int j = 0; j < mission.getMissionItems().size(); j++) {
                            MissionItem missionItem = mission.getMissionItems().get(j);
                            Waypoint waypoint = (Waypoint) missionItem;
                            setCircleInset(new LatLng(waypoint.getCoordinate().latitude, waypoint.getCoordinate().longitude), mission.getRadius());
                            RoundObstacleSpaceInfo roundObstacleSpaceInfo = new RoundObstacleSpaceInfo(new NodePoint(waypoint.getCoordinate().latitude, waypoint.getCoordinate().longitude), mission.getRadius());
                            EntityState.getInstance().obSpaceRoundList.add(roundObstacleSpaceInfo);
                        }
                    }
                }
                EventBus.getDefault().post(new MessageEventBus("setObCircleList"));
            }
        }
        else if(bus.getMessage().equals("RoutePlanning")) {
            // Both RoutePlanning messages give the same control state, with the area mode shown as
            // selected.
            rl_all.setVisibility(View.VISIBLE);
            rv_unfold.setVisibility(View.VISIBLE);
            rl_packup.setVisibility(View.GONE);
            rlRoute.setVisibility(View.VISIBLE);
            tvRouteArea.setBackgroundResource(R.drawable.left_border);
            tvRouteSweep.setBackgroundResource(R.drawable.right_border);
            tvRouteSweep.setTextColor(getResources().getColor(R.color.btnAnglePress));
            tvRouteArea.setTextColor(getResources().getColor(R.color.White));
        }
        else if(bus.getMessage().equals("RoutePlanning2")) {
            rl_all.setVisibility(View.VISIBLE);
            rv_unfold.setVisibility(View.VISIBLE);
            rl_packup.setVisibility(View.GONE);
            rlRoute.setVisibility(View.VISIBLE);
            tvRouteArea.setBackgroundResource(R.drawable.left_border);
            tvRouteSweep.setBackgroundResource(R.drawable.right_border);
            tvRouteSweep.setTextColor(getResources().getColor(R.color.btnAnglePress));
            tvRouteArea.setTextColor(getResources().getColor(R.color.White));
        }
        else if (bus.getMessage().equals(MessageEventBusType.ROUTE_BACK) || bus.getMessage().equals("startWork")){
            // Leaving route planning hides both route containers but leaves rv_unfold and
            // rl_packup as they are.
            rl_all.setVisibility(View.GONE);
            rlRoute.setVisibility(View.GONE);
        }else if (bus.getMessage().equals(MessageEventBusType.REFRESHVIEW)){
            rv_unfold.angle = 0;
            rv_unfold.refresh();
        }else if (bus.getMessage().equals(MessageEventBusType.UPANDDOWNBORDER)){
            // Selection 0 steps to the previous edge and 1 to the next, with wraparound. With 4
            // labels and startSide 0, selection 0 gives 3; with startSide 3, selection 1 gives 0.
            // updateDistancePointList first resets every label to plain, and onNextSide highlights
            // the chosen one.
            int selectPosition = bus.getIntExtra("sum", -1);
            if(workSpaceDistancePointList!=null && workSpaceDistancePointList.size()>0) {
                int size = workSpaceDistancePointList.size();
                updateDistancePointList();
                if (selectPosition == 0){
                    if (startSide-1 == -1){
                        startSide = size - 1;
                    }else {
                        startSide = startSide - 1;
                    }
                    onNextSide(startSide);
                }else if (selectPosition == 1){
                    if (startSide + 1 == size){
                        startSide = 0;
                    }else {
                        startSide = startSide + 1;
                    }
                    onNextSide(startSide);
                }
            }
        }else if (bus.getMessage().equals(MessageEventBusType.SWITCH_EDIT_SET_PLAN)){
            EntityState.getInstance().isSinglePlan = bus.getBooleanExtra(MessageEventBusType.EDIT_FRAGMENT_SET, false);
        }else if (bus.getMessage().equals(MessageEventBusType.CLEARPATHLINE)){
            // Only the drawn track is cleared here; the flight data itself is not affected.
            clearPathLine();
            Toast.makeText(getActivity(),getString(R.string.clearPath), Toast.LENGTH_SHORT).show();
        }else if (bus.getMessage().equals("clear_cut_point")){
            // cutPolyline exists only once both cut points are placed. The list is replaced
            // rather than cleared.
            EntityState.getInstance().cutPointList.clear();
            // Listeners are told to refresh their text after cutPointList is emptied.
            EventBus.getDefault().post(new MessageEventBus("change_text"));
            Log.e("cutLog", "curPoint"+cutPointMarkerList.size());
            if (cutPointMarkerList.size()>0){
                for (int i = 0; i < cutPointMarkerList.size(); i++) {
                    cutPointMarkerList.get(i).destroy();
                }
                if (cutPolyline != null){
                    cutPolyline.remove();
                }
                cutPointMarkerList = new ArrayList<>();
            }
        } else if (bus.getMessage().equals(MessageEventBusType.SPLIT_PARCELS)){
            // Requires two cut markers, which addCutPoint adds only after checking that the cut
            // crosses two edges. Both cut endpoints are stored in missionCutPoint in the stored
            // coordinate frame at altitude 10, and list and cutPoint are rebuilt.
            workSpacePointListOriginal = workSpacePointList;
            Log.e("cutLog", "开始分割地块"+cutPointMarkerList.size());
            cutPoint = new ArrayList<>();
            list.clear();
            List<LatLng> curCutPoint = new ArrayList<>();
            for (int i = 0; i < 2; i++) {//缓存新切割线两端的点
                LatLng point = cutPointMarkerList.get(i).getPosition();//经纬度
                curCutPoint.add(point);
            }
            LatLng p1 = curCutPoint.get(0);
            LatLng p2 = curCutPoint.get(1);
            Waypoint waypoint1 = new Waypoint();
            double[] doubles1 = reTransLocal(p1.latitude, p1.longitude);
            waypoint1.setCoordinate(new LatLongAlt(doubles1[0], doubles1[1], 10.0));
            EntityState.getInstance().missionCutPoint.addMissionItem(waypoint1);
            Waypoint waypoint2 = new Waypoint();
            double[] doubles2 = reTransLocal(p2.latitude, p2.longitude);
            waypoint2.setCoordinate(new LatLongAlt(doubles2[0], doubles2[1], 10.0));
            EntityState.getInstance().missionCutPoint.addMissionItem(waypoint2);
            MissionLine line1 = new MissionLine(new NodePoint(p1.latitude, p1.longitude), new NodePoint(p2.latitude, p2.longitude));
            // Edge i runs from vertex i to vertex i+1, and the last edge closes back to vertex 0.
            // With 4 vertices the edges are 0-1, 1-2, 2-3 and 3-0. Each crossing adds the edge
            // index to list and the crossing point to cutPoint, both in edge order.
            for (int i = 0; i < workSpacePointList.size(); i++) {//遍历工作区域和新切割线
                Log.e("cutLog", "workSpacePointList"+workSpacePointList.get(i).latitude);
                LatLng p3 = null;
                LatLng p4 = null;
                if (i == workSpacePointList.size()-1){
                    p3 = workSpacePointList.get(i);
                    p4 = workSpacePointList.get(0);
                }else{
                    p3 = workSpacePointList.get(i);
                    p4 = workSpacePointList.get(i+1);
                }
                MissionLine line2 = new MissionLine(new NodePoint(p3.latitude, p3.longitude), new NodePoint(p4.latitude, p4.longitude));
                NodePoint nodePoint = getNodePointWithTwoLine(line1, line2);
                // getNodePointWithTwoLine counts endpoints as on the segment, so a cut through a
                // vertex yields a crossing on both edges that meet there.
                if (nodePoint != null){

                    list.add(i);
                    Log.e("两条", "交点"+nodePoint.getLat());
                    LatLng latLng = new LatLng(nodePoint.getLat(), nodePoint.getLon());
                    cutPoint.add(latLng);
                }
            }

            // The dotted cut line and its markers are replaced by a solid line between the two
            // boundary crossings, so the cut shown spans exactly the area.
            if (cutPointMarkerList.size()>0){
                for (int i = 0; i < cutPointMarkerList.size(); i++) {
                    cutPointMarkerList.get(i).destroy();
                }
                cutPolyline.remove();
                cutPolyline = null;
                cutPointMarkerList = new ArrayList<>();
            }

            // Needs at least two crossings in cutPoint, otherwise get(1) throws.
            cutFinalPolyline = aMap.addPolyline(new PolylineOptions()
                    .add(cutPoint.get(0), cutPoint.get(1))
                    .width(5).zIndex(13).color(Color.BLUE));
        } else if (bus.getMessage().equals(MessageEventBusType.SAVE_CUT)){
            // Builds the two halves first, then posts a sticky save_cut_file so a subscriber
            // registered later still gets it.
            createCutSpace();
            EventBus.getDefault().postSticky(new MessageEventBus("save_cut_file"));

        } else if (bus.getMessage().equals("save_success")){
            // Once a save succeeds, the cut is no longer kept. If a split is shown, the
            // firstLatLngs half becomes the shared work area, stored in the stored frame at
            // altitude 1.
            EntityState.getInstance().missionCutPoint.clear();
            Log.e("cutLog", "保存切割点成功");
            if (temp_line != null){
                EntityState.getInstance().missionWorkSpace.clear();
                EntityState.getInstance().missionWorkSpaceToRouteList.clear();
                for (int i = 0; i < firstLatLngs.size(); i++) {
                    Waypoint waypoint = new Waypoint();
                    double[] doubles = reTransLocal(firstLatLngs.get(i).latitude, firstLatLngs.get(i).longitude);
                    waypoint.setCoordinate(new LatLongAlt(doubles[0], doubles[1], 1));
                    EntityState.getInstance().missionWorkSpace.addMissionItem(waypoint);
                    EntityState.getInstance().missionWorkSpaceToRouteList.add(waypoint);
                }
                workSpacePointList = firstLatLngs;
            }
        }else if (bus.getMessage().equals(MessageEventBusType.RESET_SPLIT)){
            // Restores the earlier outline, hides both halves and the final cut line, and refills
            // missionWorkSpace from missionWorkSpaceCache.
            workSpaceLine.setVisible(true);
            workSpacePointList = workSpacePointListOriginal;
            cutPoint.clear();
            EntityState.getInstance().missionCutPoint.clear();
            if (cutFinalPolyline != null){
                cutFinalPolyline.remove();
            }
            if (temp_line != null){
                temp_line.setVisible(false);
            }
            if (otherSide != null){
                otherSide.setVisible(false);
            }
            EntityState.getInstance().missionWorkSpace.clear();
            List<MissionItem> missionItemList = EntityState.getInstance().missionWorkSpaceCache;
            if (missionItemList.size()>0){
                for (int i = 0; i<missionItemList.size(); i++) {
                    EntityState.getInstance().missionWorkSpace.addMissionItem(missionItemList.get(i));
                    // Each cached item is added before the cast check. An item that is not a
                    // SpatialItem ends the loop, so items after it are not restored.
                    try {
                        MissionItem.SpatialItem spatialItem = (MissionItem.SpatialItem) (missionItemList.get(i));
                        LatLongAlt coordinate = spatialItem.getCoordinate();
                    }catch (Exception e){
                        break;
                    }
                }
            }
            EntityState.getInstance().updateWorkSpaceToRouteList();
            // The reset extra tells the save_cut_file subscriber that this save undoes a split.
            EventBus.getDefault().postSticky(new MessageEventBus("save_cut_file").putExtra("reset", true));
        }else if (bus.getMessage().equals(MessageEventBusType.MAP_SHOW_FILE_CUT)){
            // Rebuilds a saved split. An empty missionCutPoint returns at once, but only after
            // list and cutPoint have already been reset.
            workSpacePointListOriginal = workSpacePointList;
            cutPoint = new ArrayList<>();
            list = new ArrayList<>();
            List<LatLng> lineList = new ArrayList<>();
            int missionSize = EntityState.getInstance().missionCutPoint.size();
            if (missionSize == 0){
                return;
            }else {
                List<com.google.android.gms.maps.model.LatLng> gpos = new ArrayList<com.google.android.gms.maps.model.LatLng>();
                for (int i = 0; i < missionSize; i++) {
                    LatLongAlt latLongAlt;
                    try {
                        // Saved cut points are converted to map coordinates with transPosition. A
                        // non-spatial item stops the conversion, and at least two points are
                        // needed for the line built next.
                        MissionItem.SpatialItem spatialItem = (MissionItem.SpatialItem) (EntityState.getInstance().missionCutPoint.get(i));
                        latLongAlt = spatialItem.getCoordinate();
                    } catch (Exception e) {
                        break;
                    }
                    double[] doubles = transPosition(latLongAlt.getLatitude(), latLongAlt.getLongitude());
                    gpos.add(i, new com.google.android.gms.maps.model.LatLng(doubles[0], doubles[1]));
                }
                if (gpos.size() > 0) {
                    for (int i = 0; i < gpos.size(); i++) {
                        com.google.android.gms.maps.model.LatLng gaoPoint = gpos.get(i);
                        LatLng point = new LatLng(gaoPoint.latitude, gaoPoint.longitude);
                        lineList.add(point);
                    }
                }
                EventBus.getDefault().postSticky(new MessageEventBus("file_cut"));
                // The saved segment goes through extendDis(50) before the edge crossings are
                // computed. The crossings, createCutSpace and the promotion of firstLatLngs then
                // follow the same steps as SPLIT_PARCELS and save_success.
                MissionLine line1 = new MissionLine(new NodePoint(lineList.get(0).latitude, lineList.get(0).longitude), new NodePoint(lineList.get(1).latitude, lineList.get(1).longitude))
                        .extendDis(50);
                for (int i = 0; i < workSpacePointList.size(); i++) {//遍历工作区域和新切割线
                    LatLng p3 = null;
                    LatLng p4 = null;
                    if (i == workSpacePointList.size()-1){
                        p3 = workSpacePointList.get(i);
                        p4 = workSpacePointList.get(0);
                    }else{
                        p3 = workSpacePointList.get(i);
                        p4 = workSpacePointList.get(i+1);
                    }
                    MissionLine line2 = new MissionLine(new NodePoint(p3.latitude, p3.longitude), new NodePoint(p4.latitude, p4.longitude));
                    NodePoint nodePoint = getNodePointWithTwoLine(line1, line2);
                    if (nodePoint != null){
                        list.add(i);
                        LatLng latLng = new LatLng(nodePoint.getLat(), nodePoint.getLon());
                        cutPoint.add(latLng);
                        Log.e("两条", "交点-------"+nodePoint.getLat());
                    }else {
                        Log.e("cutLog", "没有交点");
                    }
                }
                createCutSpace();
                if (temp_line != null){
                    EntityState.getInstance().missionWorkSpace.clear();
                    EntityState.getInstance().missionWorkSpaceToRouteList.clear();
                    for (int i = 0; i < firstLatLngs.size(); i++) {
                        Waypoint waypoint = new Waypoint();
                        double[] doubles = reTransLocal(firstLatLngs.get(i).latitude, firstLatLngs.get(i).longitude);
                        waypoint.setCoordinate(new LatLongAlt(doubles[0], doubles[1], 1));
                        EntityState.getInstance().missionWorkSpace.addMissionItem(waypoint);
                        EntityState.getInstance().missionWorkSpaceToRouteList.add(waypoint);
                    }
                    workSpacePointList = firstLatLngs;
                }
            }
        }else if (bus.getMessage().equals(MessageEventBusType.MAP_SHOW_WORK_MARKER1)){
            mPressenter.showWorkMarker();
        }else if (bus.getMessage().equals("map_clear")){
            Log.e("cutLog", "map_clear_cut");
            // Nothing is done when no cut point exists.
            if (EntityState.getInstance().cutPointList.size() == 0){
                return;
            }
            workSpaceLine.setVisible(true);
            EntityState.getInstance().cutPointList.clear();
            // A live cutPolyline or a lone cut marker means the cut is still at the marker stage.
            // Otherwise a finished split is shown, and its halves and final line are hidden instead.
            if (cutPolyline != null || cutPointMarkerList.size()>0){
                // The marker stage is undone by destroying the markers and the dotted line; the
                // else branch hides a finished split instead.
                if (cutPointMarkerList.size()>0){
                    for (int i = 0; i < cutPointMarkerList.size(); i++) {
                        cutPointMarkerList.get(i).destroy();
                    }
                    if (cutPolyline != null){
                        cutPolyline.remove();
                    }
                    cutPointMarkerList = new ArrayList<>();
                }
            }else{
                if (temp_line != null){
                    temp_line.setVisible(false);
                }
                if (otherSide != null){
                    otherSide.setVisible(false);
                }
                cutPoint.clear();
                if (cutFinalPolyline != null){
                    cutFinalPolyline.remove();
                }
            }
        }else if (bus.getMessage().equals(MessageEventBusType.ZOOM_OUT_THE_VIDEO_WINDOW)){
            controlVideoView();
        }else if (bus.getMessage().equals(MessageEventBusType.IS_IT_IN_THE_WORK_AREA)){
            // Checks every vertex of every obstacle against the work area and only ever sets
            // isInWorkArea to false. The flag has to be set to true before this message is posted
            // for the result to mean anything.
            int size = EntityState.getInstance().obSpaceList.size();
            if (size > 0){
                for (int i = 0; i < size; i++) {
                    Mission mission = EntityState.getInstance().obSpaceList.get(i);
                    List<MissionItem> missionItemList = mission.getMissionItems();
                    int size1 = missionItemList.size();
                    for (int j = 0; j < size1; j++) {
                        LatLongAlt latLongAlt;
                        try {
                            MissionItem.SpatialItem spatialItem = (MissionItem.SpatialItem)missionItemList.get(j);
                            latLongAlt = spatialItem.getCoordinate();
                        }catch (Exception e){
                            break;
                        }
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latLongAlt.getLatitude(), latLongAlt.getLongitude());
                        boolean obsPointInPolygon = mPressenter.isObsPointInPolygon(EntityState.getInstance().missionWorkSpaceToRouteList, latLng);
                        // The vertex loop goes on after a miss, but the outcome is the same once
                        // the flag is false.
                        if (!obsPointInPolygon){
                            EntityState.getInstance().isInWorkArea = false;
                        }
                    }
                }
            }
        }else if (bus.getMessage().equals(MessageEventBusType.RELOAD_WORK_AREA)){
            addAllMarker(0);
        }else if (bus.getMessage().equals(MessageEventBusType.GO_TO_DRONE_LOCATION)){
            goToDroneLocation();
        }else if (bus.getMessage().equals(MessageEventBusType.GO_TO_LOCAL_LOCATION)){
            goToMyLocation();
        }else if (bus.getMessage().equals(MessageEventBusType.ZOOM_TO_FIT)){
            zoomToFit();
             //更新航点图标
        }else if (bus.getMessage().equals(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE)){
            postUpdate();
        }else if(message.equals(MessageEventBusType.CLEAR_WAY_POINT)){
            getMissionProxy().clearRouteMission();
        }else if(bus.getMessage().equals(MessageEventBusType.WAYPOINT_IS_IN_WORKSPACE)){
            // Stops at the first waypoint outside the work area and sets WayPointisInWorkArea to
            // false; like the obstacle check, it never sets the flag to true. Each item is cast to
            // Waypoint.
            int missionSize = missionProxy.getItems().size();
            if (missionSize > 0){
                for (int i = 0; i < missionSize; i++) {
                    MissionItemProxy missionItemProxy = missionProxy.getItems().get(i);
                    Waypoint missionItem = (Waypoint) missionItemProxy.getMissionItem();
                    LatLongAlt latLongAlt;
                    try {
                        latLongAlt = missionItem.getCoordinate();
                    }catch (Exception e){
                        return;
                    }
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latLongAlt.getLatitude(), latLongAlt.getLongitude());
                    boolean obsPointInPolygon = mPressenter.isObsPointInPolygon(EntityState.getInstance().missionWorkSpaceToRouteList, latLng);
                    if (!obsPointInPolygon){
                        EntityState.getInstance().WayPointisInWorkArea = false;
                        break;
                    }
                }
            }
        }else if (bus.getMessage().equals(MessageEventBusType.RELOAD_WORK_AREA)){
            addAllMarker(0);
        }else if (bus.getMessage().equals("update_near_space")) {
            mPressenter.addNearAreaZone();
        }else if (bus.getMessage().equals("clear_all_near")){
            clearAllNearZone();
        }else if (bus.getMessage().equals("near_space_zoom")){
            // Fits the camera to every vertex of every near area with 300 px padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < nearPointList_All.size(); i++) {
                for (int j = 0; j < nearPointList_All.get(i).size(); j++) {
                    builder.include(new LatLng(nearPointList_All.get(i).get(j).latitude, nearPointList_All.get(i).get(j).longitude));
                }
            }
            LatLngBounds build = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(build, 300));
        }
    }

    /**
     * Hides the original outline and draws the two halves of the split. It needs at least two
     * entries in both list and cutPoint. There are three cases by the two crossed edge indices:
     * the first and last edges (which share vertex 0), adjacent edges, and edges further apart.
     * The blue half (temp_line) is built by createRectangle and the grey half (otherSide) by
     * createOtherSide.
     */
    private void createCutSpace(){
        workSpaceLine.setVisible(false);
        if(cutFinalPolyline!=null){
            cutFinalPolyline.remove();
        }
        Log.e("ida","cutPoint"+cutPoint.size());
        Log.e("ida","工作区域点"+workSpacePointList.size());
        int num1=list.get(0);
        int num2=list.get(1);
        Log.e("ida",num1+"ddd"+num2);
        // Edges 0 and size-1 share vertex 0. On a square, crossings on edges 0 and 3 give the
        // halves c0,c1,v0 and c1,c0,v1,v2,v3.
        if ((num2 == workSpacePointList.size()-1 && num1 == 0) || (num1 == workSpacePointList.size()-1 && num2 == 0)) {
            temp_line=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                    .addAll(createRectangle(0,1,0))
                    .strokeColor(Color.rgb(51, 108, 223))
                    .fillColor(0x64dbdbfe)
                    .zIndex(6));
            otherSide=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                    .addAll(createOtherSide(0,0,1))
                    .strokeColor(Color.GRAY)
                    .fillColor(0x56999999)
                    .zIndex(6));
        } else {
            // 相差为1
            if (Math.abs(num1-num2)==1) {
                Log.e("ida","相差为1"+num1+"ddd"+num2);
                // Adjacent edges share the vertex with the higher index. Crossings on edges 1 and
                // 2 of a square cut off c0,c1,v2, and the rest is c0,c1,v3,v0,v1.
                if (num1 > num2) {
                    temp_line=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createRectangle(num1, 1, 0))
                            .strokeColor(Color.rgb(51, 108, 223))
                            .fillColor(0x64dbdbfe)
                            .zIndex(6));
                    otherSide=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createOtherSide(num1,0,1))
                            .strokeColor(Color.GRAY)
                            .fillColor(0x56999999)
                            .zIndex(6));
                } else {
                    temp_line=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createRectangle(num2,1,0))
                            .strokeColor(Color.rgb(51, 108, 223))
                            .fillColor(0x64dbdbfe)
                            .zIndex(6));
                    otherSide=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createOtherSide(num2,0,1))
                            .strokeColor(Color.GRAY)
                            .fillColor(0x56999999)
                            .zIndex(6));
                }
            } else {
                // For edges further apart, createRectangle walks down from the higher edge index
                // to the lower one. Crossings on edges 1 and 4 of a hexagon give c0,c1,v4,v3,v2,
                // and the rest is c0,c1,v5,v0,v1.
                Log.e("ida","相差为2");
                //相差为2
                if (num1 > num2) {
                    temp_line=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createRectangle(num1,2,num2))
                            .strokeColor(Color.rgb(51, 108, 223))
                            .fillColor(0x64dbdbfe)
                            .zIndex(6));
                    otherSide=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createOtherSide(num2,num1,2))
                            .strokeColor(Color.GRAY)
                            .fillColor(0x56999999)
                            .zIndex(6));

                } else {
                    temp_line=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createRectangle(num2,2,num1))
                            .strokeColor(Color.rgb(51, 108, 223))
                            .fillColor(0x64dbdbfe)
                            .zIndex(6));
                    otherSide=aMap.addPolygon(new PolygonOptions().strokeWidth(3)
                            .addAll(createOtherSide(num1,num2,2))
                            .strokeColor(Color.GRAY)
                            .fillColor(0x56999999)
                            .zIndex(6));
                }
            }

        }
    }




    /**
     * Converts a map coordinate to the stored frame by reading the coordinate-type setting. Type 0
     * applies GCJ02 to WGS84, type 1 passes the pair through, and any other type applies WGS84 to
     * GCJ02. Each case is the inverse of the same case in transPosition, so a point converted one
     * way and back returns the same for a given setting.
     */
    private double[] reTransLocal(double lng,double lat){
        int type= ParamEntity.getInstance(context).getCoordType();
        double[] latlon;
        switch (type){
            case 0:
                latlon= coordinateUtil.Gcj02ToWGS84(lng,lat);
                break;
            case 1:
                latlon=new double[]{lng,lat};
                break;
            default:
                latlon= coordinateUtil.WGS84ToGcj02(lng,lat);
        }
        return latlon;
    }

    /**
     * Converts a stored coordinate to the map frame; it mirrors reTransLocal case for case.
     */
    public double[] transPosition(double lng,double lat){
        Log.e("AMap","transPosition"+ParamEntity.getInstance(context).getCoordType());
        int type= ParamEntity.getInstance(context).getCoordType();
        double[] latlon;
        switch (type){
            case 0:
                //World Geodetic System-84（全球定位系统）转 GCJ02(高德)
                latlon= coordinateUtil.WGS84ToGcj02(lng,lat);
                break;
            case 1:
                latlon=new double[]{lng,lat};
                break;
            default:
                latlon= coordinateUtil.Gcj02ToWGS84(lng,lat);
        }
        return latlon;

    }

    //点在多边形内
    public static boolean polygonCon(AMap map, List<LatLng> latLngs, LatLng markePosion) {
        // Adds an invisible polygon just to ask AMap whether the point is inside, then removes it
        // at once, so each call briefly adds one overlay to the map.
        PolygonOptions options = new PolygonOptions();
        for (LatLng p : latLngs) {
            options.add(p);
        }
        options.visible(false);
        Polygon polygon = map.addPolygon(options);
        boolean contains = polygon.contains(markePosion);
        polygon.remove();
        return contains;
    }




    /**
     * Builds the half that starts with the two crossings c0 and c1, then adds vertex leftPoint,
     * the higher crossed edge index. Type 1 adds only that vertex. Type 2 also adds leftPoint-1,
     * and addRect then adds the vertices between. listAdd records every vertex used so
     * createOtherSide can leave them out.
     */
    private List<LatLng> createRectangle(int leftPoint,int type,int rightPoint){
        listAdd.clear();
        firstLatLngs=new ArrayList<>();
        //水平切割线 首位
        firstLatLngs.add(cutPoint.get(0));
        //水平切割线 末位
        firstLatLngs.add(cutPoint.get(1));
        if(type==1){
            //另一个边
            firstLatLngs.add(workSpacePointList.get(leftPoint));
            listAdd.add(leftPoint);
        }else{
            firstLatLngs.add(workSpacePointList.get(leftPoint));
            firstLatLngs.add(workSpacePointList.get(leftPoint-1));
            listAdd.add(leftPoint);
            listAdd.add(leftPoint-1);
            //相差为2 递归加点
            addRect(leftPoint,rightPoint,firstLatLngs);
        }
        return firstLatLngs;
    }

    /**
     * Walks down from current-1 and adds each vertex index that is more than one above right, down
     * to right+1. For a hexagon cut on edges 1 and 4, createRectangle has already added v4 and v3.
     * This walk adds v2 and then stops, because the next index, 1, is not above right + 1.
     */
    private void addRect(int current,int right,List<LatLng> latLngList){
        int currentIndex=current-1;
        if(currentIndex-right>0){
            if(currentIndex-right!=1){
                latLngList.add(workSpacePointList.get(currentIndex-1));
                listAdd.add(currentIndex-1);
            }
            //添加完成继续循环
            addRect(current-1,right,latLngList);
        }

    }

    /*创建不在矩形内的点*/
    private List<LatLng> createOtherSide(int leftPoint,int right,int type){
        // Builds the complementary half. Type 1 handles crossings around one shared vertex: every
        // vertex except leftPoint, taken in ring order. Type 2 uses the vertices missing from
        // listAdd and orders them by whether they are consecutive and whether the ring wraps past
        // vertex 0.
        List<LatLng> sideList=new ArrayList<>();
        otherLatLngs=new ArrayList<>();
        int maxInt=workSpaceDistancePointList.size();
        if(type==1){
            //leftpoint为0
            if(leftPoint==0){
                // leftPoint 0 means the cut vertex is v0. The crossings are reversed and v1 to the
                // last vertex follow in order.
                otherLatLngs.add(cutPoint.get(1));
                otherLatLngs.add(cutPoint.get(0));
                for(int i=0;i<workSpacePointList.size();i++){
                    Log.e("ida", "createOtherSide"+leftPoint+"当前索引值===" + i);
                    if(i!=workSpacePointList.size()-1){
                        otherLatLngs.add(workSpacePointList.get(i+1));
                    }
                }

            }else{
                //末位
                if(leftPoint+1==workSpacePointList.size()){
                    // The last vertex is the cut vertex: every other vertex follows in index
                    // order.
                    otherLatLngs.add(cutPoint.get(0));
                    otherLatLngs.add(cutPoint.get(1));
                    for(int i=0;i<workSpacePointList.size();i++){
                        Log.e("ida", "createOtherSide"+leftPoint+"当前索引值===" + i);
                        if(i!=leftPoint){
                            otherLatLngs.add(workSpacePointList.get(i));
                        }
                    }

                }else{
                    otherLatLngs.add(cutPoint.get(0));
                    otherLatLngs.add(cutPoint.get(1));
                    // A middle cut vertex: the ring resumes after leftPoint, goes to the last
                    // vertex, then wraps from v0 up to leftPoint-1. For a square with leftPoint 2
                    // this gives v3, v0, v1.
                    for(int i=leftPoint;i<workSpacePointList.size();i++){
                        Log.e("ida" , "else-------createOtherSide"+leftPoint+ "当前索引值===" + i);
                        if(i+1<workSpacePointList.size()) {
                            otherLatLngs.add(workSpacePointList.get(i+1));
                        }
                        else {
                            if(i==workSpacePointList.size()-1){
                                for(int j=0;j<leftPoint;j++){
                                    otherLatLngs.add(workSpacePointList.get(j));
                                }
                            }
                        }
                    }
                }

            }

        }else{
            // Indices not used by createRectangle, in ascending order.
            List<Integer> otherSideList=new ArrayList<>();
            for(int i=0;i<workSpacePointList.size();i++){
                if(listAdd.contains(i)){
                    Log.e("ida", "list" + i);
                }else {
                    otherSideList.add(i);
                }
            }
            if(otherSideList.size()==2){
                // Two leftovers that are not neighbours by index must be the last and first
                // vertices of the ring. The else branch then places them between the two
                // crossings, for example c0, v0, v3, c1 for a square cut on edges 0 and 2.
                boolean isNext=otherSideList.get(1)-otherSideList.get(0)==1;
                Log.e("ida","isNext"+isNext);
                if(isNext){
                    otherLatLngs.add(cutPoint.get(0));
                    otherLatLngs.add(cutPoint.get(1));
                    for(int i=0;i<workSpacePointList.size();i++){
                        if(listAdd.contains(i)){
                            Log.e("ida", "list" + i);
                        }else{
                            otherLatLngs.add(workSpacePointList.get(i));
                        }
                    }

                }else{
                    otherLatLngs.add(cutPoint.get(0));
                    for(int i=0;i<workSpacePointList.size();i++){
                        if(!listAdd.contains(i)){
                            otherLatLngs.add(workSpacePointList.get(i));
                        }

                    }
                    otherLatLngs.add(cutPoint.get(1));
                }
            }else{
                // More than two leftovers including v0 may wrap past the end of the ring, so the
                // order depends on whether the indices run on from 0 and whether the last vertex
                // is among them.
                if(otherSideList.contains(0)){
                    boolean isNext=otherSideList.get(1)-otherSideList.get(0)==1;
                    if(!isNext){
                        otherLatLngs.add(cutPoint.get(0));
                        otherLatLngs.add(workSpacePointList.get(0));
                        for(int i=workSpacePointList.size()-1;i>0;i--){
                            if(!listAdd.contains(i)){
                                otherLatLngs.add(workSpacePointList.get(i));
                            }
                        }
                        otherLatLngs.add(cutPoint.get(1));
                    }else{
                        // The leftovers run through the end of the ring into v0: the last vertex,
                        // then v0, then the remaining ones from high to low. On a hexagon cut on
                        // edges 1 and 4 the result is c0, c1, v5, v0, v1.
                        if(otherSideList.contains(workSpacePointList.size()-1)){
                            otherLatLngs.add(cutPoint.get(0));
                            otherLatLngs.add(cutPoint.get(1));
                            otherLatLngs.add(workSpacePointList.get(workSpacePointList.size()-1));
                            otherLatLngs.add(workSpacePointList.get(0));
                            for(int i=workSpacePointList.size()-1;i>0;i--){
                                if(!listAdd.contains(i) && i!=workSpacePointList.size()-1 && i!=0){
                                    otherLatLngs.add(workSpacePointList.get(i));
                                }
                            }
                        }else{
                            otherLatLngs.add(cutPoint.get(0));
                            otherLatLngs.add(cutPoint.get(1));
                            for(int i=0;i<workSpacePointList.size();i++){
                                if(listAdd.contains(i)){
                                    Log.e("ida", "list" + i);
                                }else{
                                    otherLatLngs.add(workSpacePointList.get(i));
                                }
                            }
                        }

                    }
                }else{
                    // Without v0 the leftovers lie in one run inside the ring, so ascending order
                    // after the two crossings closes the polygon.
                    otherLatLngs.add(cutPoint.get(0));
                    otherLatLngs.add(cutPoint.get(1));
                    for(int i=0;i<workSpacePointList.size();i++){
                        if(listAdd.contains(i)){
                            Log.e("ida", "list" + i);
                        }else{
                            otherLatLngs.add(workSpacePointList.get(i));
                        }
                    }
                }

            }
        }
        Log.e("ida","other"+sideList.size());
        // The half that was built is also kept in otherLatLngs, which the map-tap handler tests.
        return otherLatLngs;
    }

    /*
        * 计算两条线段的交点，平行或不相交时返回null。
        * */
    private NodePoint getNodePointWithTwoLine(MissionLine lineOne, MissionLine lineOner) {
        // Segment intersection in parametric form, with longitude as x and latitude as y. D is the
        // cross product of the two direction vectors, and D equal to 0 means parallel or collinear
        // segments, which get no point.
        double D = (lineOne.getP2().getLon() - lineOne.getP1().getLon()) * (lineOner.getP2().getLat() - lineOner.getP1().getLat()) - (lineOne.getP2().getLat() - lineOne.getP1().getLat()) * (lineOner.getP2().getLon() - lineOner.getP1().getLon());
        if (D == 0) {
            return null;
        } else {

            // t is the position along lineOne and u the position along lineOner, both 0 to 1 from
            // P1 to P2. For lineOne (0,0)->(2,2) and lineOner (0,2)->(2,0) as (lat,lon), D = 2*2 -
            // 2*(-2) = 8, and t = u = 4/8 = 0.5.
            double t = ((lineOne.getP1().getLat() - lineOner.getP1().getLat()) * (lineOner.getP2().getLon() - lineOner.getP1().getLon()) - (lineOne.getP1().getLon() - lineOner.getP1().getLon()) * (lineOner.getP2().getLat() - lineOner.getP1().getLat())) / D;
            double u = ((lineOne.getP1().getLat() - lineOner.getP1().getLat()) * (lineOne.getP2().getLon() - lineOne.getP1().getLon()) - (lineOne.getP1().getLon() - lineOner.getP1().getLon()) * (lineOne.getP2().getLat() - lineOne.getP1().getLat())) / D;
            // Values outside 0 to 1 mean the lines cross beyond one of the segments. Endpoints
            // count as inside, so a crossing exactly at a vertex is reported for both edges that
            // meet there.
            if (t < 0 || t > 1 || u < 0 || u > 1) {
                return null;
            }
            // The point is P1 + t*(P2-P1) on lineOne; the example above gives (1,1).
            NodePoint point = new NodePoint(lineOne.getP1().getLat() + (lineOne.getP2().getLat() - lineOne.getP1().getLat()) * t,
                    lineOne.getP1().getLon() + t * (lineOne.getP2().getLon() - lineOne.getP1().getLon()));
            return point;
        }
    }



    /**
     * Turns label index into the highlighted icon and saves the index under "distance" so
     * iternalContraction can restore it. Callers run updateDistancePointList first so the other
     * labels are plain. An index outside the label list throws.
     */
    public void onNextSide(int index) {
        geoPoint = workSpaceDistancePointList.get(index).getPosition();
        workSpaceDistancePointList.get(index).remove();
        editor = preferences.edit();
        editor.putInt("distance", index);
        editor.commit();
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(geoPoint)
                .anchor(0.5f, 0.5f)
                .zIndex(10)
                .setFlat(true)
                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), true
                        , R.color.White, R.drawable.boundary_check, 1f, 1f, 0.7f, 0.7f, "", 14))));
        workSpaceDistancePointList.set(index, marker);
    }

    /**
     * dpApp comes from the ApiListenerFragment parent.
     */
    private Drone getDroneApi() {
        return dpApp.getDrone();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }


    /**
     * Both registrations here are undone in onDestroy. EventBus messages posted before this point
     * are not received unless they are sticky.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // that manager reach it.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver, eventFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters: the map view's onCreate must come before initMap calls getMap, and
        // initData must fill the lists before the presenter can call back into them.
        View view = inflater.inflate(R.layout.fragment_amap_layout, container, false);
        mMapView = (TextureMapView) view.findViewById(R.id.map_amap);
        changeBig = (RelativeLayout) view.findViewById(R.id.change_big);
        changeBig.setVisibility(View.GONE);
        changeBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击全屏
                if (!EntityState.isFullScreen) {
                    // The full-screen flag is set before the messages are posted, so their
                    // subscribers read the new state.
                    EntityState.isFullScreen = true;
                    changeBig.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDESHOW));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", true));
                    EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow", true));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_WINDOW_SET_SIZE));
                }


            }
        });
        //mMapView必须
        mMapView.onCreate(savedInstanceState);
        // The "ns" file holds the start-edge index and the isBack flag.
        preferences = getActivity().getSharedPreferences("ns", Context.MODE_PRIVATE);
        editor = preferences.edit();

        initMap();
        initData();
        orientationSet(view);//朝向指示
        sweepSelect(view);
        // The new presenter is not stored here. mPressenter is filled only through setPresenter,
        // which is why the resume call is guarded.
        new MapPresenter(this, getActivity());
        if (mPressenter != null)
            mPressenter.resume();

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Setting "0" turns off auto-follow, so touches do not change is_open_follow.
                if (ParamEntity.getInstance(getActivity()).get_IS_OPEN_FOLLOW().equals("0"))
                    return;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 抬起10秒后恢复跟随
                        stopCheckdelayTimer();
                        // Any pending timer is cancelled first, so follow resumes 10 s after the
                        // most recent lift.
                        delayTimer = new Timer();
                        delayTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // A timer cancelled between scheduling and running finds
                                // delayTimer null and does nothing.
                                if (delayTimer == null)
                                    return;
                                is_open_follow = true;
                            }
                        }, 10 * 1000);
                        break;
                    // A move gesture pauses follow until the timer set on lift runs out.
                    case MotionEvent.ACTION_MOVE:
                        is_open_follow = false;
                        break;
                }

            }
        });

        return view;
    }

    /**
     * Synchronized so that cancel and null-out happen together with respect to other synchronized
     * callers.
     */
    public synchronized void stopCheckdelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Does the same as the changeBig click, except that it neither checks isFullScreen nor posts
     * VIDEO_WINDOW_SET_SIZE.
     */
    private void controlVideoView() {
        EntityState.isFullScreen = true;
        changeBig.setVisibility(View.GONE);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDESHOW));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", true));
        EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow", true));
    }

    //地图方位设置控件
    private void orientationSet(View root) {
        rl_all = root.findViewById(R.id.rl_all);
        rl_packup = root.findViewById(R.id.rl_packup);
        rv_unfold = root.findViewById(R.id.rv_unfold);
        rv_unfold.setOnAngleChangeListener(new RockerView.OnAngleChangeListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void angle(float i) {
                float angle;
                // The control angle is offset by angleHold and folded into 0 to 360. With i 350
                // and hold 20 the total is 370, and 10 is posted. An angle of exactly 0 is posted
                // as 1.
                angle = i + EntityState.getInstance().angleHold;
                if (angle < 360) {
                    aNum++;
                    if (aNum == 5) {
                        if (angle == 0.0)
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_ANGLE_NUM).
                                    putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 1));
                        else
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_ANGLE_NUM).
                                    putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, angle));
                        aNum = 0;
                    }
                } else {
                    bNum++;
                    if (bNum == 5) {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_ANGLE_NUM).
                                putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, angle - 360));
                        bNum = 0;
                    }

                }

            }

            @Override
            public void onFinish() {

            }

            // A tap on the angle control collapses it back to the rl_packup handle.
            @Override
            public void isClick() {
                //点击操作
                rv_unfold.setVisibility(View.GONE);
                rl_packup.setVisibility(View.VISIBLE);
            }
        });

        rl_packup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_packup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        lastX2 = lastX;
                        lastY2 = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The handle follows the finger only while its new position stays within 0
                        // and its layout left or bottom edge. lastX and lastY are updated on each
                        // move so the next move is relative.
                        if (v.getX() + event.getRawX() - lastX > 0 && v.getX() + event.getRawX() - lastX < v.getLeft()) {
                            v.setX(v.getX() + event.getRawX() - lastX);
                        }
                        if (v.getY() + event.getRawY() - lastY > 0 && v.getY() + event.getRawY() - lastY < v.getBottom()) {
                            v.setY(v.getY() + event.getRawY() - lastY);
                        }
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A lift less than 10 px from the touch-down point on both axes counts as
                        // a tap and opens rv_unfold. Returning false lets the view's other
                        // listeners get the event too.
                        if ((lastX - lastX2 < 10) && (lastX2 - lastX < 10) && (lastY - lastY2 < 10) && (lastY2 - lastY < 10)) {
                            //点击操作
                            rv_unfold.setX(v.getX() + event.getRawX() - lastX);
                            rv_unfold.setY(v.getY() + event.getRawY() - lastY);
                            rv_unfold.setVisibility(View.VISIBLE);
                            rl_packup.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
    }

    //扫描和航线方式切换控件
    private void sweepSelect(View root) {
        //更改扫描方式
        rlRoute = root.findViewById(R.id.rl_route);
        tvRouteArea = root.findViewById(R.id.tv_route_area);
        tvRouteSweep = root.findViewById(R.id.tv_route_sweep);
        // Each button sets both buttons' background and text colours, so exactly one shows as
        // selected, then posts its route mode.
        tvRouteArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRouteArea.setBackgroundResource(R.drawable.left_border);
                tvRouteSweep.setBackgroundResource(R.drawable.right_border);
                tvRouteSweep.setTextColor(getResources().getColor(R.color.btnAnglePress));
                tvRouteArea.setTextColor(getResources().getColor(R.color.White));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.AREA_ROUTE));

            }
        });
        tvRouteSweep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRouteArea.setBackgroundResource(R.drawable.left_border_normal);
                tvRouteSweep.setBackgroundResource(R.drawable.right_border_press);
                tvRouteArea.setTextColor(getResources().getColor(R.color.btnAnglePress));
                tvRouteSweep.setTextColor(getResources().getColor(R.color.White));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWEEP_ROUTE));
            }
        });
    }

    //初始化地图
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            //加载谷歌地图
            UrlTileProvider urlTileProvider = new UrlTileProvider(256, 256) {
                // Builds the tile URL from x, y and zoom for 256 px tiles. A malformed URL returns
                // null, so that tile is not loaded.
                @Override
                public URL getTileUrl(int x, int y, int z) {
                    try {
                        return new URL(String.format("http://mt3.google.cn/maps/vt?lyrs=y&gl=cn&x=%d&s=&y=%d&z=%d", x, y, z));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // The tile overlay sits at z-index 1, below every overlay added later, with disk and
            // memory caching in a fixed cache directory.
            aMap.addTileOverlay(new TileOverlayOptions()
                    .zIndex(1)
                    .tileProvider(urlTileProvider)
                    .diskCacheEnabled(true)
                    .diskCacheDir("/storage/emulated/0/amap/cache")
                    .diskCacheSize(100000) //此数字越小、磁盘缓存大小就越小。
                    .memoryCacheEnabled(true)
                    .memCacheSize(100000)); //此数字越小、内存缓存大小就越小。
            aMap.showBuildings(true);
            //初始化地图设置
            initUiSettings();
            //初始化点击事件监听
            initListener();
        }
    }

    /*
     * 初始化地图配置
     * */
    private void initUiSettings() {
        //地图UI设置
        UiSettings uiSettings = aMap.getUiSettings();
        //UI控件显示与隐藏
        uiSettings.setZoomControlsEnabled(false);    //缩放按钮
        // The built-in zoom buttons are off, while rotate, zoom and scroll gestures stay on.
        uiSettings.setRotateGesturesEnabled(true);   //旋转手势
        uiSettings.setZoomGesturesEnabled(true);    //缩放手势
        uiSettings.setScrollGesturesEnabled(true);  //拖动手势
        uiSettings.setLogoBottomMargin(-50);
    }

    /*
     * 初始化监听
     * */
    private void initListener() {

        //mark点击监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // Reads the type from the marker's object tag: addShowMarker tags work points 0 and
            // obstacle points 1, and waypoint markers are tagged 2. Untagged markers give -1 and
            // select nothing, but still reach shrinkageTreatment, so distance labels are handled
            // there.
            @Override
            public boolean onMarkerClick(Marker marker) {

                boolean isChange = false;
                int type;
                int k = -1;

                if (marker.getObject() != null) {
                    type = (int) marker.getObject();
                } else {
                    type = -1;
                }
                switch (type) {
                    case 0://作业区
                        Log.e("lzw", "WORKSPACE");
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_DOT_MARKE1).putExtra("type", 2));
                        EntityState.getInstance().currenteditors = 1;
                        EntityState.getInstance().num7 = 1;
                        // indexOf returns -1 for a marker not in the list. Tapping the point
                        // already selected keeps isChange false, so the presenter is not told
                        // again.
                        k = workSpaceMarkerList.indexOf(marker);
                        if (EntityState.getInstance().workIndex == -1 || EntityState.getInstance().workIndex != k) {
                            //点击了新的作业区点，重置偏移距离
                            EntityState.getInstance().distance_up_num = 0;
                            EntityState.getInstance().distance_dowm_num = 0;
                            EntityState.getInstance().distance_left_num = 0;
                            EntityState.getInstance().distance_right_num = 0;
                            EntityState.getInstance().detail_info_obs = -1;
                            EntityState.getInstance().detail_info_wayPoint = -1;
                            // On the confirm screen, obstacle markers are removed before the work
                            // point is highlighted.
                            if (EntityState.getInstance().isSure)
                                clearAllMarker(1);
                            postUpdate();
                            selectWorkAreaPoint(marker);
                            isChange = true;
                        }
                        EntityState.getInstance().workIndex = k;
                        break;
                    case 3://集结点
                        k = rallyPointMarkerList.indexOf(marker);
                        break;
                    case 1://障碍物
                        Log.e("lzw", "OBSTACLESPACE");
                        // Selection types 0 and 1 post a sticky connnection_download1 message
                        // before editing moves to obstacles.
                        if (EntityState.getInstance().selection_type == 1 || EntityState.getInstance().selection_type == 0) {
                            Log.e("lzw", "OBSTACLESPACE111111");
                            EventBus.getDefault().postSticky(new MessageEventBus("connnection_download1"));
                        }
                        EntityState.getInstance().currenteditors = 2;
                        k = obstacleSpaceMarkerList.indexOf(marker);
                        if (EntityState.getInstance().obsIndex == -1 || EntityState.getInstance().obsIndex != k) {
                            //点击了新的障碍物点，重置偏移距离
                            EntityState.getInstance().distance_up_num = 0;
                            EntityState.getInstance().distance_dowm_num = 0;
                            EntityState.getInstance().distance_left_num = 0;
                            EntityState.getInstance().distance_right_num = 0;
                            selectObstacles(marker);
                            isChange = true;
                        }
                        EntityState.getInstance().obsIndex = k;
                        break;
                    case 2://任务点
                        // While a dialog is open, a waypoint tap selects nothing.
                        if (isClick_boundary) {
                            k = -1;
                            break;
                        }
                        // Waypoint markers are refreshed first, then the tapped marker is looked
                        // up. Only a new selection resets the offsets and records wayIndex and
                        // detail_info_wayPoint.
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
                        k = missionMarkerList.indexOf(marker);
                        if (EntityState.getInstance().wayIndex == -1 || EntityState.getInstance().wayIndex != k) {
                            //点击了新的任务点，重置偏移距离并记录当前航点
                            EntityState.getInstance().distance_up_num = 0;
                            EntityState.getInstance().distance_dowm_num = 0;
                            EntityState.getInstance().distance_left_num = 0;
                            EntityState.getInstance().distance_right_num = 0;
                            EntityState.getInstance().wayIndex = k;
                            EntityState.getInstance().detail_info_obs = -1;
                            EntityState.getInstance().detail_info = -1;
                            EntityState.getInstance().detail_info_wayPoint = k;
                            //点击任务点的时候如果是确定界面，需要重新绘制作任务区域
                            if (EntityState.getInstance().isSure)
                                clearAllMarker(1);
                            EntityState.getInstance().currenteditors = 1;
                            EntityState.getInstance().num7 = 1;
                            // Work-area markers are redrawn so a previously highlighted work
                            // vertex goes back to the plain icon.
                            addAllMarker(0);
                            isChange = true;
                        }
                        break;
                }
                // The tapped position is copied into EntityState. clickMarker is sent only for a
                // new selection while no dialog is open, with the tag, index and coordinates.
                if (k != -1) {
                    //字段1(点id) 字段2(点序号) 字段3(纬度) 字段4(经度)
                    LatLng latLng = marker.getPosition();
                    if (latLng != null) {
                        EntityState.getInstance().getLatitude = latLng.latitude;
                        EntityState.getInstance().getLongitude = latLng.longitude;
                    }
                    Log.e("ida", "isClick_boundary" + isClick_boundary + "isChange" + isChange);
                    //判断当前是否弹框，如果弹框是不允许修改点的
                    if (!isClick_boundary && isChange)
                        mPressenter.clickMarker((int) marker.getObject(), k, latLng.latitude, latLng.longitude);
                }

                // Edge-label handling is skipped only when single planning and whole-area
                // selection are both on.
                if (!EntityState.getInstance().isSinglePlan || !EntityState.getInstance().isAllSelect) {
                    shrinkageTreatment(marker);
                }

                //返回值当true时，点击marker时没有默认弹框效果；false时，点击Marker时会默认弹框;
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The first near area containing the tap is selected; later ones are not tested.
                for (int i = 0; i < nearPointList_All.size(); i++) {
                    if (polygonCon(aMap, nearPointList_All.get(i), latLng)) {
                        EventBus.getDefault().post(new MessageEventBus("NEAR_AREA_SELECT").putExtra("SELECT_INDEX", i));
                        break;
                    }
                }
                //点中哪一块区域，就把它设为作业区并高亮，另一块置灰
                if (firstLatLngs != null) {
                    // After a split, tapping inside a half makes it the shared work area and the
                    // outline used by later edits, and swaps the highlight colours. This half is
                    // stored at altitude 10, the other half below at altitude 1.
                    if ((firstLatLngs.size() > 0 && polygonCon(aMap, firstLatLngs, latLng))) {
                        EntityState.getInstance().missionWorkSpace.clear();
                        EntityState.getInstance().missionWorkSpaceToRouteList.clear();
                        for (int i = 0; i < firstLatLngs.size(); i++) {
                            Waypoint way = new Waypoint();
                            double[] points = reTransLocal(firstLatLngs.get(i).latitude, firstLatLngs.get(i).longitude);
                            way.setCoordinate(new LatLongAlt(points[0], points[1], 10));
                            EntityState.getInstance().missionWorkSpace.addMissionItem(way);
                            EntityState.getInstance().missionWorkSpaceToRouteList.add(way);
                        }
                        workSpacePointList = firstLatLngs;
                        temp_line.setFillColor(0x64DBDBFE);
                        temp_line.setStrokeColor(0xFF336CDF);
                        otherSide.setFillColor(Color.parseColor("#80cdcdcd"));
                        otherSide.setStrokeColor(Color.parseColor("#80cdcdcd"));
                        Log.e("ida", "latLng___first");
                    }

                    // Both halves are tested independently; otherLatLngs is set whenever
                    // firstLatLngs is, since createCutSpace builds them together.
                    if ((otherLatLngs.size() > 0 && polygonCon(aMap, otherLatLngs, latLng))) {
                        EntityState.getInstance().missionWorkSpace.clear();
                        EntityState.getInstance().missionWorkSpaceToRouteList.clear();
                        for (int i = 0; i < otherLatLngs.size(); i++) {
                            Waypoint way = new Waypoint();
                            double[] points = reTransLocal(otherLatLngs.get(i).latitude, otherLatLngs.get(i).longitude);
                            way.setCoordinate(new LatLongAlt(points[0], points[1], 1));
                            EntityState.getInstance().missionWorkSpace.addMissionItem(way);
                            EntityState.getInstance().missionWorkSpaceToRouteList.add(way);
                        }
                        workSpacePointList = otherLatLngs;
                        Log.e("ida", "latLng___other");
                        otherSide.setFillColor(0x64DBDBFE);
                        otherSide.setStrokeColor(0xFF336CDF);
                        temp_line.setFillColor(Color.parseColor("#80cdcdcd"));
                        temp_line.setStrokeColor(Color.parseColor("#80cdcdcd"));
                    }
                }
            }
        });
    }


    //选中作业区
    private void selectWorkAreaPoint(Marker marker) {
        // The previously selected vertex gets the plain icon back before the new one is
        // highlighted, so at most one vertex is highlighted.
        if (EntityState.getInstance().detail_info != -1) {
            //恢复上一个选中点的图标
            workSpaceMarkerList.get(EntityState.getInstance().detail_info).remove();
            LatLng latLng=workSpacePointList.get(EntityState.getInstance().detail_info);
            Marker temp = aMap.addMarker(new MarkerOptions()
                    .position(latLng).anchor(0.5f, 0.5f).zIndex(11).setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),true,
                            R.color.White,R.drawable.work1,1.0f,1.0f,0.4f,0.4f,String.valueOf(EntityState.getInstance().detail_info+1),
                            Gravity.CENTER))));
            workSpaceMarkerList.set(EntityState.getInstance().detail_info, temp);
        }

        // The tapped marker is found by equality, and detail_info becomes its index.
        // addAllMarker(0) then redraws every work marker from detail_info, so icons and numbering
        // stay consistent.
        for (int i = 0; i < workSpaceMarkerList.size(); i++) {
            if (marker.equals(workSpaceMarkerList.get(i))) {
                EntityState.getInstance().detail_info = i;
                //替换作业区顶点颜色值
                workSpaceMarkerList.get(i).remove();
                LatLng latLng=workSpacePointList.get(i);
                Marker temp = aMap.addMarker(new MarkerOptions()
                        .position(latLng).anchor(0.5f, 0.5f).zIndex(11 ).setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),true,
                                R.color.White,R.drawable.work2,1.0f,1.0f,0.4f,0.4f,String.valueOf(i+1),
                                Gravity.CENTER))));
                workSpaceMarkerList.set(i, temp);
            }
        }
        addAllMarker(0);
    }
    private void selectWayPoint(Marker marker, int type) {
        postUpdate();
    }

    private void selectObstacles(Marker marker) {
        // Follows the same two steps as selectWorkAreaPoint: restore the previous obstacle vertex,
        // then highlight the tapped one by detail_info_obs.
        if (EntityState.getInstance().detail_info_obs != -1) {
            obstacleSpaceMarkerList.get(EntityState.getInstance().detail_info_obs).remove();
            LatLng latLng = obstacleSpacePointList.get(EntityState.getInstance().detail_info_obs);
            Marker mark = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .zIndex(10)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), true, R.color.White, R.drawable.obstacle1, 1.0f, 1.0f, 0.6f, 0.6f, null, 30)))
            );
            obstacleSpaceMarkerList.set(EntityState.getInstance().detail_info_obs, mark);
        }


        for (int i = 0; i < obstacleSpaceMarkerList.size(); i++) {
            if (marker.equals(obstacleSpaceMarkerList.get(i))) {
                EntityState.getInstance().detail_info_obs = i;
                obstacleSpaceMarkerList.get(i).remove();
                LatLng latLng = obstacleSpacePointList.get(i);
                Marker mark = aMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .zIndex(10)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), true, R.color.White, R.drawable.obstacle2, 1.0f, 1.0f, 0.65f, 0.65f, null, 30)))
                );
                obstacleSpaceMarkerList.set(i, mark);
            }
        }
        // Redraws every obstacle marker from detail_info_obs.
        addAllMarker(1);
    }

    //内缩起始点
    private void shrinkageTreatment(Marker marker){
        // In route-mission mode, a tap on an edge-distance label picks that edge as the start.
        // Outside that mode the labels are only redrawn.
        if(EntityState.getInstance().isRouteMission) {
            for (int i = 0; i <workSpaceDistancePointList.size(); i++) {
                if (marker.equals(workSpaceDistancePointList.get(i))) {
                    Log.d("sf",i+"-----yyyyy----"+marker);
                    startNum=i;
                    // updateDistancePointList puts new markers in the list. The loop's equality
                    // test therefore cannot match again after this, and at most one label is
                    // handled per tap.
                    updateDistancePointList();

                    // The saved index lets iternalContraction restore the same edge later.
                    editor = preferences.edit();
                    editor.putInt("distance",i);
                    editor.commit();
                    geoPoint = workSpaceDistancePointList.get(i).getPosition();
                    workSpaceDistancePointList.get(i).remove();
                    Marker mark = aMap.addMarker(new MarkerOptions()
                            .position(geoPoint).anchor(0.5f, 0.5f).zIndex(10)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),true, R.color.White, R.drawable.boundary_check,1.0f, 1.0f, 0.7f, 0.7f, "", 14)))
                    );
                    workSpaceDistancePointList.set(startNum,mark);
                    // Edge numbers are sent 1-based: label index 2 posts 3.
                    if ( EntityState.getInstance().isAllSelect){
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_START_NUM).putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, startNum + 1));
                    }
                    //发送广播
                    Log.e("lzw","内缩距离"+EntityState.getInstance().distance);
                    Entity.broadcast.sendBroadcast(new Intent("METER_SHOW"));
                    // The retraction value posted is the entry for this edge in EntityState
                    // distance; that list must have an entry for each edge.
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_RETRACTION_NUM).putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN,EntityState.getInstance().distance.get(startNum)));

                }
            }
            EntityState.getInstance().IsFirstRoutePlanning=true;
        }
        else {
            updateDistancePointList();
        }
    }
    //显示保存的起始点
    private void iternalContraction(){
        // Restores the start edge saved by onNextSide or shrinkageTreatment; the default is 0. If
        // the saved index is past the number of labels, nothing is highlighted.
        int distance = preferences.getInt("distance", 0);
        startSide=distance;
        Log.d("lzw",""+"-----yyyyy----"+distance);
        if(EntityState.getInstance().isRouteMission){
            for (int i = 0; i <workSpaceDistancePointList.size(); i++) {
                if (i==distance) {
                    Log.d("lzw",i+"-----eeee----"+distance);

                    // Labels are redrawn plain first, then the saved one is replaced with the
                    // highlighted icon.
                    updateDistancePointList();
                    geoPoint = workSpaceDistancePointList.get(distance).getPosition();
                    workSpaceDistancePointList.get(i).remove();
                    Marker mark = aMap.addMarker(new MarkerOptions()
                            .position(geoPoint).anchor(0.5f, 0.5f).zIndex(10)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),true, R.color.White, R.drawable.boundary_check,1.0f, 1.0f, 0.7f, 0.7f, "", 14)))
                    );
                    workSpaceDistancePointList.set(i,mark);
                }
            }
        }
        else {
            updateDistancePointList();
        }
    }
    //重绘所有距离点
    private void iternalContraction2(){
        // Every label gets the highlighted icon, which marks whole-area selection.
        for (int i = 0; i <workSpaceDistancePointList.size(); i++) {
            geoPoint = workSpaceDistancePointList.get(i).getPosition();
            workSpaceDistancePointList.get(i).remove();
            Marker mark = aMap.addMarker(new MarkerOptions()
                    .position(geoPoint).anchor(0.5f, 0.5f).zIndex(10)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),true, R.color.White, R.drawable.boundary_check,1.0f, 1.0f, 0.7f, 0.7f, "", 14)))
            );
            workSpaceDistancePointList.set(i,mark);
        }
    }

    /**
     * Every list used by the drawing methods starts empty here, so presenter callbacks never meet
     * a null list. missionMarkerList is kept if it already exists.
     */
    private void initData() {
        this.rallyPointList = new ArrayList<>();
        rallyPointMarkerList=new ArrayList<>();
        if(missionMarkerList==null){
            missionMarkerList=new ArrayList<>();
        }
        this.localStorage=new ArrayMap<>();
        workSpaceDistancePointList=new ArrayList<>();
        workSpaceMarkerList=new ArrayList<>();
        obstacleSpaceMarkerList=new ArrayList<>();
        workSpacePointList=new ArrayList<>();
        obstacleSpacePointList=new ArrayList<>();
        obstacleSpacePointList_All=new ArrayList<>();
        obstacleSpaceMarkerList_All=new ArrayList<>();
        obstacleSpaceLine_All=new ArrayList<>();
        pathLineList=new ArrayList<>();
        noFlyPointList=new ArrayList<>();
        nearPointList=new ArrayList<>();
        noFlySpaceLine_All=new ArrayList<>();
        nearSpaceLine_All=new ArrayList<>();
        noFlyPointList_All=new ArrayList<>();
        nearPointList_All=new ArrayList<>();
        cutPointMarkerList=new ArrayList<>();
        cutSpotPoints=new ArrayList<>();



    }

    @Override
    public void onStart() {
        super.onStart();
        // The drone and mission proxy must be set before presenter.start, because the presenter's
        // callbacks can reach mUpdateMap and zoomToFit, which use them.
        drone=getDrone();
        missionProxy=getMissionProxy();
        mPressenter.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding this is required for the map view to resume rendering.
        mMapView.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();

        mMapView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mMapView!=null){
            mMapView.onDestroy();

        }
        // Stops the 3 s refresh loop and removes both subscriptions, so no callback reaches the
        // destroyed view through them.
        refreshHandler.removeCallbacks(refreshRunnable);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(eventReceiver);
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void setPresenter(MapContract.Presenter presenter) {
        this.mPressenter=presenter;
    }

    @Override
    public void onMapStart() {
        // Lets the presenter load its initial data once the map is ready.
        mPressenter.initData();
    }

    @Override
    public void updataCamera(com.google.android.gms.maps.model.LatLng latLng) {
        if(latLng!=null){
            // Centres on the point at zoom 17 with no tilt or rotation.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latLng.latitude,latLng.longitude),17,0,0)));
        }
    }


    /** 显示断点 **/
    //显示文件断点
    @Override
    public void showBreakPointFile(double latitudeH, double longitudeH) {
        // Created once, then only moved. Its position is not stored, so refreshRunnable does not
        // redraw it.
        if (breakPointPointMarker == null) {
            breakPointPointMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitudeH, longitudeH))
                    .anchor(0.5f, 1.0f)
                    .zIndex(1)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.break_point_file, 1.0f, 1.0f, 0.44f, 0.44f, null, 22)))
            );
        }else {
            breakPointPointMarker.setPosition(new LatLng(latitudeH,longitudeH));
        }

    }


    /** 显示断点 **/
    //显示飞机当前断点
    @Override
    public void showBreakPoint(double latitudeH, double longitudeH) {
        // Created once, then moved. Storing pointBreakLatLng brings it into the 3 s redraw.
        if (breakPointMarker == null) {
            breakPointMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitudeH, longitudeH))
                    .anchor(0.5f, 1.0f)
                    .zIndex(1)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.break_point, 1.0f, 1.0f, 0.44f, 0.44f, null, 11)))
            );
        } else {
            breakPointMarker.setPosition(new LatLng(latitudeH,longitudeH));
        }
        pointBreakLatLng = new LatLng(latitudeH, longitudeH);
    }

    @Override
    public void removeBreakPointFile() {
        if (breakPointPointMarker != null) {
            breakPointPointMarker.destroy();
            breakPointPointMarker = null;
        }
    }

    @Override
    public void removeBreakPoint() {
        if (breakPointMarker != null) {
            breakPointMarker.destroy();
            breakPointMarker = null;
        }
    }



    @Override
    public void clearFlightCacheList() {

        clearPathLine();

    }

    @Override
    public DPMapProvider getProvider() {
        return DPMapProvider.A_MAP;
    }

    /**
     * Keeps the camera centre and zoom in the in-memory map only; nothing is written to disk.
     */
    @Override
    public void saveCameraPosition() {

        CameraPosition cameraPosition = aMap.getCameraPosition();
        localStorage.put("center_lat", (cameraPosition.target).latitude);
        localStorage.put("center_lng", (cameraPosition.target).longitude);
        localStorage.put("center_zoom", cameraPosition.zoom);

    }

    @Override
    public void updateCamera(LatLong coord, float zoomLevel) {
        // A null coordinate leaves the camera where it is.
        if (coord != null)
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(coord.latitude, coord.longitude), zoomLevel, 0, 0)));
    }

    //清除工作区/障碍区
    @Override
    public void clearSpace(int type) {
        switch (type) {
            // Work-area markers and the polygon are removed, and the lists are replaced with new
            // ones. Lists held elsewhere, such as workSpacePointListOriginal, keep their points.
            case 0://清除工作区域
                if(workSpaceMarkerList.size()>0) {
                    for (int i = 0; i < workSpaceMarkerList.size(); i++) {
                        workSpaceMarkerList.get(i).destroy();
                    }
                }
                if(workSpaceLine!=null){
                    workSpaceLine.remove();
                }
                workSpacePointList=new ArrayList<>();
                workSpaceMarkerList=new ArrayList<>();
                // Distance labels depend on the work points, so they are cleared here too.
                clearDistanceMarker();
                num=1;
                break;
            // The obstacle polygon is only hidden, and the lists are cleared in place.
            // obstacleSpacePointList is the current element of obstacleSpacePointList_All, so that
            // element is emptied too.
            case 1://清除障碍区域
                if(obstacleSpaceMarkerList.size()>0) {
                    for (int i = 0; i < obstacleSpaceMarkerList.size(); i++) {
                        obstacleSpaceMarkerList.get(i).destroy();
                    }
                }
                if(obstacleSpaceLine!=null){
                    obstacleSpaceLine.setVisible(false);
                }
                obstacleSpacePointList.clear();
                obstacleSpaceMarkerList.clear();
                break;
        }
    }
    //清除指定的障碍区
    @Override
    public void clearObstacleSpace(List<Integer> list) {
        // Indices are applied one after another to lists that shrink with each removal. With four
        // obstacles, [1,2] removes the original entries 1 and 3.
        if(obstacleSpacePointList_All.size()>0 && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                int index=list.get(i);
                List<Marker> markerList = obstacleSpaceMarkerList_All.get(index);
                if(markerList!=null){
                    for (int j = 0; j <markerList.size() ; j++) {
                        markerList.get(j).destroy();
                    }
                }
                obstacleSpaceMarkerList_All.remove(index);
                obstacleSpaceLine_All.get(index).remove();
                obstacleSpaceLine_All.remove(index);
                obstacleSpacePointList_All.remove(index);
            }
        }
    }

    //删除指定 类型的集合点
    @Override
    public void removeSpacePoint(int type, int index, int ela) {
        // 设置多边形的顶点点集
        List<LatLng> latLngs ;
        //添加边框线
        Polygon line;
        //多边形角落的标志
        List<Marker> cornerMarker_screen;
        //设置角落标志图的资源文件
        int corner;
        // Type 0 edits the work area. Any other type edits obstacle number ela from the _All
        // lists.
        switch (type) {
            case 0:
                line = workSpaceLine;
                cornerMarker_screen = workSpaceMarkerList;
                corner = R.drawable.work;
                latLngs = workSpacePointList;
                break;
            default:
                line = obstacleSpaceLine_All.get(ela);
                cornerMarker_screen = obstacleSpaceMarkerList_All.get(ela);
                corner = R.drawable.obstacle;
                latLngs = obstacleSpacePointList_All.get(ela);
                break;

        }

//移除指定地图上的点
        cornerMarker_screen.get(index).destroy();
        // The marker at index is removed from the map and from the list; every later marker is
        // then relabelled with its new 1-based number. With five points and index 1, the labels
        // after it become 2, 3 and 4.
        cornerMarker_screen.remove(index);

        //重新设置角落图标上的序号
        for (int i = index; i < cornerMarker_screen.size(); i++) {
            Marker marker = cornerMarker_screen.get(i);
            if (marker != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, corner, 1.0f, 1.0f, 0.5f, 0.5f, String.valueOf(i + 1), 50)));
            }
        }

        //移除边框需要设置的点
        latLngs.remove(index);
//移除指定位置的集合点
        List<LatLng> latLngList = line.getPoints();
        // The point is also removed from the polygon's own vertex list, which is then written back
        // so the outline matches.
        latLngList.remove(index);
        line.setPoints(latLngList);

        //更新工作区域的距离点
        if (type == 0) {
            // Edge lengths change when a work vertex goes, so the labels are rebuilt.
            updateDistancePointList();
        }

    }

    //在地图中心添加点
    @Override
    public void updateCenterLaln(int tag) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        // The tag argument is not used; the point type comes from the presenter's phone type, and
        // the position is the camera target.
        mPressenter.addPoint(mPressenter.getPhoneType(),cameraPosition.target.latitude,cameraPosition.target.longitude);

    }
    public void removeCilcleObstacleRegion() {
        // Only circles in MapUtil.circleList are removed here; MapUtil.allCircleList keeps its own
        // references.
        if(MapUtil.circleList!=null) {
            if(MapUtil.circleList.size()>0) {
                Log.e("zjh", "111长度是:" + MapUtil.circleList.size());
                for (int i = 0; i < MapUtil.circleList.size(); i++) {
                    MapUtil.circleList.get(i).remove();
                }
                MapUtil.circleList.clear();
            }
        }
    }


    @Override
    public void showHome(double latI, double lngI) {
        // Created once, then moved. pointHomeLatLng brings it into the 3 s redraw.
        if (homeMarker == null) {
            homeMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latI, lngI))
                    .zIndex(18)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.home, 1.0f, 1.0f, 0.48f, 0.48f, null, 22)))
            );
        } else {
            homeMarker.setPosition(new LatLng(latI, lngI));

        }
        pointHomeLatLng = new LatLng(latI, lngI);

    }

    @Override
    public void removeHomePoint() {
        if (homeMarker != null) {
            homeMarker.destroy();
            homeMarker = null;
        }
    }


    @Override
    public void addRtkPoint(int rtkType, double latL, double lngL) {
        // A change of RTK type destroys the old marker, so the next block creates one with the
        // icon for the new type.
        if (this.rtkType != rtkType) {
            //删除之前的
            if (rtkMarker != null) {
                rtkMarker.destroy();
            }
            rtkMarker = null;
            this.rtkType = rtkType;
        }
        if (rtkMarker == null) {
            int type = rtkType;
            int icon_id;
            float anchor_x;
            float anchor_y;
            float icon_x;
            float icon_y;
            MarkerOptions markerOptions;
            // Type 0 uses the mapping icon centred on the point; other types use the RTK icon
            // anchored at its bottom centre.
            if (type == 0) {
                anchor_x = 0.5f;
                anchor_y = 0.5f;
                icon_id = (R.drawable.mapping);
                icon_x = 1.5f;
                icon_y = 1.5f;
                markerOptions = new MarkerOptions()
                        .anchor(anchor_x, anchor_y)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, icon_id, 1.0f, 1.0f, icon_x, icon_y, null, 22)));


            } else {
                anchor_x = 0.5f;
                anchor_y = 1.0f;
                icon_id = (R.drawable.rtk);
                icon_x = 0.2f;
                icon_y = 0.2f;
                markerOptions = new MarkerOptions()
                        .anchor(anchor_x, anchor_y)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, icon_id, 1.0f, 1.0f, icon_x, icon_y, null, 22)));

            }
            rtkMarker = aMap.addMarker(markerOptions);
        }
        rtkMarker.setPosition(new LatLng(latL, lngL));

    }


    @Override
    public void addRtkPointBase(double latL, double lngL) {
        // Created once, then moved. The camera moves to the base on every call.
        if (rtkMarkerBase == null) {
            int icon_id = (R.drawable.rtk_base);
            float anchor_x = 0.5f;
            float anchor_y = 1.0f;
            float icon_x = 0.2f;
            float icon_y = 0.2f;
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(anchor_x, anchor_y)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, icon_id, 1.0f, 1.0f, icon_x, icon_y, null, 22)));

            rtkMarkerBase = aMap.addMarker(markerOptions);
        }
        rtkMarkerBase.setPosition(new LatLng(latL, lngL));
        moveCamera(latL, lngL);
    }

    @Override
    public void removeRtkPointBase() {
        if (rtkMarkerBase != null) {
            rtkMarkerBase.destroy();
            rtkMarkerBase = null;
        }
    }


    @Override
    public void showRallyPoint() {

        // Adds one marker per stored point, numbered from 1, on each call. Earlier markers stay
        // until clearRallyPoint destroys them.
        int size=rallyPointList.size();
        for (int i = 0; i <size ; i++) {
            Marker marker=aMap.addMarker(new MarkerOptions()
                    .position(rallyPointList.get(i))
                    .anchor(0.5f, 1.0f)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.rallypoint, 1.0f, 5.0f, 0.25f, 0.25f, String.valueOf(i + 1), 46)))
            );
            rallyPointMarkerList.add(marker);
        }
    }

    @Override
    public void addRallyPoint(int cur, double lat, double lng) {
        // Replaces the point at cur when it exists, otherwise inserts there. With two points, cur
        // 1 replaces and cur 2 appends; cur above the size throws from ArrayList.add.
        if(rallyPointList.size()>cur){
            rallyPointList.remove(cur);
        }
        rallyPointList.add(cur, new LatLng(lat,lng));
    }

    @Override

    public void clearRallyPoint() {
        rallyPointList.clear();
        for (Marker marker:rallyPointMarkerList) {
            if(marker!=null){
                marker.destroy();

            }
        }
        rallyPointMarkerList.clear();

    }

    @Override
    public void clearRTKPoint() {
        if(rtkMarker!=null) {
            rtkMarker.destroy();
            rtkMarker = null;
        }
    }

    @Override
    public void obstacleIndexChanged(int indexInt) {

        List<LatLng> tmpobstacleSpacePointList = null;
        List<Marker> tmpobstacleSpaceMarkerList = null;
        Polygon tmpobstacleSpaceLine = null;

        int obstacleIndex = indexInt;
        // Makes obstacle indexInt the current one. Missing entries in the three _All lists are
        // filled with empty lists or new polygons up to that index, then the current fields are
        // set to that entry.
        if (obstacleIndex < obstacleSpacePointList_All.size())
            tmpobstacleSpacePointList = obstacleSpacePointList_All.get(obstacleIndex);
        if (obstacleIndex < obstacleSpaceMarkerList_All.size())
            tmpobstacleSpaceMarkerList = obstacleSpaceMarkerList_All.get(obstacleIndex);
        if (obstacleIndex < obstacleSpaceLine_All.size())
            tmpobstacleSpaceLine = obstacleSpaceLine_All.get(obstacleIndex);

        if(tmpobstacleSpacePointList==null) {
            tmpobstacleSpacePointList=new ArrayList<>();
            int length=obstacleSpacePointList_All.size();
            // Example: with two entries and index 4, three empty lists are added (size 5), and
            // entry 4 is replaced with the new list.
            if(length<=obstacleIndex) {
                for(int i=0;i<obstacleIndex-length+1;i++)
                    obstacleSpacePointList_All.add(new ArrayList<LatLng>());
            }
            obstacleSpacePointList_All.remove(obstacleIndex);
            obstacleSpacePointList_All.add(obstacleIndex,tmpobstacleSpacePointList);
        }

        if(tmpobstacleSpaceMarkerList==null){
            tmpobstacleSpaceMarkerList = new ArrayList<Marker>();
            int length=obstacleSpaceMarkerList_All.size();
            if(length<=obstacleIndex) {
                for(int i=0;i<obstacleIndex-length+1;i++)
                    obstacleSpaceMarkerList_All.add(new ArrayList<Marker>());
            }
            obstacleSpaceMarkerList_All.remove(obstacleIndex);
            obstacleSpaceMarkerList_All.add(obstacleIndex,tmpobstacleSpaceMarkerList);
        }

        if(tmpobstacleSpaceLine==null) {
            tmpobstacleSpaceLine = createPolygon(1);
            int length=obstacleSpaceLine_All.size();
            if(length<=obstacleIndex){
                for(int i=0;i<obstacleIndex-length+1;i++)
                    obstacleSpaceLine_All.add(createPolygon(1));
            }
            // The padding polygon at the index is taken off the map as well as out of the list
            // before the new one takes its place.
            obstacleSpaceLine_All.remove(obstacleIndex).remove();
            obstacleSpaceLine_All.add(obstacleIndex,tmpobstacleSpaceLine);
        }

        // Later calls to addPointData, addAllMarker(1) and showSpaceLine with the obstacle tag
        // work on these aliases, so they edit the chosen _All entry in place.
        obstacleSpacePointList = tmpobstacleSpacePointList;
        obstacleSpaceMarkerList = tmpobstacleSpaceMarkerList;
        obstacleSpaceLine = tmpobstacleSpaceLine;


    }

    @Override
    public void clearRegion() {
        removeCilcleRegion();
        removeHightRegion();
    }

    @Override
    public void addMyLocationMarker(com.google.android.gms.maps.model.LatLng point) {
        // Passes 0, so only the first marker creation moves the camera.
        addMyLocationMarker(point.latitude, point.longitude, 0);
    }

    @Override
    public void addMyLocationMarker(double lat, double lng, int isCameraMove) {
        LatLng aLatLng = new LatLng(lat, lng);
        try {
            // The first call always animates to the point at zoom 17. Later calls only move the
            // marker unless isCameraMove is 1.
            if (myLocationMarker == null) {
                MarkerOptions markerOpt = new MarkerOptions();
                myLocationMarker = aMap.addMarker(markerOpt.position(aLatLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(context, false,
                                R.color.White, R.drawable.ic_quad, 1.0f, 1.0f, 0.48f,0.48f, null, 11)))
                );
                CameraPosition cameraPosition = new CameraPosition(aLatLng, 17, 0.0f, 0.0f);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                aMap.animateCamera(cameraUpdate);
            } else {
                myLocationMarker.setPosition(aLatLng);
                if (isCameraMove == 1) {
                    CameraPosition cameraPosition = new CameraPosition(aLatLng, 17, 0.0f, 0.0f);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    aMap.animateCamera(cameraUpdate);
                }
            }
            // Storing the position brings the marker into the 3 s redraw.
            pointMyLatLng = aLatLng;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCilcleRegion(double radius, com.google.android.gms.maps.model.LatLng center){

        LatLng latLng = new LatLng(center.latitude, center.longitude);

        if(regionCircle!=null)
            regionCircle.remove();

        // The radius is in metres, as AMap circles use.
        regionCircle = aMap.addCircle(new CircleOptions().center(latLng).radius(radius)
                .strokeColor(0xFF298EE8)//外圈颜色
                .strokeWidth(8).zIndex(16));
    }

    @Override
    public void removeCilcleRegion(){
        if (regionCircle != null) {
            regionCircle.remove();
            regionCircle = null;
        }
    }

    @Override
    public void addPointData(int tag, int id, double lat, double lng) {
        List<LatLng> pointList = null;
        // Case order does not matter in a Java switch: tags 7 and 5 reach their own lists, and
        // every other tag except 0 goes to the current obstacle.
        switch (tag) {
            case 0:
                pointList = workSpacePointList;
                break;
            default:
                pointList = obstacleSpacePointList;
                break;
            case 7:
                pointList = nearPointList;
                break;
            case 5:
                pointList = noFlyPointList;
                break;
        }
        pointList.add(new LatLng(lat, lng));
    }

    /**
     * 更新标记点距离到Marker 集合中
     */
    private void updateDistancePointList() {
        // Draws one label per edge, the closing edge included, at the arithmetic midpoint of the
        // edge. A triangle gets three labels. Two points get two labels on the same segment, and
        // one or zero points leave no labels.
        clearDistanceMarker();

        int count = workSpacePointList.size();
        if (count > 1) {
            LatLng startLatLng = null;
            LatLng endLatLng = null;
            for (int i = 0; i < count; i++) {

                if (i == count - 1) {
                    startLatLng = workSpacePointList.get(i);
                    endLatLng = workSpacePointList.get(0);
                } else {
                    startLatLng = workSpacePointList.get(i);
                    endLatLng = workSpacePointList.get(i + 1);
                }

                double lat = 0;
                double lng = 0;
                lat = (startLatLng.latitude + endLatLng.latitude) / 2;
                lng = (startLatLng.longitude + endLatLng.longitude) / 2;
                // Straight-line distance in metres from AMapUtils.
                float distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                addDistanceMarker(lat, lng, distance);
            }
        }
    }

    /**
     * 添加距离的Marker 到集合中
     *
     * @param lat
     * @param lng
     * @param distance
     */
    private void addDistanceMarker(double lat, double lng, float distance) {
        List<Marker> distanceMarkerList = workSpaceDistancePointList;
        LatLng ll = new LatLng(lat, lng);
        // One decimal place with Locale.US, so 12.345 becomes "12.3" with a dot whatever the
        // device locale.
        distanceStr = String.format(Locale.US, "%.1f", distance);
        preferences.getBoolean("isBack", false);
        Marker tempMarker = null;
        // In route-mission mode the label is a plain selectable marker with no text; otherwise it
        // shows the distance.
        if (EntityState.getInstance().isRouteMission){
            tempMarker= aMap.addMarker(new MarkerOptions().position(ll)
                            .anchor(0.5F, 0.5F)
                            .zIndex(10f)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), true, R.color.White, R.drawable.boundary_nocheck, 1.0f, 1.0f, 0.7f,0.7f, "", 11)))
                    );
        } else {
            tempMarker= aMap.addMarker(new MarkerOptions().position(ll)
                            .anchor(0.5F, 0.5F)
                            .zIndex(10f)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), true, R.color.White, R.drawable.distance, 1.0f, 1.0f, 1.5f,1.5f, distanceStr, 6)))
                    );
        }
        // Committed on every label, so redrawing an outline writes the preference file once per
        // edge.
        editor.putBoolean("isBack", true);
        editor.commit();
        distanceMarkerList.add(tempMarker);
    }

    /**
     * 添加距离的Marker 到集合中
     *
     * @param lat
     * @param lng
     * @param distance
     */
    private void isBackAddDistanceMarker(double lat, double lng, float distance) {
        List<Marker> distanceMarkerList = workSpaceDistancePointList;
        LatLng ll = new LatLng(lat, lng);
        distanceStr = String.format(Locale.US, "%.1f", distance);
        // Same as addDistanceMarker outside route mode, but with a larger icon and font, and no
        // preference write.
        Marker tempMarker = aMap.addMarker(new MarkerOptions().position(ll)
                        .anchor(0.5F, 0.5F)
                        .zIndex(10f)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), true, R.color.White, R.drawable.distance, 1.0f, 1.0f, 2f, 2f, distanceStr, 22)))
                );

        distanceMarkerList.add(tempMarker);

    }

    /**
     * 清除距离的Marker
     */
    private void clearDistanceMarker() {
        int size = workSpaceDistancePointList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Marker marker = workSpaceDistancePointList.get(i);
                if (marker != null) {
                    marker.destroy();
                }
            }
        }
        // A new list replaces the old one, so a reference taken before the call still holds the
        // destroyed markers.
        workSpaceDistancePointList = new ArrayList<Marker>();
    }

    @Override
    public void addAllMarker(int tag) {
        List<LatLng> pointList = null;
        List<Marker> markerList = null;
        int imageRes = 0;
        // Tag 0 draws work points and tag 1 the current obstacle's points. Any other tag draws
        // nothing.
        switch (tag) {
            case 0:
                pointList = workSpacePointList;
                markerList = workSpaceMarkerList;
                imageRes= R.drawable.work;
                break;
            case 1:
                pointList = obstacleSpacePointList;
                markerList = obstacleSpaceMarkerList;
                imageRes= R.drawable.obstacle;
                break;
            default:
                pointList = new ArrayList<LatLng>();
                markerList = new ArrayList<Marker>();
                break;
        }
        int size = pointList.size();
        if(size>0){
            if(tag==0){
                // Entity.isPoint makes the spoken prompt fire once per added point. Work-point
                // prompts are also muted while num7 is non-zero.
                if(Entity.isPoint){
                    Log.d("lzw","添加边界点"+size);
                    if(EntityState.getInstance().num7==0)
                        speak(getResources().getString(R.string.add_boundary_point) + size);
                    Entity.isPoint=false;
                }
            }else if(tag==1){
                if(Entity.isPoint){
                    if (EntityState.getInstance().isDotSuc) {
                        speak(getResources().getString(R.string.add_obstacle_point));
                    }
                    Log.d("lzw","距离各边的距离333：");
                    // Adding an obstacle point resets circleProgress to 10.
                    EntityState.getInstance().circleProgress = 10;
                    Entity.isPoint=false;
                }
            }
            // A circular obstacle is drawn from its first point, and a radius of 0 becomes 5.
            if(tag == 1 && EntityState.getInstance().obSpaceTemp.getIsCircle()==1){
                if (EntityState.getInstance().obSpaceTemp.getRadius()==0){
                    EntityState.getInstance().obSpaceTemp.setRadius(5);
                }
                setCircleInset(tag,pointList.get(0),EntityState.getInstance().obSpaceTemp.getRadius());
            }
        }
        for (int i = 0; i < size; i++) {
            LatLng latLng = pointList.get(i);
            // In route-mission mode no point markers are drawn at all.
            if (EntityState.getInstance().isRouteMission){
                return;
            }
            addShowMarker(i, markerList, imageRes, latLng, tag);
        }
    }

    public void setCircleInset(int tag , LatLng latLng , float wuganjuli) {
        // Removes every tracked circle and empties obSpaceRoundList. It then draws a circle at
        // latLng without coordinate conversion and registers it in MapUtil.circleList, where it
        // also becomes entry 0, and in allCircleList.
        if(MapUtil.allCircleList != null && MapUtil.allCircleList.size() > 0){
            for(int i =0;i<MapUtil.allCircleList.size();i++){
                MapUtil.allCircleList.get(i).remove();
            }
            MapUtil.allCircleList.clear();
        }
        EntityState.getInstance().obSpaceRoundList.clear();
        Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(wuganjuli)
                .strokeColor(0xFFFF0033)
                .fillColor(0x74E3AFB6)
                .strokeWidth(6).zIndex(6));
        MapUtil.circleList.add(circle);

        MapUtil.circleList.set(0,circle);
        MapUtil.allCircleList.addAll(MapUtil.circleList);
        // Every stored round obstacle is then re-added to obSpaceRoundList. A circle is drawn for
        // it only when its raw coordinate differs from latLng; a match is counted but not drawn
        // twice.
        List<Mission> circleList= EntityState.getInstance().obSpaceList;
        if (circleList!=null){
            for (int i=0;i<circleList.size();i++){
                Mission circleMission= (Mission)circleList.get(i);
                if (circleMission.getRadius()>0){
                    for (int j = 0;j<circleMission.getMissionItems().size();j++){
                        MissionItem circleItem = circleMission.getMissionItems().get(j);
                        Waypoint point=(Waypoint)circleItem;
                        if (point.getCoordinate().latitude!=latLng.latitude || point.getCoordinate().longitude!=latLng.longitude){
                            setCircleInset(new LatLng(point.getCoordinate().latitude,point.getCoordinate().longitude), circleMission.getRadius());
                        }
                        RoundObstacleSpaceInfo roundObstacleSpaceInfo = new RoundObstacleSpaceInfo(new NodePoint(point.getCoordinate().latitude,point.getCoordinate().longitude),circleMission.getRadius());
                        EntityState.getInstance().obSpaceRoundList.add(roundObstacleSpaceInfo);
                    }

                }
            }
        }
    }

    public void setCircleInset(LatLng latLng , float wuganjuli) {
        // Always converts WGS84 to GCJ02, whatever the coordinate-type setting, so callers pass
        // stored WGS84 coordinates. The circle is appended to both MapUtil lists.
        double []point = coordinateUtil.WGS84ToGcj02(latLng.latitude,latLng.longitude);
        LatLng latLng1 = new LatLng(point[0],point[1]);
        Circle circle = aMap.addCircle(new CircleOptions().center(latLng1)
                .radius(wuganjuli)
                .strokeColor(0xFFFF0033)
                .fillColor(0x74E3AFB6)
                .strokeWidth(6).zIndex(6));
        MapUtil.circleList.add(circle);
        MapUtil.allCircleList.addAll(MapUtil.circleList);
    }

    /**
     * 添加标记点
     *
     * @param i
     * @param markerList
     * @param drawable
     * @param latLng
     * @param tag
     */
    private void addShowMarker(int i, List<Marker> markerList, int drawable, LatLng latLng, int tag) {
        // Work point i gets the highlighted icon when it matches detail_info, and obstacle point i
        // when it matches detail_info_obs. Labels are 1-based for work points; obstacle markers
        // have none.
        Marker cenMarker = null;
        if(tag==0){
            if (EntityState.getInstance().detail_info != -1 && EntityState.getInstance().detail_info == i) {
                cenMarker =aMap.addMarker(new MarkerOptions().position(latLng)
                                .anchor(0.5f, 0.5f)
                                .zIndex(11f)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.work2, 1.0f, 1.0f, 0.4f, 0.4f, String.valueOf(i+1), 17)))
                );
            }else{
                cenMarker =aMap.addMarker(new MarkerOptions().position(latLng)
                                .anchor(0.5f, 0.5f)
                                .zIndex(11f)
                                .setFlat(true)
                                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.work1, 1.0f, 1.0f, 0.4f, 0.4f, String.valueOf(i+1), 17)))
                );
            }

        }else{
            if (EntityState.getInstance().detail_info_obs != -1 && EntityState.getInstance().detail_info_obs == i) {
                cenMarker =aMap.addMarker(new MarkerOptions().position(latLng)
                        .anchor(0.5f, 0.5f)
                        .setFlat(true)
                        .zIndex(10f)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.obstacle2, 1.0f, 1.0f, 0.65f, 0.65f, null, 10)))
                );
            }else{
                cenMarker =aMap.addMarker(new MarkerOptions().position(latLng)
                        .anchor(0.5f, 0.5f)
                        .setFlat(true)
                        .zIndex(10f)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.obstacle1, 1.0f, 1.0f, 0.6f, 0.6f, null, 10)))
                );
            }
        }
        // The tag is what the marker click listener reads to pick the work (0) or obstacle (1)
        // branch.
        cenMarker.setObject(tag);
        // An existing marker at i is destroyed and replaced, so redraws do not pile up. Appending
        // a new one ends phone-point mode by setting isPhonePoint to "no".
        if (markerList.size() > i) {
            if (markerList.get(i) != null) {
                markerList.get(i).destroy();
            }
            markerList.set(i, cenMarker);
        } else {
            markerList.add(cenMarker);
            Entity.isPhonePoint="no";
        }

    }

    public void showCircleLine(){
        List<RoundObstacleSpaceInfo> roundObstacleSpaceInfos = EntityState.getInstance().obSpaceRoundList;
        if (roundObstacleSpaceInfos != null && roundObstacleSpaceInfos.size() > 0){
            for (int i = 0;i<roundObstacleSpaceInfos.size();i++){
                // The radius is cast to int before drawing, so 7.8 becomes 7.
                setCircleInset(new LatLng(roundObstacleSpaceInfos.get(i).getMindPoint().getLat(),roundObstacleSpaceInfos.get(i).getMindPoint().getLon()), (int)roundObstacleSpaceInfos.get(i).getRadius());
                Log.e("zjh","经纬度nonode:"+roundObstacleSpaceInfos.get(i).getMindPoint().getLat()+":::"+roundObstacleSpaceInfos.get(i).getMindPoint().getLon());
            }
        }

    }

    private void speak(String string){
        // Only speaks when the speech setting is exactly "1.0".
        if(ParamEntity.getInstance(getActivity()).get_SPEECH_BROAD().equals("1.0"))
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BOUNDARY_POINT_SPEECH)
                    .putExtra(MessageEventBusType.BOUNDARY_POINT_SPEECH_VALUE,string));
    }

    @Override
    public void clearAllMarker(int tag) {
        // Only markers are destroyed; the point lists and polygons stay, so addAllMarker can
        // redraw them.
        switch (tag) {
            case 0:
                if (workSpaceMarkerList.size() > 0) {
                    for (int i = 0; i < workSpaceMarkerList.size(); i++) {
                        workSpaceMarkerList.get(i).destroy();
                    }
                    workSpaceMarkerList = new ArrayList<Marker>();
                }
                break;
            case 1:
                if (obstacleSpaceMarkerList.size() > 0) {
                    for (int i = 0; i < obstacleSpaceMarkerList.size(); i++) {
                        obstacleSpaceMarkerList.get(i).destroy();
                    }
                    obstacleSpaceMarkerList = new ArrayList<Marker>();
                }
                break;
        }

    }

    @Override
    public void showSpaceLine(int tag, boolean isZoomMapToFit, int zoom) {
        List<LatLng> pointList = null;
        Polygon polygon = null;
        switch (tag) {
            case 0:
                pointList = workSpacePointList;
                // Tag 0 creates a new polygon each call and stores it as workSpaceLine. The other
                // tags reuse the current polygon chosen by the index-change methods.
                polygon = createPolygon(tag);
                workSpaceLine = polygon;
                break;
            default:
                pointList = obstacleSpacePointList;
                polygon = obstacleSpaceLine;
                break;
            case 7:
                pointList = nearPointList;
                polygon = nearSpaceLine;
                break;
            case 5:
                pointList = noFlyPointList;
                polygon = noFlySpaceLine;
                break;
        }

        //更改显示线
        if (polygon != null) {
            polygon.setPoints(pointList);
            // Fewer than three points cannot form an area, so the polygon is hidden until a third
            // point exists.
            if (pointList.size() > 2) {
                polygon.setVisible(true);
            } else {
                polygon.setVisible(false);
            }
        }
        // The camera fits the points only when zoom is non-zero, fitting was asked for and the tag
        // is neither obstacle (1) nor no-fly (5).
        if (zoom != 0 && isZoomMapToFit && tag != 1 && tag != 5) {
            List<com.google.android.gms.maps.model.LatLng> pList =new ArrayList<com.google.android.gms.maps.model.LatLng>() ;
            for (int i = 0; i < pointList.size(); i++) {
                pList.add(new com.google.android.gms.maps.model.LatLng(pointList.get(i).latitude, pointList.get(i).longitude));
            }
            zoomMapToFit(pList);
        }
        // Redrawing the work outline also rebuilds its edge-length labels.
        if (tag == 0) {
            updateDistancePointList();
        }
    }

    @Override
    public void zoomToFit(List<LatLong> coords) {
        mPressenter.zoomToFit(coords);
    }

    /**
     * Posting rather than calling lets several updates within one pass coalesce, since mUpdateMap
     * removes its own pending copies.
     */
    public final void postUpdate(){
        mMissionHandler.post(mUpdateMap);
    }

    protected boolean isMissionDraggable(){
        return ParamEntity.getInstance(getActivity()).getIsDraggable();
    }

    private void zoomToFit(){
        List<LatLong> coords = missionProxy.getVisibleCoords();
        // Home is added only when both coordinates are non-zero, because 0 is treated as unset.
        // The list from getVisibleCoords is modified directly.
        if (drone.getHome() != null) {
            LatLong home = drone.getHome().getCoordinate();
            if (home != null && home.getLongitude() != 0 && home.getLatitude() != 0)
                coords.add(home);
        }
        zoomToFit(coords);
    }

    @Override
    public void zoomMapToFit(List<com.google.android.gms.maps.model.LatLng> markerCoords) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markerCoords.size(); i++) {
            builder.include(new LatLng(markerCoords.get(i).latitude,markerCoords.get(i).longitude));
        }
        LatLngBounds bounds = builder.build();
        // Fits all points with 200 px padding and no animation.
        com.amap.api.maps.CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
        aMap.moveCamera(cu);
    }

    @Override
    public void clearAllObstacleSpace() {
        // Nothing is cleared unless at least one obstacle's point list exists. The circles are
        // removed only when the obstacle being edited is circular.
        if(obstacleSpacePointList_All.size() > 0){
            obstacleSpacePointList_All.clear();

            for(int i = 0;i<obstacleSpaceMarkerList_All.size();i++){
                List<Marker> markerList = obstacleSpaceMarkerList_All.get(i);
                if(markerList != null){
                    for(int j=0;j<markerList.size();j++){
                        markerList.get(j).destroy();
                    }
                }
            }
            obstacleSpaceMarkerList_All.clear();
            for(int i = 0; i<obstacleSpaceLine_All.size();i++){
                Polygon polygon= obstacleSpaceLine_All.get(i);
                if(polygon !=null){
                    polygon.remove();
                }
            }
            obstacleSpaceLine_All.clear();
        }
        if(EntityState.getInstance().obSpaceTemp.getIsCircle() == 1){
            clearCircularBarrier();
        }
    }
    public void clearCircularBarrier(){
        List<Circle> circleList = MapUtil.allCircleList;
        if (circleList != null && MapUtil.allCircleList.size() > 0) {
            for (int i = 0; i < MapUtil.allCircleList.size(); i++) {
                Circle circle = MapUtil.allCircleList.get(i);
                circle.remove();
            }
            MapUtil.allCircleList.clear();
        }
        if (MapUtil.allObSpaceRoundList != null) {
            for (int i = 0 ;i<MapUtil.allObSpaceRoundList.size();i++){
                MapUtil.allObSpaceRoundList.remove(i);
            }
            MapUtil.allObSpaceRoundList.clear();
        }
    }
    @Override
    public void clearCurrentObstacleSpace(int flush) {
        // Clears the current obstacle in place, which also empties its _All entry. The polygon is
        // hidden and the region overlays are removed.
        if(obstacleSpacePointList.size() > 0){
            obstacleSpacePointList.clear();
            if(obstacleSpaceMarkerList!= null){
                for(int i = 0;i<obstacleSpaceMarkerList.size();i++){
                    Marker marker = obstacleSpaceMarkerList.get(i);
                    marker.destroy();
                }
            }
            obstacleSpaceMarkerList.clear();
            if(obstacleSpaceLine != null){
                obstacleSpaceLine.setVisible(false);
            }
            clearRegion();
        }
        if(EntityState.getInstance().obSpaceTemp.getIsCircle() == 1){
            // Flush 1 drops the last round-obstacle entry (index size-1, so index 2 of three) and
            // removes the circles in MapUtil.circleList. Other flush values keep both.
            if(flush == 1){
                if (EntityState.getInstance().obSpaceRoundList != null) {
                    int roundPos = 0;
                    if (EntityState.getInstance().obSpaceRoundList.size() > 0) {
                        for (int i = 0; i < EntityState.getInstance().obSpaceRoundList.size(); i++) {
                            roundPos = i;
                        }
                        EntityState.getInstance().obSpaceRoundList.remove(roundPos);
                    }
                }
                removeCilcleObstacleRegion();
            }
        }
    }
    @Override
    public void addFlightPath(double lat, double lon, String sat, String mode) {
        // The string form parses the third value as a double yaw and the mode as an int; text that
        // does not parse throws NumberFormatException.
        addFlightPath(lat,lon,Double.valueOf(sat).doubleValue(),Integer.parseInt(mode));
    }
    @Override
    public void addFlightPath(double lat, double lon, double yaw, int mode) {
        LatLng newPlanLatLng = new LatLng(lat, lon);
        showFlightPoint(newPlanLatLng,yaw);
        // Mode -1 moves the aircraft icon without adding to the track.
        if(mode != -1){
            showPathLine(newPlanLatLng,mode);
        }
    }
    private void showFlightPoint(LatLng newPointLatLng, double yaw){
        if(planPointMarker==null) {
            planPointMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFlight(getActivity())))
                    .anchor(0.5f, 0.5f).zIndex(22f));
        }
        // The icon rotation uses the same yaw-and-bearing formula as refreshRunnable.
        planPointMarker.setRotateAngle((float) -yaw + aMap.getCameraPosition().bearing);
        planPointMarker.setPosition(newPointLatLng);
        this.pointFlightLatLng = newPointLatLng;

        //锁定飞机
        if ((drone.getState().isFlying() && ParamEntity.getInstance(context).get_IS_OPEN_FOLLOW().equals("1") && is_open_follow == true)) {
            // The camera follows only while flying, with the follow setting at "1" and not paused
            // by a touch.
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(newPointLatLng));
        }
    }
    private void showPathLine(LatLng newPointLatLng, int mode) {
        // A new mode changes the colour and closes the current segment, so each segment has one
        // colour.
        if (this.pathColorNumber != mode) {
            this.pathColorNumber = mode;
            vehicleModeChanged(this.pathColorNumber);
        }
        // tempPathCoordList above 16 closes the segment. A new segment starts with the carried
        // point plus new ones, so each holds at most 17 points and joins the previous one.
        if(tempPathCoordList > 16){
            flushLineList();
        }
        if (this.pathLine == null) {
            initPathLine();
        }
        // The point list is read, extended and written back, because the polyline is changed only
        // through setPoints.
        List<LatLng> points = this.pathLine.getPoints();
        points.add(newPointLatLng);
        this.pathLine.setPoints(points);
        this.oldPathPoint = newPointLatLng;
        tempPathCoordList++;
    }
    /**
     * Modes 1 to 7 get their own colours, and any other mode gets the default grey. The segment is
     * flushed so the next point starts a polyline in the new colour.
     */
    private void vehicleModeChanged(int mode) {
        switch (mode) {
            case 1:
                this.pathColor = 0xffff00ff;//粉色
                break;
            case 2:
                this.pathColor = 0xffdddddd;//灰色
                break;
            case 3:
                this.pathColor = 0xff00ff00;//绿色
                break;
            case 4:
                this.pathColor = 0xff0000ff;//蓝色
                break;
            case 5:
                this.pathColor = 0xffff0000;//红色
                break;
            case 6:
                this.pathColor = 0xffffff00;//黄色
                break;
            case 7:
                this.pathColor = 0xff00ffff;//青色
                break;
            default:
                this.pathColor = 0xff888888;//灰色
                break;
        }
        flushLineList();
    }
    private void initPathLine() {
        this.pathLine = aMap.addPolyline(new PolylineOptions()
                .width(8)
                .zIndex(14f)
                .color(this.pathColor));
        // The segment starts from the previous point so the track has no break.
        if (this.oldPathPoint != null) {
            List<LatLng> points = this.pathLine.getPoints();
            points.add(this.oldPathPoint);
            this.pathLine.setPoints(points);
        }
    }
    /**
     * A segment opened after a fix gap does not carry oldPathPoint, so the gap stays visible.
     */
    private void initPathLine1() {
        this.pathLine = aMap.addPolyline(new PolylineOptions()
                .width(8)
                .zIndex(14f)
                .color(this.pathColor));
    }
    private void flushLineList(){
        if (this.pathLine != null) {
            this.pathLineList.add(this.pathLine);
            this.pathLine = null;
            // Set to 1 rather than 0 because initPathLine adds the carried point as the first
            // vertex.
            tempPathCoordList = 1;//后续增加 需要算进去
        }
    }
    @Override
    public void removePlane(){
        if(planPointMarker != null){
            planPointMarker.destroy();
            planPointMarker = null;
        }
    }

    @Override
    public void removeABpoint() {
        if(pointA != null){
            pointA.destroy();
            pointA = null;
        }
        if(pointB !=null){
            pointB.destroy();
            pointB = null;
        }
        if(lineAB != null){
            lineAB.remove();
            lineAB = null;
        }
    }

    @Override
    public void showABpoint(int mark,double lag,double lng) {
        LatLng latLng = new LatLng(lag, lng);
        BitmapDescriptor bitmapDescriptor ;

        Bitmap bitmap ;

        // Mark 0 places A and mark 1 places B; any other mark is ignored. Each marker is created
        // once and then moved, and its position is stored for the 3 s redraw.
        if(mark == 0){
            if(pointA ==null){
                bitmap = getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.pointa, 1, 3, 0.42f, 0.42f, null, 11);
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                pointA = aMap.addMarker(new MarkerOptions()
                        .icon(bitmapDescriptor)
                        .zIndex(13f)
                        .setFlat(true)//标记的平整
                        .anchor(0.5f,1f));
            }
            pointA.setPosition(latLng);
            this.pointALatLng = latLng;
        }else if(mark == 1){
            if(pointB ==null){
                bitmap = getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.pointb, 1, 3, 0.42f, 0.42f, null, 11);
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                pointB = aMap.addMarker(new MarkerOptions()
                        .icon(bitmapDescriptor)
                        .zIndex(5f)
                        .setFlat(true)
                        .anchor(0.5f,1f));
            }
            pointB.setPosition(latLng);
            this.pointBLatLng = latLng;
        }
    }
    @Override
    public void showABline(double lag1,double lng1,double lag2,double lng2){
        showABpoint(0,lag1,lng1);
        showABpoint(1,lag2,lng2);
        // The line is drawn only when both ends exist. It is created once, and its two vertices
        // are replaced on each call.
        if(pointA !=null && pointB != null){
            if(lineAB ==null){
                lineAB = aMap.addPolyline(new PolylineOptions()
                        .width(8)
                        .zIndex(5f)
                        .color(getResources().getColor(R.color.White)));
            }
            LatLng latLngA = new LatLng(lag1, lng1);
            LatLng latLngB = new LatLng(lag2, lng2);
            List<LatLng> points = lineAB.getPoints();
            points.clear();
            points.add(latLngA);
            points.add(latLngB);
            lineAB.setPoints(points);
        }
    }

    @Override
    public void showABbreakpoint(double lag, double lng) {
        // The previous break marker is always destroyed, so this marker is re-created on each
        // call.
        removeABbreakpoint();
        BitmapDescriptor bitmapDescriptor ;
        Bitmap bitmap = getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.point_ab_break,1,1,0.46f,0.46f,null,11);
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        pointAbBreak = aMap.addMarker(new MarkerOptions().position(new LatLng(lag,lng))
                .icon(bitmapDescriptor)
                .zIndex(5f)
                .setFlat(true)//标记的平整
                .anchor(0.5f,1f));
        this.pointABBreakLatLng = new LatLng(lag, lng);
    }
    @Override
    public void removeABbreakpoint(){
        if(pointAbBreak != null){
            pointAbBreak.destroy();
            pointAbBreak = null;
        }
    }

    //任务点标记

    @Override
    public void removeAllMissionMarker() {
        // Also removes the mission line and the start and end markers. missionMarkerList is
        // replaced rather than cleared.
        for(int i = 0;i<missionMarkerList.size();i++){
            Marker  marker = missionMarkerList.get(i);
            marker.destroy();
        }
        missionMarkerList = new ArrayList<>();
        if(missionLine != null){
            missionLine.getPoints().clear();
            missionLine.remove();
            missionLine = null;
        }
        if(startMarker != null){
            startMarker.remove();
            startMarker = null;
        }
        if(endMarker != null){
            endMarker.remove();
            endMarker = null;
        }
    }
    @Override
    public void showMissionMarker(int index, double lag, double lng) {
        LatLng latLng = new LatLng(lag, lng);
        // Index 0 redraws the start marker and any other index the end marker, each labelled
        // index+1 and tagged 2 for the click listener.
        if(index == 0){
            if(startMarker != null){
                startMarker.remove();
                startMarker = null;
            }
            if (startMarker == null) {
                startMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(index+1),15))));
                startMarker.setZIndex(5f);
                startMarker.setObject(2);
            }
        }else{
            if(endMarker != null){
                endMarker.remove();
                endMarker = null;
            }
            if (endMarker == null) {
                endMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(index+1),15))));
                endMarker.setZIndex(5f);
                endMarker.setObject(2);
            }
        }
    }
    @Override
    public void generateMarker(double lat, double lng, boolean altitude, int regionRides, int attached_region) {
        // When adding waypoints, the marker is inserted at its waypoint index, with the selected
        // icon if it is the chosen waypoint. Past index 1, the previous marker is hidden: adding 0
        // to 3 leaves 0 and 3 visible.
        if (EntityState.getInstance().isAddWayPoint) {
            Marker marker;
            if (EntityState.detail_info_wayPoint != -1 && EntityState.detail_info_wayPoint == regionRides) {
                marker = createMarker(lat,lng,altitude,regionRides, 2);
            } else {
                marker = createMarker(lat,lng,altitude,regionRides, 0);
            }
            missionMarkerList.add(regionRides, marker);
            if (regionRides > 1) {
                Marker commonMarker1 = missionMarkerList.get(regionRides - 1);
                commonMarker1.setVisible(false);
            }
        }
        // With all markers shown, the previous marker is shown again right after it was hidden.
        if (EntityState.getInstance().isShowAllMarker) {
            if (regionRides > 1) {
                if(missionMarkerList.size()>0){
                    Marker commonMarker1 = missionMarkerList.get(regionRides - 1);
                    commonMarker1.setVisible(true);//显示上一个点
                }

            }
        }
        // The line is extended even when no marker was added.
        updateMarkerLine(regionRides,lat,lng,true);
    }
    private Marker createMarker(double lat, double lng, boolean altitude, int regionRides, int attached_region) {
        int resId = 0;
        // Region 0 gives the normal waypoint icon and 2 the selected icon; any other value gives
        // the tree icon.
        if(attached_region == 0){
            resId = R.drawable.ic_wp_map;
        }else if(attached_region == 2){
            resId = R.drawable.ic_wap_select;
        }else{
            resId = R.drawable.tree;
        }
        LatLng latLng = new LatLng(lat, lng);
        Marker  aMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, resId,1,3,0.4f,0.4f,String.valueOf(regionRides+1),15))));
        aMarker.setZIndex(5f);
        aMarker.setObject(2);
        return aMarker;
    }
    /**
     * Draws the line for waypoints from through to, both 1-based and inclusive. from 3 and to 5
     * take list indices 2 to 4. from greater than to gives an empty line.
     */
    public void generateMarker(int from, int to) {
        if(missionLine != null){
            missionLine.remove();
            missionLine = null;
        }
        List<LatLong> wayPointList =  EntityState.getInstance().missionList;
        if (wayPointList != null && wayPointList.size() > 0) {
            List<LatLng> latLngList = new ArrayList<>();
            for (int i = 0; i < wayPointList.size(); i++) {
                if(i>=(from-1) && i <= (to-1)) {
                    LatLong point = wayPointList.get(i);
                    // Waypoints are converted to map coordinates by the presenter.
                    com.google.android.gms.maps.model.LatLng newPoint = mPressenter.transPosition(point.latitude,point.longitude);
                    LatLng latLng = new LatLng(newPoint.latitude, newPoint.longitude);
                    latLngList.add(latLng);
                }
            }
            if(missionLine == null){
                missionLine = aMap.addPolyline(new PolylineOptions()
                        .width(4)
                        .color(getResources().getColor(R.color.White))
                        .zIndex(7f));
                missionLine.setPoints(latLngList);
            }

        }
    }
    @Override
    public void showMissionMarker() {
        int length = missionMarkerList.size();
        // Only the markers between the first and last are affected.
        for (int i = 1; i < length - 1; i++) {
            Marker commonMarker = missionMarkerList.get(i);
            if(commonMarker !=null)
                commonMarker.setVisible(true);
        }
    }
    @Override
    public void hideMissionMarker() {
        int length = missionMarkerList.size();
        for (int i = 1; i < length - 1; i++) {
            Marker commonMarker = missionMarkerList.get(i);
            if(commonMarker !=null)
                commonMarker.setVisible(false);
        }
    }
    public void showStartEndMarker(int index,int type){
        int size = EntityState.getInstance().missionList.size();
        // index is 1-based; the point exists when index is at most the list size.
        if(size > index-1){
            LatLong point = EntityState.getInstance().missionList.get(index-1);
            com.google.android.gms.maps.model.LatLng newPoint = mPressenter.transPosition(point.latitude,point.longitude);
            LatLng latLng = new LatLng(newPoint.latitude, newPoint.longitude);
            if (type==0){
                if(startMarker != null){
                    startMarker.remove();
                    startMarker = null;
                }
                if (startMarker == null) {
                    startMarker =aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(index),15))));
                    startMarker.setZIndex(5f);
                    startMarker.setObject(2);
                }
            }else{
                if(endMarker != null){
                    endMarker.remove();
                    endMarker = null;
                }
                if (endMarker == null) {
                    endMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(index),15))));
                    endMarker.setZIndex(5f);
                    endMarker.setObject(2);
                }
            }
        }
    }
    /**
     * Type 1 puts the start at markerNum and the end at markerNumMin; other types swap them. Both
     * numbers are 1-based and must be within the list.
     */
    public void showSecondMarker(int markerNum,int markerNumMin,int type){
        int size = EntityState.getInstance().missionList.size();
        if(size > (markerNum-1)&&size > (markerNumMin-1)){
            LatLong point = EntityState.getInstance().missionList.get(markerNum-1);
            LatLong point_min = EntityState.getInstance().missionList.get(markerNumMin-1);
            com.google.android.gms.maps.model.LatLng newPoint = mPressenter.transPosition(point.latitude,point.longitude);
            com.google.android.gms.maps.model.LatLng newPointMin = mPressenter.transPosition(point_min.latitude,point_min.longitude);
            LatLng latLng = new LatLng(newPoint.latitude, newPoint.longitude);
            LatLng latLngMin = new LatLng(newPointMin.latitude, newPointMin.longitude);

            if(startMarker != null){
                startMarker.remove();
                startMarker = null;
            }
            if (startMarker == null) {
                if(type ==1){
                    startMarker =aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(markerNum),15))));
                    startMarker.setZIndex(5f);
                    startMarker.setObject(2);
                }else{
                    startMarker = aMap.addMarker(new MarkerOptions().position(latLngMin).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(markerNumMin),15))));
                    startMarker.setZIndex(5f);
                    startMarker.setObject(2);
                }
            }
            if(endMarker != null){
                endMarker.remove();
                endMarker = null;
            }
            if (endMarker == null) {
                if(type ==1){
                    endMarker =aMap.addMarker(new MarkerOptions().position(latLngMin).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(markerNumMin),15))));
                    endMarker.setZIndex(5f);
                    endMarker.setObject(2);
                }else{
                    endMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).setFlat(true).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),false,R.color.White, R.drawable.ic_wp_map,1,3,0.4f,0.4f,String.valueOf(markerNum),15))));
                    endMarker.setZIndex(5f);
                    endMarker.setObject(2);
                }
            }
        }
    }
    @Override
    public void updateMarker(double lat, double lng, boolean altitude, int regionRides) {
        // The index must already exist in missionMarkerList. The matching line vertex is replaced
        // rather than inserted.
        Marker  mMarker = missionMarkerList.get(regionRides);
        if (mMarker != null) {
            LatLng latLng =new LatLng(lat,lng);
            mMarker.setPosition(latLng);
            updateMarkerLine(regionRides,lat,lng,false);
        }
    }

    /**
     * Renders a marker icon by inflating a small layout, setting the text and decoding the
     * drawable as RGB_565. The top and bottom weights position the image, and the view is measured
     * without bounds. The drawing cache is then scaled by offsetX and offsetY, so a 200×100 view
     * at 0.4 becomes 80×40. Returns null if no cache was produced.
     */
    private Bitmap getMarkerBitmap(Context context, boolean isBold, int colorId, int resource, float topWeigth, float bottomWeigth, float offsetX, float offsetY, String title, int fontsize) {
        View view = View.inflate(context, R.layout.view_amap_marker, null);

        ((TextView) view.findViewById(R.id.tv_marker_text)).setText(title);
        ((TextView) view.findViewById(R.id.tv_marker_text)).getPaint().setFakeBoldText(isBold);
        ((TextView) view.findViewById(R.id.tv_marker_text)).setTextSize(fontsize);
        ((TextView) view.findViewById(R.id.tv_marker_text)).setTextColor(getResources().getColor(colorId));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resource);
        ((ImageView) view.findViewById(R.id.image_marker_bg)).setImageBitmap(BitmapFactory.decodeStream(is, null, options));

        // The two weights share the free space between the spacers above and below the content,
        // which shifts the image relative to the text.
        LinearLayout.LayoutParams layoutParams_top = new LinearLayout.LayoutParams(0, 0, topWeigth);
        LinearLayout.LayoutParams layoutParams_bottom = new LinearLayout.LayoutParams(0, 0, bottomWeigth);

        view.findViewById(R.id.view_marker_top).setLayoutParams(layoutParams_top);
        view.findViewById(R.id.view_marker_bottom).setLayoutParams(layoutParams_bottom);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 调用 measure 之类来不断调整 content-view 的大小直到合适为止 调用这个函数之后，就相当于给 view 赋以真正的大小值。
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Matrix matrix = new Matrix();
        matrix.setScale(offsetX, offsetY);
        Bitmap bit = null;
        if (bitmap != null) {
            bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bit;
    }

    /**
     * Scales the resource to 55% and, when a title is given, draws it in white at size 26 at the
     * given offset.
     */
    private Bitmap getMarkerBitmap(int resource, int offsetX, int offsetY, String title) {
        Bitmap source = BitmapDescriptorFactory.fromResource(resource).getBitmap();
        Matrix matrix = new Matrix();
        matrix.setScale(0.55f, 0.55f);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        if (title != null) {
            Canvas canvas = new Canvas(bitmap);
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(26);
            textPaint.setColor(getResources().getColor(R.color.White));
            canvas.drawText(title, offsetX, offsetY, textPaint);
        }
        return bitmap;
    }

    private Bitmap getMarkerFlight(Context context) {
        final View view = View.inflate(context, R.layout.view_flight_marker, null);
        Bitmap bitmap = convertViewToBitmap(view);
        return bitmap;
    }

    /**
     * Renders a detached view by measuring it without bounds and laying it out at its measured
     * size; the drawing cache can be null.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    private void updateMarkerLine(int indexMarker, double lat, double lng, boolean isInitMarker) {
        // The line is created on first use. Inserting at index 0 clears the old vertices, so a new
        // mission starts from nothing. Inserting needs index ≤ size and replacing needs index <
        // size.
        if (missionLine == null) {
            missionLine = aMap.addPolyline(new PolylineOptions()
                    .width(4f)
                    .color(getResources().getColor(R.color.White))
                    .zIndex(7));
        }

        List<LatLng> points = missionLine.getPoints();
        LatLng flag = new LatLng(lat, lng);

        if (isInitMarker) {
            if (indexMarker == 0) {
                points.clear();
            }
            points.add(indexMarker, flag);

        } else {
            points.set(indexMarker, flag);

        }
        missionLine.setPoints(points);
    }

    /**
     * 移动地图到指定位置
     */
    @Override
    public void moveCamera(double lat, double lon) {
        // Recentres with animation and keeps the current zoom.
        LatLng location = new LatLng(lat, lon);
        aMap.animateCamera(CameraUpdateFactory.newLatLng(location));
    }

    /**
     * 截取地图并以给定名称保存为 PNG，成功后发送 save_cloud 事件
     */
    private void getCloudScreenShot(final String name) {
        Log.e("ida", "getCloudScreenShot");

        // AMap gives the screenshot in a callback. The PNG is written on Entity.executorService to
        // keep the file write off the calling thread, and save_cloud is posted only when
        // compression succeeds.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (null == bitmap) {
                    return;
                }
                Entity.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = DirectoryPath.getSavepointsPath() + name + ".png";
                            File file = new File(path);
                            FileOutputStream fos = new FileOutputStream(file);
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            try {
                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            StringBuffer buffer = new StringBuffer();
                            if (b) {
                                buffer.append("截屏成功 ");
                                EventBus.getDefault().post(new MessageEventBus("save_cloud"));
                            } else {
                                buffer.append("截屏失败 ");
                            }
                            // A non-zero status means the map had finished rendering, so the image
                            // has no placeholder grid.
                            if (status != 0)
                                buffer.append("地图渲染完成，截屏无网格");
                            else
                                buffer.append("地图未渲染完成，截屏有网格");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }
        });
    }

    /**
     * 截取地图并以时间加名称保存为 PNG
     */
    private void getScreenShot(final String name) {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (null == bitmap) {
                    return;
                }
                Entity.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String time = FileStream.getTime();
                            // The file name puts the time stamp from FileStream before the given
                            // name, so repeated saves do not overwrite each other.
                            String path = DirectoryPath.getSavepointsPath() + time + name + ".png";
                            File file = new File(path);
                            FileOutputStream fos = new FileOutputStream(file);
                            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            try {
                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            StringBuffer buffer = new StringBuffer();
                            if (b)
                                buffer.append("截屏成功 ");
                            else {
                                buffer.append("截屏失败 ");
                            }
                            if (status != 0)
                                buffer.append("地图渲染完成，截屏无网格");
                            else
                                buffer.append("地图未渲染完成，截屏有网格");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }
        });
    }


    private Polygon createPolygon(int AreaType) {
        int strokeColor = 0;
        int fillColor = 0;

        // Types 0 and 7 use the same stroke and fill values. Any type without a case leaves both
        // at 0, which is fully transparent.
        switch (AreaType) {
            case 0:
                strokeColor = -13407009;
                fillColor = 1692130302;
                break;
            case 1:
                strokeColor = -65485;
                fillColor = 1961078710;
                break;
            case 5:
                strokeColor = 1451950080;
                fillColor = 1451950080;
                break;
            case 7:
                strokeColor = -13407009;
                fillColor = 1692130302;
                break;

        }
        Polygon polygon = aMap.addPolygon(new PolygonOptions()
                .strokeWidth(6f)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .zIndex(6));

        return polygon;
    }

    @Override
    public boolean PtInPolygon(List<LatLng> points, LatLng point) {
        // Always answers false; polygonCon does the containment tests in this class.
        return false;
    }

    /**
     * 清除飞行路径
     */
    private void clearPathLine() {

        // Removes every finished segment and the open one. Resetting oldPathPoint and the counter
        // means the next track does not join the old one.
        int cutPathLineListSize = pathLineList.size();
        if (cutPathLineListSize > 0) {
            for (int i = 0; i < cutPathLineListSize; i++) {
                Polyline tmpPolyline = pathLineList.get(i);
                if (tmpPolyline != null)
                    tmpPolyline.remove();
            }
            pathLineList = new ArrayList<Polyline>();
        }

        if (pathLine != null) {
            pathLine.remove();
            pathLine = null;
        }

        oldPathPoint = null;
        tempPathCoordList = 0;
    }

    @Override
    public void clearFlightPath() {

    }

    public void resetTime() {
        // Each call cancels the pending gap message and re-arms it for 1.5 s.
        lineHadler.removeMessages(1);
        Message msg = lineHadler.obtainMessage(1);

        lineHadler.sendMessageDelayed(msg, 1500);

    }

    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public FragmentManager getManager() {
        return getFragmentManager();
    }

    /**
     * 获取文字
     */
    @Override
    public String getStr(int type) {
        // Type 0 reads the reminder string resource, type 1 a fixed prompt, and any other type
        // gives "".
        String str = "";
        switch (type) {
            case 0:
                str = getString(R.string.remind);
                break;
            case 1:
                str = "当前定位状态低,是否继续打点";

                break;
        }
        return str;
    }

    /**
     * 停止刷新并清空各标记点位置
     */
    public void disConnect() {
        // Stops the marker refresh and forgets every stored position, so no marker is redrawn
        // until new positions arrive.
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        pointALatLng = null;
        pointBLatLng = null;
        pointBreakLatLng = null;
        pointABBreakLatLng = null;
        pointMyLatLng = null;
        pointHomeLatLng = null;
        pointFlightLatLng = null;
    }

    @Override
    public List<LatLong> projectPathIntoMap(List<LatLong> coords) {
        // Always returns null; callers must handle that.
        return null;
    }

    @Override
    public void goToMyLocation() {
        mPressenter.goToMyLocation();
    }

    /**
     * 移动地图到飞机的位置上
     */
    @Override
    public void goToDroneLocation() {
        // Camera moves, marker queries and marker updates are delegated to the presenter, which
        // draws back through this view.
        mPressenter.goToDroneLocation();
    }

    @Override
    public HashSet<MissionItem> getMarkerInfoList() {
        return mPressenter.getMarkerInfoList();
    }

    @Override
    public void removeMarkers(Set<MissionItem> markerInfos) {
        mPressenter.removeMarkers(markerInfos);
    }

    @Override
    public void clearMarkers() {
        mPressenter.clearMarkers();
    }

    @Override
    public void updateMarkers(List<MissionItemProxy> items, boolean zoomToFit) {
        mPressenter.updateMarkers(items, zoomToFit);
    }

    /**
     * 禁飞区
     *
     * @param zoneId
     */
    @Override
    public void noflyZoneIdChanged(int zoneId) {
        List<LatLng> noFlyPointList_All1 = null;
        // Works like obstacleIndexChanged for no-fly zones: missing entries are filled up to
        // zoneId, then noFlyPointList and noFlySpaceLine point at that entry.
        if (zoneId < noFlyPointList_All.size()) {
            // 存在的
            noFlyPointList_All1 = noFlyPointList_All.get(zoneId);
        }
        Polygon noFlySpaceLine_All1 = null;
        if (zoneId < noFlySpaceLine_All.size()) {
            // 存在的
            noFlySpaceLine_All1 = noFlySpaceLine_All.get(zoneId);
        }
        // 判断是否需要初始化
        if (noFlyPointList_All1 == null) {
            noFlyPointList_All1 = new ArrayList<>();

            int size = noFlyPointList_All.size();
            if (size <= zoneId) {
                for (int i = 0; i < zoneId - size + 1; i++) {
                    noFlyPointList_All.add(new ArrayList<LatLng>());
                }
            }

            noFlyPointList_All.remove(zoneId);
            noFlyPointList_All.add(zoneId, noFlyPointList_All1);
        }
        if (noFlySpaceLine_All1 == null) {
            // The polygon placed at zoneId is created with area type 1, while the padding polygons
            // use type 5.
            noFlySpaceLine_All1 = createPolygon(1);

            int size = noFlySpaceLine_All.size();
            if (size <= zoneId) {
                for (int i = 0; i < zoneId - size + 1; i++) {
                    noFlySpaceLine_All.add(createPolygon(5));
                }
            }
            // The padding polygon at zoneId is removed from the map before the new one replaces
            // it.
            noFlySpaceLine_All.remove(zoneId).remove();
            noFlySpaceLine_All.add(zoneId, noFlySpaceLine_All1);
        }

        noFlyPointList = noFlyPointList_All1;
        noFlySpaceLine = noFlySpaceLine_All1;
    }

    /**
     * 附近区域
     *
     * @param zoneId
     */
    @Override
    public void nearZoneIdChanged(int zoneId) {
        // Same steps as noflyZoneIdChanged for near areas, using area type 7 for both the padding
        // and the new polygon.
        List<LatLng> nearPointList_All1 = null;
        if (zoneId < nearPointList_All.size()) {
            // 存在的
            nearPointList_All1 = nearPointList_All.get(zoneId);
        }
        Polygon nearSpaceLine_All1 = null;
        if (zoneId < nearSpaceLine_All.size()) {
            // 存在的
            nearSpaceLine_All1 = nearSpaceLine_All.get(zoneId);
        }
        // 判断是否需要初始化
        if (nearPointList_All1 == null) {
            nearPointList_All1 = new ArrayList<>();

            int size = nearPointList_All.size();
            if (size <= zoneId) {
                for (int i = 0; i < zoneId - size + 1; i++) {
                    nearPointList_All.add(new ArrayList<LatLng>());
                }
            }

            nearPointList_All.remove(zoneId);
            nearPointList_All.add(zoneId, nearPointList_All1);
        }

        if (nearSpaceLine_All1 == null) {
            nearSpaceLine_All1 = createPolygon(7);

            int size = nearSpaceLine_All.size();
            if (size <= zoneId) {
                for (int i = 0; i < zoneId - size + 1; i++) {
                    nearSpaceLine_All.add(createPolygon(7));
                }
            }
            nearSpaceLine_All.remove(zoneId).remove();
            nearSpaceLine_All.add(zoneId, nearSpaceLine_All1);
        }

        nearPointList = nearPointList_All1;
        nearSpaceLine = nearSpaceLine_All1;
    }

    /**
     * 清除禁飞区
     */
    @Override
    public void clearAllNoFlyZone() {
        // Nothing is cleared unless a zone point list exists. noFlyPointList and noFlySpaceLine
        // keep pointing at the old objects.
        if (noFlyPointList_All.size() > 0) {
            noFlyPointList_All.clear();

            for (int i = 0; i < noFlySpaceLine_All.size(); i++) {
                final Polygon line = noFlySpaceLine_All.get(i);
                if (line != null) {
                    line.remove();
                }
            }
            noFlySpaceLine_All.clear();
        }

    }

    /**
     * 清除附近区域
     */
    @Override
    public void clearAllNearZone() {
        // Same as clearAllNoFlyZone for near areas; map taps then find no near area to select.
        if (nearPointList_All.size() > 0) {
            nearPointList_All.clear();

            for (int i = 0; i < nearSpaceLine_All.size(); i++) {
                final Polygon line = nearSpaceLine_All.get(i);
                if (line != null) {
                    line.remove();
                }
            }
            nearSpaceLine_All.clear();
        }

    }

    /**
     * 切割方法
     */
    @Override
    public void addCutPoint(double lat, double lon) {
        Log.e("ida", "addCutPoint" + EntityState.getInstance().cutPointList.size());
        // The number of stored cut points picks the step. With none, the first point is accepted
        // as given and marked. With one, the second is checked against the outline first. With
        // two, the call does nothing.
        if (EntityState.getInstance().cutPointList.size() == 0) {
            //存储切割点
            CutPoint cutPoint = new CutPoint(lat, lon);
            EntityState.getInstance().cutPointList.add(cutPoint);

            LatLng latLng = new LatLng(lat, lon);

            //显示切割点
            Bitmap bitmap1 = getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.work1, 1.0f, 1.0f, 0.4f, 0.4f, "", 17);
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap1)));
            marker.setTitle("切割");

            // The marker goes at the same index as its cut point, keeping the two lists aligned.
            cutPointMarkerList.add(EntityState.getInstance().cutPointList.size() - 1, marker);

        } else if (EntityState.getInstance().cutPointList.size() == 1) {

            //计算切割线与作业区域的交点
            List<LatLng> jiaoList = new ArrayList<>();
            LatLng cut_latLng1 = cutPointMarkerList.get(0).getPosition();
            LatLng cut_latLng2 = new LatLng(lat, lon);
            MissionLine cutmLine = new MissionLine(new NodePoint(cut_latLng1.latitude, cut_latLng1.longitude), new NodePoint(cut_latLng2.latitude, cut_latLng2.longitude));

            // The candidate segment from the first marker is tested against every edge, including
            // the closing one. A cut through a vertex counts that crossing on both edges there.
            for (int i = 0; i < workSpacePointList.size(); i++) {
                LatLng LatLng1 = null;
                LatLng LatLng2;
                if (i == workSpacePointList.size() - 1) {
                    LatLng1 = workSpacePointList.get(i);
                    LatLng2 = workSpacePointList.get(0);
                } else {
                    LatLng1 = workSpacePointList.get(i);
                    LatLng2 = workSpacePointList.get(i + 1);
                }
                MissionLine mLine = new MissionLine(new NodePoint(LatLng1.latitude, LatLng1.longitude), new NodePoint(LatLng2.latitude, LatLng2.longitude));
                NodePoint jiaopoint = getNodePointWithTwoLine(cutmLine, mLine);// 两条线段所交的点
                if (jiaopoint != null) {
                    jiaoList.add(new LatLng(jiaopoint.getLat(), jiaopoint.getLon()));
                }
            }
            Log.e("ida", "jiaoList" + jiaoList.size());
            // Exactly two crossings mean the cut runs right across the area. Any other count is
            // refused with a toast, and the second point is not stored.
            if (jiaoList.size() == 2) {

                //存储切割点
                CutPoint cutPoint = new CutPoint(lat, lon);
                EntityState.getInstance().cutPointList.add(cutPoint);

                LatLng latLng = new LatLng(lat, lon);

                Log.e("ida", "CUTPoint" + EntityState.getInstance().cutPointList.size());


                //显示切割点
                Bitmap bitmap1 = getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.work1, 1.0f, 1.0f, 0.4f, 0.4f, "", 17);
                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).setFlat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap1)));
                marker.setTitle("切割");

                cutPointMarkerList.add(EntityState.getInstance().cutPointList.size() - 1, marker);

                if (EntityState.getInstance().cutPointList.size() == 2) {
                    LatLng latLng1 = cutPointMarkerList.get(0).getPosition();
                    LatLng latLng2 = cutPointMarkerList.get(1).getPosition();
                    // Once both points exist, the dotted line is drawn and start_cut is posted so
                    // the split can go ahead.
                    cutPolyline = aMap.addPolyline(new PolylineOptions().add(latLng1, latLng2).setDottedLine(true).width(10).zIndex(13).color(Color.WHITE));

                    EventBus.getDefault().post(new MessageEventBus("start_cut"));
                }
            } else {
                Toast.makeText(getContext(), "此位置无法切割", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void removeHightRegion() {

    }

    @Override
    public void showHightRegion(String s) {

    }
}
