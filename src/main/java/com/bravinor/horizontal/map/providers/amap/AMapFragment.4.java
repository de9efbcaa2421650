package com.bravinor.horizontal.map.providers.amap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.map.providers.MapContract;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AMapFragment extends ApiListenerFragment implements MapContract.View {
    private boolean isClick = false;
    private boolean isClick_boundary = false;

    private AMap aMap;
    private TextureMapView mMapView;
    private Polygon temp_line;
    private Polygon otherSide;
    private TextView tvRouteArea, tvRouteSweep;
    private RelativeLayout rlRoute;
    private RelativeLayout rl_all, rl_packup;
    private RockerView rv_unfold;

    /**
     * lastX/lastY hold the latest raw touch position; lastX2/lastY2 keep the position where the
     * gesture went down.
     */
    float lastX, lastY, lastX2, lastY2;
    int aNum, bNum;
    private List<Marker> workSpaceMarkerList;//作业区的点
    private List<Marker> rallyPointMarkerList;//集结点的点
    private List<Marker> obstacleSpaceMarkerList;//障碍物的点
    private List<Marker> missionMarkerList;//任务点的点
    private List<List<LatLng>> nearPointList_All;
    private List<LatLng> workSpacePointList;
    private List<LatLng> firstLatLngs, otherLatLngs;

    /*
     * 绑定P层
     * */
    private MapContract.Presenter mPressenter;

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
                // The stick angle is added to the held heading, and the sum is wrapped into 0–360
                // before it is posted. For example, 350 + 20 = 370 is sent as 10.
                angle = i + EntityState.getInstance().angleHold;
                if (angle < 360) {
                    // Only every fifth callback is posted, to limit event traffic. The two
                    // counters are separate, so each branch has its own count of five.
                    aNum++;
                    if (aNum == 5) {
                        // An exact 0 is sent as 1, so the value posted on this branch is never 0.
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

            // A tap on the rocker collapses it into the draggable handle. The touch listener below
            // does the reverse.
            @Override
            public void isClick() {
                //点击操作
                rv_unfold.setVisibility(View.GONE);
                rl_packup.setVisibility(View.VISIBLE);
            }
        });

        // This empty listener matters: it makes the handle clickable, and without that the touch
        // listener below would receive only ACTION_DOWN.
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
                        // Each axis moves on its own: a step is applied only if the new X stays
                        // strictly between 0 and the view's layout left edge, and the new Y
                        // strictly between 0 and its layout bottom edge; a step that would leave
                        // that range is dropped for that axis only.
                        if (v.getX() + event.getRawX() - lastX > 0 && v.getX() + event.getRawX() - lastX < v.getLeft()) {
                            v.setX(v.getX() + event.getRawX() - lastX);
                        }
                        if (v.getY() + event.getRawY() - lastY > 0 && v.getY() + event.getRawY() - lastY < v.getBottom()) {
                            v.setY(v.getY() + event.getRawY() - lastY);
                        }
                        // The reference point advances even when a step was rejected, so movement
                        // past a bound is discarded rather than saved up and applied once the
                        // finger comes back.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The gesture counts as a tap only if the last MOVE position is less than
                        // 10 px from the DOWN position on both axes. For example, down at (100,
                        // 200) and last move at (105, 195) is a tap, while a last move at (110,
                        // 200) is not. The UP position itself is not used in this test.
                        if ((lastX - lastX2 < 10) && (lastX2 - lastX < 10) && (lastY - lastY2 < 10) && (lastY2 - lastY < 10)) {
                            //点击操作
                            rv_unfold.setX(v.getX() + event.getRawX() - lastX);
                            rv_unfold.setY(v.getY() + event.getRawY() - lastY);
                            rv_unfold.setVisibility(View.VISIBLE);
                            rl_packup.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false lets the view's own touch handling run too. Because the click
                // listener makes the view clickable, that handling claims the gesture, so MOVE and
                // UP events keep reaching this listener.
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
        // The map, tile overlay and listeners are set up once. Later calls do nothing while aMap
        // is set.
        if (aMap == null) {
            aMap = mMapView.getMap();
            //加载谷歌地图
            UrlTileProvider urlTileProvider = new UrlTileProvider(256, 256) {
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
            // The tile layer is drawn at z-index 1, above the base map, with both disk and memory
            // caching.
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
            @Override
            public boolean onMarkerClick(Marker marker) {

                boolean isChange = false;
                int type;
                int k = -1;

                // A marker that carries no tag gets -1, matches no case, and leaves k at -1, so
                // nothing is recorded or reported for it.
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
                        k = workSpaceMarkerList.indexOf(marker);
                        // Offsets are reset and the selection redrawn only when a different vertex
                        // is clicked. A second click on the same vertex keeps its offsets, and
                        // isChange stays false.
                        if (EntityState.getInstance().workIndex == -1 || EntityState.getInstance().workIndex != k) {
                            //点击了新的作业区点，重置偏移距离
                            EntityState.getInstance().distance_up_num = 0;
                            EntityState.getInstance().distance_dowm_num = 0;
                            EntityState.getInstance().distance_left_num = 0;
                            EntityState.getInstance().distance_right_num = 0;
                            EntityState.getInstance().detail_info_obs = -1;
                            EntityState.getInstance().detail_info_wayPoint = -1;
                            if (EntityState.getInstance().isSure)
                                clearAllMarker(1);
                            postUpdate();
                            selectWorkAreaPoint(marker);
                            isChange = true;
                        }
                        EntityState.getInstance().workIndex = k;
                        break;
                    case 3://集结点
                        // A rally point only records its position below. isChange stays false, so
                        // the presenter is never told.
                        k = rallyPointMarkerList.indexOf(marker);
                        break;
                    case 1://障碍物
                        Log.e("lzw", "OBSTACLESPACE");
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
                        // While a dialog is open, mission points cannot be selected. k = -1 skips
                        // both the position update and the presenter call.
                        if (isClick_boundary) {
                            k = -1;
                            break;
                        }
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
                            addAllMarker(0);
                            isChange = true;
                        }
                        break;
                }
                // indexOf returns -1 for a marker missing from its list, and that case is treated
                // like an untagged marker.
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

                // Shrinking runs unless both the single-plan flag and the select-all flag are set.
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
                // Only the first near area containing the tap is reported, even if areas overlap.
                for (int i = 0; i < nearPointList_All.size(); i++) {
                    if (polygonCon(aMap, nearPointList_All.get(i), latLng)) {
                        EventBus.getDefault().post(new MessageEventBus("NEAR_AREA_SELECT").putExtra("SELECT_INDEX", i));
                        break;
                    }
                }
                //点中哪一块区域，就把它设为作业区并高亮，另一块置灰
                if (firstLatLngs != null) {
                    if ((firstLatLngs.size() > 0 && polygonCon(aMap, firstLatLngs, latLng))) {
                        // Both mission lists are cleared first, so they end up holding only the
                        // chosen polygon's vertices, in the same order.
                        EntityState.getInstance().missionWorkSpace.clear();
                        EntityState.getInstance().missionWorkSpaceToRouteList.clear();
                        for (int i = 0; i < firstLatLngs.size(); i++) {
                            Waypoint way = new Waypoint();
                            double[] points = reTransLocal(firstLatLngs.get(i).latitude, firstLatLngs.get(i).longitude);
                            way.setCoordinate(new LatLongAlt(points[0], points[1], 10));
                            EntityState.getInstance().missionWorkSpace.addMissionItem(way);
                            EntityState.getInstance().missionWorkSpaceToRouteList.add(way);
                        }
                        // The same list is shared, not copied. Later vertex lookups by index in
                        // selectWorkAreaPoint read the chosen polygon.
                        workSpacePointList = firstLatLngs;
                        // The colors are ARGB. Alpha 0x64 (100 of 255) gives a translucent fill
                        // for the selected side, and 0x80 gives about half-opaque grey for the
                        // other side.
                        temp_line.setFillColor(0x64DBDBFE);
                        temp_line.setStrokeColor(0xFF336CDF);
                        otherSide.setFillColor(Color.parseColor("#80cdcdcd"));
                        otherSide.setStrokeColor(Color.parseColor("#80cdcdcd"));
                        Log.e("ida", "latLng___first");
                    }

                    // This check runs even when the first polygon matched. If the tap lies inside
                    // both polygons, this later branch decides the selection.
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
        // The icon of the previously selected vertex is restored. A marker's icon is replaced by
        // removing it and adding a new marker, and the new one is put back in the same slot so
        // indices in workSpaceMarkerList keep matching workSpacePointList.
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

        // The clicked marker gets the highlighted icon and becomes detail_info. Markers are
        // matched by equals, and each match is swapped for a new marker in the same slot.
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
}
