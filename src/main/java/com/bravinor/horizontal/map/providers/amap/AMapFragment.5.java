package com.bravinor.horizontal.map.providers.amap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.map.providers.DPMapProvider;
import com.bravinor.horizontal.map.providers.MapContract;
import com.bravinor.horizontal.map.providers.MapUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AMapFragment extends ApiListenerFragment implements MapContract.View {

    private TextureMapView mMapView;
    private AMap aMap;
    private MapContract.Presenter mPressenter;
    private Context context;

//添加 wp点的标记
private List<Marker> missionMarkerList;
    //缓存地图上的点
    private Map<String, Object> localStorage;
    //工作区域的对象集合
    private List<Marker> workSpaceDistancePointList;
    private Polygon obstacleSpaceLine;
    private List<Polygon> obstacleSpaceLine_All;
    private List<Polyline> pathLineList;
    //不可飞区域集合
private List<Polygon> noFlySpaceLine_All;
    //允许飞区域集合
    private List<Polygon> nearSpaceLine_All;
    private int num;

    /**
     * 添加工作区域端点标记
     */
    private List<Marker> workSpaceMarkerList;
    //工作区域的对象
    private Polygon workSpaceLine;
    private List<LatLng> workSpacePointList;

    /**
     * 添加障碍区标点的点集合
     */
    private List<Marker> obstacleSpaceMarkerList;
    private List<LatLng> obstacleSpacePointList;
    //障碍区集合
    private List<List<LatLng>> obstacleSpacePointList_All;
    //不可飞区域标记集合
    private List<List<LatLng>> noFlyPointList_All;
    //允许飞区域标记集合
    private List<List<LatLng>> nearPointList_All;

    //允许飞区域
    private List<LatLng> nearPointList;
    //不可飞区域
    private List<LatLng> noFlyPointList;

    /**
     * 添加障碍物标记集合
     */
    private List<List<Marker>> obstacleSpaceMarkerList_All;

    private Marker breakPointMarker;
    private Marker breakPointPointMarker;
    private Marker rtkMarker;
    private Marker rtkMarkerBase;
    private Marker homeMarker;
    private List<LatLng> rallyPointList;
    private List<Marker> rallyPointMarkerList;

    private int rtkType = -1;
    private final BroadcastReceiver eventReceiver;
    private List<Marker> cutPointMarkerList;
    private List<LatLng> cutSpotPoints;
    Drone drone;
    private Handler refreshHandler;
    Runnable refreshRunnable;

    MissionProxy missionProxy;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private List<Integer> list=new ArrayList<>();
    private LatLng pointHomeLatLng;
    private LatLng pointBreakLatLng;
    int startSide=0;
    private int startNum=0;
    LatLng geoPoint;

    /**
     * Only one obstacle vertex is highlighted at a time. The previously selected index in
     * detail_info_obs is first redrawn with the normal icon, then the tapped one gets the larger
     * highlight icon. Markers are replaced by set(), not added, so marker indices stay aligned
     * with obstacleSpacePointList.
     */
    private void selectObstacles(Marker marker) {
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
            // Markers are matched by equals(), so a marker that was replaced earlier no longer
            // matches.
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
        addAllMarker(1);
    }

    //内缩起始点
    private void shrinkageTreatment(Marker marker){
        // Only route missions take a start point. Otherwise the distance points are just
        // refreshed.
        if(EntityState.getInstance().isRouteMission) {
            for (int i = 0; i <workSpaceDistancePointList.size(); i++) {
                if (marker.equals(workSpaceDistancePointList.get(i))) {
                    Log.d("sf",i+"-----yyyyy----"+marker);
                    startNum=i;
                    // The list is refreshed before the tapped position is read. The redraw below
                    // therefore uses the entry at index i as it stands after the refresh.
                    updateDistancePointList();

                    editor = preferences.edit();
                    editor.putInt("distance",i);
                    // commit() writes synchronously, so the saved index is already stored when the
                    // broadcasts below fire.
                    editor.commit();
                    geoPoint = workSpaceDistancePointList.get(i).getPosition();
                    workSpaceDistancePointList.get(i).remove();
                    Marker mark = aMap.addMarker(new MarkerOptions()
                            .position(geoPoint).anchor(0.5f, 0.5f).zIndex(10)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(),true, R.color.White, R.drawable.boundary_check,1.0f, 1.0f, 0.7f, 0.7f, "", 14)))
                    );
                    workSpaceDistancePointList.set(startNum,mark);
                    if ( EntityState.getInstance().isAllSelect){
                        // The start number is sent one-based. Tapping index 2 posts 3.
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_START_NUM).putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, startNum + 1));
                    }
                    //发送广播
                    Log.e("lzw","内缩距离"+EntityState.getInstance().distance);
                    Entity.broadcast.sendBroadcast(new Intent("METER_SHOW"));
                    // The retraction value is taken from the distance list at the same index, so
                    // that list needs at least startNum + 1 entries.
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_RETRACTION_NUM).putExtra(MessageEventBusType.NUM_EDIT_SET_PLAN,EntityState.getInstance().distance.get(startNum)));

                }
            }
            // This is set after the loop whether or not any distance marker matched.
            EntityState.getInstance().IsFirstRoutePlanning=true;
        }
        else {
            updateDistancePointList();
        }
    }
    //显示保存的起始点
    private void iternalContraction(){
        // The saved start index defaults to 0. If it is not below the current number of distance
        // points, no marker is highlighted.
        int distance = preferences.getInt("distance", 0);
        startSide=distance;
        Log.d("lzw",""+"-----yyyyy----"+distance);
        if(EntityState.getInstance().isRouteMission){
            for (int i = 0; i <workSpaceDistancePointList.size(); i++) {
                if (i==distance) {
                    Log.d("lzw",i+"-----eeee----"+distance);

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
        // Each marker is removed and re-added at the same index, so the list length and order
        // never change.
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
     * Every list is rebuilt except missionMarkerList, which is kept if it already exists.
     */
    private void initData() {
        this.rallyPointList = new ArrayList<>();
        rallyPointMarkerList=new ArrayList<>();
        // Reuses an existing mission marker list instead of replacing it.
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
        drone=getDrone();
        missionProxy=getMissionProxy();
        mPressenter.start();

    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Pending refresh callbacks are removed so they cannot run after the fragment is
        // destroyed.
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
        mPressenter.initData();
    }

    @Override
    public void updataCamera(com.google.android.gms.maps.model.LatLng latLng) {
        // A null position is ignored. The Google coordinate is copied field by field into an AMap
        // LatLng at zoom 17 with no tilt or bearing.
        if(latLng!=null){
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latLng.latitude,latLng.longitude),17,0,0)));
        }
    }


    /** 显示断点 **/
    //显示文件断点
    @Override
    public void showBreakPointFile(double latitudeH, double longitudeH) {
        // The marker is created once and then only moved. The bottom-centre anchor puts the icon's
        // tip on the coordinate.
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
        // The breakpoint coordinate is recorded on both the create and the move path.
        pointBreakLatLng = new LatLng(latitudeH, longitudeH);
    }

    @Override
    public void removeBreakPointFile() {
        if (breakPointPointMarker != null) {
            breakPointPointMarker.destroy();
            // Nulling the field makes the next show call create a new marker.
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

    @Override
    public void saveCameraPosition() {

        CameraPosition cameraPosition = aMap.getCameraPosition();
        // The camera is stored as boxed values under fixed keys. Latitude and longitude are
        // doubles and zoom is a float.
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
            case 0://清除工作区域
                if(workSpaceMarkerList.size()>0) {
                    for (int i = 0; i < workSpaceMarkerList.size(); i++) {
                        workSpaceMarkerList.get(i).destroy();
                    }
                }
                if(workSpaceLine!=null){
                    workSpaceLine.remove();
                }
                // The work area lists are replaced with new instances, not cleared in place, and
                // num restarts at 1.
                workSpacePointList=new ArrayList<>();
                workSpaceMarkerList=new ArrayList<>();
                clearDistanceMarker();
                num=1;
                break;
            case 1://清除障碍区域
                if(obstacleSpaceMarkerList.size()>0) {
                    for (int i = 0; i < obstacleSpaceMarkerList.size(); i++) {
                        obstacleSpaceMarkerList.get(i).destroy();
                    }
                }
                if(obstacleSpaceLine!=null){
                    // The current obstacle polygon is only hidden. Its object stays referenced in
                    // obstacleSpaceLine.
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
        // Indices in the list are applied one after another, and each removal shifts later zones
        // down by one. With five zones, the list [1, 2] removes the original zones 1 and 3. The
        // four obstacle lists are parallel and must lose the same index together.
        if(obstacleSpacePointList_All.size()>0 && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                int index=list.get(i);
                // A zone may have no marker list; its polygon and points are still dropped below.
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
        switch (type) {
            case 0:
                line = workSpaceLine;
                cornerMarker_screen = workSpaceMarkerList;
                corner = R.drawable.work;
                latLngs = workSpacePointList;
                break;
            default:
                // Any type other than 0 edits the obstacle zone at index ela, so ela must be a
                // valid index into all three obstacle lists.
                line = obstacleSpaceLine_All.get(ela);
                cornerMarker_screen = obstacleSpaceMarkerList_All.get(ela);
                corner = R.drawable.obstacle;
                latLngs = obstacleSpacePointList_All.get(ela);
                break;

        }

//移除指定地图上的点
        cornerMarker_screen.get(index).destroy();
        cornerMarker_screen.set(index, null);

        //重新设置角落图标上的序号
        for (int i = index; i < cornerMarker_screen.size(); i++) {
            Marker marker = cornerMarker_screen.get(i);
            if (marker != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, corner, 1.0f, 1.0f, 0.5f, 0.5f, String.valueOf(i + 1), 50)));
            }
        }

        //移除边框需要设置的点
        latLngs.set(index, null);
//移除指定位置的集合点
        List<LatLng> latLngList = line.getPoints();
        latLngList.remove(index);
        line.setPoints(latLngList);

        //更新工作区域的距离点
        if (type == 0) {
            updateDistancePointList();
        }

    }

    //在地图中心添加点
    @Override
    public void updateCenterLaln(int tag) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        // The new point is placed at the camera target, which is the visible map centre.
        mPressenter.addPoint(mPressenter.getPhoneType(),cameraPosition.target.latitude,cameraPosition.target.longitude);

    }
    public void removeCilcleObstacleRegion() {
        // Circles are removed from the map before the shared static list is emptied, so none stay
        // drawn without a reference.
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
        if (homeMarker == null) {
            // zIndex 18 draws home above breakpoints (1) and area markers (10).
            homeMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latI, lngI))
                    .zIndex(18)
                    .setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(getActivity(), false, R.color.White, R.drawable.home, 1.0f, 1.0f, 0.48f, 0.48f, null, 22)))
            );
        } else {
            homeMarker.setPosition(new LatLng(latI, lngI));

        }
        // The home coordinate is recorded whether the marker was created or moved.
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
        // When the RTK type changes, the old marker is dropped so it is re-created with the other
        // icon. rtkType starts at -1, so the first call always creates one.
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
            // Type 0 uses the mapping icon centred on the point. Every other type uses the RTK
            // icon with its bottom edge on the point.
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
        // The position is refreshed on every call, whether or not the marker was just created.
        rtkMarker.setPosition(new LatLng(latL, lngL));

    }


    @Override
    public void addRtkPointBase(double latL, double lngL) {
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
        // The camera follows the base station on every update.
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

        // Labels are one-based. Markers are appended to rallyPointMarkerList on each call.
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
        // An existing slot at cur is replaced, otherwise the point is inserted. With three points,
        // cur 1 replaces the second and cur 3 appends. A cur above the size throws
        // IndexOutOfBoundsException.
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
}
