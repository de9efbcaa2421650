/*
 * Gathers one vehicle's state holders behind getters, sends drone events to the registered
 * listeners, and tracks whether the link is alive from heartbeats. WaypointManager, for one, reads
 * getMavClient, getSysid and getCompid to address the mission items it sends, so ids learned from
 * heartbeats reach outgoing commands. Link liveness is a three-state machine driven by
 * onHeartbeat, the watchdog Runnable posted on the shared handler, and onDisconnect; onConnect
 * only raises an event.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.model;

import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MAVLinkStreams;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkStreamRates;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.DroneEventsType;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.OnDroneListener;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.profiles.Parameters;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Altitude;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.AutonomousWork;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Avoidance;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Battery;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.BatteryZF;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.BreakPointAndProjectPoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.DroidMessage;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Flow;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.GPS;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.GuidedPoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Home;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.MissionWorkSpaceStats;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Orientation;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.RC;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.RallyPointStats;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.ScaledImu2;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Speed;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.State;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.TargetAlititude;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Throttle;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Type;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.WaypointManager;
import com.bravinor.horizontal.lib.util.api.Entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本机（EntityState.myDrone）：飞控状态的各个 holder、事件分发、心跳看门狗，以及发往飞控的 MAVLink 出口。
 * MavLinkMsgHandler 把收到的消息写进 holder；链路断开时调用 onDisconnect。
 */
public class Drone {

	/** 心跳超时的缺省值；参数读完后用 Entity.HEARTBEAT_NORMAL_TIMEOUT（FS_GCS_TIMEOUT） */
	private static final long HEARTBEAT_DEFAULT_TIMEOUT = 5000;

	/**
	 * FIRST_HEARTBEAT holds from construction and after each disconnect, NORMAL_HEARTBEAT while
	 * heartbeats arrive in time, and LOST_HEARTBEAT after the watchdog has fired; only the
	 * transitions out of FIRST and LOST raise events.
	 */
	private enum HeartbeatState {
		FIRST_HEARTBEAT, NORMAL_HEARTBEAT, LOST_HEARTBEAT
	}

	// Declared before the holders: Parameters registers itself in its constructor.
	private final List<OnDroneListener> droneListeners = new CopyOnWriteArrayList<>();

	/**
	 * Outgoing MAVLink stream, used here to request telemetry rates and handed to holders through
	 * getMavClient so their packets leave on the same link.
	 */
	private final MAVLinkStreams.MAVLinkOutputStream mavClient;
	/**
	 * The same handler goes to State, Parameters and WaypointManager and also runs the heartbeat
	 * watchdog; each of them posts and removes its own Runnable on it.
	 */
	private final DroneInterfaces.Handler handler;

	/**
	 * Both ids start at 1 and are overwritten by every heartbeat, so until the first heartbeat any
	 * packet addressed with getSysid or getCompid targets system 1, component 1.
	 */
	private byte sysid = 1;
	private byte compid = 1;
	private HeartbeatState heartbeatState = HeartbeatState.FIRST_HEARTBEAT;
	/**
	 * Posted with a delay after each heartbeat; if it runs, no heartbeat came in time, and setting
	 * LOST here makes the next heartbeat raise HEARTBEAT_RESTORED.
	 */
	private final Runnable heartbeatWatchdog = new Runnable() {
		@Override
		public void run() {
			heartbeatState = HeartbeatState.LOST_HEARTBEAT;
			notifyDroneEvent(DroneEventsType.HEARTBEAT_TIMEOUT);
		}
	};

	/**
	 * These three need the clock or handler passed to the constructor, so they are assigned there
	 * instead of in initializers.
	 */
	private final State state;
	private final Parameters parameters;
	private final WaypointManager waypointManager;
	/**
	 * Field initializers run in declaration order before the constructor body, so these holders
	 * are built while mavClient and handler are still null; a holder's constructor must not use
	 * getMavClient or the handler.
	 */
	private final GuidedPoint guidedPoint = new GuidedPoint(this);
	private final AutonomousWork work = new AutonomousWork(this);
	private final Avoidance avoidance = new Avoidance(this);
	private final BatteryZF batteryZF = new BatteryZF(this);
	private final BreakPointAndProjectPoint breakPointAndProjectPoint = new BreakPointAndProjectPoint(this);
	private final DroidMessage droidMessage = new DroidMessage(this);
	private final Flow flow = new Flow(this);
	private final MissionWorkSpaceStats missionWorkSpaceStats = new MissionWorkSpaceStats(this);
	private final RC rc = new RC(this);
	private final RallyPointStats rallyPointStats = new RallyPointStats(this);
	private final ScaledImu2 scaledImu2 = new ScaledImu2(this);
	private final TargetAlititude targetAlititude = new TargetAlititude(this);
	private final Throttle throttle = new Throttle(this);
	private final Speed speed = new Speed(this);
	private final Altitude altitude = new Altitude(this);
	private final Orientation orientation = new Orientation(this);
	private final GPS gps = new GPS(this);
	private final Home home = new Home(this);
	private final Battery battery = new Battery(this);
	private final Type type = new Type(this);

	/**
	 * Parameters reads ParamEntity through DroidPlannerApp.context, so the app context must be set
	 * before a Drone is built.
	 */
	public Drone(MAVLinkStreams.MAVLinkOutputStream mavClient, DroneInterfaces.Clock clock,
			DroneInterfaces.Handler handler) {
		// mavClient and handler are set first so the State, Parameters and WaypointManager built
		// next already see them.
		this.mavClient = mavClient;
		this.handler = handler;
		this.state = new State(this, clock, handler);
		this.parameters = new Parameters(this, handler);
		this.waypointManager = new WaypointManager(this, handler);
	}

