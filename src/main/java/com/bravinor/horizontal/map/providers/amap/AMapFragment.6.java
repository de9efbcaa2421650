package com.bravinor.horizontal.map.providers.amap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.api.RoundObstacleSpaceInfo;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.map.providers.MapContract;
import com.bravinor.horizontal.map.providers.MapUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Map fragment backed by AMap. Draws the work, obstacle, no-fly and near boundaries
 * together with their markers, circles and distance labels.
 */
public class AMapFragment extends ApiListenerFragment implements MapContract.View {

    private AMap aMap;
    private Context context;
    Drone drone;
    private MapContract.Presenter mPressenter;
    MissionProxy missionProxy;
    private Marker myLocationMarker;

    /**
     *标记轮廓
     */
    private List<Polygon> obstacleSpaceLine_All;

    /**
     * 标记点的集合
     */
    private List<List<LatLng>> obstacleSpacePointList_All;

    /**
     * 标记轮廓点的集合
     */
    private List<List<Marker>> obstacleSpaceMarkerList_All;

    /**
     *标记轮廓
     */
    private Polygon obstacleSpaceLine;

    /**
     * 标记点的集合
     */
    private List<LatLng> workSpacePointList;

    /**
     * 标记点的集合
     */
    private List<LatLng> obstacleSpacePointList;

    /**
     * Points for tag 7 (near area) and tag 5 (no-fly area).
     */
    private List<LatLng> nearPointList;
    private List<LatLng> noFlyPointList;

    /**
     * 标记轮廓点的集合
     */
    private List<Marker> workSpaceMarkerList;

    /**
     * 标记轮廓点的集合
     */
    private List<Marker> obstacleSpaceMarkerList;

    /**
     * 标记轮廓
     */
    private Polygon workSpaceLine;

    private Marker rtkMarker;

    private Circle regionCircle;

    private Polygon noFlySpaceLine;
    private Polygon nearSpaceLine;

