package com.bravinor.horizontal.map.providers.amap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.util.newRoute.MissionLine;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.api.RoundObstacleSpaceInfo;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.map.providers.MapContract;
import com.bravinor.horizontal.map.providers.MapUtil;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements a map interface through the AMap API.
 */
public class AMapFragment extends ApiListenerFragment implements MapContract.View {

    private RelativeLayout rl_all, rl_packup;
    private RelativeLayout rlRoute;
    private TextView tvRouteArea, tvRouteSweep;
    private RelativeLayout changeBig;
    private List<LatLng> cutPoint;
    /**
     * The part of a split area kept as the work area. save_success and MAP_SHOW_FILE_CUT copy it
     * into missionWorkSpace.
     */
    private List<LatLng> firstLatLngs;
    private Polyline cutPolyline;
    private AMap aMap;
    private Polygon workSpaceLine;
    private List<Marker> workSpaceDistancePointList;
    private List<Marker> cutPointMarkerList;
    private Polygon temp_line;
    private Polygon otherSide;
    private List<LatLng> workSpacePointList;
    private List<LatLng> workSpacePointListOriginal;
    private Polyline cutFinalPolyline;
    /**
     * Indices of the boundary edges crossed by the cut line, in edge order.
     */
    private List<Integer> list = new ArrayList<>();
    private MapContract.Presenter mPressenter;
    private List<Marker> missionMarkerList;
    MissionProxy missionProxy;
    /**
     * Index of the selected boundary side. UPANDDOWNBORDER moves it and wraps it at both ends.
     */
    int startSide = 0;
    private RockerView rv_unfold;
    private boolean isClick_boundary = false;
    private List<List<LatLng>> nearPointList_All;
    /**
     * Runs the 50 ms delayed camera moves. Must be created before SLIDEHIDDEN or SLIDESHOW arrive.
     */
    Handler mhandler;


