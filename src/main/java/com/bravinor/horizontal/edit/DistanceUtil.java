/*
 * Checks where a tapped map point lies relative to the current work area, taken from the Waypoint
 * items of EntityState's missionWorkSpaceToRouteList. isPoint first measures the point's distance
 * to every edge of the area and refuses it when it is too close to a boundary. Otherwise it runs
 * an even-odd ray cast in Mercator coordinates to decide inside or outside. The result is written
 * to the isDotSuc and isMove flags in EntityState and shown in toasts.
 */
package com.bravinor.horizontal.edit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.api.Line;
import com.bravinor.horizontal.lib.com.api.Point2D;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DistanceUtil {
    /**
     * Per-edge distances and work-area points, both cleared at the start of every isPoint call so
     * values from an earlier call do not mix in.
     */
    private List<Double> list = new ArrayList();
    private List<LatLng> worklalngList = new ArrayList();


    public DistanceUtil() {

    }

    /**
     * Casts a ray from the point and counts how many polygon edges it crosses. The ray's length is
     * MathUtils.getDistance between the bounding-box corners returned by getRect.
     */
    public boolean isPointInPolygon(List<MissionItem> polygonPoints2, com.google.android.gms.maps.model.LatLng insidePoint2) {

        List<Line> points_line = new ArrayList(polygonPoints2.size());
        //返回最大最小坐标，查询线星段数
        double[] rect = getRect(polygonPoints2, points_line);
        double distance = MathUtils.getDistance(new LatLong(rect[0], rect[1]), new LatLong(rect[2], rect[3]));
        //获得射线
        double[] latlng = lonLat_to_Mercator(insidePoint2.latitude, insidePoint2.longitude);
        // An angle of 0 becomes 90 inside newport, so the end point keeps the same northing and is
        // moved by distance along the easting.
        double[] latlng1 = newport(latlng[0], latlng[1], 0, distance);
        Line lines1 = new Line(new Point2D.Double(latlng1[1], latlng1[0]), new Point2D.Double(latlng[1], latlng[0]));

        //计数
        int markCounts = 0;
        for (Line line : points_line) {
            Point2D.Double point = getPointOfIntersection(lines1, line);
            if (point != null) {
                markCounts++;
            }
        }
        // Even-odd rule: an odd number of crossings means the point is inside, for example 1
        // crossing for a convex area.
        if (markCounts % 2 != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns {x_max, y_max, x_min, y_min, index of x_min}; as a side effect it also fills
     * points_line with the closed list of edges.
     */
    private double[] getRect(List<MissionItem> polygonPoints2, List<Line> points_line) {
        int len = polygonPoints2.size();
        double[] x = new double[len];
        double[] y = new double[len];
        int x_len = createSegmentList(polygonPoints2, x, y, points_line);
        double x_max = x[0], y_max = y[0], index = 0;
        double x_min = x[0], y_min = y[0];
        for (int i = 0; i < x_len; i++) {
            if (x[i] > x_max) {
                x_max = x[i];
            }
            if (x[i] < x_min) {
                x_min = x[i];
                index = i;
            }
            if (y[i] > y_max) {
                y_max = y[i];
            }
            if (y[i] < y_min) {
                y_min = y[i];
            }
        }
        double[] rect = {x_max, y_max, x_min, y_min, index};
        return rect;
    }

    /**
     * 将wgs84的地理坐标系统经纬度转换成墨卡托投影坐标系统
     */
    private double[] lonLat_to_Mercator(double weiDu, double jingDu) {
        // The returned array holds the northing at index 0 and the easting at index 1. Longitude
        // 180 gives x = 20037508.342789; latitude 0 gives tan(45°) = 1, so y = 0.
        double[] locationXY = new double[2];
        double x = jingDu * 20037508.342789 / 180;
        double y = Math.log(Math.tan((90 + weiDu) * Math.PI / 360)) / (Math.PI / 180);
        y = y * 20037508.34789 / 180;
        locationXY[0] = y;
        locationXY[1] = x;
        return locationXY;
    }

    /**
     * The angle is a bearing measured clockwise from north and is turned into a math angle
     * measured from the first axis; the multiplier converts degrees to radians.
     */
    private double[] newport(double gpsx, double gpsy, double angle, double distance) {
        angle = 90 - angle;
        if (angle < 0) {
            angle += 360;
        }
        double[] new_pt = new double[2];
        double new_x = gpsx + distance * Math.cos(angle * 0.01745329238474369D);
        double new_y = gpsy + distance * Math.sin(angle * 0.01745329238474369D);
        new_pt[0] = new_x;
        new_pt[1] = new_y;
        return new_pt;
    }

    private Point2D.Double getPointOfIntersection(Line lines1, Line lines2) {
        return (getPointOfIntersection(lines1.p1, lines1.p2, lines2.p1, lines2.p2));
    }

    /**
     * Only Waypoint items are converted, so len can be smaller than the list size. Each edge joins
     * consecutive points, and a last edge from the final point back to the first closes the
     * polygon.
     */
    private int createSegmentList(List<MissionItem> polygonPoints2, double[] x_p, double[] y_p, List<Line> points_line) {
        int len = 0;
        for (MissionItem point : polygonPoints2) {

            if (point instanceof Waypoint) {
                LatLongAlt latLongAlt = ((Waypoint) point).getCoordinate();
                double[] latlng = lonLat_to_Mercator(latLongAlt.getLatitude(), latLongAlt.getLongitude());
                x_p[len] = latlng[1];
                y_p[len] = latlng[0];
                len++;
            }


        }
        int actCount = len - 1;
        if (points_line != null) {
            for (int i = 0; i < actCount; ) {
                Point2D.Double first = new Point2D.Double(x_p[i], y_p[i]);
                first.index = i;
                ++i;
                Point2D.Double last = new Point2D.Double(x_p[i], y_p[i]);
                last.index = i;
                points_line.add(createSegments(first, last));
            }
            Point2D.Double first = new Point2D.Double(x_p[actCount], y_p[actCount]);
            first.index = actCount;
            Point2D.Double last = new Point2D.Double(x_p[0], y_p[0]);
            last.index = 0;
            points_line.add(createSegments(first, last));
        }
        return len;
    }

    private Line createSegments(Point2D.Double p1, Point2D.Double p2) {
        return new Line(p1, p2);
    }


    /**
     * Intersects segments AB and CD using the parameters ua and ub. Parallel or collinear segments
     * give a zero denominator and return null. Example: A(0,0), B(2,0), C(1,-1), D(1,1) gives
     * denominator 4 and ua = ub = 2/4 = 0.5, so the result is (1,0).
     */
    private Point2D.Double getPointOfIntersection(Point2D A, Point2D B, Point2D C, Point2D D) {
        double denominator = (((B).getX() - (A).getX()) * ((D).getY() - (C).getY())) - (((B).getY() - (A).getY()) * ((D).getX() - (C).getX()));
        if ((denominator) == 0) {
            return (null);
        }

        double ua = (((A).getY() - (C).getY()) * ((D).getX() - (C).getX())) - (((A).getX() - (C).getX()) * ((D).getY() - (C).getY()));
        ua /= denominator;

        double ub = (((A).getY() - (C).getY()) * ((B).getX() - (A).getX())) - (((A).getX() - (C).getX()) * ((B).getY() - (A).getY()));
        ub /= denominator;

        // A parameter outside [0,1] means the crossing lies beyond one of the segments and does
        // not count.
        if ((ua < 0) || (ua > 1) || (ub < 0) || (ub > 1)) {
            return (null);
        }

        return new Point2D.Double((A).getX() + ua * ((B).getX() - (A).getX()), (A).getY() + ua * ((B).getY() - (A).getY()));
    }

    /**
     * Returns false only when the point is within 5.0 of an edge. A point outside the area still
     * returns true, but isMove is left false.
     */
    public boolean isPoint(com.google.android.gms.maps.model.LatLng insidePoint2, final Context context) {
        LatLng insidePoint3 = new LatLng(insidePoint2.latitude, insidePoint2.longitude);

        list.clear();
        worklalngList.clear();
        for (MissionItem point : EntityState.getInstance().missionWorkSpaceToRouteList) {
            if (point instanceof Waypoint) {
                LatLongAlt latLongAlt = ((Waypoint) point).getCoordinate();
                LatLng latlng = new LatLng(latLongAlt.getLatitude(), latLongAlt.getLongitude());
                worklalngList.add(latlng);
            }
        }

        Log.e("lzw", "工作区域点：" + worklalngList);

        // Locale.US forces a dot as the decimal separator, so Double.valueOf can parse the rounded
        // text.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 0; i < worklalngList.size(); i++) {
            // For the last point, the edge back to the first point is measured instead.
            if (i + 1 >= worklalngList.size()) {
                double dis = pointToLine(worklalngList.get(i), worklalngList.get(0), new LatLng(insidePoint3.latitude, insidePoint3.longitude));
                list.add(Double.valueOf(df.format(dis)));
                break;
            }
            double dis = pointToLine(worklalngList.get(i), worklalngList.get(i + 1), new LatLng(insidePoint3.latitude, insidePoint3.longitude));
            list.add(Double.valueOf(df.format(dis)));
        }

        Log.e("lzw", "距离各边的距离：" + list);
        double minItem = list.get(0).doubleValue();
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).doubleValue() < minItem) {
                minItem = list.get(a).doubleValue();
            }
        }

        // The distances are in the unit of AMapUtils.calculateLineDistance, rounded to two
        // decimals; any edge closer than 5.0 rejects the point.
        if (minItem < 5.0d) {
            EntityState.getInstance().isDotSuc = false;
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWITCH_DISPLAY_VIEW));
            Toast.makeText(context, R.string.reprint, Toast.LENGTH_LONG).show();
            EntityState.getInstance().isMove = false;
            Log.e("lzw", "距离各边的距离111：");
            return false;
        } else {
            if (isPointInPolygon(EntityState.getInstance().missionWorkSpaceToRouteList, insidePoint2)) {
                EntityState.getInstance().isDotSuc = true;
                EntityState.getInstance().isMove = true;
                Log.e("lzw", "距离各边的距离222：");
            } else {
                EntityState.getInstance().isMove = false;
                Toast.makeText(context, R.string.limit_exceeded, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Gives the distance from C to the segment AB; beyond either end it is the distance to that end. For
     * sides a=5, b=5, c=6: p=8, area=√(8·2·3·3)=12, height=2·12/6=4.
     */
    private double pointToLine(LatLng A, LatLng B, LatLng C) {
        //计算三角形的三条边：都是线段
        float a = AMapUtils.calculateLineDistance(A, C);
        float b = AMapUtils.calculateLineDistance(B, C);
        float c = AMapUtils.calculateLineDistance(A, B);
        // Foot of the perpendicular outside the segment: nearest point is an end point
        if (b * b >= a * a + c * c) {
            return a;
        }
        if (a * a >= b * b + c * c) {
            return b;
        }
        //利用海伦公式求出三角形面积
        float p = (c + b + a) / 2;
        // p is the semi-perimeter. Once the checks above pass, the foot of the perpendicular lies
        // on AB, so the triangle's height over side c is the distance.
        double dis = Math.sqrt((p - c) * p * (p - b) * (p - a));
        //利用面积公式 S = L*H / 2;
        // 所以   H = 2*S/L
        return 2 / c * dis;
    }

}
