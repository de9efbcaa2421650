/*
 * Gives the interface a view of one core drone model and its MavLink connection. The constructor
 * wraps the core drone's property objects and registers this object as a drone listener, so
 * onDroneEvent keeps the connected flag and the flight length current. Link calls go to the
 * connection. arm sends a COMMAND_LONG through the core drone's MAV client, and parameter calls go
 * through MavLinkParameters and the core parameter list. isConnected needs both the open link and
 * the state flag, which connect() clears and the CONNECTED event sets.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.client;

import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.MavLinkConnection;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces.DroneEventsType;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Avoidance;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.BatteryZF;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.State;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Altitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Attitude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.DroidMessage;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Flow;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Gps;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Home;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Speed;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.TargetAlititude;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Throttle;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.VehicleMode;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面用的飞机（getDrone()）：本机 core Drone（EntityState.myDrone）与其 holder 的视图，同一份状态。
 * 连接的开关走 MavLinkConnection，命令经 MavLink* 发给飞控。另记本次飞行的航程。
 */
public class Drone implements DroneInterfaces.OnDroneListener {

    /** MAV_CMD_COMPONENT_ARM_DISARM */
    private static final short MAV_CMD_COMPONENT_ARM_DISARM = 400;

    /**
     * The core model whose state the getters expose; most getters return wrappers around its
     * objects.
     */
    private final com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone;
    private final MavLinkConnection connection;

    /**
     * Each wrapper is built once in the constructor, and its getter always returns that same
     * instance.
     */
    private final Speed speed;
    private final Altitude altitude;
    private final Attitude attitude;
    private final Throttle throttle;
    private final TargetAlititude targetAlititude;
    private final DroidMessage droidMessage;
    private final Flow flow;
    private final Gps gps;
    private final Home home;

    // 航程：起飞后相邻两个位置的距离之和（m）
    private double flightLength = 0;
    /**
     * The previous GPS fix, used as the start of the next segment. It is null after a disconnect,
     * so the first fix after reconnecting adds no distance.
     */
    private LatLong lastPosition;

    public Drone(com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone, MavLinkConnection connection) {
        this.drone = drone;
        this.connection = connection;
        speed = new Speed(drone.getSpeed());
        altitude = new Altitude(drone.getAltitude());
        attitude = new Attitude(drone.getOrientation());
        throttle = new Throttle(drone.getThrottle());
        targetAlititude = new TargetAlititude(drone.getTargetAlititude());
        droidMessage = new DroidMessage(drone.getDroidMessage());
        flow = new Flow(drone.getFlow());
        gps = new Gps(drone.getGps());
        home = new Home(drone.getHome());
        // Registered only after every wrapper exists, because onDroneEvent reads gps.
        drone.addDroneListener(this);
    }

    /* === link === */

    /**
     * Opens the link when it is closed; the vehicle counts as connected from its first heartbeat
     * (STATE_CONNECTED), not from a flag left over from before.
     */
    public void connect() {
        // While the link is connecting or connected, calling connect does nothing, so the
        // connected flag is not reset.
        if (!isLinkOpen()) {
            drone.getState().setConnected(false);
            connection.connect();
        }
    }

    public void disconnect() {
        connection.disconnect();
    }

    /** True from connect() until the link closes, whether or not the vehicle has answered yet. */
    public boolean isLinkOpen() {
        // Any status other than DISCONNECTED counts, including connecting.
        return connection.getConnectionStatus() != MavLinkConnection.MAVLINK_DISCONNECTED;
    }

    public boolean isConnected() {
        return connection.isConnected() && drone.getState().isConnected();
    }

    /* === commands === */

    public void arm(boolean arm) {
        msg_command_long msg = new msg_command_long();
        // Addressed to the core drone's system and component ids. param1 of 1 arms and 0 disarms.
        // The packet is sent without waiting for an acknowledgement.
        msg.target_system = drone.getSysid();
        msg.target_component = drone.getCompid();
        msg.command = MAV_CMD_COMPONENT_ARM_DISARM;
        msg.param1 = arm ? 1 : 0;
        drone.getMavClient().sendMavPacket(msg.pack());
    }

    public void changeVehicleMode(VehicleMode mode) {
        // The mode's APM mode is passed to the state, which performs the change.
        drone.getState().changeFlightMode(mode.getApmMode());
    }

    /**
     * Sends a PARAM_SET for each parameter; false (and nothing sent) when not connected. The
     * vehicle answers each with PARAM_VALUE, which updates the parameter table.
     */
    public boolean writeParameters(Parameters parameters) {
        if (!isConnected()) {
            return false;
        }
        for (Parameter parameter : parameters.getParameters()) {
            // Each parameter is converted to a core Parameter and sent on its own. true only means
            // the messages were sent, not that the vehicle accepted them.
            MavLinkParameters.sendParameter(drone, new com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter(
                    parameter.getName(), parameter.getValue(), parameter.getType()));
        }
        return true;
    }

    public void refreshParameters() {
        drone.getParameters().refreshParameters();
    }

    /* === state === */

    public State getState() {
        return drone.getState();
    }

    public Speed getSpeed() {
        return speed;
    }

    public Altitude getAltitude() {
        return altitude;
    }

    public Attitude getAttitude() {
        return attitude;
    }

    public Throttle getThrottle() {
        return throttle;
    }

    public TargetAlititude getTargetAlititude() {
        return targetAlititude;
    }

    public DroidMessage getDroidMessage() {
        return droidMessage;
    }

    public Flow getFlow() {
        return flow;
    }

    public Avoidance getAvoidance() {
        return drone.getAvoidance();
    }

    public BatteryZF getBatteryZF() {
        return drone.getBatteryZF();
    }

    public Gps getGps() {
        return gps;
    }

    public Home getHome() {
        return home;
    }

    /** Seconds of the current (or last) flight. */
    public long getFlightTime() {
        return drone.getState().getFlightTime();
    }

    /** Metres flown since the last take-off. */
    public double getFlightLenght() {
        return flightLength;
    }

    /** Metres from home to the aircraft; 0 while either is unknown. */
    public double getDistance() {
        LatLong position = gps.getPosition();
        LatLong homePosition = home.getCoordinate();
        if (position == null || homePosition == null) {
            return 0;
        }
        // Uses MathUtils distance from home to the current GPS position.
        return MathUtils.getDistance(homePosition, position);
    }

    @Override
    public void onDroneEvent(DroneEventsType event, com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone drone) {
        switch (event) {
        case CONNECTED:
            // Only this event marks the state connected after connect() has cleared it.
            drone.getState().setConnected(true);
            break;
        case DISCONNECTED:
            drone.getState().setConnected(false);
            lastPosition = null;
            break;
        case STATE:
            // 起飞时航程从 0 算起
            if (drone.getState().isFlying()) {
                flightLength = 0;
                lastPosition = gps.getPosition();
            }
            break;
        case GPS_POSITION:
            LatLong position = gps.getPosition();
            // A segment counts only while flying and after an earlier fix. Example: two fixes 10 m
            // apart in flight add 10 m.
            if (drone.getState().isFlying() && lastPosition != null) {
                flightLength += MathUtils.getDistance(lastPosition, position);
            }
            // Updated on the ground too, so the first segment after take-off starts from the
            // latest fix.
            lastPosition = position;
            // 航程和离家距离随位置刷新（信息栏、数据页、主界面）
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_LENGHT));
            break;
        default:
            break;
        }
    }
}