    /**
     * Runs on the main thread and chooses a branch by comparing the message text, so each message
     * type is handled by the first matching branch only. Extras that are absent fall back to the
     * defaults given in each getIntExtra or getBooleanExtra call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(final MessageEventBus bus){
        String message = bus.getMessage();
        if (message.equals(MessageEventBusType.UPDATE_SPACE)){
            // The point type defaults to 0 for the work area here and to 1 in the obstacle branch
            // below.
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
            // -1 means no radius was sent. Only a positive value changes the stored progress and
            // the temporary obstacle's radius, so 0 leaves the current radius as it is.
            float circleprogress = bus.getFloatExtra("circleProgress",-1);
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
            // A missing position or type arrives as -1 and is passed on unchanged to the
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
            // A missing position defaults to 0, which clears the first obstacle rather than none.
            int position  = bus.getIntExtra(MessageEventBusType.CLEAR_OBSTACLE_SPACE_POSITION, 0);
            mPressenter.clearObstacleSpace(position);
        }else if (message.equals(MessageEventBusType.MAP_GO_TO_OBSTACLE)){
            EntityState.getInstance().isSelectObstacle = true;
            int i = bus.getIntExtra(MessageEventBusType.MAP_CURRENT_OBSTACLE_POSITION, 0);

            mPressenter.obstacleIndexChanged(i);
        }else if (message.equals(MessageEventBusType.REMOVE_BREAKPOINT)){
            mPressenter.removeBreakPoint();
        }else if (message.equals(MessageEventBusType.ADD_POINT)){
            //地图打点
            EntityState.getInstance().num7 = 1;
            Log.d("mapLog","修复打点出现乱打问题");
            EntityState.getInstance().num7 = 0;
            // A point is placed only in phone point mode. The download flag below is cleared
            // whether or not a point was placed.
            if (Entity.isPhonePoint.equals("yes")){
                Log.d("mapLog","修复打点出现乱打问题111");
                int spacetype = bus.getIntExtra(MessageEventBusType.ADD_POINT_TYPE, -1);
                mPressenter.updateCenterLaln(spacetype);
            }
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
            Log.e("mapLog","删除边界点和边界距离");
            clearDistanceMarker();
            mPressenter.clearSpace(0);
        }else if (message.equals(MessageEventBusType.REMOVE_RTK_BASE)){
            mPressenter.removeRtkPointBase();
        }else if (message.equals(MessageEventBusType.REMOVE_ALL_RALLY_POINT)){
            mPressenter.clearAllRallyPoint();
        }else if (message.equals(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE)){
            mPressenter.clearAllObstacleSpace();
            // Each circle is removed from the map before the list is emptied. Emptying it first
            // would leave the circles drawn with nothing holding them.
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
            if (height == 1){
                showSecondMarker(current8, current5, 1);
                generateMarker(current8, current5);
            }else {
                showStartEndMarker(current8, 1);
                generateMarker(current5, current8);
            }

        }
        else if (message.equals(MessageEventBusType.SLIDEHIDDEN)){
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
            if (EntityState.getInstance().isRouteMission){
                rl_all.setVisibility(View.VISIBLE);
                rlRoute.setVisibility(View.VISIBLE);
            };
            // Posted sticky so that a subscriber registering after this point still receives
            // LIGHT_HIDDEN.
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
            double longitude = bus.getDoubleExtra("longitude", -1);
            // Rebuilds every round obstacle except the one at the given coordinates. A circle is
            // skipped only when both its latitude and longitude equal the extras exactly. Missing
            // extras become -1, so normally nothing is skipped. obSpaceList itself is not changed.
            // Every item of a mission with a radius is cast to Waypoint.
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
            // The temporary obstacle is cleared only after the circles have been redrawn from the
            // stored missions.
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
            // Stored state is emptied before the map overlays are removed.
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
            isClick_boundary = bus.getBooleanExtra("isclick", false);
        }
        else if (message.equals(MessageEventBusType.MAP_SHOW_OBSTACLE_MARKER)){
            // Only selection type 1 shows obstacle markers. Any other type removes the obstacle
            // area instead.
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
            // An empty or missing land name falls back to the one held in EntityState.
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
            if (EntityState.isShowAllMarker){
                // When posted from the main thread, these events reach MAIN subscribers before
                // post returns. So isClick_boundary is already false when the mission update runs.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
            }
            // Boundary markers are re-added first and obstacle markers are removed after, so only
            // the boundary stays visible.
            addAllMarker(0);
            //删除障碍点坐标
            clearAllMarker(1);
        }
        else if (message.equals(MessageEventBusType.RELAOD_BOUNDARY_AND_OBSTACLE_POINTS)){
            Log.e("mapLog", "重新加载边界点和障碍点");
            // Obstacle markers are cleared before being re-added so that the reload does not draw
            // them twice.
            addAllMarker(0);
            clearAllMarker(1);
            addAllMarker(1);
        }else if (message.equals(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS2)){
            Log.e("mapLog", "删除障碍点坐标111");
            clearAllMarker(1);
        }else if (message.equals("showOneMission")){
            // Waypoint numbers are 1-based and marker indices 0-based. For example, startWaypoint
            // 3 shows the marker at index 2. The start marker is shown only for a start of 2 or
            // more. The end marker is shown only when the end comes after the start, and
            // endWaypoint must not exceed the marker count.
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
            // Unlike the local screenshot, a missing or empty cloud name does nothing.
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
            // Radii are appended without clearing first, in the same order as obSpaceRoundList.
            // setCloudObCircle clears obCircleList before posting this message.
            if (EntityState.getInstance().obSpaceRoundList != null && EntityState.getInstance().obSpaceRoundList.size() > 0){
                for (int i = 0; i < EntityState.getInstance().obSpaceRoundList.size(); i++) {
                    double radius = EntityState.getInstance().obSpaceRoundList.get(i).getRadius();
                    EntityState.getInstance().obCircleList.add(radius);
                }
            }
        }
        else if (message.equals("setCloudObCircle")){
            // obSpaceRoundList is appended to here, not cleared. The posted setObCircleList is
            // handled before post returns, because both run on the main thread.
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
            rl_all.setVisibility(View.GONE);
            rlRoute.setVisibility(View.GONE);
        }else if (bus.getMessage().equals(MessageEventBusType.REFRESHVIEW)){
            // The angle is reset before refresh so the control redraws from 0.
            rv_unfold.angle = 0;
            rv_unfold.refresh();
        }else if (bus.getMessage().equals(MessageEventBusType.UPANDDOWNBORDER)){
            int selectPosition = bus.getIntExtra("sum", -1);
            if(workSpaceDistancePointList!=null && workSpaceDistancePointList.size()>0) {
                // sum 0 steps back one side and sum 1 steps forward, wrapping at both ends. With 4
                // sides, going back from 0 gives 3 and going forward from 3 gives 0. The wrap uses
                // the count read before the list refresh. Other values of sum only refresh.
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
            clearPathLine();
            Toast.makeText(getActivity(),getString(R.string.clearPath), Toast.LENGTH_SHORT).show();
        }else if (bus.getMessage().equals("clear_cut_point")){
            // When markers exist, cutPolyline is expected to exist as well. The list is replaced
            // rather than cleared.
            EntityState.getInstance().cutPointList.clear();
            EventBus.getDefault().post(new MessageEventBus("change_text"));
            Log.e("cutLog", "curPoint"+cutPointMarkerList.size());
            if (cutPointMarkerList.size()>0){
                for (int i = 0; i < cutPointMarkerList.size(); i++) {
                    cutPointMarkerList.get(i).destroy();
                }
                cutPolyline.remove();
                cutPointMarkerList = new ArrayList<>();
            }
        } else if (bus.getMessage().equals(MessageEventBusType.SPLIT_PARCELS)){
            // Keeps the reference to the current boundary list, not a copy, so RESET_SPLIT can
            // restore it after a split replaces workSpacePointList.
            workSpacePointListOriginal = workSpacePointList;
            Log.e("cutLog", "开始分割地块"+cutPointMarkerList.size());
            cutPoint = new ArrayList<>();
            list.clear();
            List<LatLng> curCutPoint = new ArrayList<>();
            // Needs at least two cut markers. Only the first two define the cut line.
            for (int i = 0; i < 2; i++) {//缓存新切割线两端的点
                LatLng point = cutPointMarkerList.get(i).getPosition();//经纬度
                curCutPoint.add(point);
            }
            LatLng p1 = curCutPoint.get(0);
            LatLng p2 = curCutPoint.get(1);
            Waypoint waypoint1 = new Waypoint();
            // The saved cut points go through reTransLocal, and MAP_SHOW_FILE_CUT reads them back
            // through transPosition. Both points are stored at altitude 10.
            double[] doubles1 = reTransLocal(p1.latitude, p1.longitude);
            waypoint1.setCoordinate(new LatLongAlt(doubles1[0], doubles1[1], 10.0));
            EntityState.getInstance().missionCutPoint.addMissionItem(waypoint1);
            Waypoint waypoint2 = new Waypoint();
            double[] doubles2 = reTransLocal(p2.latitude, p2.longitude);
            waypoint2.setCoordinate(new LatLongAlt(doubles2[0], doubles2[1], 10.0));
            EntityState.getInstance().missionCutPoint.addMissionItem(waypoint2);
            MissionLine line1 = new MissionLine(new NodePoint(p1.latitude, p1.longitude), new NodePoint(p2.latitude, p2.longitude));
            // Tests every boundary edge, including the closing edge from the last point to the
            // first. Edge i runs from point i to point i+1. list gets the index of each crossed
            // edge, and cutPoint gets the crossing, both in edge order.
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
                if (nodePoint != null){

                    list.add(i);
                    Log.e("两条", "交点"+nodePoint.getLat());
                    LatLng latLng = new LatLng(nodePoint.getLat(), nodePoint.getLon());
                    cutPoint.add(latLng);
                }
            }

            // The markers are destroyed only after their positions were read above.
            if (cutPointMarkerList.size()>0){
                for (int i = 0; i < cutPointMarkerList.size(); i++) {
                    cutPointMarkerList.get(i).destroy();
                }
                cutPolyline.remove();
                cutPolyline = null;
                cutPointMarkerList = new ArrayList<>();
            }

            // Assumes the cut line crossed the boundary at least twice. Only the first two
            // crossings are drawn.
            cutFinalPolyline = aMap.addPolyline(new PolylineOptions()
                    .add(cutPoint.get(0), cutPoint.get(1))
                    .width(5).zIndex(13).color(Color.BLUE));
        } else if (bus.getMessage().equals(MessageEventBusType.SAVE_CUT)){
            // The cut area is built before the sticky save request is posted, so the saver sees
            // the finished split.
            createCutSpace();
            EventBus.getDefault().postSticky(new MessageEventBus("save_cut_file"));

        } else if (bus.getMessage().equals("save_success")){
            // The work area is replaced only when a split polygon exists. The same waypoint
            // objects, at altitude 1, go into both missionWorkSpace and the route list.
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
            workSpaceLine.setVisible(true);
            // Restores the boundary saved when the split began, then rebuilds missionWorkSpace
            // from the cache.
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
                // Each cached item is added before the cast is tried. A non-spatial item is
                // therefore kept, and only the items after it are skipped.
                for (int i = 0; i<missionItemList.size(); i++) {
                    EntityState.getInstance().missionWorkSpace.addMissionItem(missionItemList.get(i));
                    try {
                        MissionItem.SpatialItem spatialItem = (MissionItem.SpatialItem) (missionItemList.get(i));
                        LatLongAlt coordinate = spatialItem.getCoordinate();
                    }catch (Exception e){
                        break;
                    }
                }
            }
            EntityState.getInstance().updateWorkSpaceToRouteList();
            // The reset extra tells the sticky save handler that this is a restore and not a new
            // cut.
            EventBus.getDefault().postSticky(new MessageEventBus("save_cut_file").putExtra("reset", true));
        }else if (bus.getMessage().equals(MessageEventBusType.MAP_SHOW_FILE_CUT)){
            // These fields are reset even when the early return below is taken.
            workSpacePointListOriginal = workSpacePointList;
            cutPoint = new ArrayList<>();
            list = new ArrayList<>();
            List<LatLng> lineList = new ArrayList<>();
            int missionSize = EntityState.getInstance().missionCutPoint.size();
            if (missionSize == 0){
                return;
            }else {
                // Saved points are converted with transPosition and copied through this list into
                // AMap LatLng values. At least two points are needed for the line below.
                List<com.google.android.gms.maps.model.LatLng> gpos = new ArrayList<com.google.android.gms.maps.model.LatLng>();
                for (int i = 0; i < missionSize; i++) {
                    LatLongAlt latLongAlt;
                    try {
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
                // Unlike SPLIT_PARCELS, the saved line is passed through extendDis(50) before it
                // is tested against the boundary edges.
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
                // Same replacement of the work area as in save_success, applied right after the
                // saved cut is rebuilt.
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
            // Nothing is done when no cut points were placed.
            if (EntityState.getInstance().cutPointList.size() == 0){
                return;
            }
            workSpaceLine.setVisible(true);
            EntityState.getInstance().cutPointList.clear();
            // A live cutPolyline means the cut is still at the marker stage. Otherwise a finished
            // split is shown, and its halves and final line are hidden instead.
            if (cutPolyline != null){
                if (cutPointMarkerList.size()>0){
                    for (int i = 0; i < cutPointMarkerList.size(); i++) {
                        cutPointMarkerList.get(i).destroy();
                    }
                    cutPolyline.remove();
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
            // This branch only ever sets isInWorkArea to false, so the sender must set it to true
            // beforehand. A non-spatial item ends the check for that obstacle only.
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
            // Like the obstacle check, this only sets the flag to false. It stops at the first
            // waypoint outside the route polygon. Each mission item is cast to Waypoint before the
            // try.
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
            // Fits the camera to every point of every nearby zone with 300 px padding.
            // nearPointList_All must be set before this message arrives.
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
}