    /**
     * 标记距离的集合
     */
    private List<Marker> workSpaceDistancePointList;
    /**
     * Holds the "isBack" flag, which addDistanceMarker sets to true.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String distanceStr;
    private List<Integer> list = new ArrayList<Integer>();

    private LatLng pointMyLatLng;

    @Override
    public void clearRTKPoint() {
        if(rtkMarker!=null) {
            rtkMarker.destroy();
            // Cleared so the next RTK position creates a fresh marker instead of updating a
            // destroyed one.
            rtkMarker = null;
        }
    }

    /**
     * Makes the obstacle at indexInt current, creating any missing point list, marker list or
     * polygon for it. Missing slots below the index are padded, e.g. size 2 and index 4 adds 3
     * entries so index 4 exists, and the padded slot is then replaced.
     */
    @Override
    public void obstacleIndexChanged(int indexInt) {

        List<LatLng> tmpobstacleSpacePointList = null;
        List<Marker> tmpobstacleSpaceMarkerList = null;
        Polygon tmpobstacleSpaceLine = null;

        int obstacleIndex = indexInt;
        if (obstacleIndex < obstacleSpacePointList_All.size())
            tmpobstacleSpacePointList = obstacleSpacePointList_All.get(obstacleIndex);
        if (obstacleIndex < obstacleSpaceMarkerList_All.size())
            tmpobstacleSpaceMarkerList = obstacleSpaceMarkerList_All.get(obstacleIndex);
        if (obstacleIndex < obstacleSpaceLine_All.size())
            tmpobstacleSpaceLine = obstacleSpaceLine_All.get(obstacleIndex);

        // A null entry at a valid index is also replaced here, because the padding loop is skipped
        // when the list is already long enough.
        if(tmpobstacleSpacePointList==null) {
            tmpobstacleSpacePointList=new ArrayList<>();
            int length=obstacleSpacePointList_All.size();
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

        // Padding polygons are created on the map and remain as empty placeholders for the lower
        // indexes.
        if(tmpobstacleSpaceLine==null) {
            tmpobstacleSpaceLine = createPolygon(1);
            int length=obstacleSpaceLine_All.size();
            if(length<=obstacleIndex){
                for(int i=0;i<obstacleIndex-length+1;i++)
                    obstacleSpaceLine_All.add(createPolygon(1));
            }
            // The placeholder polygon at this index is removed from the map before the new polygon
            // takes its slot, so no stray outline stays drawn.
            obstacleSpaceLine_All.remove(obstacleIndex).remove();
            obstacleSpaceLine_All.add(obstacleIndex,tmpobstacleSpaceLine);
        }

        // Later calls to addPointData, addAllMarker and showSpaceLine with an obstacle tag act on
        // these current references.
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
        addMyLocationMarker(point.latitude, point.longitude, 0);
    }

    @Override
    public void addMyLocationMarker(double lat, double lng, int isCameraMove) {
        LatLng aLatLng = new LatLng(lat, lng);
        try {
            // The first call always centres the camera at zoom 17. Later calls move it only when
            // isCameraMove is 1, and the Google overload passes 0.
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
            // Updated only when the marker update did not throw. Exceptions are logged and
            // swallowed.
            pointMyLatLng = aLatLng;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCilcleRegion(double radius, com.google.android.gms.maps.model.LatLng center){

        LatLng latLng = new LatLng(center.latitude, center.longitude);

        // The previous region circle is removed first, so at most one stays on the map.
        if(regionCircle!=null)
            regionCircle.remove();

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
        // The default label sits before cases 7 and 5, but Java matches case labels regardless of
        // order, so 7 and 5 still reach their own lists. Every other tag except 0 goes to the
        // current obstacle.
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
        // The list chosen for the tag must already be non-null.
        pointList.add(new LatLng(lat, lng));
    }

    /**
     * 更新标记点距离到Marker 集合中
     */
    private void updateDistancePointList() {
        // Labels are rebuilt from scratch on every call, so edges that were moved or deleted leave
        // no old label behind.
        clearDistanceMarker();

        int count = workSpacePointList.size();
        if (count > 1) {
            LatLng startLatLng = null;
            LatLng endLatLng = null;
            for (int i = 0; i < count; i++) {

                // The last edge runs from the last point back to the first, which closes the
                // polygon. With exactly 2 points this gives two labels for the same edge at the
                // same midpoint.
                if (i == count - 1) {
                    startLatLng = workSpacePointList.get(i);
                    endLatLng = workSpacePointList.get(0);
                } else {
                    startLatLng = workSpacePointList.get(i);
                    endLatLng = workSpacePointList.get(i + 1);
                }

                double lat = 0;
                double lng = 0;
                // The label sits at the plain average of the two coordinates, e.g. (30.0, 120.0)
                // and (30.2, 120.4) give (30.1, 120.2).
                lat = (startLatLng.latitude + endLatLng.latitude) / 2;
                lng = (startLatLng.longitude + endLatLng.longitude) / 2;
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
        // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g. 12.345
        // becomes "12.3".
        distanceStr = String.format(Locale.US, "%.1f", distance);
        preferences.getBoolean("isBack", false);
        Marker tempMarker = null;
        // Route missions show a plain icon with an empty label instead of the distance text.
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
        // commit writes synchronously, so "isBack" is already stored when this method returns.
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
        // Each marker is destroyed before the list is replaced. Dropping the list alone would
        // leave the markers drawn on the map.
        int size = workSpaceDistancePointList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Marker marker = workSpaceDistancePointList.get(i);
                if (marker != null) {
                    marker.destroy();
                }
            }
        }
        workSpaceDistancePointList = new ArrayList<Marker>();
    }

    @Override
    public void addAllMarker(int tag) {
        List<LatLng> pointList = null;
        List<Marker> markerList = null;
        int imageRes = 0;
        // Only tags 0 (work) and 1 (obstacle) draw anything. Other tags get empty lists, so the
        // loop below does nothing.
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
                // Entity.isPoint is reset after use, so each added point is announced only once.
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
                    EntityState.getInstance().circleProgress = 10;
                    Entity.isPoint=false;
                }
            }
            // A circular obstacle uses its first point as the centre. A radius of 0 falls back to
            // 5 metres, the unit AMap uses for circle radius.
            if(tag == 1 && EntityState.getInstance().obSpaceTemp.getIsCircle()==1){
                if (EntityState.getInstance().obSpaceTemp.getRadius()==0){
                    EntityState.getInstance().obSpaceTemp.setRadius(5);
                }
                setCircleInset(tag,pointList.get(0),EntityState.getInstance().obSpaceTemp.getRadius());
            }
        }
        for (int i = 0; i < size; i++) {
            LatLng latLng = pointList.get(i);
            // During a route mission this returns on the first point, so no point markers are
            // drawn. The circle above has already been drawn by then.
            if (EntityState.getInstance().isRouteMission){
                return;
            }
            addShowMarker(i, markerList, imageRes, latLng, tag);
        }
    }

    /**
     * Redraws every obstacle circle. It removes all circles listed in MapUtil.allCircleList, draws
     * the one at latLng, then redraws each circular obstacle mission and rebuilds obSpaceRoundList
     * from them.
     */
    public void setCircleInset(int tag , LatLng latLng , float wuganjuli) {
        if(MapUtil.allCircleList != null && MapUtil.allCircleList.size() > 0){
            for(int i =0;i<MapUtil.allCircleList.size();i++){
                MapUtil.allCircleList.get(i).remove();
            }
            MapUtil.allCircleList.clear();
        }
        // obSpaceRoundList is cleared here and fully rebuilt by the loop below.
        EntityState.getInstance().obSpaceRoundList.clear();
        Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(wuganjuli)
                .strokeColor(0xFFFF0033)
                .fillColor(0x74E3AFB6)
                .strokeWidth(6).zIndex(6));
        MapUtil.circleList.add(circle);

