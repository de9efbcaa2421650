/*
 * Holds the editable route as a list of MissionItemProxy wrappers plus a selection, and rebuilds
 * that list either from a loaded Mission or from one of two route generators. Each method here
 * that changes the list ends by posting the update event, and both generators finish through
 * toMission and load, so they replace the route instead of appending to it. The generators project
 * latitude and longitude into the metre plane of Plane, do all geometry on double[] points {t, s}
 * there, and project back only when emitting waypoints. The polygon helpers are static and share
 * no state; only missionItemProxies and selection are mutable.
 */
package com.bravinor.horizontal.lib.com.mission;

import android.util.Pair;

import com.bravinor.horizontal.edit.util.PlanningRect;
import com.bravinor.horizontal.lib.com.api.Line;
import com.bravinor.horizontal.lib.com.api.Point2D;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 应用中可编辑的航线：任务项列表（MissionItemProxy）、选择、读写航点文件，以及由作业区、障碍区和
 * 规划参数生成航线。每次改动后发出 EventBus 消息 ACTION_MISSION_PROXY_UPDATE（地图据此重画航点）。
 * Route planning works in a local plane in metres (x east, y north, origin at the middle of the
 * work area's bounding rectangle, PlanningRect), rotated so that t runs along the route heading and
 * s across it.
 */
public class MissionProxy {

    /** 每度纬度的米数（6371000 * PI / 180），与 EntityState.calculationAcreage 相同 */
    private static final double METERS_PER_DEGREE = 111194.92664455873;
    /** 圆形障碍区按外切正多边形处理的边数 */
    private static final int CIRCLE_SIDES = 24;
    /**
     * Shared tolerance for near-zero edge lengths, cross products and interval widths; it only
     * filters degenerate cases, not short real pieces.
     */
    private static final double EPS = 1e-6;

    public final MissionSelection selection = new MissionSelection();
    private final List<MissionItemProxy> missionItemProxies = new ArrayList<>();

    /**
     * The live list, not a copy.
     */
    public List<MissionItemProxy> getItems() {
        // Changes made directly through this list post no ACTION_MISSION_PROXY_UPDATE, unlike the
        // methods of this class.
        return missionItemProxies;
    }

    public int getItemSize() {
        return missionItemProxies.size();
    }

    /**
     * 航线中有坐标的任务项的坐标（新列表，调用者可以往里加点，如 home）
     */
    public List<LatLong> getVisibleCoords() {
        // Non-spatial items and spatial items whose coordinate is null are skipped, so the result
        // can be shorter than getItemSize.
        List<LatLong> coords = new ArrayList<>();
        for (MissionItemProxy proxy : missionItemProxies) {
            MissionItem item = proxy.getMissionItem();
            if (item instanceof MissionItem.SpatialItem) {
                LatLongAlt coordinate = ((MissionItem.SpatialItem) item).getCoordinate();
                if (coordinate != null) {
                    coords.add(coordinate);
                }
            }
        }
        return coords;
    }

    /**
     * 用 mission 的任务项替换整条航线（任务项本身共用，不复制）
     */
    public void load(Mission mission) {
        // The selection is cleared before the list so it never keeps proxies that are about to
        // leave the route.
        selection.clearSelection();
        missionItemProxies.clear();
        for (MissionItem item : mission.getMissionItems()) {
            // Every item gets a new proxy, so proxies from the previous route are no longer found
            // in the list afterwards.
            missionItemProxies.add(new MissionItemProxy(this, item));
        }
        notifyMissionUpdate();
    }

    /**
     * 载入航点文件中的航线；mission 是 reader 刚读出的 reader.mission
     */
    public void readMissionFromFile(MissionReader reader, Mission mission) {
        // Only mission is used; the reader itself is not read here.
        load(mission);
    }

    /**
     * 清除航线
     */
    public void clearRouteMission() {
        selection.clearSelection();
        missionItemProxies.clear();
        notifyMissionUpdate();
    }

    /**
     * 逐对替换任务项（如详情对话框改变航点类型），替换后的项沿用原来的位置和选中状态
     */
    public void replaceAll(List<Pair<MissionItemProxy, MissionItemProxy>> oldNewList) {
        for (Pair<MissionItemProxy, MissionItemProxy> pair : oldNewList) {
            // indexOf compares with equals; a pair whose old proxy is not in the route is skipped
            // for both the list and the selection.
            int index = missionItemProxies.indexOf(pair.first);
            if (index != -1) {
                missionItemProxies.set(index, pair.second);
                selection.replace(pair.first, pair.second);
            }
        }
        // One selection event is posted after all pairs, even when no pair matched.
        selection.notifySelectionUpdate();
        notifyMissionUpdate();
    }

    /**
     * 把作业区（type 0）、障碍区（type 1，键为 mission.getIndex()）或切割点（type 2）加入 writer
     */
    public void writeSpaceToFile(MissionWriter writer, Mission mission, int type) {
        writer.writeSpace(mission, type);
    }

    /**
     * 把当前航线加入 writer
     */
    public void writeMissionToFile(MissionWriter writer) {
        List<MissionItem> items = new ArrayList<>();
        for (MissionItemProxy proxy : missionItemProxies) {
            items.add(proxy.getMissionItem());
        }
        writer.writeMission(items);
    }

    /**
     * 把 writer 收集的内容写成地块文件 DirectoryPath.getSavepointsPath() + name + ".bywp"。
     *
     * @return 写成的文件路径；写失败时为空串
     */
    public String writeDataToFile(String name, MissionWriter writer) {
        // A name that already ends with FileManager.TAG_WP is kept as it is, so the extension is
        // never doubled.
        String fileName = name.endsWith(FileManager.TAG_WP) ? name : name + FileManager.TAG_WP;
        File file = new File(DirectoryPath.getSavepointsPath(), fileName);
        return writer.saveToFile(file) ? file.getAbsolutePath() : "";
    }

    /**
     * 区域航线：在作业区内按航向 angle（度，正北顺时针）铺设间距 sprayWidth（米）的往返航线，绕开障碍区，
     * 结果替换当前航线。
     * The work area is first pulled in edge by edge by retraction (entry i belongs to the edge from
     * point i to point i+1; missing entries count as 0). The first line lies half a spray width inside
     * it, the others follow at the spray width. Obstacles (polygons, or round ones: isCircle 1 / radius
     * above 0 with the centre as item) are pushed out by expansion, and a line that meets one goes
     * round it along the shorter side that stays in the area. The route starts on the side of start
     * edge (1-based, as shown on the map), at the end nearer that edge's first point.
     */
    public void createAreaRoute(Mission workSpace, List<Mission> obstacles, double sprayWidth, double angle,
                                int start, List<Float> retraction, double expansion, double altitude) {
        // Edge numbering for start and retraction follows the order of the spatial items in
        // workSpace.
        List<LatLong> area = coordinates(workSpace);
        List<LatLong> route = new ArrayList<>();
        // An empty route is still loaded, so bad input clears the current route and posts the
        // update event.
        if (area.size() < 3 || sprayWidth <= 0) {
            load(toMission(route, altitude));
            return;
        }
        Plane plane = new Plane(area, angle);
        List<double[]> outline = plane.toPlane(area);
        int n = outline.size();
        // Example: a 100 by 60 m rectangle with retraction {2, 0, 0, 0} moves only the first edge
        // 2 m inward; the other three stay in place.
        List<double[]> work = offset(outline, retractions(retraction, n));
        // When the inset flips an edge the area has collapsed, and the whole route is cleared.
        if (!keepsShape(outline, work)) {
            load(toMission(route, altitude));
            return;
        }
        List<List<double[]>> obs = new ArrayList<>();
        for (Mission obstacle : obstacles) {
            // Obstacles with fewer than three points and no circle data come back null and are
            // ignored.
            List<double[]> polygon = obstaclePolygon(plane, obstacle, expansion);
            if (polygon != null) {
                obs.add(polygon);
            }
        }

        // The bounds are taken from the inset area, so lines are laid only inside the retracted
        // outline.
        double sMin = Double.MAX_VALUE, sMax = -Double.MAX_VALUE, tMin = Double.MAX_VALUE, tMax = -Double.MAX_VALUE;
        for (double[] p : work) {
            sMin = Math.min(sMin, p[1]);
            sMax = Math.max(sMax, p[1]);
            tMin = Math.min(tMin, p[0]);
            tMax = Math.max(tMax, p[0]);
        }
        List<Double> positions = new ArrayList<>();
        // Example: sMin 0, sMax 20 and sprayWidth 6 give lines at s = 3, 9 and 15; 21 is not below
        // 20, so it is left out.
        for (int k = 0; sMin + sprayWidth / 2 + k * sprayWidth < sMax; k++) {
            positions.add(sMin + sprayWidth / 2 + k * sprayWidth);
        }
        // When even the first half-width offset reaches sMax, the area is narrower than one spray
        // width and gets a single line through its middle.
        if (positions.isEmpty()) {
            positions.add((sMin + sMax) / 2);
        }
        // start is clamped to 1..n before the 1-based index is shifted: with n = 4, start 0 gives
        // edge 0 and start 9 gives edge 3.
        int edge = Math.min(Math.max(start, 1), n) - 1;
        double[] edgeStart = outline.get(edge);
        double[] edgeEnd = outline.get((edge + 1) % n);
        // If the start edge's midpoint lies nearer sMax than sMin, the lines are taken from the
        // sMax side; the edge comes from the unretracted outline.
        if ((edgeStart[1] + edgeEnd[1]) / 2 - sMin > sMax - (edgeStart[1] + edgeEnd[1]) / 2) {
            Collections.reverse(positions);
        }
        // The first line runs toward increasing t when the start edge's first point lies in the
        // lower half of the t range, so the route begins at the end nearer that point.
        boolean forward = edgeStart[0] <= (tMin + tMax) / 2;

        double[] last = null;
        for (double s : positions) {
            List<double[]> pieces = pieces(work, obs, s);
            // A skipped line does not toggle forward, so the next line runs in the direction the
            // skipped one would have taken.
            if (pieces.isEmpty()) {
                continue;
            }
            // pieces are built fresh for each line, so reversing their order and swapping their
            // ends here changes nothing shared; afterwards piece[0] is always the entry end in
            // travel direction.
            if (!forward) {
                Collections.reverse(pieces);
                for (double[] piece : pieces) {
                    double t = piece[0];
                    piece[0] = piece[1];
                    piece[1] = t;
                }
            }
            double[] first = {pieces.get(0)[0], s};
            if (last != null) {
                // connect returns only the points between the previous line's exit and this line's
                // entry, and the entry itself comes from linePath.
                for (double[] p : connect(last, first, obs, work)) {
                    route.add(plane.toLatLong(p));
                }
            }
            route.addAll(linePath(plane, pieces, s, obs, work));
            // The exit is the far end of the last piece in travel direction and becomes the start
            // of the next connection.
            last = new double[]{pieces.get(pieces.size() - 1)[1], s};
            // Alternating the direction on each laid line gives the back-and-forth pattern.
            forward = !forward;
        }
        load(toMission(route, altitude));
    }

    /**
     * 扫边航线：沿作业区边界绕 sweepTimes 圈，第一圈在内收（retraction，按边）后再向内半个喷幅，
     * 之后每圈再向内一个喷幅；每圈从起始边（start，从 1 起）的第一个点开始并回到该点。
     * Laps stop early once the area is too small for another one. The result replaces the route.
     */
    public void createSweepRoute(Mission workSpace, double sprayWidth, int start, List<Float> retraction,
                                 int sweepTimes, double altitude) {
        List<LatLong> area = coordinates(workSpace);
        List<LatLong> route = new ArrayList<>();
        if (area.size() >= 3 && sprayWidth > 0) {
            // Angle 0 makes t point north and s east; sweeping needs no heading, only the offsets
            // in metres.
            Plane plane = new Plane(area, 0);
            List<double[]> outline = plane.toPlane(area);
            int n = outline.size();
            int edge = Math.min(Math.max(start, 1), n) - 1;
            double[] base = retractions(retraction, n);
            // sweepTimes of 0 or less lays no lap, so an empty route is loaded.
            for (int k = 0; k < sweepTimes; k++) {
                double[] inset = new double[n];
                for (int i = 0; i < n; i++) {
                    // Example: retraction 1 m and sprayWidth 4 m put laps 0, 1 and 2 at 3, 7 and
                    // 11 m inside that edge.
                    inset[i] = base[i] + sprayWidth / 2 + k * sprayWidth;
                }
                List<double[]> ring = offset(outline, inset);
                // Later laps lie further inward and would collapse too, so the loop stops instead
                // of skipping this one.
                if (!keepsShape(outline, ring)) {
                    break;
                }
                // Taking n + 1 points closes each lap on its start vertex; the next lap then
                // begins with a straight hop inward to its own start vertex.
                for (int j = 0; j <= n; j++) {
                    route.add(plane.toLatLong(ring.get((edge + j) % n)));
                }
            }
        }
        load(toMission(route, altitude));
    }

    private void notifyMissionUpdate() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
    }

    private static List<LatLong> coordinates(Mission mission) {
        List<LatLong> coords = new ArrayList<>();
        for (MissionItem item : mission.getMissionItems()) {
            // Only spatial items give coordinates, in their mission order.
            if (item instanceof MissionItem.SpatialItem) {
                coords.add(((MissionItem.SpatialItem) item).getCoordinate());
            }
        }
        return coords;
    }

    /**
     * 航点列表，去掉与前一点重合（不到 1 厘米）的点
     */
    private static Mission toMission(List<LatLong> route, double altitude) {
        Mission mission = new Mission();
        LatLong previous = null;
        for (LatLong point : route) {
            // The distance is measured to the last kept point, so a run of near-identical points
            // collapses into its first one.
            if (previous != null && MathUtils.getDistance(previous, point) < 0.01) {
                continue;
            }
            Waypoint waypoint = new Waypoint();
            // Every waypoint gets the same altitude; any altitude on the source point is not used.
            waypoint.setCoordinate(new LatLongAlt(point.getLatitude(), point.getLongitude(), altitude));
            mission.addMissionItem(waypoint);
            previous = point;
        }
        return mission;
    }

    private static double[] retractions(List<Float> retraction, int n) {
        double[] d = new double[n];
        // A null list gives all zeros; missing entries stay 0 and entries beyond n are ignored.
        for (int i = 0; i < n && retraction != null && i < retraction.size(); i++) {
            d[i] = retraction.get(i);
        }
        return d;
    }

    /**
     * 障碍区在平面上的轮廓（外扩 expansion 米）；点数不够时为 null
     */
    private static List<double[]> obstaclePolygon(Plane plane, Mission obstacle, double expansion) {
        List<LatLong> points = coordinates(obstacle);
        // A circle needs only its first point as centre; any further points are not used.
        if ((obstacle.getIsCircle() == 1 || obstacle.getRadius() > 0) && !points.isEmpty()) {
            double[] centre = plane.toPlane(points.get(0));
            // The polygon's edges stay outside the circle: its corners lie at R / cos(PI / sides).
            double r = (obstacle.getRadius() + expansion) / Math.cos(Math.PI / CIRCLE_SIDES);
            List<double[]> polygon = new ArrayList<>();
            for (int k = 0; k < CIRCLE_SIDES; k++) {
                double a = 2 * Math.PI * k / CIRCLE_SIDES;
                polygon.add(new double[]{centre[0] + r * Math.cos(a), centre[1] + r * Math.sin(a)});
            }
            return polygon;
        }
        // A polygon obstacle needs at least three points to enclose anything.
        if (points.size() < 3) {
            return null;
        }
        List<double[]> polygon = plane.toPlane(points);
        double[] d = new double[polygon.size()];
        // Negative distances move every edge outward by expansion metres.
        Arrays.fill(d, -expansion);
        return offset(polygon, d);
    }

    /**
     * 每条边 i（点 i 到点 i+1）向多边形内平移 d[i] 米（负值向外），新顶点为相邻两条平移线的交点
     */
    private static List<double[]> offset(List<double[]> polygon, double[] d) {
        int n = polygon.size();
        // Plane flips orientation (its matrix is a reflection), so the winding of a polygon
        // depends on the input; multiplying by side makes a positive d mean inward for either
        // winding.
        double side = signedArea(polygon) > 0 ? 1 : -1;
        List<double[]> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int prev = (i - 1 + n) % n;
            // Each new vertex i is where the shifted edge ending at vertex i meets the shifted
            // edge starting there.
            double[] a = shiftedEdge(polygon, prev, d[prev] * side);
            double[] b = shiftedEdge(polygon, i, d[i] * side);
            double cross = a[2] * b[3] - a[3] * b[2];
            // Parallel neighbours, such as three collinear points, have no single intersection, so
            // the shifted start of edge i is used as the vertex.
            if (Math.abs(cross) < EPS) {
                result.add(new double[]{b[0], b[1]});
            } else {
                // u is the distance along line a, in units of its direction vector, to its
                // crossing with line b.
                double u = ((b[0] - a[0]) * b[3] - (b[1] - a[1]) * b[2]) / cross;
                result.add(new double[]{a[0] + u * a[2], a[1] + u * a[3]});
            }
        }
        return result;
    }

    /**
     * 边 i 向左平移 d 米后的直线 {x, y, dx, dy}
     */
    private static double[] shiftedEdge(List<double[]> polygon, int i, double d) {
        double[] p = polygon.get(i);
        double[] q = polygon.get((i + 1) % polygon.size());
        double dx = q[0] - p[0];
        double dy = q[1] - p[1];
        double len = Math.hypot(dx, dy);
        // A zero-length edge has no direction, so it is returned unshifted.
        if (len < EPS) {
            return new double[]{p[0], p[1], dx, dy};
        }
        // The shift is along the left normal (-dy, dx) / len: edge (0,0) to (10,0) shifted by 1
        // becomes the line y = 1.
        return new double[]{p[0] - dy / len * d, p[1] + dx / len * d, dx, dy};
    }

    private static double signedArea(List<double[]> polygon) {
        double sum = 0;
        for (int i = 0; i < polygon.size(); i++) {
            double[] p = polygon.get(i);
            double[] q = polygon.get((i + 1) % polygon.size());
            // Shoelace sum: positive for counterclockwise vertex order in (t, s), negative for
            // clockwise.
            sum += p[0] * q[1] - q[0] * p[1];
        }
        return sum / 2;
    }

    /**
     * 内收后每条边仍与原边同向（内收过多时边会翻转）
     */
    private static boolean keepsShape(List<double[]> original, List<double[]> shrunk) {
        int n = original.size();
        for (int i = 0; i < n; i++) {
            double[] p = original.get(i), q = original.get((i + 1) % n);
            double[] a = shrunk.get(i), b = shrunk.get((i + 1) % n);
            // Example: a 10 m square inset by 6 m on every side turns its bottom edge from (6,6)
            // to (4,6), the reverse of the original (0,0) to (10,0), so the dot product is
            // negative; an inset of 5 m gives zero length and also fails.
            if ((q[0] - p[0]) * (b[0] - a[0]) + (q[1] - p[1]) * (b[1] - a[1]) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 直线 s 与多边形各边交点的 t 值（升序）。
     * An edge counts when its ends lie on different sides of s, one end taken as below when equal.
     */
    private static List<Double> crossings(List<double[]> polygon, double s) {
        List<Double> ts = new ArrayList<>();
        for (int i = 0; i < polygon.size(); i++) {
            double[] p = polygon.get(i);
            double[] q = polygon.get((i + 1) % polygon.size());
            // The half-open comparison counts a vertex lying exactly on s on one side only, so a
            // line through a vertex is not counted twice; edges parallel to the line never count,
            // which also avoids dividing by zero.
            if ((p[1] < s) != (q[1] < s)) {
                ts.add(p[0] + (s - p[1]) / (q[1] - p[1]) * (q[0] - p[0]));
            }
        }
        Collections.sort(ts);
        return ts;
    }

    private static boolean inside(List<double[]> polygon, double[] point) {
        int count = 0;
        // Casts a ray toward increasing t and counts the edges it crosses; an odd count means the
        // point is inside.
        for (double t : crossings(polygon, point[1])) {
            if (t > point[0]) {
                count++;
            }
        }
        return count % 2 == 1;
    }

    /**
     * 直线 s 上在作业区内、障碍区外的各段 {t0, t1}（按 t 升序）
     */
    private static List<double[]> pieces(List<double[]> work, List<List<double[]>> obstacles, double s) {
        // Starts from the spans of the line inside the work area and subtracts each obstacle span
        // from them.
        List<double[]> result = intervals(work, s);
        for (List<double[]> obstacle : obstacles) {
            for (double[] cut : intervals(obstacle, s)) {
                List<double[]> next = new ArrayList<>();
                for (double[] piece : result) {
                    // A cut that does not overlap the piece leaves it whole.
                    if (cut[1] <= piece[0] || cut[0] >= piece[1]) {
                        next.add(piece);
                        continue;
                    }
                    // Example: piece [0, 100] with cut [40, 60] keeps [0, 40] here and [60, 100]
                    // below; a cut covering the whole piece keeps neither.
                    if (cut[0] > piece[0]) {
                        next.add(new double[]{piece[0], cut[0]});
                    }
                    if (cut[1] < piece[1]) {
                        next.add(new double[]{cut[1], piece[1]});
                    }
                }
                result = next;
            }
        }
        List<double[]> kept = new ArrayList<>();
        for (double[] piece : result) {
            // Slivers no longer than EPS left by touching cuts are dropped.
            if (piece[1] - piece[0] > EPS) {
                kept.add(piece);
            }
        }
        Collections.sort(kept, (a, b) -> Double.compare(a[0], b[0]));
        return kept;
    }

    private static List<double[]> intervals(List<double[]> polygon, double s) {
        List<Double> ts = crossings(polygon, s);
        List<double[]> result = new ArrayList<>();
        // Sorted crossings pair up as entry and exit; with an odd count the last crossing is left
        // unpaired and ignored.
        for (int i = 0; i + 1 < ts.size(); i += 2) {
            result.add(new double[]{ts.get(i), ts.get(i + 1)});
        }
        return result;
    }

    /**
     * 一条航线上的航点：各段依次相连，段间被障碍区隔开处沿障碍区轮廓绕过。
     * Each gap goes into a Line as an obstacle outline, and Line.getCoord returns them in order of
     * distance from the line's start.
     */
    private static List<LatLong> linePath(Plane plane, List<double[]> pieces, double s,
                                          List<List<double[]>> obstacles, List<double[]> work) {
        // The line runs from the entry of the first piece to the exit of the last in travel order.
        double[] p1 = {pieces.get(0)[0], s};
        double[] p2 = {pieces.get(pieces.size() - 1)[1], s};
        Line line = new Line(plane.toLatLng(p1), plane.toLatLng(p2));
        for (int i = 0; i + 1 < pieces.size(); i++) {
            double[] a = {pieces.get(i)[1], s};
            double[] b = {pieces.get(i + 1)[0], s};
            List<double[]> gap = new ArrayList<>();
            gap.add(a);
            double[] middle = {(a[0] + b[0]) / 2, s};
            for (List<double[]> obstacle : obstacles) {
                // Only the first obstacle containing the gap's midpoint is followed; when none
                // contains it, the gap leaves the work area itself and keeps just its two ends.
                if (inside(obstacle, middle)) {
                    gap.addAll(detour(obstacle, a, b, work));
                    break;
                }
            }
            gap.add(b);
            List<Point2D> outline = new ArrayList<>();
            for (double[] p : gap) {
                LatLong latLong = plane.toLatLong(p);
                // Point2D takes longitude as x and latitude as y.
                outline.add(new Point2D.Double(latLong.getLongitude(), latLong.getLatitude()));
            }
            line.addObstaclePoint(outline);
        }
        List<LatLong> path = new ArrayList<>();
        for (LatLng latLng : line.getCoord()) {
            path.add(new LatLong(latLng.latitude, latLng.longitude));
        }
        // The end point is appended after the points returned by getCoord.
        LatLng end = line.getP2();
        path.add(new LatLong(end.latitude, end.longitude));
        return path;
    }

    /**
     * 两条航线之间的连接：直线穿过障碍区时，在进出点之间沿障碍区轮廓绕过。返回中间点（不含 a、b）
     */
    private static List<double[]> connect(double[] a, double[] b, List<List<double[]>> obstacles, List<double[]> work) {
        List<double[]> result = new ArrayList<>();
        List<double[]> hits = new ArrayList<>(); // {param, obstacle index, entry t, entry s, exit t, exit s}
        for (int o = 0; o < obstacles.size(); o++) {
            List<double[]> obstacle = obstacles.get(o);
            double enter = Double.MAX_VALUE, exit = -Double.MAX_VALUE;
            for (int i = 0; i < obstacle.size(); i++) {
                double[] p = obstacle.get(i);
                double[] q = obstacle.get((i + 1) % obstacle.size());
                // Each obstacle edge that the segment a-b crosses gives one parameter along a-b;
                // parallel edges give NaN and are ignored.
                double u = segmentParam(a, b, p, q);
                if (!Double.isNaN(u)) {
                    enter = Math.min(enter, u);
                    exit = Math.max(exit, u);
                }
            }
            // An obstacle counts only with two distinct crossings: a segment that merely touches a
            // corner gives one value and is skipped; for a = (0,0), b = (10,0) through a square
            // spanning t 4..6, entry 0.4 and exit 0.6 give in (4,0) and out (6,0).
            if (exit - enter > EPS) {
                hits.add(new double[]{enter, o, a[0] + enter * (b[0] - a[0]), a[1] + enter * (b[1] - a[1]),
                        a[0] + exit * (b[0] - a[0]), a[1] + exit * (b[1] - a[1])});
            }
        }
        // Sorting by entry parameter puts the detours in travel order from a to b.
        Collections.sort(hits, (x, y) -> Double.compare(x[0], y[0]));
        for (double[] hit : hits) {
            double[] in = {hit[2], hit[3]};
            double[] out = {hit[4], hit[5]};
            result.add(in);
            result.addAll(detour(obstacles.get((int) hit[1]), in, out, work));
            result.add(out);
        }
        return result;
    }

    /**
     * 线段 a-b 与线段 p-q 相交时交点在 a-b 上的位置（0..1），否则 NaN
     */
    private static double segmentParam(double[] a, double[] b, double[] p, double[] q) {
        double rx = b[0] - a[0], ry = b[1] - a[1];
        double sx = q[0] - p[0], sy = q[1] - p[1];
        double cross = rx * sy - ry * sx;
        // Parallel or collinear segments are treated as not crossing.
        if (Math.abs(cross) < EPS) {
            return Double.NaN;
        }
        // u is the position of the crossing along a-b and v its position along p-q; both must lie
        // in 0..1 for the segments themselves to meet.
        double u = ((p[0] - a[0]) * sy - (p[1] - a[1]) * sx) / cross;
        double v = ((p[0] - a[0]) * ry - (p[1] - a[1]) * rx) / cross;
        return (u < 0 || u > 1 || v < 0 || v > 1) ? Double.NaN : u;
    }

    /**
     * 从障碍区轮廓上的 a 沿轮廓走到 b 经过的顶点：两个方向中取全部在作业区内的一侧，都在或都不在时取较短的一侧
     */
    private static List<double[]> detour(List<double[]> obstacle, double[] a, double[] b, List<double[]> work) {
        int n = obstacle.size();
        // Each end is placed on the obstacle edge nearest to it.
        int ia = nearestEdge(obstacle, a);
        int ib = nearestEdge(obstacle, b);
        List<double[]> forward = new ArrayList<>();
        // Walks vertices with rising index: with n = 4, a on edge 1 and b on edge 3, this passes
        // vertices 2 and 3.
        for (int j = 1; j <= (ib - ia + n) % n; j++) {
            forward.add(obstacle.get((ia + j) % n));
        }
        List<double[]> backward = new ArrayList<>();
        // Walks with falling index from a's edge start: in the same example it passes vertices 1
        // and 0, reaching b on edge 3.
        for (int j = 0; j < (ia - ib + n) % n; j++) {
            backward.add(obstacle.get((ia - j + n) % n));
        }
        boolean forwardInside = allInside(work, forward);
        boolean backwardInside = allInside(work, backward);
        // An empty side counts as inside, so when a and b share an edge both sides are empty and
        // the route stays straight.
        if (forwardInside != backwardInside) {
            return forwardInside ? forward : backward;
        }
        // Ties in length go to the forward side.
        return pathLength(a, forward, b) <= pathLength(a, backward, b) ? forward : backward;
    }

    private static boolean allInside(List<double[]> work, List<double[]> points) {
        for (double[] p : points) {
            if (!inside(work, p)) {
                return false;
            }
        }
        return true;
    }

    private static double pathLength(double[] a, List<double[]> via, double[] b) {
        double length = 0;
        double[] previous = a;
        for (double[] p : via) {
            length += Math.hypot(p[0] - previous[0], p[1] - previous[1]);
            previous = p;
        }
        return length + Math.hypot(b[0] - previous[0], b[1] - previous[1]);
    }

    private static int nearestEdge(List<double[]> polygon, double[] point) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < polygon.size(); i++) {
            double[] p = polygon.get(i);
            double[] q = polygon.get((i + 1) % polygon.size());
            double dx = q[0] - p[0], dy = q[1] - p[1];
            double len2 = dx * dx + dy * dy;
            // Projects the point onto the edge and clamps to the segment, so the distance is to
            // the nearest point of the edge, ends included.
            double u = len2 < EPS ? 0 : ((point[0] - p[0]) * dx + (point[1] - p[1]) * dy) / len2;
            u = Math.max(0, Math.min(1, u));
            double distance = Math.hypot(p[0] + u * dx - point[0], p[1] + u * dy - point[1]);
            // The strict comparison gives ties to the lower edge index, so a point exactly on a
            // vertex is assigned to the first edge found at that distance.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * 局部平面：原点为作业区外接矩形的中点，先换算为米（x 东、y 北），再旋转为 t（沿航向 angle）和 s（航向右侧）
     */
    private static final class Plane {
        /**
         * Origin latitude and longitude, metres per degree of longitude at that latitude, and the
         * sine and cosine of the heading.
         */
        private final double lat0;
        private final double lon0;
        private final double metersPerLonDegree;
        private final double sin;
        private final double cos;

        Plane(List<LatLong> area, double angle) {
            double maxLat = -Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
            double minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE;
            for (LatLong p : area) {
                maxLat = Math.max(maxLat, p.getLatitude());
                maxLon = Math.max(maxLon, p.getLongitude());
                minLat = Math.min(minLat, p.getLatitude());
                minLon = Math.min(minLon, p.getLongitude());
            }
            // The origin is the middle of the bounding rectangle, keeping plane coordinates small
            // over the work area.
            LatLong origin = new PlanningRect(maxLat, maxLon, minLat, minLon, 0).getMidePoint();
            lat0 = origin.getLatitude();
            lon0 = origin.getLongitude();
            // Longitude degrees shrink with latitude: at 60° latitude one degree is about 55,597
            // m.
            metersPerLonDegree = METERS_PER_DEGREE * Math.cos(Math.toRadians(lat0));
            sin = Math.sin(Math.toRadians(angle));
            cos = Math.cos(Math.toRadians(angle));
        }

        double[] toPlane(LatLong p) {
            double x = (p.getLongitude() - lon0) * metersPerLonDegree;
            double y = (p.getLatitude() - lat0) * METERS_PER_DEGREE;
            // t is the projection on the heading and s on the direction to its right: angle 0
            // gives t north and s east, and angle 90 gives t east and s south.
            return new double[]{x * sin + y * cos, x * cos - y * sin};
        }

        List<double[]> toPlane(List<LatLong> points) {
            List<double[]> result = new ArrayList<>();
            for (LatLong p : points) {
                result.add(toPlane(p));
            }
            return result;
        }

        LatLong toLatLong(double[] p) {
            // The rotation matrix is its own inverse, so the same formulas map {t, s} back to east
            // and north metres.
            double x = p[0] * sin + p[1] * cos;
            double y = p[0] * cos - p[1] * sin;
            return new LatLong(lat0 + y / METERS_PER_DEGREE, lon0 + x / metersPerLonDegree);
        }

        LatLng toLatLng(double[] p) {
            LatLong latLong = toLatLong(p);
            return new LatLng(latLong.getLatitude(), latLong.getLongitude());
        }
    }
}
