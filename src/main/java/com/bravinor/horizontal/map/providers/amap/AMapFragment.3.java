package com.bravinor.horizontal.map.providers.amap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.util.newRoute.MissionLine;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.map.providers.MapContract;
import com.bravinor.horizontal.map.providers.MapPresenter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AMapFragment extends ApiListenerFragment implements MapContract.View{
    private TextureMapView mMapView;
    private AMap aMap;
    private Context context;

    LatLng geoPoint;
    private MapContract.Presenter mPressenter;
    /**
     * Holds the two selected vertex indices, read as list.get(0) and list.get(1) in
     * createCutSpace.
     */
    private List<Integer> list=new ArrayList<>();
    //存被选点添加点的另一个集合
    private List<Integer> listAdd=new ArrayList();
    //工作区域点
    private List<Marker> workSpaceDistancePointList;
    private List<LatLng> workSpacePointList;
    //生成的水平切割线
    private List<LatLng> cutPoint;


    private RelativeLayout changeBig;

    //第一组点
    private List<LatLng> firstLatLngs;
    //第二组点
    private List<LatLng> otherLatLngs;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    boolean is_open_follow;
    private Timer delayTimer;

    CoordinateUtil coordinateUtil;

    private final BroadcastReceiver eventReceiver;

    //生成最终规划完的水平切割航线
    private Polyline cutFinalPolyline;

    private Polygon workSpaceLine;
    private Polygon temp_line;
    private Polygon otherSide;

    private void createCutSpace(){
        workSpaceLine.setVisible(false);
        if(cutFinalPolyline!=null){
            cutFinalPolyline.remove();
        }
        Log.e("ida","cutPoint"+cutPoint.size());
        Log.e("ida","工作区域点"+workSpacePointList.size());
        // list must hold at least two selected vertex indices, and cutPoint at least two points.
        int num1=list.get(0);
        int num2=list.get(1);
        Log.e("ida",num1+"ddd"+num2);
        // Vertex 0 and the last vertex are neighbours around the polygon, so this pair is handled
        // like a difference of 1, with vertex 0 as the single rectangle vertex.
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
                // The higher index is the one vertex on the rectangle side.
                Log.e("ida","相差为1"+num1+"ddd"+num2);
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
                // For any other gap, the higher index goes to createRectangle as leftPoint and the
                // lower one as its stop index. createRectangle always runs before createOtherSide
                // because the latter reads listAdd.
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
     * Inverse of transPosition for the same coord type: type 0 maps GCJ02 back to WGS84, type 1
     * passes through, and any other value goes from WGS84 to GCJ02. The arguments and the
     * pass-through result are in lng, lat order.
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
     * Converts according to the stored coord type, and needs context from onAttach.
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
        // The temporary polygon is hidden and removed right after the test, so no overlay stays on
        // the map; it exists only for AMap's contains check.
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
     * This clears listAdd and refills it with the vertex indices used here. The type 2 branch of
     * createOtherSide reads only listAdd, so this must run first for the same cut.
     */
    private List<LatLng> createRectangle(int leftPoint,int type,int rightPoint){
        listAdd.clear();
        firstLatLngs=new ArrayList<>();
        //水平切割线 首位
        firstLatLngs.add(cutPoint.get(0));
        //水平切割线 末位
        firstLatLngs.add(cutPoint.get(1));
        // Type 1 gives a triangle of the two cut ends and one vertex. Otherwise leftPoint must be
        // at least 1, since leftPoint-1 is read.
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
     * Adds vertices from current-2 down to right+1; right itself is never added. For example,
     * current 5 and right 1 add 3 and 2, so together with createRectangle the polygon holds 5, 4,
     * 3, 2. Recursion depth grows with current-right.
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
        // Builds the other piece from the same cutPoint ends. With type 1, leftPoint is the single
        // vertex of the triangle. With type 2 the index arguments are not read, and only listAdd
        // decides which vertices remain.
        List<LatLng> sideList=new ArrayList<>();
        otherLatLngs=new ArrayList<>();
        int maxInt=workSpaceDistancePointList.size();
        if(type==1){
            //leftpoint为0
            if(leftPoint==0){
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
                    otherLatLngs.add(cutPoint.get(0));
                    otherLatLngs.add(cutPoint.get(1));
                    for(int i=0;i<workSpacePointList.size();i++){
                        Log.e("ida", "createOtherSide"+leftPoint+"当前索引值===" + i);
                        if(i!=leftPoint){
                            otherLatLngs.add(workSpacePointList.get(i));
                        }
                    }

                }else{
                    // Walks from leftPoint+1 to the last vertex, then wraps to 0..leftPoint-1. For
                    // example, 5 vertices with leftPoint 2 give 3, 4, 0, 1.
                    otherLatLngs.add(cutPoint.get(0));
                    otherLatLngs.add(cutPoint.get(1));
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
            // Indices not placed in the rectangle, in ascending order.
            List<Integer> otherSideList=new ArrayList<>();
            for(int i=0;i<workSpacePointList.size();i++){
                if(listAdd.contains(i)){
                    Log.e("ida", "list" + i);
                }else {
                    otherSideList.add(i);
                }
            }
            // With two remaining vertices, adjacent ones follow both cut ends; otherwise they sit
            // between cut[0] and cut[1].
            if(otherSideList.size()==2){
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
                if(otherSideList.contains(0)){
                    // Checks whether vertex 1 remains as well as vertex 0, which needs at least
                    // two remaining indices.
                    boolean isNext=otherSideList.get(1)-otherSideList.get(0)==1;
                    if(!isNext){
                        // Vertex 1 is in the rectangle, so the remaining vertices run from 0
                        // backwards through the highest indices. For example, 6 vertices with
                        // listAdd {1,2} give cut0, v0, v5, v4, v3, cut1.
                        otherLatLngs.add(cutPoint.get(0));
                        otherLatLngs.add(workSpacePointList.get(0));
                        for(int i=workSpacePointList.size()-1;i>0;i--){
                            if(!listAdd.contains(i)){
                                otherLatLngs.add(workSpacePointList.get(i));
                            }
                        }
                        otherLatLngs.add(cutPoint.get(1));
                    }else{
                        if(otherSideList.contains(workSpacePointList.size()-1)){
                            // For example, 6 vertices with listAdd {2,3} give cut0, cut1, v5, v0,
                            // v4, v1.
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
        return otherLatLngs;
    }

    /**
     * Static, so one filter is shared by every instance of this fragment.
     */
    private static final IntentFilter eventFilter = new IntentFilter();

    /*
        * 计算两条线段的交点，平行或不相交时返回null。
        * */
    private NodePoint getNodePointWithTwoLine(MissionLine lineOne, MissionLine lineOner) {
        // D is the cross product of the two direction vectors, with lon/lat treated as plane
        // coordinates. Zero means parallel or collinear, so overlapping collinear segments also
        // return null.
        double D = (lineOne.getP2().getLon() - lineOne.getP1().getLon()) * (lineOner.getP2().getLat() - lineOner.getP1().getLat()) - (lineOne.getP2().getLat() - lineOne.getP1().getLat()) * (lineOner.getP2().getLon() - lineOner.getP1().getLon());
        if (D == 0) {
            return null;
        } else {

            // t is the position along lineOne and u the position along lineOner. Both must lie in
            // [0,1] for the crossing to fall inside both segments, so touching at an endpoint
            // still counts. For example, (lon 0, lat 0)-(2,2) against (0,2)-(2,0) gives D = -8, t
            // = u = 0.5, and the point lat 1, lon 1.
            double t = ((lineOne.getP1().getLat() - lineOner.getP1().getLat()) * (lineOner.getP2().getLon() - lineOner.getP1().getLon()) - (lineOne.getP1().getLon() - lineOner.getP1().getLon()) * (lineOner.getP2().getLat() - lineOner.getP1().getLat())) / D;
            double u = ((lineOne.getP1().getLat() - lineOner.getP1().getLat()) * (lineOne.getP2().getLon() - lineOne.getP1().getLon()) - (lineOne.getP1().getLon() - lineOner.getP1().getLon()) * (lineOne.getP2().getLat() - lineOne.getP1().getLat())) / D;
            if (t < 0 || t > 1 || u < 0 || u > 1) {
                return null;
            }
            NodePoint point = new NodePoint(lineOne.getP1().getLat() + (lineOne.getP2().getLat() - lineOne.getP1().getLat()) * t,
                    lineOne.getP1().getLon() + t * (lineOne.getP2().getLon() - lineOne.getP1().getLon()));
            return point;
        }
    }



    public void onNextSide(int index) {
        // The position is read before the old marker is removed, and the replacement is set at the
        // same index, so the other indices in the list do not shift.
        geoPoint = workSpaceDistancePointList.get(index).getPosition();
        workSpaceDistancePointList.get(index).remove();
        editor = preferences.edit();
        editor.putInt("distance", index);
        // commit writes synchronously, so the stored index is saved before the marker is swapped.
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

    private Drone getDroneApi() {
        return dpApp.getDrone();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on context, which is set in onAttach.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver, eventFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_amap_layout, container, false);
        mMapView = (TextureMapView) view.findViewById(R.id.map_amap);
        changeBig = (RelativeLayout) view.findViewById(R.id.change_big);
        changeBig.setVisibility(View.GONE);
        changeBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击全屏
                if (!EntityState.isFullScreen) {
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
        preferences = getActivity().getSharedPreferences("ns", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // mMapView.onCreate above must run before this, and aMap must be non-null before the touch
        // listener below is attached.
        initMap();
        initData();
        orientationSet(view);//朝向指示
        sweepSelect(view);
        new MapPresenter(this, getActivity());
        // mPressenter is only resumed if it has been assigned by this point.
        if (mPressenter != null)
            mPressenter.resume();

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // When following is off ("0"), touches change neither the timer nor
                // is_open_follow.
                if (ParamEntity.getInstance(getActivity()).get_IS_OPEN_FOLLOW().equals("0"))
                    return;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 抬起10秒后恢复跟随
                        stopCheckdelayTimer();
                        delayTimer = new Timer();
                        delayTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer thread. A cancel through
                                // stopCheckdelayTimer sets delayTimer to null, and this check then
                                // skips turning following back on.
                                if (delayTimer == null)
                                    return;
                                is_open_follow = true;
                            }
                        }, 10 * 1000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        is_open_follow = false;
                        break;
                }

            }
        });

        return view;
    }

    /**
     * Synchronized with itself; calling it when no timer exists does nothing.
     */
    public synchronized void stopCheckdelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Posts the same events as the changeBig click, but without VIDEO_WINDOW_SET_SIZE and without
     * checking isFullScreen first.
     */
    private void controlVideoView() {
        EntityState.isFullScreen = true;
        changeBig.setVisibility(View.GONE);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDESHOW));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", true));
        EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow", true));
    }

}
