package com.bravinor.horizontal.map.providers.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.util.newRoute.MissionLine;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.util.CutPoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileStream;
import com.bravinor.horizontal.map.providers.MapContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Map view for the presenter. The drawn mission line, zone polygons, cut line and markers all
 * belong to one AMap instance. Each zone's point list and polygon are kept at the same index in
 * parallel lists.
 */
public class AMapFragment extends ApiListenerFragment implements MapContract.View {

    private MapContract.Presenter mPressenter;

    private AMap aMap;
    private Polyline missionLine;

    // 电子围栏

    private Polygon noFlySpaceLine;
    private List<Polygon> noFlySpaceLine_All;
    private Polygon nearSpaceLine;
    private List<Polygon> nearSpaceLine_All;


    private List<LatLng> noFlyPointList;
    private List<List<LatLng>> noFlyPointList_All;
    private List<LatLng> nearPointList;
    private List<List<LatLng>> nearPointList_All;

    // 飞行路径
    private List<Polyline> pathLineList;
    private Polyline pathLine;

    private List<Integer> list = new ArrayList<>();

    // 飞行路径集合点个数统计
    private int tempPathCoordList = 0;
    // 上次点
    private LatLng oldPathPoint;
    Handler lineHadler;

    // 区域
    private Bitmap bitmap;
    private Polyline cutPolyline;
    private List<LatLng> workSpacePointList;

    private LatLng pointALatLng;

    private LatLng pointBLatLng;

    private LatLng pointBreakLatLng;

    private LatLng pointABBreakLatLng;

    private LatLng pointMyLatLng;

    private LatLng pointHomeLatLng;

    private LatLng pointFlightLatLng;
    private List<Marker> cutPointMarkerList;

    private Handler refreshHandler;

    Runnable refreshRunnable;

    /**
     * Builds a marker image from a layout. The top and bottom weights share the spare height
     * between two spacer views. The result is scaled by offsetX and offsetY, so 0.4 turns a 100 px
     * wide view into 40 px. Returns null when the drawing cache could not be built.
     */
    private Bitmap getMarkerBitmap(Context context, boolean isBold, int colorId, int resource, float topWeigth, float bottomWeigth, float offsetX, float offsetY, String title, int fontsize) {
        View view = View.inflate(context, R.layout.view_amap_marker, null);

        ((TextView) view.findViewById(R.id.tv_marker_text)).setText(title);
        ((TextView) view.findViewById(R.id.tv_marker_text)).getPaint().setFakeBoldText(isBold);
        ((TextView) view.findViewById(R.id.tv_marker_text)).setTextSize(fontsize);
        ((TextView) view.findViewById(R.id.tv_marker_text)).setTextColor(getResources().getColor(colorId));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores no alpha channel, so the decoded background bitmap has no transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resource);
        ((ImageView) view.findViewById(R.id.image_marker_bg)).setImageBitmap(BitmapFactory.decodeStream(is, null, options));

        LinearLayout.LayoutParams layoutParams_top = new LinearLayout.LayoutParams(0, 0, topWeigth);
        LinearLayout.LayoutParams layoutParams_bottom = new LinearLayout.LayoutParams(0, 0, bottomWeigth);

        view.findViewById(R.id.view_marker_top).setLayoutParams(layoutParams_top);
        view.findViewById(R.id.view_marker_bottom).setLayoutParams(layoutParams_bottom);

        // UNSPECIFIED lets the inflated view take its natural size. The view has no parent, so it
        // must be measured and laid out before its drawing cache holds anything.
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
     * The resource image is shrunk to 55%. When title is non-null, the text is drawn in white at
     * 26 px with its baseline at (offsetX, offsetY) in the shrunk image's pixels.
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
     * Returns the view's own drawing cache, which can be null. The view is measured and laid out
     * first, for the same reason as in getMarkerBitmap.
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

