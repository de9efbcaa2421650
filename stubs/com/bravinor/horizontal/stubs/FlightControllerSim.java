/*
 * Simulates a MAVLink flight controller on loopback UDP: a 250 ms timer moves a simulated aircraft
 * and sends heartbeat and telemetry, while a receiver thread answers parameter, mission, mode and
 * command messages. Both paths lock the instance, so the aircraft state changes one message or one
 * tick at a time. Unlike a real ArduCopter, it applies most requests as given, with no checks and
 * no acknowledgement.
 */
package com.bravinor.horizontal.stubs;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Parser;
import com.bravinor.horizontal.lib.mavlink.common.msg_attitude;
import com.bravinor.horizontal.lib.mavlink.common.msg_autonomous_work;
import com.bravinor.horizontal.lib.mavlink.common.msg_battery_zf_t;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.mavlink.common.msg_global_position_int;
import com.bravinor.horizontal.lib.mavlink.common.msg_gps_raw_int;
import com.bravinor.horizontal.lib.mavlink.common.msg_heartbeat;
import com.bravinor.horizontal.lib.mavlink.common.msg_home_position;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_ack;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_count;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_set_current;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_request_list;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_request_read;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_set;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_value;
import com.bravinor.horizontal.lib.mavlink.common.msg_set_mode;
import com.bravinor.horizontal.lib.mavlink.common.msg_statustext;
import com.bravinor.horizontal.lib.mavlink.common.msg_sys_status;
import com.bravinor.horizontal.lib.mavlink.common.msg_vfr_hud;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 飞控替身: stands in for the aircraft's flight controller (a device, ArduCopter-like) on the app's UDP
 * link. A MAVLink v1 peer on 127.0.0.1 that speaks first (heartbeat every second, sysid 1 compid 1) to
 * the app's local port, sends telemetry at 4 Hz, keeps a parameter table, takes and hands out a
 * mission, answers mode / arm / takeoff / RTL / land / home position and moves a simulated aircraft;
 * at the end of an automatic mission it reports the work (figures and "航线完成").
 */
public class FlightControllerSim {

    private static final int SYSID = 1;
    private static final int COMPID = 1;
    private static final long TICK_MS = 250;

    // ArduCopter custom_mode
    public static final int STABILIZE = 0, AUTO = 3, GUIDED = 4, LOITER = 5, RTL = 6, LAND = 9;
    private static final int MAV_STATE_STANDBY = 3, MAV_STATE_ACTIVE = 4;
    private static final int MAV_PARAM_TYPE_REAL32 = 9;
    private static final int MAV_CMD_NAV_WAYPOINT = 16, MAV_CMD_NAV_RTL = 20, MAV_CMD_NAV_LAND = 21,
            MAV_CMD_NAV_TAKEOFF = 22, MAV_CMD_COMPONENT_ARM_DISARM = 400, MAV_CMD_GET_HOME_POSITION = 410;
    private static final double M_PER_DEG = 111320.0;

    private final DatagramSocket socket;
    private final InetSocketAddress app;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Thread receiver;
    private final Parser parser = new Parser();
    private final Map<Integer, MAVLinkMessage> lastReceived = new ConcurrentHashMap<>();
    private int seq;
    private int ticks;

    /* 飞控状态 */
    private boolean armed;
    private int mode = STABILIZE;
    private final LinkedHashMap<String, Float> params = new LinkedHashMap<>();
    private List<msg_mission_item> mission = new ArrayList<>();
    private List<msg_mission_item> upload;   // 上传中的航点, null 表示不在上传
    private int uploadCount;
    private int currentWp = 1;               // 第 0 个航点是家, 同 ArduCopter 从 1 开始飞
    private long autoStart;                  // 本次自主作业开始时刻; 0 未开始, -1 已报告完成
    private double autoDist;                 // 本次自主作业飞过的水平距离 (m)

    /* 模拟飞机 */
    private final double homeLat = 28.2282, homeLon = 112.9388;
    private double lat = homeLat, lon = homeLon, alt;   // alt: 相对家的高度 (m)
    private double groundSpeed, climb, heading;
    private double takeoffAlt;
    private double voltage = 50.4;                      // 12S 满电
    private final long bootTime = System.currentTimeMillis();

