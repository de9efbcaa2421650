package com.bravinor.horizontal.map.providers.amap;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.map.providers.MapContract;
import com.bravinor.horizontal.map.providers.MapUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * AMap implementation of the map view. It draws the aircraft, its track, the AB line, mission
 * waypoints and obstacle regions.
 */
public class AMapFragment extends ApiListenerFragment implements MapContract.View {
    private AMap aMap;
    private Context context;

    private List<Marker> missionMarkerList ;//标记整个航点
    Marker startMarker,endMarker = null;//起始点
    private Polyline missionLine=null;
    private List<Integer> list = new ArrayList<>();
    private Polygon obstacleSpaceLine;
    Drone drone;
    //轨迹
    private Marker planPointMarker;
    private Polyline pathLine;
    private List<Polyline> pathLineList;
    private Marker pointAbBreak;
    private Marker pointA;
    private Marker pointB;
    private Polyline lineAB;
    /**
     * Starts at -1 so the first fix always counts as a mode change and sets pathColor before any
     * line is drawn. Mode -1 never reaches showPathLine.
     */
    private int pathColorNumber= -1;//路线的颜色
    private int pathColor= -1;//路线的颜色
    /**
     * Counts the points in the current track segment, including a carried-over point.
     */
    private int tempPathCoordList = 0;
    private LatLng oldPathPoint;
    private LatLng pointALatLng;
    private LatLng pointBLatLng;
    private LatLng pointABBreakLatLng;
    boolean is_open_follow = false;
    private LatLng pointFlightLatLng;
    private List<LatLng> obstacleSpacePointList ;//矩形经纬点
    private List<Marker> obstacleSpaceMarkerList ;//矩形标记

