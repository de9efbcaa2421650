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

/**
 * AMap-based map view. It forwards drone and app broadcasts to the presenter and owns every
 * marker, line and polygon drawn on aMap.
 */
public class AMapFragment extends ApiListenerFragment implements MapContract.View {
    Marker endMarker;
    private MapContract.Presenter mPressenter;
    private RelativeLayout changeBig,rl_packup;
    private RockerView rv_unfold;
    private RelativeLayout rl_all;
    private  RelativeLayout rlRoute;
    private TextView tvRouteSweep,tvRouteArea;
    private TextureMapView mMapView;
    private Context context;
    private AMap aMap;
    private List<LatLng> firstLatLngs;
    private List<LatLng> otherLatLngs;
    private  Polygon  otherSide;

    private Circle regionCircle;
    private Marker myLocationMarker;
    private Marker rtkMarker;
    private Marker rtkMarkerBase;
    private Marker homeMarker;
    private Marker pointAbBreak;
    private Marker pointA;
    private Marker pointB;
    private Marker breakPointMarker;
    private Marker planPointMarker;
    private Marker breakPointPointMarker;
    private Polygon nearSpaceLine;
    private Polygon noFlySpaceLine;
    private Polygon obstacleSpaceLine;
    private Polygon workSpaceLine;
    private Polyline missionLine;
    private Polyline pathLine;
    private Polyline lineAB;
    private Polygon temp_line;
    private Polyline cutFinalPolyline;
    private Polyline cutPolyline;
    private List<LatLng> cutSpotPoints;
    private List<Polyline> pathLineList;
    private List<Polyline> pathLineList2 = new ArrayList<>();
    private List<Marker> cutPointMarkerList;
    private List<Marker> obstacleSpaceMarkerList;
    private List<Marker> rallyPointMarkerList;
    private List<Marker> missionMarkerList;
    private List<Marker> workSpaceMarkerList;
    private List<Marker> workSpaceDistancePointList;
    private List<List<Marker>> obstacleSpaceMarkerList_All;
    private List<Polygon> obstacleSpaceLine_All;
    private List<Polygon> noFlySpaceLine_All;
    private List<Polygon> nearSpaceLine_All;
    private List<List<LatLng>> noFlyPointList_All;
    private List<List<LatLng>> nearPointList_All;
    private List<List<LatLng>> obstacleSpacePointList_All;
    private List<Integer> list = new ArrayList<>();
    private List<Integer> listAdd = new ArrayList<>();
    private  int pathColorNumber = -1;
    private int pathColor = -1;
    private int tempPathCoordList = 0;//当前显示的所有航线列表的位置
    private boolean isClick = false;
    private boolean isBack = false;

    private Bitmap bitmap;
    List<LatLng> latLngList = new ArrayList<>();
    Marker startMarker;
    int startSide = 0;
    private boolean isClick_boundary = false;
    private SharedPreferences preferences,sp;
    private Map<String, Object> localStorage;
    private SharedPreferences.Editor editor;
    private Timer delayTimer;
    private String distanceStr;
    private List<LatLng> nearPointList, rallyPointList, workSpacePointList,noFlyPointList,obstacleSpacePointList;
    private List<LatLng> workSpacePointListOriginal;
    private LatLng oldPathPoint;
    /**
     * Only actions added to this filter reach eventReceiver, so any new case in the switch also
     * needs a matching addAction here.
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
     * Message code checked by lineHadler; it must match the what value of the posted message.
     */
    private final int RECEICER_DATA = 1;

