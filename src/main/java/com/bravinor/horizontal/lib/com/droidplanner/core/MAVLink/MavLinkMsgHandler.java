/*
 * Sorts each incoming message by msgid and writes its fields into one holder of the Drone; most
 * holders then fire a drone event, while work totals, no-fly acks and fuel data go to the
 * EntityState singleton or an EventBus post instead. WaypointManager sees every message before the
 * switch, and a message it claims stops there. Rally points arrive one at a time, and each one
 * asks for the next, so the whole set follows from a single first request. Ids with no case fall
 * through to default and are ignored.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.RallyPointStats;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_nofly_zone_ack;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_rally_point;
import com.bravinor.horizontal.lib.mavlink.ardupilotmega.msg_work_information;
import com.bravinor.horizontal.lib.mavlink.common.AUX_MESSAGE;
import com.bravinor.horizontal.lib.mavlink.common.msg_attitude;
import com.bravinor.horizontal.lib.mavlink.common.msg_autonomous_work;
import com.bravinor.horizontal.lib.mavlink.common.msg_battery_zf_t;
import com.bravinor.horizontal.lib.mavlink.common.msg_breakpoint_and_projectpoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_global_position_int;
import com.bravinor.horizontal.lib.mavlink.common.msg_gps_raw_int;
import com.bravinor.horizontal.lib.mavlink.common.msg_heartbeat;
import com.bravinor.horizontal.lib.mavlink.common.msg_home_position;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_value;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels_raw;
import com.bravinor.horizontal.lib.mavlink.common.msg_scaled_imu2;
import com.bravinor.horizontal.lib.mavlink.common.msg_servo_output_raw;
import com.bravinor.horizontal.lib.mavlink.common.msg_statustext;
import com.bravinor.horizontal.lib.mavlink.common.msg_sys_status;
import com.bravinor.horizontal.lib.mavlink.common.msg_vfr_hud;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息分发：把飞控发来的每条 MAVLink 消息写进 Drone 的 holder（或 EntityState / EventBus）。
 * 航点握手的消息交给 WaypointManager，PARAM_VALUE 交给 Parameters。
 */
public class MavLinkMsgHandler {

	/** HEARTBEAT base_mode 的解锁位 (MAV_MODE_FLAG_SAFETY_ARMED) */
	private static final int MAV_MODE_FLAG_SAFETY_ARMED = 128;
	/** HEARTBEAT system_status：MAV_STATE_ACTIVE 表示在飞 */
	private static final int MAV_STATE_ACTIVE = 4;

	/**
	 * Every result is written through this Drone; the handler keeps no state of its own.
	 */
	private final Drone drone;

	public MavLinkMsgHandler(Drone drone) {
		this.drone = drone;
	}