    private List<List<LatLng>> obstacleSpacePointList_All ;//矩形经纬点
    private List<Polygon> obstacleSpaceLine_All ;//矩形线
    private  List<List<Marker>> obstacleSpaceMarkerList_All ;//矩形标记
    private MapContract.Presenter mPressenter;
    @Override
    public void zoomMapToFit(List<com.google.android.gms.maps.model.LatLng> markerCoords) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markerCoords.size(); i++) {
            builder.include(new LatLng(markerCoords.get(i).latitude,markerCoords.get(i).longitude));
        }
        LatLngBounds bounds = builder.build();
        // Padding of 200 pixels is kept around the fitted bounds. Coordinates are copied field by
        // field with no conversion.
        com.amap.api.maps.CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
        aMap.moveCamera(cu);
    }

    @Override
    public void clearAllObstacleSpace() {
        // Markers are destroyed and polygons removed from the map before their lists are cleared,
        // so nothing is left drawn without a reference.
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
        // Circular barriers are cleared only while the current obstacle type is a circle (isCircle
        // 1).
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
                // The polygon is hidden rather than removed, so obstacleSpaceLine still holds it.
                obstacleSpaceLine.setVisible(false);
            }
            clearRegion();
        }
        if(EntityState.getInstance().obSpaceTemp.getIsCircle() == 1){
            // When flush is 1, only the last entry of obSpaceRoundList is dropped; the loop leaves
            // roundPos at size - 1. With 3 entries, index 2 is removed.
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
        // sat carries the yaw and mode the mode number. Non-numeric strings throw
        // NumberFormatException.
        addFlightPath(lat,lon,Double.valueOf(sat).doubleValue(),Integer.parseInt(mode));
    }
    @Override
    public void addFlightPath(double lat, double lon, double yaw, int mode) {
        LatLng newPlanLatLng = new LatLng(lat, lon);
        showFlightPoint(newPlanLatLng,yaw);
        // Mode -1 only moves the aircraft marker and does not extend the track.
        if(mode != -1){
            showPathLine(newPlanLatLng,mode);
        }
    }
    private void showFlightPoint(LatLng newPointLatLng, double yaw){
        // The aircraft marker is created on the first fix and moved afterwards. zIndex 22 keeps it
        // above the track and the waypoints.
        if(planPointMarker==null) {
            planPointMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFlight(getActivity())))
                    .anchor(0.5f, 0.5f).zIndex(22f));
        }
        // AMap turns marker icons counterclockwise while yaw runs clockwise, so yaw is negated,
        // and the camera bearing is added to keep the icon aligned when the map is rotated. With
        // yaw 90 and bearing 30 the angle is -60.
        planPointMarker.setRotateAngle((float) -yaw + aMap.getCameraPosition().bearing);
        planPointMarker.setPosition(newPointLatLng);
        this.pointFlightLatLng = newPointLatLng;

        //锁定飞机
        if ((drone.getState().isFlying() && ParamEntity.getInstance(context).get_IS_OPEN_FOLLOW().equals("1") && is_open_follow == true)) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(newPointLatLng));
        }
    }
    private void showPathLine(LatLng newPointLatLng, int mode) {
        // A mode change ends the current segment and picks a new colour before the point is added.
        if (this.pathColorNumber != mode) {
            this.pathColorNumber = mode;
            vehicleModeChanged(this.pathColorNumber);
        }
        // A segment is closed once it holds more than 16 fixes, and the next fix starts a new
        // polyline. After a flush the counter is 1 for the carried-over point, so after 16 more
        // fixes it reaches 17 and the following fix starts another line.
        if(tempPathCoordList > 16){
            flushLineList();
        }
        if (this.pathLine == null) {
            initPathLine();
        }
        List<LatLng> points = this.pathLine.getPoints();
        points.add(newPointLatLng);
        this.pathLine.setPoints(points);
        this.oldPathPoint = newPointLatLng;
        tempPathCoordList++;
    }
    /**
     * Maps a flight mode number to an ARGB track colour. Unknown modes fall back to mid grey.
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
        // A polyline keeps the colour it was created with, so the current line is archived and the
        // next fix opens a line in the new colour.
        flushLineList();
    }
    private void initPathLine() {
        this.pathLine = aMap.addPolyline(new PolylineOptions()
                .width(8)
                .zIndex(14f)
                .color(this.pathColor));
        // Seeding the new line with the last drawn fix joins consecutive segments, so a mode
        // change or a flush leaves no gap in the track.
        if (this.oldPathPoint != null) {
            List<LatLng> points = this.pathLine.getPoints();
            points.add(this.oldPathPoint);
            this.pathLine.setPoints(points);
        }
    }
    /**
     * Unlike initPathLine, this does not seed oldPathPoint, so the new line is not joined to the
     * previous segment.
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
            // The counter restarts at 1, not 0, because initPathLine seeds the next polyline with
            // oldPathPoint, and that point counts toward the 16-fix limit.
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

        // Mark 0 places A and mark 1 places B. Other values are ignored. Each marker is created
        // once and then only moved.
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
        if(pointA !=null && pointB != null){
            if(lineAB ==null){
                lineAB = aMap.addPolyline(new PolylineOptions()
                        .width(8)
                        .zIndex(5f)
                        .color(getResources().getColor(R.color.White)));
            }
            LatLng latLngA = new LatLng(lag1, lng1);
            LatLng latLngB = new LatLng(lag2, lng2);
            // The list is refilled with exactly the two endpoints on every call.
            List<LatLng> points = lineAB.getPoints();
            points.clear();
            points.add(latLngA);
            points.add(latLngB);
            lineAB.setPoints(points);
        }
    }

    @Override
    public void showABbreakpoint(double lag, double lng) {
        // The old breakpoint marker is removed first, so at most one is on the map.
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
        for(int i = 0;i<missionMarkerList.size();i++){
            Marker  marker = missionMarkerList.get(i);
            marker.destroy();
        }
        // The list is replaced with a new one after every marker has been destroyed.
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
        // Index 0 replaces the start marker and any other index replaces the end marker. Labels
        // are index + 1.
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
        if (EntityState.getInstance().isAddWayPoint) {
            Marker marker;
            // The waypoint equal to detail_info_wayPoint gets the selected icon (2), and all
            // others get the default icon (0).
            if (EntityState.detail_info_wayPoint != -1 && EntityState.detail_info_wayPoint == regionRides) {
                marker = createMarker(lat,lng,altitude,regionRides, 2);
            } else {
                marker = createMarker(lat,lng,altitude,regionRides, 0);
            }
            // Inserts at position regionRides, so regionRides must lie between 0 and the list
            // size, or ArrayList throws IndexOutOfBoundsException.
            missionMarkerList.add(regionRides, marker);
            // Hides the previous waypoint so only the first and the newest stay visible while
            // points are added. Index 0 is never hidden here.
            if (regionRides > 1) {
                Marker commonMarker1 = missionMarkerList.get(regionRides - 1);
                commonMarker1.setVisible(false);
            }
        }
        if (EntityState.getInstance().isShowAllMarker) {
            if (regionRides > 1) {
                if(missionMarkerList.size()>0){
                    Marker commonMarker1 = missionMarkerList.get(regionRides - 1);
                    commonMarker1.setVisible(true);//显示上一个点
                }

            }
        }
        updateMarkerLine(regionRides,lat,lng,true);
    }
    private Marker createMarker(double lat, double lng, boolean altitude, int regionRides, int attached_region) {
        int resId = 0;
        // 0 gives the normal waypoint icon and 2 the selected one. Any other value falls through
        // to the tree icon.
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
     * The previous mission line is always removed first. An empty or null missionList leaves no
     * line on the map.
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
                // from and to are 1-based and inclusive. With from 2 and to 4, list indexes 1 to 3
                // are drawn.
                if(i>=(from-1) && i <= (to-1)) {
                    LatLong point = wayPointList.get(i);
                    // Each point goes through the presenter's transPosition before drawing, as in
                    // the other mission methods.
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
        // Starts at 1 and stops before length - 1, so the first and last markers stay as they are.
        // Lists shorter than 3 are left unchanged.
        for (int i = 1; i < length - 1; i++) {
            Marker commonMarker = missionMarkerList.get(i);
            if(commonMarker !=null)
                commonMarker.setVisible(true);
        }
    }
    @Override
    public void hideMissionMarker() {
        int length = missionMarkerList.size();
        // Like showMissionMarker, this leaves the first and last markers visible.
        for (int i = 1; i < length - 1; i++) {
            Marker commonMarker = missionMarkerList.get(i);
            if(commonMarker !=null)
                commonMarker.setVisible(false);
        }
    }
    /**
     * index is 1-based into missionList, and the marker label shows index itself, unlike
     * showMissionMarker, which labels index + 1. type 0 sets the start marker, and any other value
     * sets the end marker.
     */
    public void showStartEndMarker(int index,int type){
        int size = EntityState.getInstance().missionList.size();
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
     * Both numbers are 1-based. With type 1, markerNum becomes the start and markerNumMin the end.
     * Any other type swaps them.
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
        // regionRides must be an existing index, or get throws IndexOutOfBoundsException.
        Marker  mMarker = missionMarkerList.get(regionRides);
        if (mMarker != null) {
            LatLng latLng =new LatLng(lat,lng);
            mMarker.setPosition(latLng);
            updateMarkerLine(regionRides,lat,lng,false);
        }
    }

}