    /**
     * With isInitMarker, indexMarker 0 clears the line and later indexes are inserted. For
     * inserts, indexMarker may not exceed the current point count. Otherwise the point at
     * indexMarker is replaced and must already exist.
     */
    private void updateMarkerLine(int indexMarker, double lat, double lng, boolean isInitMarker) {
        if (missionLine == null) {
            // Created lazily on first use and drawn above the zone polygons (zIndex 7 vs 6).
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
        // The edited list is written back through setPoints so the drawn line takes the new
        // points.
        missionLine.setPoints(points);
    }

    /**
     * 移动地图到指定位置
     */
    @Override
    public void moveCamera(double lat, double lon) {
        LatLng location = new LatLng(lat, lon);
        aMap.animateCamera(CameraUpdateFactory.newLatLng(location));
    }

    /**
     * 截取地图并以给定名称保存为 PNG，成功后发送 save_cloud 事件
     */
    private void getCloudScreenShot(final String name) {
        Log.e("ida", "getCloudScreenShot");

        // The bitmap arrives in the callback. PNG encoding and file writing are moved onto the
        // shared executor. A null bitmap is dropped without saving.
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
                            // Saved as savepoints path + name + ".png", so a later shot with the
                            // same name overwrites the earlier file.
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
                                // save_cloud is posted only when compress reports success. A
                                // failed write posts nothing.
                                EventBus.getDefault().post(new MessageEventBus("save_cloud"));
                            } else {
                                buffer.append("截屏失败 ");
                            }
                            // Per the messages, a non-zero status means the map finished
                            // rendering. Zero means the shot may still show the loading grid.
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
                            // The time prefix makes each file name differ from the last. Unlike
                            // getCloudScreenShot, no event is posted.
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


    /**
     * Only types 0, 1, 5 and 7 have colours. Any other type leaves both colours at 0, so the
     * polygon is added but fully transparent.
     */
    private Polygon createPolygon(int AreaType) {
        int strokeColor = 0;
        int fillColor = 0;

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
        return false;
    }

    /**
     * 清除飞行路径
     */
    private void clearPathLine() {

        int cutPathLineListSize = pathLineList.size();
        if (cutPathLineListSize > 0) {
            for (int i = 0; i < cutPathLineListSize; i++) {
                Polyline tmpPolyline = pathLineList.get(i);
                if (tmpPolyline != null)
                    tmpPolyline.remove();
            }
            // The list is replaced with a new one rather than cleared, and only when it held
            // lines.
            pathLineList = new ArrayList<Polyline>();
        }

        if (pathLine != null) {
            pathLine.remove();
            pathLine = null;
        }

        // Resetting the last point and the counter makes the next path start fresh instead of
        // joining the removed one.
        oldPathPoint = null;
        tempPathCoordList = 0;
    }

    @Override
    public void clearFlightPath() {

    }

    public void resetTime() {
        // Dropping the pending message first keeps at most one message 1 queued. It fires 1500 ms
        // after the most recent call.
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
        // Any type other than 0 or 1 returns an empty string.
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
        // Stops pending refreshes before the cached positions are nulled, so no refresh runs
        // against the emptied state.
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
        // zoneId must be non-negative. A negative id passes the size check and makes get fail. An
        // id at or past the end grows both lists so the slot exists before it is filled.
        List<LatLng> noFlyPointList_All1 = null;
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

            // Pads with empty lists up to zoneId, so the remove and add below swap the slot in
            // place. Example: size 2 and zoneId 4 add 4 - 2 + 1 = 3 lists, giving size 5. Index 4
            // is then replaced and the size stays 5.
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
            noFlySpaceLine_All1 = createPolygon(1);

            // Gap slots are filled with type 5 polygons, which are really added to the map. Only
            // the slot at zoneId is taken off the map and replaced. The padding slots stay drawn
            // until clearAllNoFlyZone.
            int size = noFlySpaceLine_All.size();
            if (size <= zoneId) {
                for (int i = 0; i < zoneId - size + 1; i++) {
                    noFlySpaceLine_All.add(createPolygon(5));
                }
            }
            // Removes the old polygon from the map as well as from the list, so no stale shape is
            // left drawn.
            noFlySpaceLine_All.remove(zoneId).remove();
            noFlySpaceLine_All.add(zoneId, noFlySpaceLine_All1);
        }

        // The current zone's list and polygon are the same objects as the entries at zoneId. Edits
        // through these fields show up in the _All lists.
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
        // Same slot-filling rules as noflyZoneIdChanged. Here the padding polygons use type 7, the
        // same style as the real near zone.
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
        // Polygons are cleared only when the point list is non-empty. Each one, padding included,
        // is removed from the map before the list is emptied.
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
        // Same rule as clearAllNoFlyZone: polygons are taken off the map only when there are
        // stored near-zone point lists.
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
        // Only the first two cut points are handled. Once cutPointList holds two or more entries,
        // further calls do nothing.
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

            // The marker index follows cutPointList, so marker i belongs to cut point i. Both
            // lists must stay the same length for get(0) and get(1) below to work.
            cutPointMarkerList.add(EntityState.getInstance().cutPointList.size() - 1, marker);

        } else if (EntityState.getInstance().cutPointList.size() == 1) {

            //计算切割线与作业区域的交点
            List<LatLng> jiaoList = new ArrayList<>();
            LatLng cut_latLng1 = cutPointMarkerList.get(0).getPosition();
            LatLng cut_latLng2 = new LatLng(lat, lon);
            MissionLine cutmLine = new MissionLine(new NodePoint(cut_latLng1.latitude, cut_latLng1.longitude), new NodePoint(cut_latLng2.latitude, cut_latLng2.longitude));

            // Walks every edge of the work area. The last vertex joins back to the first to close
            // the ring, so 4 vertices give edges 0-1, 1-2, 2-3 and 3-0.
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
            // The second point is kept only if the cut line crosses the boundary exactly twice.
            // Any other count, including 0, is rejected with a toast and nothing is stored.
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

                // With both points present, the dotted white cut line is drawn above the other
                // overlays (zIndex 13). start_cut is posted once, on the call that completes the
                // pair.
                if (EntityState.getInstance().cutPointList.size() == 2) {
                    LatLng latLng1 = cutPointMarkerList.get(0).getPosition();
                    LatLng latLng2 = cutPointMarkerList.get(1).getPosition();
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