        MapUtil.circleList.set(0,circle);
        MapUtil.allCircleList.addAll(MapUtil.circleList);
        List<Mission> circleList= EntityState.getInstance().obSpaceList;
        if (circleList!=null){
            for (int i=0;i<circleList.size();i++){
                Mission circleMission= (Mission)circleList.get(i);
                if (circleMission.getRadius()>0){
                    for (int j = 0;j<circleMission.getMissionItems().size();j++){
                        MissionItem circleItem = circleMission.getMissionItems().get(j);
                        // Every item of a mission with a positive radius must be a Waypoint, or
                        // this cast throws.
                        Waypoint point=(Waypoint)circleItem;
                        // Exact double comparison. A waypoint at the very coordinates of latLng is
                        // not drawn a second time, but it is still recorded below.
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

    /**
     * Converts the centre from WGS84 to GCJ-02 before drawing, because AMap displays GCJ-02
     * coordinates. point[0] is the latitude and point[1] the longitude.
     */
    public void setCircleInset(LatLng latLng , float wuganjuli) {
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
        Marker cenMarker = null;
        if(tag==0){
            // The point whose index equals detail_info is drawn with the highlighted icon. -1
            // means no point is highlighted.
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
        // The tag stored on the marker tells later code whether it belongs to the work area or to
        // an obstacle.
        cenMarker.setObject(tag);
        // An existing marker at this index is destroyed before being replaced, so only one marker
        // stays drawn per point. New points are appended, which relies on i growing in order, as
        // in addAllMarker.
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
                // The radius is truncated to whole metres before drawing, e.g. 5.7 is drawn as 5.
                setCircleInset(new LatLng(roundObstacleSpaceInfos.get(i).getMindPoint().getLat(),roundObstacleSpaceInfos.get(i).getMindPoint().getLon()), (int)roundObstacleSpaceInfos.get(i).getRadius());
                Log.e("zjh","经纬度nonode:"+roundObstacleSpaceInfos.get(i).getMindPoint().getLat()+":::"+roundObstacleSpaceInfos.get(i).getMindPoint().getLon());
            }
        }

    }

    private void speak(String string){
        // Speech is posted only when the stored speech setting is exactly the string "1.0".
        if(ParamEntity.getInstance(getActivity()).get_SPEECH_BROAD().equals("1.0"))
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BOUNDARY_POINT_SPEECH)
                    .putExtra(MessageEventBusType.BOUNDARY_POINT_SPEECH_VALUE,string));
    }

    @Override
    public void clearAllMarker(int tag) {
        // Only tags 0 and 1 are cleared. Every stored marker must be non-null, because destroy is
        // called without a check.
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
                // The work area gets a newly created polygon on every call. Other tags reuse the
                // polygon already held in their field.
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
            // Fewer than 3 points cannot enclose an area, so the outline is hidden until the third
            // point is added.
            if (pointList.size() > 2) {
                polygon.setVisible(true);
            } else {
                polygon.setVisible(false);
            }
        }
        // Zooming needs a non-zero zoom and isZoomMapToFit. It is skipped for tags 1 and 5, but
        // other obstacle tags from the default branch still zoom.
        if (zoom != 0 && isZoomMapToFit && tag != 1 && tag != 5) {
            // zoomMapToFit takes Google LatLng, so the AMap points are copied into that type.
            List<com.google.android.gms.maps.model.LatLng> pList =new ArrayList<com.google.android.gms.maps.model.LatLng>() ;
            for (int i = 0; i < pointList.size(); i++) {
                pList.add(new com.google.android.gms.maps.model.LatLng(pointList.get(i).latitude, pointList.get(i).longitude));
            }
            zoomMapToFit(pList);
        }
        // Only the work area carries edge distance labels.
        if (tag == 0) {
            updateDistancePointList();
        }
    }

    @Override
    public void zoomToFit(List<LatLong> coords) {
        mPressenter.zoomToFit(coords);
    }

    public final void postUpdate(){
        // The map update runs on the thread of mMissionHandler, not on the caller's thread.
        mMissionHandler.post(mUpdateMap);
    }

    Handler mMissionHandler;

    private final Runnable mUpdateMap;

    protected boolean isMissionDraggable(){
        return ParamEntity.getInstance(getActivity()).getIsDraggable();
    }

    private void zoomToFit(){
        List<LatLong> coords = missionProxy.getVisibleCoords();
        if (drone.getHome() != null) {
            LatLong home = drone.getHome().getCoordinate();
            // A zero latitude or longitude is treated as an unset home and left out of the fit.
            // The coordinate list is extended in place.
            if (home != null && home.getLongitude() != 0 && home.getLatitude() != 0)
                coords.add(home);
        }
        zoomToFit(coords);
    }

    CoordinateUtil coordinateUtil;
}