    private FlightControllerSim(int appPort) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        app = new InetSocketAddress(InetAddress.getLoopbackAddress(), appPort);
        initParams();
        receiver = new Thread(this::receiveLoop, "fc-sim-rx");
        receiver.setDaemon(true);
    }

    /**
     * Opens a socket on a free loopback port and starts sending to 127.0.0.1:appPort at once.
     */
    public static FlightControllerSim start(int appPort) {
        try {
            FlightControllerSim sim = new FlightControllerSim(appPort);
            sim.receiver.start();
            sim.timer.scheduleAtFixedRate(sim::tick, 0, TICK_MS, TimeUnit.MILLISECONDS);
            return sim;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        timer.shutdownNow();
        socket.close();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 14551;
        start(port);
        System.out.println("flight controller stand-in sending to 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /* === 测试用访问 === */

    public synchronized boolean isArmed() {
        return armed;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized Float getParam(String name) {
        return params.get(name);
    }

    public synchronized List<msg_mission_item> getMissionItems() {
        return new ArrayList<>(mission);
    }

    /**
     * Last message of this msgid received from the app, or null.
     */
    public MAVLinkMessage getLastReceived(int msgid) {
        return lastReceived.get(msgid);
    }

    /* === 参数表: 应用读取的名称, 数值取常见值 === */

    private void initParams() {
        Object[] table = {
                "SYSID_THISMAV", 1, "FRAME", 1, "COPTER_TYPE", 2, "AHRS_ORIENTATION", 0,
                "AREAPOINT_TOTAL", 0, "AREACHK_ENABLE", 1, "AREACHK_NFZFVER", 0, "AREACHK_NFZTVER", 0,
                "AREACHK_LFZVER", 0, "AB_LINE_SPEED", 500, "AB_LINE_FD_DIST", 5, "AB_LINE_TYPE", 0,
                "AB_LINE_AUTO_EN", 1, "AB_LINE_AWA", 10, "AB_LINE_AWS", 100, "CIRCLE_CORNER", 0,
                "RNGFND_TYPE", 1, "RNGFND_TERRAIN", 1, "RNGFND_KP_P", 0.5f, "RNGFND_FF_KP_P", 0.3f,
                "AUTO_TERRAIN_ALT", 300, "AUTO_TAKEOFF_ALT", 5, "AVOI_TYPE", 0, "AVOI_AUTORUN", 0,
                "AVOI_AUTODIS", 0.5f, "AVOI_STOP_DIS", 0.5f, "MANUAL_AVOID_EN", 0,
                "SPRAY_FLOW_MU", 1, "SPRAY_PERCENT", 50, "SPRAY_SPEED_TYPE", 0, "SPRAY_WRAP_EN", 1,
                "SPRAY_TWO_PUMP", 0, "SPRAY_TURN_MAX", 2, "SPRAY_SPRA_OFF", 1, "SPRAY_SPRA_PER", 80,
                "SPRAY_SPEED_EN", 1, "SPRAY_RATE_MAX", 100, "SPRAY_RATE_MIN", 20, "SPRAY_SPEED_MAX", 7,
                "SPRAY_SPEED_MIN", 1, "SPRY_P", 0.2f, "SPRY_I", 0.1f, "FLOW_PULSE", 450,
                "FLOWMETER_CHECK", 1, "FLOW_SPE_MIN", 0.5f, "FLOW_SPE_MAX", 3,
                "FS_GCS_ENABLE", 1, "FS_GCS_TIMEOUT", 5, "FS_THR_ENABLE", 1, "FS_THR_VALUE", 975,
                "FS_BATT_ENABLE", 2, "FS_BATT_VOLTAGE", 44.4f, "FS_BATT_LAND_V", 42, "FS_BATT_CAP", 0,
                "FS_BATT_LAND_CAP", 0, "FS_LEVEL_ENABLE", 1, "LEVEL_FIAL", 0, "BATT_VOLT_MULT", 10.1f,
                "BATT_CELLNUM", 12, "THR_MID", 500, "MOTO_IDLE", 8, "MOT_SPIN_ARMED", 70,
                "EKF_USEGPSALT", 0, "FENCE_ENABLE", 0, "FENCE_TYPE", 3, "FENCE_ACTION", 1,
                "FENCE_ALT_MAX", 30, "FENCE_RADIUS", 300, "RATE_PIT_P", 0.15f, "RATE_PIT_D", 0.004f,
                "RATE_RLL_P", 0.15f, "RATE_RLL_D", 0.004f, "ATC_ACCEL_Y_MAX", 18000, "ACRO_YAW_P", 4.5f,
                "ACCEL_Z_P", 0.5f, "VEL_XY_P", 1, "WPNAV_LOIT_SPEED", 1000, "WPNAV_LOIT_MAXA", 250,
                "WPNAV_LOIT_BRAK", 250, "WPNAV_ACCEL", 100, "WPNAV_ACCEL_Z", 100, "WPNAV_RTL_SPEED", 500,
                "PILOT_VELZ_MAX", 250, "VELZ_DOWN_MAX", 150, "PILOT_ACCEL_Z", 250, "RC_FEEL_RP", 50,
                "ANGLE_MAX", 3000, "RTL_CLIMB_MIN", 500, "RTL_OR_BREAK", 1, "SWITCH_ADD_BREAK", 1,
                "RALLY_TOTAL", 0, "COMPASS_YAWC", 0, "CLOUD_CTRL_TYPE", 0, "CLOUD_CTRL_ARM", 1,
                "TOTAL_RUN_TIME_S", 36000, "MODECHOOSE", 0,
                "FLTMODE1", STABILIZE, "FLTMODE2", 2, "FLTMODE3", LOITER, "FLTMODE4", AUTO,
                "FLTMODE5", RTL, "FLTMODE6", LAND,
                "MODE1", 0, "MODE2", 0, "MODE3", 0, "MODE4", 0, "MODE5", 0, "MODE6", 0,
                "GPRS_QXACTTIME", 0, "GPRS_ICCIDH", 8986, "GPRS_ICCIDM", 1234, "GPRS_ICCIDL", 5678,
                "GPRS_VERLOAD", 1.2f, "GPRS_VER", 3.1f,
                "GPS_POS1_X", 0, "GPS_POS1_Y", 0, "GPS_POS2_X", 0, "GPS_POS2_Y", 0,
                "INS_POS1_X", 0, "INS_POS1_Y", 0,
        };
        for (int i = 0; i < table.length; i += 2) {
            params.put((String) table[i], ((Number) table[i + 1]).floatValue());
        }
    }

    /* === 收发 === */

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        while (!socket.isClosed()) {
            try {
                socket.receive(dp);
            } catch (IOException e) {
                return;
            }
            for (int i = 0; i < dp.getLength(); i++) {
                MAVLinkPacket packet = parser.mavlink_parse_char(buf[i]);
                if (packet == null) continue;
                MAVLinkMessage msg = packet.unpack();
                if (msg == null) continue;
                lastReceived.put(msg.msgid, msg);
                synchronized (this) {
                    handle(msg);
                }
            }
        }
    }

    /**
     * Frames the message with this vehicle's ids (pack() puts the GCS ids 255/190).
     */
    private synchronized void send(MAVLinkMessage msg) {
        MAVLinkPacket packet = msg.pack();
        packet.sysid = SYSID;
        packet.compid = COMPID;
        packet.seq = seq++ & 0xff;
        byte[] bytes = packet.encodePacket();
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, app));
        } catch (IOException e) {
            // 套接字已关闭或应用端未监听, 丢弃
        }
    }

    private void handle(MAVLinkMessage msg) {
        switch (msg.msgid) {
            case msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST: {
                int i = 0;
                for (String name : params.keySet()) {
                    sendParam(name, i++);
                }
                break;
            }
            case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ: {
                msg_param_request_read m = (msg_param_request_read) msg;
                String name = m.param_index >= 0 ? nameAt(m.param_index) : idOf(m.param_id);
                if (name != null && params.containsKey(name)) {
                    sendParam(name, indexOf(name));
                }
                break;
            }
            case msg_param_set.MAVLINK_MSG_ID_PARAM_SET: {
                msg_param_set m = (msg_param_set) msg;
                String name = idOf(m.param_id);
                if (params.containsKey(name)) {
                    params.put(name, m.param_value);
                    sendParam(name, indexOf(name));
                }
                break;
            }
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT: {
                msg_mission_count m = (msg_mission_count) msg;
                upload = new ArrayList<>();
                uploadCount = m.count & 0xffff;
                if (uploadCount == 0) {
                    finishUpload(msg);
                } else {
                    requestItem(msg, 0);
                }
                break;
            }
            case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM: {
                msg_mission_item m = (msg_mission_item) msg;
                // 不在上传中的航点 (如引导模式的单点) 不处理
                if (upload == null) break;
                if (m.seq == upload.size()) {
                    upload.add(m);
                }
                if (upload.size() < uploadCount) {
                    requestItem(msg, upload.size());
                } else {
                    finishUpload(msg);
                }
                break;
            }
            case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST: {
                msg_mission_count count = new msg_mission_count();
                count.count = (short) mission.size();
                count.target_system = (byte) msg.sysid;
                count.target_component = (byte) msg.compid;
                send(count);
                break;
            }
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST: {
                int s = ((msg_mission_request) msg).seq & 0xffff;
                if (s < mission.size()) {
                    msg_mission_item item = mission.get(s);
                    item.seq = (short) s;
                    item.target_system = (byte) msg.sysid;
                    item.target_component = (byte) msg.compid;
                    send(item);
                }
                break;
            }
            case msg_mission_set_current.MAVLINK_MSG_ID_MISSION_SET_CURRENT:
                // The new current item is stored with no range check and no reply, whereas
                // ArduCopter answers MISSION_SET_CURRENT with a MISSION_CURRENT message.
                currentWp = ((msg_mission_set_current) msg).seq & 0xffff;
                break;
            case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
                // Any custom_mode is taken as it is, and base_mode and the target ids are ignored;
                // ArduCopter can refuse a mode change.
                mode = ((msg_set_mode) msg).custom_mode;
                autoStart = 0;
                break;
            case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
                onCommand((msg_command_long) msg);
                break;
        }
    }

    private void onCommand(msg_command_long m) {
        switch (m.command & 0xffff) {
            case MAV_CMD_COMPONENT_ARM_DISARM:
                // Arming here has no pre-arm checks and always succeeds, unlike ArduCopter, which
                // can refuse to arm. Any param1 other than 1 disarms, even in flight.
                armed = m.param1 == 1;
                break;
            case MAV_CMD_NAV_TAKEOFF:
                if (armed) {
                    // The stub switches to GUIDED by itself. ArduCopter does not change mode on a
                    // takeoff command; it takes off only in a mode that allows it. When the
                    // aircraft is disarmed, the command is dropped with no answer.
                    mode = GUIDED;
                    takeoffAlt = m.param7 > 0 ? m.param7 : params.get("AUTO_TAKEOFF_ALT");
                }
                break;
            case MAV_CMD_NAV_RTL:
                mode = RTL;
                break;
            case MAV_CMD_NAV_LAND:
                mode = LAND;
                break;
            case MAV_CMD_GET_HOME_POSITION: {
                msg_home_position home = new msg_home_position();
                // Home is a fixed point with a fixed 50 m altitude, whereas ArduCopter sets home
                // where the vehicle arms. The GPS altitude sent in telemetry uses the same 50 m
                // base, so the relative and absolute altitudes agree.
                home.latitude = (int) Math.round(homeLat * 1E7);
                home.longitude = (int) Math.round(homeLon * 1E7);
                home.altitude = 50 * 1000;
                send(home);
                break;
            }
            default:
                // 本消息集没有 COMMAND_ACK, 其它命令不应答
                break;
        }
    }

    private void sendParam(String name, int index) {
        msg_param_value v = new msg_param_value();
        byte[] id = name.getBytes();
        System.arraycopy(id, 0, v.param_id, 0, Math.min(id.length, v.param_id.length));
        v.param_value = params.get(name);
        v.param_type = MAV_PARAM_TYPE_REAL32;
        v.param_index = (short) index;
        v.param_count = (short) params.size();
        send(v);
    }

    private String nameAt(int index) {
        int i = 0;
        for (String name : params.keySet()) {
            if (i++ == index) return name;
        }
        return null;
    }

    private int indexOf(String name) {
        return new ArrayList<>(params.keySet()).indexOf(name);
    }

    private static String idOf(byte[] id) {
        int len = 0;
        while (len < id.length && id[len] != 0) len++;
        return new String(id, 0, len);
    }

    private void requestItem(MAVLinkMessage from, int s) {
        msg_mission_request r = new msg_mission_request();
        r.seq = (short) s;
        r.target_system = (byte) from.sysid;
        r.target_component = (byte) from.compid;
        send(r);
    }

    private void finishUpload(MAVLinkMessage from) {
        mission = upload;
        upload = null;
        currentWp = 1;
        msg_mission_ack ack = new msg_mission_ack();
        ack.target_system = (byte) from.sysid;
        ack.target_component = (byte) from.compid;
        ack.type = 0; // MAV_MISSION_ACCEPTED
        send(ack);
    }

    /* === 模拟与遥测 === */

    private void tick() {
        synchronized (this) {
            step(TICK_MS / 1000.0);
            if (ticks++ % 4 == 0) {
                sendHeartbeat();
            }
            sendTelemetry();
        }
    }

    private void step(double dt) {
        double lat0 = lat, lon0 = lon, alt0 = alt;
        if (!armed) {
            alt = 0;
        } else if (mode == GUIDED) {
            flyTo(lat, lon, takeoffAlt, dt);
        } else if (mode == AUTO) {
            flyMission(dt);
        } else if (mode == RTL) {
            double rtlAlt = Math.max(alt0, params.get("RTL_CLIMB_MIN") / 100);   // cm, as the app writes it
            if (distanceTo(homeLat, homeLon) > 1) {
                if (alt < rtlAlt - 0.5) flyTo(lat, lon, rtlAlt, dt);
                else flyTo(homeLat, homeLon, rtlAlt, dt);
            } else {
                descend(dt);
            }
        } else if (mode == LAND) {
            descend(dt);
        }
        // 由位移得出速度与航向
        double north = (lat - lat0) * M_PER_DEG, east = (lon - lon0) * M_PER_DEG * Math.cos(Math.toRadians(lat));
        groundSpeed = Math.hypot(north, east) / dt;
        if (mode == AUTO && autoStart > 0) autoDist += Math.hypot(north, east);
        climb = (alt - alt0) / dt;
        if (groundSpeed > 0.1) heading = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        // The battery only drains, about 0.016 V/s armed and 0.0008 V/s disarmed, and stops at 42
        // V. The FS_BATT_* values in the table are never acted on, while ArduCopter would start
        // its battery failsafe.
        voltage = Math.max(42.0, voltage - (armed ? 0.004 : 0.0002));
    }

    /**
     * Flies the stored mission from currentWp: waypoints and takeoff are flown to, RTL and land
     * switch mode, other commands are passed. Holds position when the mission is done, and then
     * reports the work once, as the aircraft does: the work figures and the text "航线完成".
     */
    private void flyMission(double dt) {
        if (autoStart == 0) {
            autoStart = System.currentTimeMillis();
            autoDist = 0;
        }
        while (currentWp < mission.size()) {
            msg_mission_item item = mission.get(currentWp);
            int cmd = item.command & 0xffff;
            if (cmd == MAV_CMD_NAV_WAYPOINT) {
                if (flyTo(item.x, item.y, item.z, dt)) currentWp++;
                return;
            } else if (cmd == MAV_CMD_NAV_TAKEOFF) {
                if (flyTo(lat, lon, item.z, dt)) currentWp++;
                return;
            } else if (cmd == MAV_CMD_NAV_RTL) {
                mode = RTL;
                return;
            } else if (cmd == MAV_CMD_NAV_LAND) {
                mode = LAND;
                return;
            }
            currentWp++;
        }
        if (autoStart > 0) {
            reportWork();
            autoStart = -1;
        }
    }

    /**
     * AUTONOMOUS_WORK: flown and worked distance (m), area (mu: distance x AB_LINE_FD_DIST spray
     * width / 666.67 m2), time (ms) and flow (L: area x SPRAY_FLOW_MU); then STATUSTEXT "航线完成".
     */
    private void reportWork() {
        msg_autonomous_work work = new msg_autonomous_work();
        work.afly_dis = (float) autoDist;
        work.awork_dis = (float) autoDist;
        work.awork_area = (float) (autoDist * params.get("AB_LINE_FD_DIST") / 666.67);
        work.awork_total_time = System.currentTimeMillis() - autoStart;
        work.awork_flow = work.awork_area * params.get("SPRAY_FLOW_MU");
        send(work);
        msg_statustext done = new msg_statustext();
        byte[] text = "航线完成".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(text, 0, done.text, 0, text.length);
        send(done);
    }

    /**
     * One step towards the target at AB_LINE_SPEED (cm/s, as the app writes it) horizontally,
     * 2 m/s up / 1.5 m/s down; true when there.
     */
    private boolean flyTo(double tLat, double tLon, double tAlt, double dt) {
        double dist = distanceTo(tLat, tLon);
        double stepH = Math.min(dist, params.get("AB_LINE_SPEED") / 100 * dt);
        if (dist > 0) {
            lat += (tLat - lat) * stepH / dist;
            lon += (tLon - lon) * stepH / dist;
        }
        double dz = tAlt - alt;
        alt += Math.max(-1.5 * dt, Math.min(2.0 * dt, dz));
        return distanceTo(tLat, tLon) < 1 && Math.abs(tAlt - alt) < 0.5;
    }

    /**
     * Lands at 1 m/s; disarms on touchdown.
     */
    private void descend(double dt) {
        alt -= dt;
        if (alt <= 0) {
            alt = 0;
            armed = false;
            currentWp = 1;
        }
    }

    private double distanceTo(double tLat, double tLon) {
        double north = (tLat - lat) * M_PER_DEG;
        double east = (tLon - lon) * M_PER_DEG * Math.cos(Math.toRadians(lat));
        return Math.hypot(north, east);
    }

    private boolean isFlying() {
        return armed && alt > 0.2;
    }

    private void sendHeartbeat() {
        msg_heartbeat hb = new msg_heartbeat();
        hb.type = 2;        // MAV_TYPE_QUADROTOR
        hb.autopilot = 3;   // MAV_AUTOPILOT_ARDUPILOTMEGA
        hb.base_mode = (byte) (0x51 | (armed ? 128 : 0)); // custom mode enabled (+ armed)
        hb.custom_mode = mode;
        hb.system_status = (byte) (isFlying() ? MAV_STATE_ACTIVE : MAV_STATE_STANDBY);
        hb.mavlink_version = 3;
        send(hb);
    }

    private void sendTelemetry() {
        int timeMs = (int) (System.currentTimeMillis() - bootTime);
        int remaining = (int) Math.round((voltage - 42.0) / (50.4 - 42.0) * 100);
        double current = isFlying() ? 60 : (armed ? 5 : 0.5);

        msg_sys_status sys = new msg_sys_status();
        sys.voltage_battery = (short) Math.round(voltage * 1000);
        sys.current_battery = (short) Math.round(current * 100);
        sys.battery_remaining = (byte) remaining;
        sys.load = 300;
        send(sys);

        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.time_usec = System.currentTimeMillis() * 1000L;   // GPS 时间, UNIX µs
        gps.lat = (int) Math.round(lat * 1E7);
        gps.lon = (int) Math.round(lon * 1E7);
        gps.alt = (int) Math.round((50 + alt) * 1000);
        gps.eph = 80;
        gps.epv = 120;
        gps.vel = (short) Math.round(groundSpeed * 100);
        gps.cog = (short) Math.round(heading * 100);
        gps.fix_type = 3;
        gps.satellites_visible = 18;
        send(gps);

        msg_attitude att = new msg_attitude();
        att.time_boot_ms = timeMs;
        att.pitch = (float) (-0.02 * groundSpeed);
        att.yaw = (float) Math.toRadians(heading > 180 ? heading - 360 : heading);
        send(att);

        msg_global_position_int pos = new msg_global_position_int();
        pos.time_boot_ms = timeMs;
        pos.lat = gps.lat;
        pos.lon = gps.lon;
        pos.alt = gps.alt;
        pos.relative_alt = (int) Math.round(alt * 1000);
        pos.vx = (short) Math.round(groundSpeed * Math.cos(Math.toRadians(heading)) * 100);
        pos.vy = (short) Math.round(groundSpeed * Math.sin(Math.toRadians(heading)) * 100);
        pos.vz = (short) Math.round(-climb * 100);
        pos.hdg = (short) Math.round(heading * 100);
        send(pos);

        msg_vfr_hud hud = new msg_vfr_hud();
        hud.airspeed = (float) groundSpeed;
        hud.groundspeed = (float) groundSpeed;
        hud.alt = (float) alt;
        hud.climb = (float) climb;
        hud.heading = (short) Math.round(heading);
        hud.throttle = (short) (isFlying() ? 50 : 0);
        send(hud);

        msg_battery_zf_t bat = new msg_battery_zf_t();
        bat.total_vcc = (short) Math.round(voltage * 1000);
        bat.relative_sur = (short) remaining;
        bat.current_bat = (short) Math.round(current * 100);
        bat.temperature = 300;
        bat.group_status = 12;
        for (int i = 0; i < 12; i++) {
            bat.vcc[i] = (short) Math.round(voltage * 1000 / 12);
        }
        bat.life = 35;
        send(bat);
    }
}
