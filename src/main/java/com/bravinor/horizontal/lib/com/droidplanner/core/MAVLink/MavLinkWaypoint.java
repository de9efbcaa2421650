/*
 * Sends the MAVLink messages for exchanging missions, workspace points, rally points, logs, the
 * serial number and no-fly zone data with the vehicle. Uploads and reads follow a count-then-items
 * pattern: a count is sent or read first, then items go out or are requested by sequence index.
 * For workspace points the count is the AREAPOINT_TOTAL parameter rather than a mission count
 * message. Before sending their requests, the workspace and all-rally-point requests clear the
 * matching lists in the EntityState singleton. Workspace requests may be paced by delay(),
 * depending on EntityState.type.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_nofly_zone_data;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_rally_fetch_point;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_rally_point;
import com.bravinor.horizontal.lib.mavlink.common.msg_log_erase;
import com.bravinor.horizontal.lib.mavlink.common.msg_log_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_ack;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_count;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_workspace;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_workspace_request;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_set_current;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_set;
import com.bravinor.horizontal.lib.mavlink.common.msg_serial_number_request;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Operates over a set of waypoints
 * <p/>
 */
public class MavLinkWaypoint {

    /**
     * Acknowledges with type 0 every time, whatever was received, so the caller decides when an
     * exchange is finished.
     */
    public static void sendAck(Drone drone) {
        msg_mission_ack msg = new msg_mission_ack();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.type = 0;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request the list of waypoints from the connected drone.
     *
     * @param drone
     */
    public static void requestWaypointsList(Drone drone) {
        // The mission list request is always sent; the workspace request follows only when
        // Entity.UPDATE_MISSION_METHOD equals 1.
        requestWaypoints(drone);
        if (Entity.UPDATE_MISSION_METHOD == 1) {
            requestWorkSpace(drone);
        }
    }

    /**
     * Request the rally point at the given index.
     * @param drone
     * @param index
     */
    public static void requestRallyPoint(Drone drone, int index) {
        msg_rally_fetch_point msg = new msg_rally_fetch_point();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        // The index is cast to a byte, so only its low eight bits are sent.
        msg.idx = (byte) index;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request all vehicle rally points.
     *
     * @param drone
     */
    public static void requestRallyPoint(Drone drone) {


        // Stored rally points are cleared and the removal event is posted before the request goes
        // out.
        EntityState.getInstance().rallyPoints.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_ALL_RALLY_POINT)); // Update All User Interface

        msg_rally_fetch_point msg = new msg_rally_fetch_point();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        // Only index 0 is requested here; the overload that takes an index requests any other
        // point.
        msg.idx = (byte) 0;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request the list of work space from the connected drone.
     *
     * @param drone
     */
    public static void requestWorkSpace(Drone drone) {
        // Both workspace lists are emptied even when the count below is -1 and no request is sent.
        EntityState.getInstance().missionWorkSpace.clear();
        EntityState.getInstance().missionWorkSpaceToRouteList.clear();

        // The stored AREAPOINT_TOTAL text is parsed with Double.valueOf, which throws
        // NumberFormatException if the text is not a number. A value of -1.0 sends nothing.
        double count = Double.valueOf(ParamEntity.getInstance(DroidPlannerApp.context).get_AREAPOINT_TOTAL());
        if (count != -1.0) {
            msg_mission_item_workspace_request msg = new msg_mission_item_workspace_request();
            msg.target_system = drone.getSysid();
            msg.target_component = drone.getCompid();

            // Requests go out for seq 0 up to count minus 1, each preceded by delay(); for
            // example, a count of 3.0 sends seq 0, 1 and 2. Any other count below 1 sends nothing.
            // The same message object is reused, with only seq changing before each pack.
            for (short i = 0; i < count; i++) {
                delay();
                msg.seq = i;
                drone.getMavClient().sendMavPacket(msg.pack());
            }
        }

    }

    /**
     * Request the work space point at the given index from the connected drone.
     *
     * @param drone
     */
    public static void requestWorkpoints(Drone drone, int count) {
        msg_mission_item_workspace_request msg = new msg_mission_item_workspace_request();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        // count is sent as the seq of the single point requested, narrowed to a short.
        msg.seq = (short) count;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request the list of waypoints from the connected drone.
     *
     * @param drone
     */
    public static void requestWaypoints(Drone drone) {
        msg_mission_request_list msg = new msg_mission_request_list();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Request the waypoint to the connected drone, at the specified position in the list.
     *
     * @param drone
     */
    public static void requestWayPoint(Drone drone, int index) {
        msg_mission_request msg = new msg_mission_request();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.seq = (short) index;
        drone.getMavClient().sendMavPacket(msg.pack());
    }


    /**
     * Tells the connected drone, the number of waypoints being uploaded.
     *
     * @param drone
     * @param size
     */
    public static void sendWaypointCount(Drone drone, int size) {
        msg_mission_count msg = new msg_mission_count();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.count = (short) size;
        drone.getMavClient().sendMavPacket(msg.pack());
    }


    /**
     * 发送地形点坐标个数
     *
     * @param drone
     * @param size
     */
    public static void sendWorkSpaceCount(Drone drone, int size) {
        // The workspace count is sent as a write of the AREAPOINT_TOTAL parameter, the same
        // parameter requestWorkSpace reads to decide how many points to request.
        msg_param_set msg = new msg_param_set();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.setParam_Id("AREAPOINT_TOTAL");
        msg.param_type = 2;
        // The int size is widened to a float for param_value.
        msg.param_value = size;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Sends one workspace item for each index from 0 to size minus 1, with no count message and no
     * pacing; sendWorkSpaceCount is the method that sends the count. Each item in that range must
     * be a MissionItem.SpatialItem, or the cast throws ClassCastException. A size larger than the
     * list throws IndexOutOfBoundsException.
     */
    public static void sendWorkSpaceItems(Drone drone, List<MissionItem> missionWorkSpaceList, int size) {
        MAVLinkStreams.MAVLinkOutputStream out = drone.getMavClient();
        for (int i = 0; i < size; i++) {
            LatLongAlt workSpacePointLocation = ((MissionItem.SpatialItem) missionWorkSpaceList.get(i)).getCoordinate();


            msg_mission_item_workspace item = new msg_mission_item_workspace();
            // Latitude and longitude are scaled by 1E7 and truncated to ints; for example,
            // 22.5431234 degrees becomes 225431234. Altitude is truncated to whole units without
            // scaling.
            item.x = (int) (workSpacePointLocation.getLatitude() * 1E7);
            item.y = (int) (workSpacePointLocation.getLongitude() * 1E7);
            item.z = (int) workSpacePointLocation.getAltitude();
            // The item's seq is its position in the list, so the receiver can match it to the
            // count sent through AREAPOINT_TOTAL.
            item.seq = (short) i;
            out.sendMavPacket(item.pack());
        }
    }

    /**
     * Tells the connected drone to set the current mission item index to
     * 'index'.
     *
     * @param drone
     * @param index
     */
    public static void sendSetCurrentWaypoint(Drone drone, short index) {
        msg_mission_set_current msg = new msg_mission_set_current();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.seq = index;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Send the first 'count' rally points to the connected drone.
     *
     * @param drone
     * @param msgRally list of rally points
     * @param count    number of rally points to send
     */
    public static void sendRallyPoint(Drone drone, List<RallyPoint> msgRally, int count) {

        MAVLinkStreams.MAVLinkOutputStream out = drone.getMavClient();
        // count must not exceed the size of msgRally, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            msg_rally_point item = new msg_rally_point();
            RallyPoint rallyPoint = msgRally.get(i);
            // idx is read from the point itself rather than from the loop position, while count
            // tells the receiver how many points are being sent in total.
            item.idx = (byte) rallyPoint.getIdx();
            // Latitude and longitude are truncated to ints here without any scaling.
            item.lat = (int) rallyPoint.getLat();
            item.lng = (int) rallyPoint.getLng();
            item.count = (byte) count;
            item.flags = 1;
            out.sendMavPacket(item.pack());
        }
    }

    public static void sendRequestLogList(Drone drone) {
        msg_log_request_list msg = new msg_log_request_list();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.start = 0;
        // Start 0 and end 32767, the largest positive short, cover the whole range of log ids in
        // one request.
        msg.end = (int) 32767;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * Clear Autopilot Logs
     *
     * @param drone
     */
    public static void sendClearLogMsg(Drone drone) {
        msg_log_erase msg = new msg_log_erase();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        MAVLinkPacket packet = msg.pack();
        drone.getMavClient().sendMavPacket(packet);
    }

    /**
     * Request Serial No
     *
     * @param drone
     */
    public static void sendRequestSerial(Drone drone) {
        msg_serial_number_request msg = new msg_serial_number_request();
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        drone.getMavClient().sendMavPacket(msg.pack());

    }

    /**
     * 发送禁飞区
     *
     * @param drone
     */
    public static void sendNoflyZone(Drone drone, int start, int total) {
        msg_nofly_zone_data msg = new msg_nofly_zone_data();
        // start picks both the block taken from noflyZoneMap and the offset reported as ofs. num
        // is the total number of blocks in the map, and id carries total narrowed to a byte.
        msg.data = EntityState.getInstance().noflyZoneMap.get(start);
        // The cloud version is parsed through its string form, so it must be an integer that fits
        // in a short, or parseShort throws NumberFormatException.
        msg.version = Short.parseShort(Entity.cloudNoflyZoneVersion + "");
        msg.num = (short) EntityState.getInstance().noflyZoneMap.size();
        msg.ofs = (short) start;
        msg.id = (byte) total;

        // A null drone or client skips the send without any error, but the message has already
        // been built, so the map lookup and version parsing have already run.
        if (drone != null && drone.getMavClient() != null) {
            drone.getMavClient().sendMavPacket(msg.pack());
        }



    }


    /**
     * Pauses the calling thread for 100 ms only when EntityState.type is 2 or 3, and returns at
     * once otherwise. An interrupt ends the pause early and is only printed. Because
     * requestWorkSpace calls this before every request, 20 workspace points take about two seconds
     * when type is 2 or 3.
     */
    public static void delay() {
        if (EntityState.getInstance().type == 2 || EntityState.getInstance().type == 3) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
