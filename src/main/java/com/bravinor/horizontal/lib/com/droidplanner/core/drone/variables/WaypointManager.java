package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkWaypoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_ack;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_count;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_workspace;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 航点上传/下载握手（MISSION_COUNT → REQUEST → ITEM … → ACK）和作业区点的接收。
 * 进度通过 EventBus 的 WRITE_WAYPOINT_ITEM / READ_WAYPOINT_ITEM 报告，超时重试 3 次后发 WP_TIMED_OUT。
 */
public class WaypointManager extends DroneVariable {

	private enum WaypointStates {
		IDLE, READ_REQUEST_SENT, READING_WP, WRITING_WP_COUNT, WRITING_WP
	}

	private static final long TIMEOUT = 3000;
	private static final int RETRIES = 3;

	private WaypointStates state = WaypointStates.IDLE;
	/** 下载收到的航点，或正在上传的航点 */
	private final List<msg_mission_item> missionItems = new ArrayList<>();
	private int readCount;
	private int retries;

	private final DroneInterfaces.Handler watchdog;
	private final Runnable watchdogCallback = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};

	public WaypointManager(Drone myDrone, DroneInterfaces.Handler watchdog) {
		super(myDrone);
		this.watchdog = watchdog;
	}

	/**
	 * Starts a download (and the work-space download when Entity.UPDATE_MISSION_METHOD is 1).
	 * MISSION_RECEIVED fires when every item is in; getMissionItems then returns them.
	 */
	public void getWaypoints() {
		missionItems.clear();
		retries = 0;
		state = WaypointStates.READ_REQUEST_SENT;
		resetWatchdog();
		MavLinkWaypoint.requestWaypointsList(myDrone);
	}

	/**
	 * Starts an upload: sends the count, then answers each MISSION_REQUEST with the item of that
	 * seq (its seq and target ids are set before sending).
	 */
	public void writeWaypoints(List<msg_mission_item> items) {
		missionItems.clear();
		missionItems.addAll(items);
		retries = 0;
		state = WaypointStates.WRITING_WP_COUNT;
		resetWatchdog();
		MavLinkWaypoint.sendWaypointCount(myDrone, missionItems.size());
	}

	public List<msg_mission_item> getMissionItems() {
		return missionItems;
	}

	/**
	 * Handles the mission messages and returns true for them, false for any other.
	 */
	public boolean processMessage(MAVLinkMessage msg) {
		switch (msg.msgid) {
		case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
			// A count also starts a download that MavLinkWaypoint began directly.
			if (state != WaypointStates.WRITING_WP_COUNT && state != WaypointStates.WRITING_WP) {
				onCount(((msg_mission_count) msg).count & 0xffff);
			}
			return true;
		case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
			if (state == WaypointStates.READING_WP) {
				onItem((msg_mission_item) msg);
			}
			return true;
		case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
			if (state == WaypointStates.WRITING_WP_COUNT || state == WaypointStates.WRITING_WP) {
				onRequest(((msg_mission_request) msg).seq & 0xffff);
			}
			return true;
		case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
			if (state == WaypointStates.WRITING_WP_COUNT || state == WaypointStates.WRITING_WP) {
				killWatchdog();
				state = WaypointStates.IDLE;
			}
			return true;
		case msg_mission_item_workspace.MAVLINK_MSG_ID_MISSION_ITEM_WORKSPACE:
			onWorkSpaceItem((msg_mission_item_workspace) msg);
			return true;
		}
		return false;
	}

	private void onCount(int count) {
		missionItems.clear();
		readCount = count;
		retries = 0;
		if (readCount == 0) {
			finishRead();
			return;
		}
		state = WaypointStates.READING_WP;
		resetWatchdog();
		MavLinkWaypoint.requestWayPoint(myDrone, 0);
	}

	/**
	 * Only the item of the expected seq is kept; a repeat of an earlier one is dropped.
	 */
	private void onItem(msg_mission_item item) {
		if (item.seq != missionItems.size()) {
			return;
		}
		missionItems.add(item);
		retries = 0;
		EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.READ_WAYPOINT_ITEM)
				.putExtra(MessageEventBusType.READ_WAYPOINT_ITEM_POSITION, (int) item.seq)
				.putExtra(MessageEventBusType.READ_WAYPOINT_ITEM_COUNT, readCount));
		if (missionItems.size() < readCount) {
			resetWatchdog();
			MavLinkWaypoint.requestWayPoint(myDrone, missionItems.size());
		} else {
			finishRead();
		}
	}

	private void finishRead() {
		killWatchdog();
		state = WaypointStates.IDLE;
		MavLinkWaypoint.sendAck(myDrone);
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_RECEIVED);
	}

	/**
	 * A seq outside the list is not answered; the watchdog then ends the upload.
	 */
	private void onRequest(int seq) {
		if (seq >= missionItems.size()) {
			return;
		}
		state = WaypointStates.WRITING_WP;
		retries = 0;
		resetWatchdog();
		msg_mission_item item = missionItems.get(seq);
		item.seq = (short) seq;
		item.target_system = myDrone.getSysid();
		item.target_component = myDrone.getCompid();
		myDrone.getMavClient().sendMavPacket(item.pack());
		EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.WRITE_WAYPOINT_ITEM)
				.putExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, seq)
				.putExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_COUNT, missionItems.size()));
	}

	/**
	 * Work-space points answer MavLinkWaypoint.requestWorkSpace, which emptied
	 * EntityState.missionWorkSpace first. Coordinates come scaled by 1E7. MISSION_WK_RECEIVED fires
	 * when the list reaches AREAPOINT_TOTAL points.
	 */
	private void onWorkSpaceItem(msg_mission_item_workspace item) {
		Mission workSpace = EntityState.getInstance().missionWorkSpace;
		Waypoint waypoint = new Waypoint();
		waypoint.setCoordinate(new LatLongAlt(item.x / 1E7, item.y / 1E7, item.z));
		workSpace.addMissionItem(waypoint);
		double total = Double.valueOf(ParamEntity.getInstance(DroidPlannerApp.context).get_AREAPOINT_TOTAL());
		if (workSpace.getMissionItems().size() == (int) Math.ceil(total)) {
			myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_WK_RECEIVED);
		}
	}

	/**
	 * Repeats the last request up to RETRIES times; during WRITING_WP the vehicle asks again by
	 * itself, so nothing is resent then.
	 */
	private void onTimeout() {
		if (state == WaypointStates.IDLE) {
			return;
		}
		if (retries >= RETRIES) {
			state = WaypointStates.IDLE;
			EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.WP_TIMED_OUT));
			return;
		}
		retries++;
		resetWatchdog();
		switch (state) {
		case READ_REQUEST_SENT:
			MavLinkWaypoint.requestWaypoints(myDrone);
			break;
		case READING_WP:
			MavLinkWaypoint.requestWayPoint(myDrone, missionItems.size());
			break;
		case WRITING_WP_COUNT:
			MavLinkWaypoint.sendWaypointCount(myDrone, missionItems.size());
			break;
		default:
			break;
		}
	}

	private void resetWatchdog() {
		watchdog.removeCallbacks(watchdogCallback);
		watchdog.postDelayed(watchdogCallback, TIMEOUT);
	}

	private void killWatchdog() {
		watchdog.removeCallbacks(watchdogCallback);
	}
}
