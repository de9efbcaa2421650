/*
 * Tests the app's drone link over UDP against FlightControllerSim, which is started on a free
 * local port before each test. setUp clears shared state, writes that port into the app's UDP
 * server preference, and registers a local broadcast receiver that records each drone event by its
 * short name in heard. Each test connects through the application's Drone, then polls heard, the
 * sim's received messages or the drone's state with waitFor, which also runs the Robolectric main
 * looper. tearDown closes the main screen, disconnects, and stops whichever sim is current.
 */
package com.bravinor.horizontal.lib.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.UdpConnection;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.VehicleMode;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.mavlink.common.msg_param_set;
import com.bravinor.horizontal.lib.mavlink.common.msg_request_data_stream;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The drone link against the flight-controller stand-in: connect, parameter download and write,
 * mode, arm, mission upload and download, and the heartbeat watchdog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DroneLinkTest {

    /**
     * Shared prefix of every action registered in setUp; onReceive strips it, so heard holds short
     * names such as "HEARTBEAT_FIRST".
     */
    private static final String EVENT = "com.o3dr.services.android.lib.attribute.event.";

    /**
     * Chosen afresh for each test; the preference and the sim both use it, and the heartbeat test
     * restarts the sim on this same port.
     */
    private int port;
    /**
     * Replaced when a test restarts the sim, so tearDown stops the latest instance.
     */
    private FlightControllerSim sim;
    /** Actions of the drone broadcasts heard, in order. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // EntityState is reached through static fields and getInstance, so values left by an
        // earlier test would otherwise carry over into this one.
        com.bravinor.horizontal.main.StartTest.freshEventBus();
        EntityState.IsLoadParams = false;
        EntityState.getInstance().isComplete = false;
        Entity.HEARTBEAT_NORMAL_TIMEOUT = 0;
        EntityState.getInstance().missionWorkSpace.clear();
        // Binding port 0 lets the system pick a free port; the probe is closed when the try block
        // ends, so the sim can bind that port afterwards.
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the port is stored before any test connects.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(UdpConnection.PREF_UDP_SERVER_PORT, String.valueOf(port)).commit();
        IntentFilter filter = new IntentFilter();
        // Only these eight actions are recorded; any other drone broadcast never reaches heard.
        for (String name : new String[]{"STATE_CONNECTED", "HEARTBEAT_FIRST", "HEARTBEAT_TIMEOUT",
                "HEARTBEAT_RESTORED", "STATE_DISCONNECTED", "PARAMETERS_REFRESH_ENDED", "STATE_VEHICLE_MODE", "STATE_ARMING"}) {
            filter.addAction(EVENT + name);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // heard is a CopyOnWriteArrayList, so the test thread can read it while the
                // receiver adds to it.
                heard.add(intent.getAction().substring(EVENT.length()));
            }
        }, filter);
        sim = FlightControllerSim.start(port);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails partway, so the next test starts with no connection and no
        // sim holding the port.
        com.bravinor.horizontal.main.StartTest.closeMain();
        drone().disconnect();
        sim.stop();
    }

    /**
     * Returns the Drone owned by the DroidPlannerApp application, so tests drive the same link the
     * app's own code reaches through getDrone.
     */
    private static Drone drone() {
        return ((DroidPlannerApp) RuntimeEnvironment.getApplication()).getDrone();
    }

    /**
     * Settings store that values read from the vehicle are copied into; tests compare its string
     * values.
     */
    private static ParamEntity params() {
        return ParamEntity.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Waits up to 20 s (real time) for the condition, running the main looper meanwhile. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give 20 s. The sleep lets the UDP threads work in real time, and
        // idle() then runs whatever they posted to the main looper before the condition is
        // checked.
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        // Returns false rather than failing, so each caller's assertTrue reports the timeout.
        return false;
    }

    /** Connects through the app's own link and waits until the parameters it reads on connect are in. */
    private Drone connected() throws InterruptedException {
        Drone drone = drone();
        drone.connect();
        // Waiting for the end of the parameter read, not just the first heartbeat, means the
        // settings are filled before the test reads or writes them.
        assertTrue("parameters read on connect", waitFor(() -> heard.contains("PARAMETERS_REFRESH_ENDED")));
        return drone;
    }

    /* === jobs === */

    @Test
    public void connectingHearsTheVehicleAndAnnouncesIt() throws Exception {
        Drone drone = drone();
        // The link must start closed; otherwise the connect below would prove nothing.
        assertFalse(drone.isConnected());
        drone.connect();
        assertTrue(waitFor(() -> heard.contains("HEARTBEAT_FIRST")));
        assertTrue(heard.contains("STATE_CONNECTED"));
        assertTrue(drone.isConnected());
        // the first heartbeat gave the vehicle's ids and asked it for its telemetry streams
        assertEquals(1, EntityState.getInstance().myDrone.getSysid());
        // Polled because the stream request goes out only after the first heartbeat;
        // getLastReceived stays null until the sim has received one.
        assertTrue(waitFor(() -> sim.getLastReceived(msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM) != null));
        // telemetry reaches the holders the screens read
        assertTrue(waitFor(() -> drone.getGps().getPosition() != null));
        // The latitude must match the sim's position to within 1e-6, showing that decoded GPS data
        // reached the drone's holder.
        assertEquals(28.2282, drone.getGps().getPosition().getLatitude(), 1e-6);
    }

    @Test
    public void parametersReadOnConnectFillTheSettings() throws Exception {
        connected();
        // Float parameters arrive formatted like "50.0", while AB_LINE_SPEED is expected without a
        // decimal, as "500".
        assertEquals("50.0", params().get_SPRAY_PERCENT());
        assertEquals("5.0", params().get_AB_LINE_FD_DIST());
        assertEquals("5.0", params().get_FS_GCS_TIMEOUT());
        assertEquals("500", params().get_AB_LINE_SPEED());
        // setUp resets isComplete to false, so true here means this connect set it.
        assertTrue(EntityState.getInstance().isComplete);
    }

    @Test
    public void writtenParameterReachesTheVehicleAndComesBackChanged() throws Exception {
        Drone drone = connected();
        // Returns true because the link is connected; parametersAreNotWrittenWhileDisconnected
        // expects false for the same call.
        assertTrue(drone.writeParameters(new Parameters(Collections.singletonList(
                new Parameter("SPRAY_PERCENT", 70, 9)))));
        // The settings must show "70.0" after the round trip, and the sim's own store must hold
        // 70.
        assertTrue(waitFor(() -> "70.0".equals(params().get_SPRAY_PERCENT())));
        assertEquals(70f, sim.getParam("SPRAY_PERCENT"), 0);
        // read back afresh
        params().set_SPRAY_PERCENT("0");
        // Without this, the PARAMETERS_REFRESH_ENDED left from connecting would satisfy the wait
        // at once.
        heard.clear();
        drone.refreshParameters();
        assertTrue(waitFor(() -> heard.contains("PARAMETERS_REFRESH_ENDED")));
        assertEquals("70.0", params().get_SPRAY_PERCENT());
        assertEquals(70.0, EntityState.getInstance().myDrone.getParameters().getParameter("SPRAY_PERCENT").value, 0);
    }

    @Test
    public void modeChangeReachesTheVehicleAndComesBackInTheHeartbeat() throws Exception {
        Drone drone = connected();
        // The sim starts in STABILIZE, so the switch to LOITER can be observed.
        assertEquals(VehicleMode.COPTER_STABILIZE, drone.getState().getVehicleMode());
        drone.changeVehicleMode(VehicleMode.COPTER_LOITER);
        // Polled, because the drone's state is expected to change only once the vehicle reports
        // the new mode, not when the command is sent.
        assertTrue(waitFor(() -> drone.getState().getVehicleMode() == VehicleMode.COPTER_LOITER));
        assertEquals(FlightControllerSim.LOITER, sim.getMode());
        assertTrue(heard.contains("STATE_VEHICLE_MODE"));
    }

    @Test
    public void armAndDisarmReachTheVehicleAndComeBackInTheHeartbeat() throws Exception {
        Drone drone = connected();
        drone.arm(true);
        assertTrue(waitFor(() -> drone.getState().isArmed()));
        assertTrue(sim.isArmed());
        assertTrue(heard.contains("STATE_ARMING"));
        // Disarming is checked the same way, so the arm flag must follow the vehicle in both
        // directions.
        drone.arm(false);
        assertTrue(waitFor(() -> !drone.getState().isArmed()));
        assertFalse(sim.isArmed());
    }

    @Test
    public void missionGoesUpFromTheMainScreenAndComesBackOnDownload() throws Exception {
        // Goes through MainActivity with a saved login, so the upload and download run the
        // screen's own handlers.
        MainActivity main = com.bravinor.horizontal.main.StartTest.startWithSavedLogin();
        // Connects from the closed state that setUp leaves.
        main.toggleDroneConnection();
        assertTrue(waitFor(() -> heard.contains("PARAMETERS_REFRESH_ENDED")));
        MissionProxy proxy = main.getMissionProxy();
        Mission route = new Mission();
        route.addMissionItem(waypoint(28.2290, 112.9390, 3));
        route.addMissionItem(waypoint(28.2295, 112.9400, 3));
        route.addMissionItem(waypoint(28.2300, 112.9395, 4));
        // The third waypoint has altitude 4, unlike the others, so the download check can also
        // confirm the order of items.
        proxy.load(route);

        // the upload bar's button
        EventBus.getDefault().post(new MessageEventBus("mainClickUpload"));
        // Advances the main-looper clock by 150 ms so work the upload handler posted or delayed
        // can run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(waitFor(() -> sim.getMissionItems().size() == 3));
        List<msg_mission_item> stored = sim.getMissionItems();
        // The stored item holds latitude in x and longitude in y; index 1 is the second waypoint.
        assertEquals(28.2295, stored.get(1).x, 1e-5);
        assertEquals(112.9400, stored.get(1).y, 1e-5);
        // 16 is MAVLink's MAV_CMD_NAV_WAYPOINT, the command expected for a plain waypoint.
        assertEquals(16, stored.get(1).command);
        TextView state = main.findViewById(R.id.tv_main_upload_state);
        assertTrue(waitFor(() -> main.getString(R.string.ucs_upload_waypoints_successfully).equals(state.getText().toString())));

        // download, as after the first-connect prompt
        proxy.clearRouteMission();
        EventBus.getDefault().post(new MessageEventBus("connnection_download1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(waitFor(() -> proxy.getItemSize() == 3));
        // Index 2 is the last waypoint; its altitude of 4 shows that the order survived the round
        // trip.
        LatLongAlt last = ((MissionItem.SpatialItem) proxy.getItems().get(2).getMissionItem()).getCoordinate();
        assertEquals(28.2300, last.getLatitude(), 1e-5);
        assertEquals(4, last.getAltitude(), 1e-5);
        assertEquals(main.getString(R.string.ucs_download_waypoints_successfully), state.getText().toString());
    }

    /* === rules === */

    @Test
    public void heartbeatWatchdogRaisesTimeoutWhenTheVehicleFallsSilentAndRestoresWhenItIsBack() throws Exception {
        connected();
        // Stopping the sim silences its heartbeats while the app still holds its connection.
        sim.stop();
        Thread.sleep(200); // datagrams already on their way
        // Advances 6 s of looper time at once; the poll below then adds 1 s per round, up to 400 s
        // more, until the timeout is announced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // a datagram still on its way on a loaded machine restarts the watchdog: the clock goes on until it fires
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return heard.contains("HEARTBEAT_TIMEOUT");
        }));
        // A new sim on the same port resumes heartbeats, which the app must report as
        // HEARTBEAT_RESTORED.
        sim = FlightControllerSim.start(port);
        assertTrue(waitFor(() -> heard.contains("HEARTBEAT_RESTORED")));
    }

    @Test
    public void disconnectAnnouncesItAndReconnectingHearsTheVehicleAgain() throws Exception {
        Drone drone = drone();
        drone.connect();
        assertTrue(waitFor(() -> heard.contains("HEARTBEAT_FIRST")));
        drone.disconnect();
        // Runs pending main-looper work so the disconnect broadcast is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("STATE_DISCONNECTED"));
        assertFalse(drone.isConnected());
        // Cleared so the second HEARTBEAT_FIRST can only come from the reconnect.
        heard.clear();
        drone.connect();
        assertTrue(waitFor(() -> heard.contains("HEARTBEAT_FIRST")));
        assertTrue(drone.isConnected());
    }

    @Test
    public void uploadToASilentVehicleGivesUpAfterItsRetries() throws Exception {
        connected();
        sim.stop();
        Thread.sleep(200);
        Posted subscriber = new Posted();
        List<String> posted = subscriber.messages;
        EventBus.getDefault().register(subscriber);
        try {
            // A single empty item is enough, since with the sim stopped the upload can never get a
            // reply.
            EntityState.getInstance().myDrone.getWaypointManager().writeWaypoints(
                    Collections.singletonList(new msg_mission_item()));
            // At 8 s of looper time the upload must not yet have given up, but by 13 s it must
            // have, so the retries end between these two marks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertFalse(posted.contains(MessageEventBusType.WP_TIMED_OUT));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(posted.contains(MessageEventBusType.WP_TIMED_OUT));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void fullParameterReadCollectsEveryParameterThenFallsBackToTheNamedSet() throws Exception {
        Drone drone = connected();
        heard.clear();
        // The assertion at the end checks that the flag is set back to false once this full read
        // finishes.
        EntityState.IsLoadParams = true;
        drone.refreshParameters();
        assertTrue(waitFor(() -> heard.contains("PARAMETERS_REFRESH_ENDED")));
        List<?> all = EntityState.getInstance().myDrone.getParameters().getParametersList();
        // More than 100 entries tells the full list apart from the named set read on connect; the
        // size goes into the failure message.
        assertTrue("all " + all.size(), all.size() > 100);
        // FENCE_RADIUS reaching the settings shows the named settings are also filled from this
        // read.
        assertEquals("300.0", params().get_FENCE_RADIUS());
        assertFalse(EntityState.IsLoadParams);
    }

    @Test
    public void parametersAreNotWrittenWhileDisconnected() throws Exception {
        // Called without connecting, so writeParameters must return false.
        assertFalse(drone().writeParameters(new Parameters(Collections.singletonList(
                new Parameter("SPRAY_PERCENT", 70, 9)))));
        // The pause gives any packet time to reach the sim before the test checks that none
        // arrived.
        Thread.sleep(300);
        assertEquals(null, sim.getLastReceived(msg_param_set.MAVLINK_MSG_ID_PARAM_SET));
        // 50 is the sim's starting SPRAY_PERCENT, the same value
        // parametersReadOnConnectFillTheSettings reads.
        assertEquals(50f, sim.getParam("SPRAY_PERCENT"), 0);
    }

    /* === helpers === */

    /** Messages posted on the app's EventBus (EventBus calls only public classes). */
    public static class Posted {
        /**
         * EventBus delivers on the posting thread by default, which can differ from the test
         * thread reading this list.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MessageEventBus event) {
            messages.add(event.getMessage());
        }
    }

    /**
     * Builds one route point; the altitude is kept so the download check can compare it.
     */
    private static Waypoint waypoint(double lat, double lon, double alt) {
        Waypoint waypoint = new Waypoint();
        waypoint.setCoordinate(new LatLongAlt(lat, lon, alt));
        return waypoint;
    }
}