    // Redraws the path lines when a RECEICER_DATA message arrives
    Handler lineHadler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            // Messages with any other what value are ignored. The existing lines are flushed
            // before initPathLine1() draws again.
            if (message.what == RECEICER_DATA) {
                flushLineList();
                initPathLine1();
            }
        }
    };

    /**
     * Maps each registered action to one presenter or drawing call. clearFlightPath and unknown
     * actions do nothing.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intent.getAction() can return null, and a switch on a null String throws
            // NullPointerException, so null or empty actions are dropped here.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {

                // HEARTBEAT_FIRST and STATE_CONNECTED share this handling.
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_FIRST":
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    mPressenter.connect();
                    disConnect();
                    // Both connect events start the marker refresh loop after a 3000 ms delay. The
                    // loop then re-posts itself, so each such event posts another run.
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
                    // The flag is set before the presenter call, so heartbeatTimeout() already
                    // sees Entity.isLost as true. The restored case below does not clear it.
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
                    // For every device selection except 9, each GPS fix calls resetTime(). The
                    // flight path point is added in both cases.
                    if (ParamEntity.getInstance(getActivity()).get_select_device() != 9) {
                        resetTime();
                    }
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
                    // The extra may be absent, in which case getStringArrayExtra passes null to
                    // the presenter.
                    mPressenter.addFileFlightPathPoint(intent.getStringArrayExtra("AddFlightPathPoint"));
                    break;
                case "OBSTACLE_INDEX":
                    // Falls back to index 0 when the intent carries no OBSTACLE_INDEX extra.
                    mPressenter.obstacleIndexChanged(intent.getIntExtra("OBSTACLE_INDEX", 0));
                    break;
                case "NOFLY_ZONE_GOOGLEMAP":
                    // Forbidden fly zones are added only while Entity.noflyZoneListMap is empty,
                    // so a repeated broadcast does not add them again.
                    if (Entity.noflyZoneListMap.isEmpty()) {
                        mPressenter.addForbidFlyZone();
                    }
                    break;
                case "IS_CHECK" :
                    Log.e("lzw","单边还是整体:"+EntityState.getInstance().isAllSelect);
                    // When isAllSelect is set, iternalContraction2() runs; otherwise
                    // iternalContraction() runs. The log labels this as single side versus whole.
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
    boolean is_open_follow = true;


    Handler mhandler = new Handler();
    /**
     * Only bNum has an explicit initializer, but both fields start at 0 as int fields.
     */
    int aNum,bNum = 0;

    private int startNum = 0;
    private List<LatLng> cutPoint;

    CoordinateUtil coordinateUtil = new CoordinateUtil();

    Handler mMissionHandler = new Handler();

    //地图航线标识刷新runnable
    private final Runnable mUpdateMap = new Runnable() {
        @Override
        public void run() {
            // Skipped while the fragment has no activity.
            if(getActivity() == null) {
                return;
            }
            final List<MissionItemProxy> missionItemProxies = missionProxy.getItems();
            final HashSet<MissionItem> oldMarkers = getMarkerInfoList();

            // Old mission markers are removed before the new ones are added, so items are not
            // drawn twice.
            if(!oldMarkers.isEmpty()) {
                removeMarkers(oldMarkers);
            }
            if(!missionItemProxies.isEmpty()) {
                updateMarkers(missionItemProxies, isMissionDraggable());
            }
            // Drops any pending post of this runnable, so one post produces one refresh even if it
            // was queued more than once.
            mMissionHandler.removeCallbacks(this);
        }
    };

    Drone drone;
    MissionProxy missionProxy;
    LatLng geoPoint;
    float lastX,lastX2,lastY,lastY2;
    private int num;

    private SharedPreferences.Editor spEditor;
    private int rtkType = -1;

    public AMapFragment() {
    }

    private Handler refreshHandler = new Handler();

    private LatLng pointALatLng = null;
    private LatLng pointBLatLng = null;
    private LatLng pointBreakLatLng = null;
    private LatLng pointABBreakLatLng = null;
    private LatLng pointMyLatLng = null;
    private LatLng pointHomeLatLng=null;
    private LatLng pointFlightLatLng = null;
    /**
     * Every 3000 ms, destroys and re-adds each marker that exists and has a stored position. A
     * null marker is never created here, only replaced, and its position comes from the matching
     * point field.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            if ((pointFlightLatLng != null) && (planPointMarker != null)) {
                planPointMarker.destroy();
                planPointMarker = null;
                double mYaw = (double) getDroneApi().getAttitude().getYaw();
                // This marker is added without a position, then rotated and placed at
                // pointFlightLatLng. It uses zIndex 22, the highest of the markers refreshed here.
                planPointMarker = aMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFlight(getActivity())))
                        .anchor(0.5F, 0.5F).zIndex(22)
                );
                // The rotation is the negated yaw plus the camera bearing. For example, a yaw of
                // 30 with a bearing of 90 gives 60.
                planPointMarker.setRotateAngle(-(float) mYaw + aMap.getCameraPosition().bearing);
                planPointMarker.setPosition(pointFlightLatLng);
            }

            if ((pointHomeLatLng !=null) && (homeMarker != null)) {
                homeMarker.destroy();
                homeMarker = null;
                // The home marker is flat with zIndex 18, so it is drawn above the A, B and break
                // point markers and below the aircraft marker.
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

            if ((pointMyLatLng !=null) && (myLocationMarker != null)) {
                myLocationMarker.destroy();
                myLocationMarker = null;
                // This marker sets no zIndex, so it uses the map default.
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
                // The anchor (0.5, 1) puts the bottom centre of the icon on the point, so the pin
                // tip marks the A position.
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

            // The break point marker has zIndex 1, the lowest here, so the other markers cover it
            // where they overlap.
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

            // The runnable re-posts itself every 3000 ms whether or not any marker was replaced,
            // so once started it keeps running until its callbacks are removed from
            // refreshHandler.
            refreshHandler.postDelayed(this, 3000);
        }
    };
}