	/**
	 * Takes one decoded message and returns once it has updated state, posted an event or ignored
	 * it.
	 */
	public void receiveData(MAVLinkMessage msg) {
		// True means WaypointManager consumed the message, so it never reaches the switch, even
		// when its id has a case below.
		if (drone.getWaypointManager().processMessage(msg)) {
			return;
		}
		switch (msg.msgid) {
		case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT: {
			msg_heartbeat m = (msg_heartbeat) msg;
			drone.onHeartbeat((byte) m.sysid, (byte) m.compid);
			// The mask keeps 0..255, which can never equal Type's unset value of -1, so the first
			// heartbeat always fires TYPE_UPDATED.
			drone.getType().setType(m.type & 0xff);
			// A base_mode of 129 (128 + 1) gives 128, so the vehicle counts as armed; a base_mode
			// of 1 gives 0, so it counts as disarmed.
			drone.getState().setArmed((m.base_mode & MAV_MODE_FLAG_SAFETY_ARMED) != 0);
			drone.getState().setMode(ApmModes.getMode(m.custom_mode));
			// Only MAV_STATE_ACTIVE counts as flying; standby (3) and critical (5) both give
			// false.
			drone.getState().setIsFlying(m.system_status == MAV_STATE_ACTIVE);
			break;
		}
		// The mask reads the 16-bit voltage as unsigned, so readings above 32767 mV stay positive:
		// 12600 becomes 12.6 V.
		case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS: {
			msg_sys_status m = (msg_sys_status) msg;
			// mV → V, cA → A; remaining -1 means the autopilot has no estimate.
			drone.getBattery().setBatteryState((m.voltage_battery & 0xffff) / 1000.0, m.battery_remaining,
					m.current_battery / 100.0);
			break;
		}
		case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT: {
			// fix_type and the satellite count are masked to 0..255, so they always differ from
			// GPS's -1 start values, and the first message fires both GPS_COUNT and GPS_FIX; eph
			// 150 becomes HDOP 1.5.
			msg_gps_raw_int m = (msg_gps_raw_int) msg;
			// eph is HDOP × 100.
			drone.getGps().setGpsState(m.fix_type & 0xff, m.satellites_visible & 0xff, (m.eph & 0xffff) / 100.0);
			// GPS 时间（UNIX µs → ms）：作业的开始/结束时间
			Entity.GPS_TIME = m.time_usec / 1000;
			break;
		}
		case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT: {
			msg_global_position_int m = (msg_global_position_int) msg;
			// The position comes in degrees × 1E7: 225432100 becomes 22.54321.
			drone.getGps().setPosition(m.lat / 1E7, m.lon / 1E7);
			break;
		}
		case msg_home_position.MAVLINK_MSG_ID_HOME_POSITION: {
			// answer to MavLinkHomePosition.sendGetHomePosition; altitude comes in mm
			msg_home_position m = (msg_home_position) msg;
			// Latitude and longitude use the same 1E7 scale as GLOBAL_POSITION_INT; an altitude of
			// 52300 becomes 52.3 m.
			drone.getHome().setHome(m.latitude / 1E7, m.longitude / 1E7, m.altitude / 1000.0);
			break;
		}
		case msg_attitude.MAVLINK_MSG_ID_ATTITUDE: {
			msg_attitude m = (msg_attitude) msg;
			drone.getOrientation().setRollPitchYaw(m.roll, m.pitch, m.yaw);
			break;
		}
		case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD: {
			msg_vfr_hud m = (msg_vfr_hud) msg;
			drone.getThrottle().setThrottle(m.throttle);
			// Altitude fires no event, so it is set before setSpeedState; the SPEED_UPDATED that
			// follows is what lets listeners read the new altitude.
			drone.getAltitude().setAltitude(m.alt);
			drone.getSpeed().setSpeedState(m.groundspeed, m.airspeed, m.climb);
			break;
		}
		case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
			// The text replaces any earlier warning in State.
			drone.getState().setWarning(((msg_statustext) msg).getText());
			break;
		case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
			// Parameters processes every PARAM_VALUE first; the check below only copies one value
			// on top of that.
			drone.getParameters().processMessage(msg);
			// 跟随（雷达）高度，厘米 → 米：顶栏的高度读数
			if ("AUTO_TERRAIN_ALT".equals(((msg_param_value) msg).getParam_Id())) {
				// Float division: a param_value of 350 becomes 3.5 m.
				drone.getTargetAlititude().setAlititude(((msg_param_value) msg).param_value / 100);
			}
			break;
		case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
			// The whole message is passed on, and RC picks its own channels from it.
			drone.getRC().setRcInputValues((msg_rc_channels_raw) msg);
			break;
		case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW:
			drone.getRC().setRcOutputValues((msg_servo_output_raw) msg);
			break;
		case msg_scaled_imu2.MAVLINK_MSG_ID_SCALED_IMU2:
			// The raw IMU message is stored as it is, without scaling.
			drone.getScaledImu2().setImu2((msg_scaled_imu2) msg);
			break;
		case msg_rally_point.MAVLINK_MSG_ID_RALLY_POINT:
			onRallyPoint((msg_rally_point) msg);
			break;
		case msg_battery_zf_t.MAVLINK_MSG_ID_BATTERY_ZF: {
			msg_battery_zf_t m = (msg_battery_zf_t) msg;
			// The fields are passed as sent, with no unit conversion here.
			drone.getBatteryZF().setBatteryZFState(m.total_vcc, m.relative_sur, m.current_bat, m.temperature,
					m.group_status, m.vcc, m.life, m.reserved, m.type);
			break;
		}
		case msg_autonomous_work.MAVLINK_MSG_ID_AUTONOMOUS_WORK: {
			msg_autonomous_work m = (msg_autonomous_work) msg;
			// The fields are passed raw; Work decides their units.
			drone.getWork().setAutonomousWork(m.afly_dis, m.awork_dis, m.awork_area, m.awork_total_time,
					m.awork_flow, m.awork_msg3);
			break;
		}
		case msg_breakpoint_and_projectpoint.MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT: {
			msg_breakpoint_and_projectpoint m = (msg_breakpoint_and_projectpoint) msg;
			drone.getBreakPointAndProjectPoint().setPointState(m.pointId, m.pointCRC, m.type);
			break;
		}
		case msg_work_information.MAVLINT_MSG_ID_WORK_INFORMATION: {
			msg_work_information m = (msg_work_information) msg;
			// Nothing is notified here, so readers of these EntityState fields see new values only
			// when they next read them.
			EntityState.getInstance().fly_dis = m.fly_dis;
			EntityState.getInstance().work_dis = m.work_dis;
			EntityState.getInstance().work_area = m.work_area;
			break;
		}
		case msg_nofly_zone_ack.MAVLINK_MSG_ID_NOFLY_ZONE_ACK: {
			// ofs is the zone just taken; MainPresenter.updateNoFlyZoneProgress then sends the next.
			msg_nofly_zone_ack m = (msg_nofly_zone_ack) msg;
			// The id and version are stored before the post, so a subscriber handling
			// GET_VALUE_NOFLY_ZONE_ACK already reads the values of this ack.
			EntityState.getInstance().nofly_ack_id = m.id;
			EntityState.getInstance().nofly_ack_version = m.version;
			EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GET_VALUE_NOFLY_ZONE_ACK)
					.putExtra(MessageEventBusType.EXTRA_NOFLY_ZONE_ACK, (int) m.ofs));
			break;
		}
		case AUX_MESSAGE.MAVLINK_MSG_ID: {
			// 燃油机：油量、故障码、维护（MainActivity 读 "fiel"、"errcode"、"maintenance"）
			AUX_MESSAGE m = (AUX_MESSAGE) msg;
			// Fuel and maintenance are widened to double before they go into the extras; errcode
			// goes in as sent.
			EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FUEL_INFOMATION)
					.putExtra("fiel", (double) m.fuel)
					.putExtra("errcode", m.errcode)
					.putExtra("maintenance", (double) m.maintenance));
			break;
		}
		// Messages with any other id are dropped without effect.
		default:
			break;
		}
	}

	/**
	 * Each point answers MavLinkWaypoint.requestRallyPoint; the next index is asked for until count
	 * points are in. The stats share EntityState.rallyPoints, which the first request emptied.
	 */
	private void onRallyPoint(msg_rally_point m) {
		// A fresh RallyPoint is built for each message, so no point object is shared between
		// messages.
		RallyPoint point = new RallyPoint();
		point.idx = m.idx;
		point.lat = m.lat;
		point.lng = m.lng;
		RallyPointStats stats = drone.getRallyPointStats();
		stats.setListRallyPoint(EntityState.getInstance().rallyPoints);
		// The count is overwritten with every point, so the last message decides the expected
		// total.
		stats.setRallyPointNumber(m.count);
		stats.add(point);
		// With count 3, index 0 asks for 1 and index 1 asks for 2; at index 2, 3 < 3 is false and
		// the chain stops. A count of 0 asks for nothing further.
		if (m.idx + 1 < m.count) {
			MavLinkWaypoint.requestRallyPoint(drone, m.idx + 1);
		}
	}
}
