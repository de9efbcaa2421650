/*
 * Moves one point of the route, the work area or an obstacle by a fixed step in a compass
 * direction and posts an EventBus message naming what changed; it also gives the heading of the
 * chosen start edge of the work area. One shared instance keeps whichever Activity asked last, and
 * that Activity supplies the MissionProxy for route moves and the ParamEntity step size for every
 * move.
 */
package com.bravinor.horizontal.edit.util;

import android.app.Activity;
import android.content.Context;

import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 规划界面的标记点微调和作业区角度。
 * Moves go one step of ParamEntity FLIGHT_DISTANCE metres; the direction number is 0 north (up),
 * 1 south (down), 2 west (left), 3 east (right).
 */
public class RouteUtil {

    private static RouteUtil instance;
    private Activity activity;

    private RouteUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * activity must be the DroidPlannerActivity that holds the route (moveWaypoint uses its MissionProxy)
     */
    public static synchronized RouteUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new RouteUtil(activity);
        } else {
            // An existing instance takes the new Activity, so a call from one screen changes the
            // Activity used by every later move.
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * 移动航线中第 markerNumber 个航点
     */
    public void moveWaypoint(int moveNum, int markerNumber) {
        // The cast fails unless the Activity last given to getInstance is a DroidPlannerActivity.
        MissionProxy missionProxy = ((DroidPlannerActivity) activity).getMissionProxy();
        MissionItem item = missionProxy.getItems().get(markerNumber).getMissionItem();
        // Items without a coordinate or an unknown direction change nothing and post no update.
        if (item instanceof MissionItem.SpatialItem && move((MissionItem.SpatialItem) item, moveNum)) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
        }
    }

    /**
     * 移动作业区（missionWorkSpace）的第 markerNumber 个点，并刷新航线用的作业区列表
     */
    public void moveSpaceMarker(int markerType, int markerNumber, Mission mission, int num) {
        if (moveItem(mission, markerNumber, num)) {
            // The route copy of the work area is refreshed before posting, so UPDATE_SPACE
            // listeners already see the moved point in it.
            EntityState.getInstance().updateWorkSpaceToRouteList();
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE)
                    .putExtra(MessageEventBusType.ADD_POINT_TYPE, markerType)
                    .putExtra(MessageEventBusType.MOVE_POINT_POSITON, markerNumber));
        }
    }

    /**
     * 移动正在编辑的障碍区（obSpaceTemp）的第 markerNumber 个点（圆形障碍区即圆心）
     */
    public void moveObstacleMarker(int markerType, int markerNumber, Mission mission, int num) {
        if (moveItem(mission, markerNumber, num)) {
            // Unlike the work area, an obstacle move refreshes no route list; only UPDATE_OBSTACLE
            // is posted.
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_OBSTACLE)
                    .putExtra(MessageEventBusType.ADD_POINT_TYPE, markerType)
                    .putExtra(MessageEventBusType.MOVE_POINT_POSITON, markerNumber));
        }
    }

    /**
     * 作业区起始边（"ns" 中保存的 distance，从 0 起，点 i 到点 i+1）的航向，范围 [0, 180)；点不够时为 0
     */
    public double setWorkSpaceYaw(Activity activity) {
        List<MissionItem> items = EntityState.getInstance().missionWorkSpace.getMissionItems();
        int n = items.size();
        if (n < 2) {
            return 0;
        }
        // The saved edge index falls back to 0 when it no longer fits the point count, for example
        // after points were deleted.
        int edge = activity.getSharedPreferences("ns", Context.MODE_PRIVATE).getInt("distance", 0);
        if (edge < 0 || edge >= n) {
            edge = 0;
        }
        // Every work-area item is cast to SpatialItem, so the list must hold only items with
        // coordinates.
        LatLong from = ((MissionItem.SpatialItem) items.get(edge)).getCoordinate();
        // The last edge wraps to the first point: with 4 points, edge 3 runs from point 3 to point
        // 0.
        LatLong to = ((MissionItem.SpatialItem) items.get((edge + 1) % n)).getCoordinate();
        // Opposite directions give the same value: a heading of 250 becomes 70, so the result does
        // not depend on which way the edge is walked.
        return MathUtils.getHeadingFromCoordinates(from, to) % 180;
    }

    private boolean moveItem(Mission mission, int markerNumber, int num) {
        MissionItem item = mission.get(markerNumber);
        return item instanceof MissionItem.SpatialItem && move((MissionItem.SpatialItem) item, num);
    }

    private boolean move(MissionItem.SpatialItem item, int direction) {
        double bearing;
        switch (direction) {
            case 0:
                bearing = 0;
                break;
            case 1:
                bearing = 180;
                break;
            case 2:
                bearing = 270;
                break;
            case 3:
                bearing = 90;
                break;
            default:
                return false;
        }
        // The step is read on every move, so a changed setting applies at once; a setting that is
        // not a number throws NumberFormatException to the caller.
        double distance = Double.parseDouble(ParamEntity.getInstance(activity).get_FLIGHT_DISTANCE());
        LatLongAlt coordinate = item.getCoordinate();
        LatLong moved = MathUtils.newCoordFromBearingAndDistance(coordinate, bearing, distance);
        // Only latitude and longitude move and the altitude is copied over; for example direction
        // 3 with a step of "2" puts the point 2 m east at the same height.
        item.setCoordinate(new LatLongAlt(moved.getLatitude(), moved.getLongitude(), coordinate.getAltitude()));
        return true;
    }
}
