/*
 * Downloads flight-controller parameters over MAVLink and copies the ones it recognises into the
 * shared ParamEntity store. A connect or first-heartbeat event calls refreshParameters, which asks
 * for the whole list when EntityState's IsLoadParams flag is on, and otherwise asks for each of
 * the 35 names in getStr() one by one. Each PARAM_VALUE reply goes through processMessage into
 * processReceivedParam. That method stores the reply by the drone's index, maps its name to a
 * ParamEntity setter, reports progress to the listener and decides whether the download is
 * complete. A one-second watchdog is re-armed after each request and each incomplete reply, and
 * re-requests whatever is still missing until completion or disconnection stops it.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.profiles;

import android.util.Log;

import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.DroneEventsType;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.Handler;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.OnDroneListener;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.OnParameterManagerListener;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_value;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Parameters extends DroneVariable implements OnDroneListener {

	/**
	 * Delay in milliseconds before the watchdog fires. Each firing re-requests missing parameters
	 * and re-arms the watchdog, so retries repeat every second until killWatchdog runs.
	 */
	private static final int TIMEOUT = 1000;

	/**
	 * Received parameters keyed by the param_index each reply carries, not by arrival order. Its
	 * size is what full-list mode compares with param_count.
	 */
	private final HashMap<Integer, Parameter> parameters = new HashMap<Integer, Parameter>();

	/**
	 * Completion target used only by the watchdog. It is set on every reply and never reset by
	 * refreshParameters, so before the first reply of a run it still holds the previous run's
	 * value, or 0 on a new object.
	 */
	private int expectedParams;

	private boolean isFirst = false;

	private OnParameterManagerListener parameterListener;

	/**
	 * Public and replaceable. Every watchdog method dereferences it, so it must be non-null before
	 * refreshParameters runs or any reply arrives.
	 */
	public Handler watchdog;

	/**
	 * Kept as one shared instance because resetWatchdog and killWatchdog cancel pending firings by
	 * passing this same object.
	 */
	public Runnable watchdogCallback = new Runnable() {
		@Override
		public void run() {
			onParameterStreamStopped();
		}
	};
	/**
	 * Snapshot of all received parameters. refreshParameters empties it, and it is rebuilt only
	 * when a download completes. getParametersList hands out this live list, not a copy.
	 */
	public final ArrayList<Parameter> parameterList = new ArrayList<Parameter>();

	private final ParamEntity paramEntity;

	public Parameters(Drone myDrone, Handler watchdog) {
		super(myDrone);
		this.watchdog = watchdog;
		// 拿到paramEntity
		paramEntity = ParamEntity.getInstance(DroidPlannerApp.context);
		// Registering here means CONNECTED and HEARTBEAT_FIRST events start a download through
		// onDroneEvent, with no outside call needed.
		myDrone.addDroneListener(this);
	}

	/* === Interface accessors === */

	/*
	 * 刷新参数
	 */
	public void refreshParameters() {
		// Both collections are emptied first, so the completion counts and the name lookups in
		// missingRequestedCount start from zero for this run.
		parameters.clear();
		parameterList.clear();
		// onBeginReceivingParameters fires only in full-list mode. In by-name mode the listener
		// gets only the per-parameter and end callbacks.
		if (parameterListener != null && EntityState.getInstance().IsLoadParams)
			parameterListener.onBeginReceivingParameters();

		if (EntityState.getInstance().IsLoadParams) {
			MavLinkParameters.requestParametersList(myDrone);
		} else {
			// Each name gets its own Timer scheduled 100 ms out, so all 35 reads go out at about
			// the same moment, on timer threads rather than on the caller's thread.
			for (int i = 0; i < getStr().length; i++) {
				// The index is copied because the anonymous TimerTask can capture only effectively
				// final locals. getStr() is rebuilt inside run and gives the same name for that
				// index.
				final int finalI = i;
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						ReadParameter(getStr()[finalI]);
					}
				}, 100);

			}
		}

		// 都需要监听
		resetWatchdog();
	}

	/**
	 * Returns the live parameterList, which stays empty until a download completes.
	 */
	public List<Parameter> getParametersList() {
		return parameterList;
	}

	/**
	 * Only PARAM_VALUE messages are handled. Any other message id returns false, and so does any
	 * exception raised while a reply is handled, because the exception is swallowed here.
	 */
	public boolean processMessage(MAVLinkMessage msg) {
		try {
			switch (msg.msgid) {
			case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
				return processReceivedParam((msg_param_value) msg);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 请求所需参数名称
	 */
	private String[] getStr() {
		// Builds a new array on each call. Its length (35) is also expectedParams in by-name
		// mode, where every one of these names must arrive for completion.
		return new String[] { "AREAPOINT_TOTAL", "AB_LINE_SPEED",
				"RNGFND_TYPE", "AUTO_TERRAIN_ALT", "RNGFND_KP_P",
				"AVOI_STOP_DIS", "SPRAY_FLOW_MU", "FS_GCS_ENABLE",
				"FS_GCS_TIMEOUT", "RNGFND_TERRAIN", "RNGFND_FF_KP_P",
				"AB_LINE_FD_DIST", "CIRCLE_CORNER", "AB_LINE_TYPE", "THR_MID",
				"BATT_VOLT_MULT", "FRAME", "COPTER_TYPE", "MOTO_IDLE",
				"FS_THR_VALUE", "EKF_USEGPSALT", "GPRS_QXACTTIME",
				"SPRAY_SPEED_TYPE", "AVOI_TYPE", "AVOI_AUTORUN",
				"AVOI_AUTODIS", "SPRAY_PERCENT", "SYSID_THISMAV",
				"AREACHK_ENABLE", "CLOUD_CTRL_ARM", "GPRS_ICCIDH",
				"GPRS_ICCIDL", "GPRS_ICCIDM", "GPRS_VERLOAD", "GPRS_VER" };
	}

	/*
	 * 数据接收回调
	 */
	private boolean processReceivedParam(msg_param_value m) {
		// The first switch uses paramIndex as a setter selector. Names without a case leave it at
		// -1, so the setter switch does nothing for them.
		int paramIndex = -1;
		Parameter parameter = new Parameter(m);
		// This becomes the return value and turns false only for AREAPOINT_TOTAL. Every other
		// name, known or unknown, returns true.
		boolean isExist = true;
		String key = parameter.name;
		// value is the text form of parameter.value. The cases that need whole numbers parse this
		// text back and truncate it.
		String value = parameter.value + "";
		// Every received name is recorded here, whether or not it maps to a setter.
		EntityState.getInstance().parametersNameSet.add(key);
		// The indices are local to this method and only link this switch to the setter switch
		// below, so adding a parameter needs a matching case in both.
		switch (key) {
		// 航线参数系列
		case "AREAPOINT_TOTAL":
			paramIndex = 0;
			break;
		case "RNGFND_TYPE":
			paramIndex = 1;
			break;
		// 播撒
		case "SPRAY_WRAP_EN":
			paramIndex = 2;// 播撒开启标志
			break;
		case "SPRAY_TWO_PUMP":
			paramIndex = 3;// 双电机模式
			break;
		case "SPRAY_TURN_MAX":
			paramIndex = 4;// 转弯1分段喷
			break;
		case "TOTAL_RUN_TIME_S":
			paramIndex = 5;// 总运行时间（秒）
			break;
		case "SPRAY_SPRA_OFF":
			paramIndex = 6;// 单片开关时间
			break;
		case "SPRAY_SPRA_PER":
			paramIndex = 7;// 单片占空比
			break;
		case "MOT_SPIN_ARMED":
			paramIndex = 8;// 怠速
			break;
		case "AVOI_AUTORUN":
			paramIndex = 9;// 手动避障开启关闭AVOI_AUTORUN
			break;
		case "AVOI_AUTODIS":
			paramIndex = 10;
			break;
		case "SPRAY_SPEED_EN":
			paramIndex = 11;// 开启按速撒播
			break;
		case "SPRAY_RATE_MAX":
			paramIndex = 12;// 流量上限
			break;
		case "SPRAY_RATE_MIN":
			paramIndex = 13;// 流量下限
			break;
		case "SPRAY_SPEED_MAX":
			paramIndex = 14;
			break;
		case "SPRAY_SPEED_MIN":
			paramIndex = 15;
			break;
		case "SPRAY_PERCENT":
			paramIndex = 16;// 播撒比例
			break;
		case "FENCE_ENABLE":
			paramIndex = 17;// 用于判断是否在围栏
			break;
		case "FENCE_TYPE":
			paramIndex = 18;// 电子围栏类型
			break;
		case "FENCE_ACTION":
			paramIndex = 19;// 超出后执行的动作
			break;
		case "FENCE_ALT_MAX":
			paramIndex = 20;// 电子围栏最大高度
			break;
		case "FENCE_RADIUS":
			paramIndex = 21;// 电子围栏半径
			break;
		case "AB_LINE_FD_DIST":
			paramIndex = 22;// AB/弓字航线垂直正反面导航点之间的距离-米
			break;
		case "AB_LINE_SPEED":
			paramIndex = 23;// AB/弓字航线速度
			break;
		case "AB_LINE_AUTO_EN":
			paramIndex = 24;// AB航线的自动折返方向是否开启
			break;
		case "AB_LINE_TYPE":
			paramIndex = 25;// AB、弓字、往返航线保存标志
			break;
		case "RATE_PIT_P":
			paramIndex = 26;// 前后倾角速度P
			break;
		case "RATE_PIT_D":
			paramIndex = 27;// 前后倾角速度D
			break;
		case "RATE_RLL_P":
			paramIndex = 28;// 横滚角角速度P
			break;
		case "RATE_RLL_D":
			paramIndex = 29;// 横滚角角速度D
			break;
		case "ATC_ACCEL_Y_MAX":
			paramIndex = 30;// Y方向最大加速度
			break;
		case "ACRO_YAW_P":
			paramIndex = 31;// 航向角P
			break;
		case "ACCEL_Z_P":
			paramIndex = 32;// Z方向速度控制的比例（P）增益
			break;
		case "WPNAV_LOIT_SPEED":
			paramIndex = 33;// 平滑模式下最大速度
			break;
		case "WPNAV_LOIT_MAXA":
			paramIndex = 34;// 平滑模式下的最大加速度
			break;
		case "WPNAV_LOIT_BRAK":
			paramIndex = 35;// 平滑模式下的加速度
			break;
		case "PILOT_VELZ_MAX":
			paramIndex = 36;// 最大爬升速度
			break;
		case "VELZ_DOWN_MAX":
			paramIndex = 37;// 最大下降速度
			break;
		case "WPNAV_ACCEL":
			paramIndex = 38;// 自动模式下爬升最大加速度
			break;
		case "THR_MID":
			paramIndex = 39;// 悬停油门
			break;
		case "RC_FEEL_RP":
			paramIndex = 40;// 姿态角速度（航向）
			break;
		case "PILOT_ACCEL_Z":
			paramIndex = 41;// 航点提升/降低率
			break;
		case "BATT_VOLT_MULT":
			paramIndex = 42;// 电池分压系统
			break;
		case "FRAME":
			paramIndex = 43;// 机身架构
			break;
		case "COPTER_TYPE":
			paramIndex = 44;// 机身型号
			break;
		case "RALLY_TOTAL":
			paramIndex = 45;// 返航点
			break;
		case "FS_LEVEL_ENABLE":
			paramIndex = 46;// 电平异常下是否启动失控保护
			break;
		case "LEVEL_FIAL":
			paramIndex = 47;// 电平异常
			break;
		case "FS_BATT_VOLTAGE":
			paramIndex = 48;// 电池电压
			break;
		case "FS_BATT_CAP":
			paramIndex = 49;// 电池容量
			break;
		case "FS_BATT_LAND_CAP":
			paramIndex = 50;// 电池着陆容量
			break;
		case "AUTO_TAKEOFF_ALT":
			paramIndex = 51;// 起飞高度
			break;
		case "RTL_CLIMB_MIN":
			paramIndex = 52;// 爬升率
			break;
		case "WPNAV_RTL_SPEED":
			paramIndex = 53;// 下降率
			break;
		case "MOTO_IDLE":
			paramIndex = 54;// 怠速
			break;
		case "ANGLE_MAX":
			paramIndex = 55;// 角度限制
			break;
		case "AHRS_ORIENTATION":
			paramIndex = 56;// IMU方向
			break;
		case "FS_GCS_ENABLE":
			paramIndex = 57;// GCS故障保护
			break;
		case "FS_GCS_TIMEOUT":
			paramIndex = 58;// GCS故障保护超时
			break;
		case "FS_THR_ENABLE":
			paramIndex = 59;// 油门失控保护
			break;
		case "FS_THR_VALUE":
			paramIndex = 60;// 油门失控保护值
			break;
		case "FS_BATT_ENABLE":
			paramIndex = 61;// 电池失效保护
			break;
		case "FS_BATT_LAND_V":
			paramIndex = 62;// 电池着陆电压
			break;
		case "FLTMODE1":
			paramIndex = 63;// 飞行模式一
			break;
		case "FLTMODE2":
			paramIndex = 64;// 飞行模式二
			break;
		case "FLTMODE3":
			paramIndex = 65;// 飞行模式三
			break;
		case "FLTMODE4":
			paramIndex = 66;// 飞行模式四
			break;
		case "FLTMODE5":
			paramIndex = 67;// 飞行模式五
			break;
		case "FLTMODE6":
			paramIndex = 68;// 飞行模式六
			break;
		case "MODE1":
			paramIndex = 69;// 返航模式一
			break;
		case "MODE2":
			paramIndex = 70;// 返航模式二
			break;
		case "MODE3":
			paramIndex = 71;// 返航模式三
			break;
		case "MODE4":
			paramIndex = 72;// 返航模式四
			break;
		case "MODE5":
			paramIndex = 73;// 返航模式五
			break;
		case "MODE6":
			paramIndex = 74;// 返航模式六
			break;
		case "FLOW_PULSE":
			paramIndex = 75;// 流量计脉冲数(注意还有三个变量)
			break;
		case "AREACHK_NFZFVER":
			paramIndex = 76;// 无飞区版本
			break;
		case "AREACHK_NFZTVER":
			paramIndex = 77;// 临时禁飞区版本
			break;
		case "AREACHK_LFZVER":
			paramIndex = 78;// 限高区版号
			break;
		case "CLOUD_CTRL_TYPE":
			paramIndex = 79;// 是否使用云控
			break;
		case "VEL_XY_P":
			paramIndex = 80;// 水平方向速度控制的比例（P）增益
			break;
		case "WPNAV_ACCEL_Z":
			paramIndex = 81;// 飞行航点之间的航点水平和垂直加速度
			break;
		case "EKF_USEGPSALT":
			paramIndex = 82;// GPS气压计切换高度
			break;
		case "SWITCH_ADD_BREAK":
			paramIndex = 83;// 断点续飞时是否自动插入接近点
			break;
		case "MANUAL_AVOID_EN":
			paramIndex = 84;// 是否打开了手动避障
			break;
		case "AVOI_TYPE":
			paramIndex = 85;// 无飞区有没有打开
			break;
		case "RTL_OR_BREAK":
			paramIndex = 86;// 返航断点标志位-0是断点，1是返航
			break;
		case "COMPASS_YAWC":
			paramIndex = 87;// GPS优化磁罗北
			break;
		case "SPRAY_FLOW_MU":
			paramIndex = 88;// 流量计单位
			break;
		case "CIRCLE_CORNER":
			paramIndex = 89;
			break;
		case "RNGFND_TERRAIN":
			paramIndex = 90;// 地形数据开启
			break;
		case "RNGFND_FF_KP_P":
			paramIndex = 91;// 空速计
			break;
		case "RNGFND_KP_P":
			paramIndex = 92;// 气压计
			break;
		case "AUTO_TERRAIN_ALT":
			paramIndex = 93;// 跟随高度：未知
			break;
		case "FLOW_SPE_MAX":
			paramIndex = 94;// 流量计最大速度参数
			break;
		case "SPRY_I":
			paramIndex = 95;// 播撒参数
			break;
		case "SPRY_P":
			paramIndex = 96;// 播撒参数
			break;
		case "FLOW_SPE_MIN":
			paramIndex = 97;// 流量计最小速度参数
			break;
		case "AREACHK_ENABLE":
			paramIndex = 98;// 飞机手动限制解锁
			break;
		case "CLOUD_CTRL_ARM":
			paramIndex = 99;// 云控权限
			break;
		case "FLOWMETER_CHECK":
			paramIndex = 100;// 日字砍和蛇形所用参数
			break;
		case "SPRAY_SPEED_TYPE":
			paramIndex = 101;// 播撒方式
			break;
		case "AB_LINE_AWA":
			paramIndex = 102;// 弓字数量
			break;
		case "AB_LINE_AWS":
			paramIndex = 103;// 距离距离
			break;
		case "MODECHOOSE":
			paramIndex = 104;// 飞行模式选择
			break;
		case "GPRS_QXACTTIME":
			paramIndex = 105;// 千寻GPRS流量信息
			break;
		case "BATT_CELLNUM":
			paramIndex = 106;// 电池电芯个数
			break;
		case "AVOI_STOP_DIS":
			paramIndex = 107;
			break;
		case "GPRS_ICCIDH":
			paramIndex = 108;// 4G的ICCID号
			break;
		case "GPRS_ICCIDL":
			paramIndex = 109;// 4G的ICCID号
			break;
		case "GPRS_ICCIDM":
			paramIndex = 110;// 4G的ICCID号
			break;
		case "GPRS_VERLOAD":
			paramIndex = 111;// 固件版本号
			break;
		case "GPRS_VER":
			paramIndex = 112;// 应用版本号
			break;
		case "GPS_POS1_X":
			paramIndex = 113;// X
			break;
		case "GPS_POS1_Y":
			paramIndex = 114;// Y
			break;
		case "GPS_POS2_X":
			paramIndex = 115;// 模拟杆1
			break;
		case "GPS_POS2_Y":
			paramIndex = 116;// 高度调参
			break;
		case "INS_POS1_X":
			paramIndex = 117;// 模拟杆2前后
			break;
		case "INS_POS1_Y":
			paramIndex = 118;// 模拟杆2左右
			break;

		}

		// Dispatches to ParamEntity. Most values pass through as text, and a few are converted
		// first, as noted on those cases.
		switch (paramIndex) {
		case 0:
			paramEntity.set_AREAPOINT_TOTAL(value);
			isExist = false;
			break;
		case 1:
			paramEntity.set_RNGFND_TYPE(value);
			break;
		case 2:
			paramEntity.set_SPRAY_WRAP_EN(value);
			break;
		case 3:
			paramEntity.set_SPRAY_TWO_PUMP(value);
			break;
		case 4:
			paramEntity.set_SPRAY_TURN_MAX(value);
			break;
		case 5:
			paramEntity.set_TOTAL_RUN_TIME_S(value);
			break;
		case 6:
			paramEntity.set_SPRAY_SPRA_OFF(value);
			break;
		case 7:
			paramEntity.set_SPRAY_SPRA_PER(value);
			break;
		case 8:
			paramEntity.set_MOT_SPIN_ARMED(value);
			break;
		case 9:
			paramEntity.set_AVOI_AUTORUN(value);
			break;
		case 10:
			// Scaled by ten, then truncated: a value of 1.25 becomes 12.5 and is stored as "12".
			float autoDis = Float.valueOf(value) * 10;
			paramEntity.set_AVOI_AUTODIS(Float.valueOf(autoDis).intValue() + "");
			break;
		case 11:
			paramEntity.set_SPRAY_SPEED_EN(value);
			break;
		case 12:
			paramEntity.set_SPRAY_RATE_MAX(value);
			break;
		case 13:
			paramEntity.set_SPRAY_RATE_MIN(value);
			break;
		case 14:
			paramEntity.set_SPRAY_SPEED_MAX(value);
			break;
		case 15:
			paramEntity.set_SPRAY_SPEED_MIN(value);
			break;
		case 16:
			paramEntity.set_SPRAY_PERCENT(value);
			break;
		case 17:
			paramEntity.setRegionLimitedAble(value);
			break;
		case 18:
			paramEntity.set_FENCE_TYPE(value);
			break;
		case 19:
			paramEntity.set_FENCE_ACTION(value);
			break;
		case 20:
			paramEntity.set_FENCE_ALT_MAX(value);
			break;
		case 21:
			paramEntity.set_FENCE_RADIUS(value);
			break;
		case 22:
			// AB/弓字航线垂直正反面导航点之间的距离-米
			Log.e("写入", "-------" + value);
			paramEntity.set_AB_LINE_FD_DIST(value + "");
			break;
		case 23:
			// AB/弓字航线速度
			paramEntity.set_AB_LINE_SPEED(Double.valueOf(value).intValue() + "");
			break;
		case 24:
			paramEntity.set_AB_LINE_AUTO_EN(value);
			break;
		case 25:
			paramEntity.set_AB_LINE_TYPE(value);
			break;
		case 26:
			paramEntity.set_RATE_PIT_P(value);
			break;
		case 27:
			paramEntity.set_RATE_PIT_D(value);
			break;
		case 28:
			paramEntity.set_RATE_RLL_P(value);
			break;
		case 29:
			paramEntity.set_RATE_RLL_D(value);
			break;
		case 30:
			paramEntity.set_ATC_ACCEL_Y_MAX(value);
			break;
		case 31:
			paramEntity.set_ACRO_YAW_P(value);
			break;
		case 32:
			paramEntity.set_ACCEL_Z_P(value);
			break;
		case 33:
			paramEntity.set_WPNAV_LOIT_SPEED(value);
			break;
		case 34:
			paramEntity.set_WPNAV_LOIT_MAXA(value);
			break;
		case 35:
			paramEntity.set_WPNAV_LOIT_BRAK(value);
			break;
		case 36:
			paramEntity.set_PILOT_VELZ_MAX(value);
			break;
		case 37:
			paramEntity.set_VELZ_DOWN_MAX(value);
			break;
		case 38:
			paramEntity.set_WPNAV_ACCEL(value);
			break;
		case 39:
			paramEntity.set_THR_MID(value);
			break;
		case 40:
			paramEntity.set_RC_FEEL_RP(value);
			break;
		case 41:
			paramEntity.set_PILOT_ACCEL_Z(value);
			break;
		case 42:
			paramEntity.set_BATT_VOLT_MULT(value);
			break;
		case 43:
			paramEntity.set_FRAME(value);
			break;
		case 44:
			paramEntity.set_COPTER_TYPE(value);
			break;
		case 45:
			paramEntity.set_RALLY_TOTAL(value);
			break;
		case 46:
			paramEntity.set_FS_LEVEL_ENABLE(value);
			break;
		case 47:
			paramEntity.set_LEVEL_FIAL(value);
			break;
		case 48:
			paramEntity.set_FS_BATT_VOLTAGE(value);
			break;
		case 49:
			paramEntity.set_FS_BATT_CAP(value);
			break;
		case 50:
			paramEntity.set_FS_BATT_LAND_CAP(value);
			break;
		case 51:
			paramEntity.set_AUTO_TAKEOFF_ALT(value);
			break;
		case 52:
			paramEntity.set_RTL_CLIMB_MIN(value);
			break;
		case 53:
			paramEntity.set_WPNAV_RTL_SPEED(value);
			break;
		case 54:
			paramEntity.set_MOTO_IDLE(value);
			break;
		case 55:
			paramEntity.set_ANGLE_MAX(value);
			break;
		case 56:
			paramEntity.set_AHRS_ORIENTATION(value);
			break;
		case 57:
			paramEntity.set_FS_GCS_ENABLE(value);
			break;
		case 58:
			paramEntity.set_FS_GCS_TIMEOUT(value);
			break;
		case 59:
			paramEntity.set_FS_THR_ENABLE(value);
			break;
		case 60:
			paramEntity.set_FS_THR_VALUE(value);
			break;
		case 61:
			paramEntity.set_FS_BATT_ENABLE(value);
			break;
		case 62:
			paramEntity.set_FS_BATT_LAND_V(value);
			break;
		case 63:
			paramEntity.set_FLTMODE1(value);
			break;
		case 64:
			paramEntity.set_FLTMODE2(value);
			break;
		case 65:
			paramEntity.set_FLTMODE3(value);
			break;
		case 66:
			paramEntity.set_FLTMODE4(value);
			break;
		case 67:
			paramEntity.set_FLTMODE5(value);
			break;
		case 68:
			paramEntity.set_FLTMODE6(value);
			break;
		case 69:
			paramEntity.set_MODE1(value);
			break;
		case 70:
			paramEntity.set_MODE2(value);
			break;
		case 71:
			paramEntity.set_MODE3(value);
			break;
		case 72:
			paramEntity.set_MODE4(value);
			break;
		case 73:
			paramEntity.set_MODE5(value);
			break;
		case 74:
			paramEntity.set_MODE6(value);
			break;
		case 75:
			// Casts the raw value rather than parsing the text, so 250.8 is stored as "250".
			paramEntity.set_FLOW_PULSE((int) parameter.value + "");
			break;
		case 76:
			paramEntity.setAP_AreaCheck_NFZFVER(value);
			break;
		case 77:
			paramEntity.setAP_AreaCheck_NFZTVER(value);
			break;
		case 78:
			paramEntity.setAP_AreaCheck_LFZVER(value);
			break;
		case 79:
			paramEntity.setCLOUD_CTRL_TYPE(value);
			break;
		case 80:
			paramEntity.set_VEL_XY_P(value);
			break;
		case 81:
			paramEntity.set_WPNAV_ACCEL_Z(value);
			break;
		case 82:
			paramEntity.set_EKF_USEGPSALT(value);
			break;
		case 83:
			paramEntity.set_SWITCH_ADD_BREAK(value);
			break;
		case 84:
			paramEntity.set_MANUAL_AVOID_EN(value);
			break;
		case 85:
			paramEntity.set_AVOI_TYPE(value);
			break;
		case 86:
			paramEntity.set_RTL_OR_BREAK(value);
			break;
		case 87:
			paramEntity.set_COMPASS_YAWC(value);
			break;
		case 88:
			paramEntity.set_SPRAY_FLOW_MU(value + "");
			break;
		case 89:
			paramEntity.set_CIRCLE_CORNER(value);
			break;
		case 90:
			paramEntity.set_RNGFND_TERRAIN(value);
			break;
		case 91:
			paramEntity.set_RNGFND_FF_KP_P(value);
			break;
		case 92:
			paramEntity.set_RNGFND_KP_P(value);
			break;
		case 93:
			// Truncated to a whole number in the same way as AB_LINE_SPEED, so 3.6 is stored as
			// "3".
			paramEntity.set_AUTO_TERRAIN_ALT(Double.valueOf(value).intValue()
					+ "");
			break;
		case 94:
			paramEntity.set_FLOW_SPE_MAX(value + "");
			break;
		case 95:
			paramEntity.set_SPRY_I(value + "");
			break;
		case 96:
			paramEntity.set_SPRY_P(value + "");
			break;
		case 97:
			paramEntity.set_FLOW_SPE_MIN(value + "");
			break;
		case 98:
			paramEntity.setAREACHK_ENABLE(value + "");
			break;
		case 99:
			paramEntity.setAllowArm(value + "");
			break;
		case 100:
			paramEntity.set_FLOWMETER_CHECK(value + "");
			break;
		case 101:
			paramEntity.set_SPRAY_SPEED_TYPE(value + "");
			break;
		case 102:
			paramEntity.set_AB_LINE_AWA(value + "");
			Log.e("ParamDebug", "收到數據--面積：" + value);
			break;
		case 103:
			Log.e("ParamDebug", "收到數據--距離：" + value);
			paramEntity.set_AB_LINE_AWS(value + "");
			break;
		case 104:
			paramEntity.set_MODECHOOSE(value + "");
			break;
		case 105:
			paramEntity.setGPRS_QXACTTIME(value + "");
			Log.d("ParamInfo", "查询千寻状态:" + value);
			break;
		case 106:
			paramEntity.set_BATT_CELLNUM(value + "");
			break;
		case 107:
			// Uses the same tenfold scaling as AVOI_AUTODIS: 2.5 gives 25.0 and is stored as "25".
			float stopDis = Float.valueOf(value) * 10;
			paramEntity.set_AVOI_STOP_DIS(Float.valueOf(stopDis).intValue() + "");
			break;
		case 108:
			// The ICCID parts are zero-padded by formatDecimals. The high and middle parts get
			// mode 0, the low part gets mode 1.
			paramEntity.setGPRS_ICCIDH(formatDecimals(value + "", 0));
			break;
		case 109:
			paramEntity.setGPRS_ICCIDL(formatDecimals(value + "", 1));
			break;
		case 110:
			paramEntity.setGPRS_ICCIDM(formatDecimals(value + "", 0));
			break;
		case 111:
			paramEntity.setGPRS_VERLOAD(value + "");
			break;
		case 112:
			paramEntity.setGPRS_VER(value + "");
			break;
		case 113:
			paramEntity.set_GPS_X(value + "");
			break;
		case 114:
			paramEntity.set_GPS_Y(value + "");
			break;
		case 115:
			paramEntity.set_RTK_X(value + "");
			break;
		case 116:
			paramEntity.set_RTK_Y(value + "");
			break;
		case 117:
			paramEntity.set_INS_X(value + "");
			break;
		case 118:
			paramEntity.set_INS_Y(value + "");
			break;

		}

		// A third pass over the name, unrelated to the indices above. paramIndex is reset to 0 to
		// 5 for FLTMODE1 to FLTMODE6, and to -1 for every other name.
		switch (key) {
		case "FLTMODE1":
			// 飞行模式一
			paramIndex = 0;
			break;
		case "FLTMODE2":
			// 飞行模式二
			paramIndex = 1;
			break;
		case "FLTMODE3":
			// 飞行模式三
			paramIndex = 2;
			break;
		case "FLTMODE4":
			// 飞行模式四
			paramIndex = 3;
			break;
		case "FLTMODE5":
			// 飞行模式五
			paramIndex = 4;
			break;
		case "FLTMODE6":
			// 飞行模式六
			paramIndex = 5;
			break;
		default:
			paramIndex = -1;
			break;
		}
		// 读到任一飞行模式参数即启用模式
		if (paramIndex == 0 || paramIndex == 1 || paramIndex == 2 || paramIndex == 3 || paramIndex == 4 || paramIndex == 5) {
			// Nothing in this file clears the flag, so once any flight-mode parameter arrives it
			// stays true for later downloads.
			EntityState.getInstance().MOTDE_TYPE = true;
		}

		// Keyed by the drone's param_index, so a repeated reply replaces the earlier entry and
		// does not raise the count. Names with no case above are still stored and still count
		// toward completion of the full list.
		parameters.put((int) m.param_index, parameter);
		// 如果是读取一套参数的话
		if (EntityState.getInstance().IsLoadParams)
			expectedParams = m.param_count;
		else {
			// In by-name mode the target is the fixed name count rather than the drone's total.
			expectedParams = getStr().length;
		}

		// Progress is reported as the received count against param_count in full-list mode, and
		// against 0 in by-name mode.
		if (parameterListener != null) {
			if (EntityState.getInstance().IsLoadParams)
				parameterListener.onParameterReceived(parameter, parameters.size(), m.param_count);
			else
				parameterListener.onParameterReceived(parameter, parameters.size(), 0);

		}

		// 如果是读取一套参数的话
		if (EntityState.getInstance().IsLoadParams) {
			// This compares map size, so repeated indices cannot inflate the count. A drone that
			// reports param_count 0 completes on its first reply.
			if (parameters.size() >= m.param_count) {

				// Received the full parameter list.
				parameterList.clear();
				// Copies in HashMap iteration order, which need not match param_index order.
				for (int key_name : parameters.keySet()) {
					parameterList.add(parameters.get(key_name));
				}

				// The watchdog is stopped before any event or listener runs, so no retry fires for
				// a finished download.
				killWatchdog();

				// IsLoadParams is cleared right after this event, so later replies in the same
				// session take the by-name branch.
				myDrone.notifyDroneEvent(DroneEventsType.PARAMETERS_DOWNLOADED);
				// 读取完参数后将全局变量设为false
				EntityState.getInstance().IsLoadParams = false;
				if (parameterListener != null)
					parameterListener.onEndReceivingParameters(parameterList);
			} else {
				resetWatchdog();
			}
		} else {
			// Completion needs every one of the 35 names in getStr() to have arrived. SYSID_THISMAV
			// has no case above but still counts.
			if (missingRequestedCount() == 0) {
				// isComplete is set only here. While all 35 names stay present, each later reply
				// in by-name mode repeats these completion steps and events.
				EntityState.getInstance().isComplete = true;
				// Received the full parameter list.
				parameterList.clear();
				for (int key_name : parameters.keySet()) {
					parameterList.add(parameters.get(key_name));
				}
				killWatchdog();
				myDrone.notifyDroneEvent(DroneEventsType.PARAMETERS_DOWNLOADED);
				if (parameterListener != null)
					parameterListener.onEndReceivingParameters(parameterList);
			} else {
				resetWatchdog();
			}
		}

		// Fired for every reply that reaches this point, after any completion event.
		myDrone.notifyDroneEvent(DroneEventsType.PARAMETER);

		return isExist;
	}

	/**
	 * Counts the getStr() names that have no stored parameter. It uses getParameter's
	 * case-insensitive linear scan, so one call makes 35 passes over the map.
	 */
	private int missingRequestedCount() {
		int missing = 0;
		for (String name : getStr()) {
			if (getParameter(name) == null) {
				missing++;
			}
		}
		return missing;
	}

	/**
	 * expected matters only in full-list mode, where indices 0 to expected-1 are checked. It is
	 * ignored when IsLoadParams is off.
	 */
	private void reRequestMissingParams(int expected) {
		if (!EntityState.getInstance().IsLoadParams) {
			for (String name : getStr()) {
				if (getParameter(name) == null) {
					ReadParameter(name);
				}
			}
			return;
		}
		// If expected is 0, this loop sends nothing and only the watchdog keeps firing.
		for (int i = 0; i < expected; i++) {
			if (!parameters.containsKey(i)) {
				MavLinkParameters.readParameter(myDrone, i);
			}
		}
	}

	/* === Parameter edition === */

	public void sendParameter(Parameter parameter) {
		// Hands the parameter straight to MavLinkParameters. The map and ParamEntity are not
		// touched here.
		MavLinkParameters.sendParameter(myDrone, parameter);
	}

	// 读取单独参数
	public void ReadParameter(String parameter) {
		// Requests one parameter by name. Both the by-name download and its retries use this.
		MavLinkParameters.readParameter(myDrone, parameter);
	}

	/*
	 * 格式化数据
	 */
	public String formatDecimals(String value, int index) {
		// The fraction is cut first, then zero-padding applies only to the listed lengths. Mode 0
		// pads 4 to 6 digits out to 7, so "12345.0" becomes "0012345". Mode 1 pads 3 to 5 digits
		// out to 6, so "987" becomes "000987". Other lengths and other index values come back
		// unpadded, and null gives an empty string.
		if (value != null) {
			if (value.contains(".")) {
				value = value.split("\\.")[0];
			}
			if (index == 0) {
				if (value.length() == 6) {
					value = "0" + value;
				} else if (value.length() == 5) {
					value = "00" + value;
				} else if (value.length() == 4) {
					value = "000" + value;
				}
			} else if (index == 1) {
				if (value.length() == 5) {
					value = "0" + value;
				} else if (value.length() == 4) {
					value = "00" + value;
				} else if (value.length() == 3) {
					value = "000" + value;
				}
			}

		} else {
			value = "";
		}
		return value;
	}

	/* === Utils === */

	public Parameter getParameter(String name) {
		// Returns the first case-insensitive name match in map iteration order. Any exception
		// during the scan is swallowed and gives null.
		try {
			for (int key_name : parameters.keySet())
				if (parameters.get(key_name).name.equalsIgnoreCase(name))
					return parameters.get(key_name);
		} catch (Exception e) {

		}
		return null;
	}

	public Parameter getLastParameter() {
		// Looks up key size-1 as a param_index, not the most recently added entry. For example,
		// with 5 entries it fetches index 4 and returns null if index 4 was never received.
		if (parameters.size() > 0)
			return parameters.get(parameters.size() - 1);

		return null;
	}

	/* === Watchdog === */

	private void onParameterStreamStopped() {
		// expectedParams is the drone's param_count in full mode and getStr().length (35) in
		// by-name mode. In full mode the indices 0 to expected-1 that are not in the map are
		// requested by index; in by-name mode the names from getStr() not yet received are
		// requested by name.
		reRequestMissingParams(expectedParams);
		// Re-arming after each retry keeps the watchdog firing every TIMEOUT until completion or
		// disconnection calls killWatchdog.
		resetWatchdog();
	}

	private void resetWatchdog() {
		// The pending firing is removed first, so each reply pushes the deadline back by a full
		// TIMEOUT instead of adding another callback.
		watchdog.removeCallbacks(watchdogCallback);
		watchdog.postDelayed(watchdogCallback, TIMEOUT);
	}

	private void killWatchdog() {
		watchdog.removeCallbacks(watchdogCallback);
	}

	@Override
	public void onDroneEvent(DroneEventsType event, Drone drone) {
		// A first heartbeat and a connect both start a fresh download. If both events arrive, the
		// second refresh clears what the first one collected.
		switch (event) {
		case HEARTBEAT_FIRST:
		case CONNECTED:
			Log.d("ParamDebug","是否已经起飞了:"+drone.getState().isFlying());
			refreshParameters();
			break;

		case DISCONNECTED:
		case HEARTBEAT_TIMEOUT:
			// Only the watchdog is stopped; received parameters, parameterList and the mode flags
			// stay as they are.
			killWatchdog();
			break;

		default:
			break;
		}
	}

	// 设置参数监听器
	public void setParameterListener(OnParameterManagerListener parameterListener) {
		// A null listener is allowed, because every callback site checks for null.
		this.parameterListener = parameterListener;
	}
}