	/* === events === */

	public void addDroneListener(OnDroneListener listener) {
		// The contains check keeps each listener once, so adding the same listener twice still
		// delivers each event to it only once.
		if (!droneListeners.contains(listener)) {
			droneListeners.add(listener);
		}
	}

	public void removeDroneListener(OnDroneListener listener) {
		// Removing a listener that was never added does nothing.
		droneListeners.remove(listener);
	}

	/**
	 * Listeners run on the calling thread, in the order they were added.
	 */
	public void notifyDroneEvent(DroneEventsType event) {
		// CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes
		// listeners during this loop causes no exception and only affects later events.
		for (OnDroneListener listener : droneListeners) {
			listener.onDroneEvent(event, this);
		}
	}

	/* === heartbeat === */

	/**
	 * Called for every HEARTBEAT of the vehicle. The first one (or the first after a disconnect)
	 * takes the vehicle's ids, asks for the telemetry streams and raises HEARTBEAT_FIRST; one after a timeout raises HEARTBEAT_RESTORED. Each restarts the watchdog, which
	 * raises HEARTBEAT_TIMEOUT once when no heartbeat follows in time.
	 */
	public void onHeartbeat(byte sysid, byte compid) {
		// The ids are stored before the switch so that setupStreamRates on the first heartbeat
		// addresses the vehicle that just spoke.
		this.sysid = sysid;
		this.compid = compid;
		switch (heartbeatState) {
		case FIRST_HEARTBEAT:
			heartbeatState = HeartbeatState.NORMAL_HEARTBEAT;
			// Stream rates are requested only on the first heartbeat of a connection, not on every
			// heartbeat or after a restore.
			MavLinkStreamRates.setupStreamRates(mavClient, sysid, compid, 2, 10, 2, 2, 3, 2, 2, 2);
			notifyDroneEvent(DroneEventsType.HEARTBEAT_FIRST);
			break;
		case LOST_HEARTBEAT:
			heartbeatState = HeartbeatState.NORMAL_HEARTBEAT;
			notifyDroneEvent(DroneEventsType.HEARTBEAT_RESTORED);
			break;
		// In NORMAL_HEARTBEAT no event is raised; the heartbeat only restarts the watchdog below.
		default:
			break;
		}
		// Removing before posting keeps exactly one pending watchdog; without it, each earlier
		// post would still fire HEARTBEAT_TIMEOUT even while heartbeats keep arriving.
		handler.removeCallbacks(heartbeatWatchdog);
		// A non-positive Entity value falls back to 5000 ms; for example, with
		// HEARTBEAT_NORMAL_TIMEOUT at 0 the vehicle is declared lost 5 seconds after its last
		// heartbeat.
		handler.postDelayed(heartbeatWatchdog,
				Entity.HEARTBEAT_NORMAL_TIMEOUT > 0 ? Entity.HEARTBEAT_NORMAL_TIMEOUT : HEARTBEAT_DEFAULT_TIMEOUT);
	}

	/** Called when the link opens: raises CONNECTED (the vehicle is heard with HEARTBEAT_FIRST). */
	public void onConnect() {
		// The heartbeat state is left untouched here; only onHeartbeat and onDisconnect move it.
		notifyDroneEvent(DroneEventsType.CONNECTED);
	}

	/**
	 * Called when the link closes: stops the watchdog, raises DISCONNECTED, and the next heartbeat
	 * counts as the first again.
	 */
	public void onDisconnect() {
		// The pending watchdog is dropped first so a closed link does not later raise
		// HEARTBEAT_TIMEOUT on top of DISCONNECTED.
		handler.removeCallbacks(heartbeatWatchdog);
		heartbeatState = HeartbeatState.FIRST_HEARTBEAT;
		notifyDroneEvent(DroneEventsType.DISCONNECTED);
	}

	/* === link === */

	public MAVLinkStreams.MAVLinkOutputStream getMavClient() {
		return mavClient;
	}

	/**
	 * Returns 1 until a heartbeat has been seen, then the id from the most recent heartbeat.
	 */
	public byte getSysid() {
		return sysid;
	}

	public byte getCompid() {
		return compid;
	}

	/* === holders === */

	public State getState() {
		// All holder fields are final, so each getter returns the same instance for the life of
		// this Drone and callers may keep the reference.
		return state;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public WaypointManager getWaypointManager() {
		return waypointManager;
	}

	public GuidedPoint getGuidedPoint() {
		return guidedPoint;
	}

	public AutonomousWork getWork() {
		return work;
	}

	public Avoidance getAvoidance() {
		return avoidance;
	}

	public BatteryZF getBatteryZF() {
		return batteryZF;
	}

	public BreakPointAndProjectPoint getBreakPointAndProjectPoint() {
		return breakPointAndProjectPoint;
	}

	public DroidMessage getDroidMessage() {
		return droidMessage;
	}

	public Flow getFlow() {
		return flow;
	}

	public MissionWorkSpaceStats getMissionWorkSpaceStats() {
		return missionWorkSpaceStats;
	}

	public RC getRC() {
		return rc;
	}

	public RallyPointStats getRallyPointStats() {
		return rallyPointStats;
	}

	public ScaledImu2 getScaledImu2() {
		return scaledImu2;
	}

	public TargetAlititude getTargetAlititude() {
		return targetAlititude;
	}

	public Throttle getThrottle() {
		return throttle;
	}

	public Speed getSpeed() {
		return speed;
	}

	public Altitude getAltitude() {
		return altitude;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public GPS getGps() {
		return gps;
	}

	public Home getHome() {
		return home;
	}

	public Battery getBattery() {
		return battery;
	}

	public Type getType() {
		return type;
	}
}
