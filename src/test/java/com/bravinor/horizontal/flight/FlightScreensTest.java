/*
 * Robolectric tests that drive MainActivity's map and flight screens by clicking real views, and
 * check the results against a FlightControllerSim that StartTest starts for each test. setUp
 * resets shared state first: the info strip's chosen items, the data page's selection model and
 * the job start time. tearDown disconnects and waits for the link to close before it closes the
 * activity and stops the simulator. Checks poll through waitFor, which sleeps in real time so the
 * link threads can talk to the simulator, and advances the paused main looper so UI updates run.
 * Map markers and the track line are read by reflection from the map fragment's private fields,
 * and positions are compared after conversion to GCJ-02.
 */
package com.bravinor.horizontal.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.VehicleMode;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.ui.dialog.SlideUnlockDialog;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.main.StartTest;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The map and flight screens against the flight-controller stand-in: the top bar's connect menu and
 * readings, the aircraft, home and track on the map, the info strip and the data page, the control
 * bar and the emergency lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlightScreensTest {

    /** Where the stand-in stands on the ground (WGS84). */
    private static final double HOME_LAT = 28.2282, HOME_LON = 112.9388;

    /**
     * Started fresh in each setUp and stopped in tearDown; tests read its mode, arming state,
     * mission items and last received messages to check what the app sent.
     */
    private FlightControllerSim sim;
    /**
     * Opened with a saved login for each test; its drone is the link that the connect menu and
     * control bar act on.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The cast holds only if the test application class is DroidPlannerApp; that instance is
        // the context given to ParamEntity.
        DroidPlannerApp app = (DroidPlannerApp) RuntimeEnvironment.getApplication();
        StartTest.grantStartPermissions();
        // Every test starts with flow and time as the strip's chosen items, so the strip shows
        // those two titles and leaves its third slot empty.
        ParamEntity.getInstance(app).setInfofragmentShowTitle(new String[]{"flow", "time"});
        // the data page's selection is kept in a process-wide model
        Class<?> model = Class.forName("com.bravinor.horizontal.flight.data.DataModel");
        // setAccessible on both methods lets the calls go through whatever access DataModel
        // declares for them.
        java.lang.reflect.Method get = model.getDeclaredMethod("getInstance");
        get.setAccessible(true);
        java.lang.reflect.Method clear = model.getDeclaredMethod("clearSet");
        clear.setAccessible(true);
        // Passing null to invoke works only because getInstance is static; clearSet then empties
        // the selection that an earlier test's switch clicks left in the process-wide model.
        clear.invoke(get.invoke(null));
        EntityState.getInstance().start_time = 0;         // no job of an earlier test running (a fresh start has none)
        sim = StartTest.startFlightController();
        main = StartTest.startWithSavedLogin();
    }

    @After
    public void tearDown() throws InterruptedException {
        // the link's last events are let through here, not in the next test
        main.getDrone().disconnect();
        // The result is not asserted, so tearDown goes on after 20 s even if the link never
        // reports closed.
        waitFor(() -> !main.getDrone().isLinkOpen() && !main.getDrone().isConnected());
        StartTest.closeMain();
        sim.stop();
    }

    /* === jobs === */

    @Test
    public void connectMenuItemTogglesTheDroneLinkAndTheTopBarShowsIt() throws Exception {
        TextView connect = main.findViewById(R.id.tv_navigation_connect);
        assertEquals(main.getString(R.string.not_connected), connect.getText().toString());

        // While disconnected, row 0 of the connect menu is the drone connection.
        TextView connectItem = openConnectMenu().get(0);
        assertEquals(main.getString(R.string.fm_connect_drone), connectItem.getText().toString());
        connectItem.performClick();
        // The drone's state and ll_connect's visibility are awaited together, since the view
        // changes on the main looper that waitFor advances.
        assertTrue(waitFor(() -> main.getDrone().isConnected()
                && main.findViewById(R.id.ll_connect).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, connect.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_navigation_info).getVisibility());

        // the aircraft's mode text opens the same menu once connected; item 0 now disconnects
        main.findViewById(R.id.img_navigation_mode).performClick();
        // latestMenu returns the newest popup, which here is the one the mode text just opened,
        // not the earlier connect menu.
        TextView item = latestMenu().get(0);
        assertEquals(main.getString(R.string.menu_disconnect), item.getText().toString());
        item.performClick();
        assertTrue(waitFor(() -> !main.getDrone().isConnected() && connect.getVisibility() == View.VISIBLE));
        assertEquals(main.getString(R.string.not_connected), connect.getText().toString());
        // INVISIBLE rather than GONE, so the readings area keeps its place in the bar after the
        // disconnect.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linearLayout_navigation_info).getVisibility());
    }

    @Test
    public void mapShowsTheAircraftItsHomeAndItsTrack() throws Exception {
        connect();
        // The simulator's fixed WGS84 ground position, converted to GCJ-02 as the markers hold it.
        LatLng home = onMap(HOME_LAT, HOME_LON);
        assertTrue(waitFor(() -> marker("planPointMarker") != null && marker("homeMarker") != null));
        // On the ground, planPointMarker (the aircraft) sits on home.
        assertSame(home, marker("planPointMarker").getPosition());
        assertSame(home, marker("homeMarker").getPosition());
        assertNull("no track on the ground", mapField("pathLine"));

        flyRoute();
        // Three or more points with the last one away from home show that the track grows as the
        // aircraft moves, and does not merely hold its start point.
        assertTrue(waitFor(() -> track().size() >= 3 && !same(home, last(track()))));
        Marker aircraft = marker("planPointMarker");
        // The aircraft marker follows the newest track point.
        assertSame(aircraft.getPosition(), last(track()));
        // The route's second waypoint is at 28.2300 N and home is at 28.2282 N, and the GCJ-02
        // shift is nearly the same for both, so moving toward it raises the latitude.
        assertTrue(aircraft.getPosition().latitude > home.latitude); // heading north-east to the first waypoint
        // Home stays fixed while the aircraft flies.
        assertSame(home, marker("homeMarker").getPosition());
    }

    @Test
    public void topBarReadingsFollowTheStandIn() throws Exception {
        connect();
        // connect() also waits for 3.0 as the height; the mode label is compared with the
        // localized string, not with a mode constant.
        assertTrue(waitFor(() -> "3.0".equals(text(R.id.tv_height))
                && main.getString(R.string.vemode_attitude_to_keep).equals(text(R.id.img_navigation_mode))));
        assertEquals("100%", text(R.id.tv_navigation_battery));
        assertEquals("18,3D", text(R.id.tv_navigation_gps));
        // Zero speed while on the ground, before flyRoute.
        assertEquals("0.0", text(R.id.tv_speed));

        flyRoute();
        // A speed above 1 and the autonomous mode label together show that the simulator is flying
        // the route in AUTO.
        assertTrue(waitFor(() -> Float.parseFloat(text(R.id.tv_speed)) > 1
                && main.getString(R.string.vemode_autonomous_operation).equals(text(R.id.img_navigation_mode))));
    }

    @Test
    public void infoStripShowsTheChosenItemsAndTheDataPageChangesThem() throws Exception {
        Fragment info = main.getSupportFragmentManager().findFragmentByTag("INFORMATIONFLIGHTTAG");
        // The strip's three title slots show the two items from setUp, then an empty third slot.
        assertEquals(Arrays.asList(main.getString(R.string.flow), main.getString(R.string.info_time), ""), stripTitles(info));

        info.getView().findViewById(R.id.linearLayout_information_info).performClick();
        // Runs the fragment transaction that the strip's click posted, so the data page exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment data = main.getSupportFragmentManager().findFragmentById(R.id.list);
        assertTrue(data instanceof DataFragment && data.isVisible());
        SwitchButton flow = data.getView().findViewById(R.id.sbtn_data_flow);
        SwitchButton time = data.getView().findViewById(R.id.sbtn_data_time);
        SwitchButton pump = data.getView().findViewById(R.id.sbtn_data_pump);
        // The switches start from the selection saved in setUp: flow and time on, pump off.
        assertTrue(flow.isChecked() && time.isChecked() && !pump.isChecked());
        // Unchecking time and then checking pump leaves flow and pump chosen; the expected strip
        // then lists pump before flow, so the strip does not follow the order of clicks.
        time.performClick();
        pump.performClick();
        data.getView().findViewById(R.id.img_data_return).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Return hides the data page rather than removing it.
        assertTrue(data.isHidden());
        assertEquals(Arrays.asList(main.getString(R.string.water_pump_opening), main.getString(R.string.flow), ""), stripTitles(info));

        // the side bar's info button hides the strip and shows it again
        main.findViewById(R.id.imagbtn_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap toggles the strip; idle runs the transaction before the state is read.
        assertTrue(info.isHidden());
        main.findViewById(R.id.imagbtn_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isVisible());
    }

    @Test
    public void dataPageDistancesFollowTheFlight() throws Exception {
        connect();
        Fragment info = main.getSupportFragmentManager().findFragmentByTag("INFORMATIONFLIGHTTAG");
        info.getView().findViewById(R.id.linearLayout_information_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Views are looked up once; metres() reads their current text on each poll during the
        // flight.
        View page = main.getSupportFragmentManager().findFragmentById(R.id.list).getView();
        TextView flown = page.findViewById(R.id.tv_data_distance);
        TextView fromHome = page.findViewById(R.id.tv_data_distancefromhome);

        flyRoute();
        // metres reads any non-numeric text as 0, so this passes only once both distances are
        // plain numbers above 5 m.
        assertTrue(waitFor(() -> metres(flown) > 5 && metres(fromHome) > 5));
    }

    @Test
    public void takeoffReturnAndLandChangeTheStandInsMode() throws Exception {
        connect();
        // Takeoff is refused outside Loiter, as takeoffOutsideLoiterAsksForLoiterAndSendsNothing
        // shows, so the test first arms and switches to Loiter.
        armInLoiter();
        main.findViewById(R.id.tv_control_takeoff).performClick();
        // Takeoff shows as the simulator switching to GUIDED.
        assertTrue(waitFor(() -> sim.getMode() == FlightControllerSim.GUIDED));
        // once the aircraft is up the bar offers landing instead of takeoff
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_control_land).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.tv_control_takeoff).getVisibility());

        main.findViewById(R.id.tv_control_return).performClick();
        // Return and land are checked only through the mode the simulator ends up in.
        assertTrue(waitFor(() -> sim.getMode() == FlightControllerSim.RTL));

        main.findViewById(R.id.tv_control_land).performClick();
        assertTrue(waitFor(() -> sim.getMode() == FlightControllerSim.LAND));
    }

    @Test
    public void emergencySlideDisarmsTheStandIn() throws Exception {
        connect();
        main.getDrone().arm(true); // the pilot arms with the remote controller
        assertTrue(waitFor(() -> sim.isArmed() && main.getDrone().getState().isArmed()));

        View lock = main.findViewById(R.id.ll_lock);
        // Three taps in quick succession open the slide dialog;
        // lockOpensOnlyOnThreeTapsWithinTwoSeconds checks the time window.
        lock.performClick();
        lock.performClick();
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SlideUnlockDialog dialog = slideDialog();
        assertNotNull(dialog);
        View slide = dialog.getDialog().findViewById(R.id.slideUnlockView);
        // Dragging across the slider's full width completes the slide; drag puts the finger down
        // half the view's height in from the left edge.
        drag(slide, slide.getWidth());
        assertTrue(waitFor(() -> !sim.isArmed()));
        // After the slide the dialog is either gone or no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    /* === rules === */

    @Test
    public void takeoffOutsideLoiterAsksForLoiterAndSendsNothing() throws Exception {
        connect();
        main.getDrone().arm(true);
        assertTrue(waitFor(() -> main.getDrone().getState().isArmed()));
        // Armed but still in the simulator's STABILIZE mode, so the takeoff must be refused.
        main.findViewById(R.id.tv_control_takeoff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.fm_takeoff_need_loiter), ShadowToast.getTextOfLatestToast());
        // The real-time pause gives any command that was sent wrongly time to reach the simulator
        // before its last received command is read.
        Thread.sleep(300);
        msg_command_long last = (msg_command_long) sim.getLastReceived(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG);
        assertNotEquals(22, last.command); // the last command is still the arming one
        assertEquals(FlightControllerSim.STABILIZE, sim.getMode());
    }

    @Test
    public void controlBarAsksToConnectFirst() {
        // No connect() call here, so both buttons meet a drone that is not connected.
        main.findViewById(R.id.tv_control_return).performClick();
        assertEquals(main.getString(R.string.msg_connect_first), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_control_takeoff).performClick();
        assertEquals(main.getString(R.string.msg_connect_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockOpensOnlyOnThreeTapsWithinTwoSeconds() throws Exception {
        connect();
        View lock = main.findViewById(R.id.ll_lock);
        lock.performClick();
        // A single tap only shows a toast.
        assertEquals(main.getString(R.string.two_times_eg_operation), ShadowToast.getTextOfLatestToast());
        lock.performClick();
        // 2100 ms passes the two-second window, so the next tap starts a fresh count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        lock.performClick(); // counts as a first tap again
        shadowOf(Looper.getMainLooper()).idle();
        // Only one tap lies in the current window, so no dialog yet.
        assertNull(slideDialog());
        lock.performClick();
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This tap and the two before it fall within one window, so the dialog opens.
        assertNotNull(slideDialog());
    }

    @Test
    public void dataPageRefusesASeventhItem() {
        Fragment info = main.getSupportFragmentManager().findFragmentByTag("INFORMATIONFLIGHTTAG");
        info.getView().findViewById(R.id.linearLayout_information_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.list).getView();
        // With flow and time from setUp, these four clicks make six chosen items.
        for (int id : new int[]{R.id.sbtn_data_fusion, R.id.sbtn_data_pump, R.id.sbtn_data_flowrate, R.id.sbtn_data_distance}) {
            page.findViewById(id).performClick();
        }
        SwitchButton seventh = page.findViewById(R.id.sbtn_data_accelerator);
        seventh.performClick();
        // The seventh switch is refused with a toast.
        assertEquals(main.getString(R.string.flight_info_toast_more), ShadowToast.getTextOfLatestToast());
        // Idling 600 ms lets any work posted by the click run before the switch's state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(seventh.isChecked());
        page.findViewById(R.id.img_data_return).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the page stores the selection: six items, without accelerator.
        assertEquals(6, ParamEntity.getInstance(main).getInfofragmentShowTitle().size());
        assertFalse(ParamEntity.getInstance(main).getInfofragmentShowTitle().contains("accelerator"));
    }

    @Test
    public void connectMenuRtkItemWithoutADeviceAsksForOne() {
        // With no device selected, the RTK row (item 1) only shows a toast and opens no link.
        ParamEntity.getInstance(main).set_select_device(0);
        openConnectMenu().get(1).performClick();
        assertEquals(main.getString(R.string.select_equipment_type), ShadowToast.getTextOfLatestToast());
        assertFalse(main.getDrone().isLinkOpen());
    }

    @Test
    public void disconnectTakesTheAircraftAndHomeOffTheMap() throws Exception {
        connect();
        assertTrue(waitFor(() -> marker("planPointMarker") != null && marker("homeMarker") != null));
        main.findViewById(R.id.img_navigation_mode).performClick();
        latestMenu().get(0).performClick();
        // Disconnecting clears the aircraft marker field; the home marker is expected cleared too.
        assertTrue(waitFor(() -> marker("planPointMarker") == null));
        assertNull(marker("homeMarker"));
    }

    /* === helpers === */

    /** Waits up to 20 s (real time) for the condition, letting the main looper's clock follow. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms make about 20 s; each round sleeps in real time so the link threads
        // make progress, then advances the main looper's clock by the same 50 ms so posted and
        // delayed UI work runs.
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after idling, so UI updates from the latest events count.
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The top bar's connect text, then the menu's rows. */
    private List<TextView> openConnectMenu() {
        main.findViewById(R.id.tv_navigation_connect).performClick();
        return latestMenu();
    }

    private static List<TextView> latestMenu() {
        // Reads the newest popup from the application shadow; the assert fails if it was already
        // dismissed. Each child of the content view is cast to TextView as one row.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup rows = (ViewGroup) menu.getContentView();
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            list.add((TextView) rows.getChildAt(i));
        }
        return list;
    }

    /** Connects through the top bar's menu and waits for the parameters read on connect. */
    private void connect() throws InterruptedException {
        Entity.isParmetersReadly = false;                 // set again when the connection's parameter reading ends
        // Clearing the flag before the click stops a true value left by an earlier test from
        // satisfying the wait below.
        openConnectMenu().get(0).performClick();
        // Waits for three things: connection, the first height reading and the end of the
        // parameter read.
        assertTrue(waitFor(() -> main.getDrone().isConnected() && "3.0".equals(text(R.id.tv_height)) && Entity.isParmetersReadly));
    }

    /** What the pilot does with the remote controller: arm and switch to Loiter (the app has no button for either). */
    private void armInLoiter() throws InterruptedException {
        // Arming and the mode change are both sent before one combined wait.
        main.getDrone().arm(true);
        main.getDrone().changeVehicleMode(VehicleMode.COPTER_LOITER);
        assertTrue(waitFor(() -> main.getDrone().getState().isArmed()
                && main.getDrone().getState().getVehicleMode() == VehicleMode.COPTER_LOITER));
    }

    /** A route on the aircraft, armed by the pilot, then the control bar's autonomous-work button. */
    private void flyRoute() throws InterruptedException {
        List<msg_mission_item> route = new ArrayList<>();
        // Two waypoints: home at height 0 and a point north-east of it at 4; the third value goes
        // into z.
        for (double[] p : new double[][]{{HOME_LAT, HOME_LON, 0}, {28.2300, 112.9400, 4}}) {
            msg_mission_item item = new msg_mission_item();
            item.command = 16;
            item.x = (float) p[0];
            item.y = (float) p[1];
            item.z = (float) p[2];
            route.add(item);
        }
        // Written through the shared EntityState drone's waypoint manager; the wait then confirms
        // that the simulator holds both items.
        EntityState.getInstance().myDrone.getWaypointManager().writeWaypoints(route);
        assertTrue(waitFor(() -> sim.getMissionItems().size() == 2));
        main.getDrone().arm(true);
        assertTrue(waitFor(() -> main.getDrone().getState().isArmed()));
        // The control bar's auto button is what switches the simulator to AUTO.
        main.findViewById(R.id.tv_control_auto).performClick();
        assertTrue(waitFor(() -> sim.getMode() == FlightControllerSim.AUTO));
    }

    private static double metres(TextView view) {
        String text = view.getText().toString();
        // Only digits and dots count as a number: "12.5" gives 12.5, while a text with a unit, a
        // minus sign or a placeholder gives 0.
        return text.matches("[0-9.]+") ? Double.parseDouble(text) : 0;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<String> stripTitles(Fragment info) {
        List<String> titles = new ArrayList<>();
        // Slots 4 to 6 hold the titles of the strip's three shown items, read in that order.
        for (int id : new int[]{R.id.tv_info4_title, R.id.tv_info5_title, R.id.tv_info6_title}) {
            titles.add(((TextView) info.getView().findViewById(id)).getText().toString());
        }
        return titles;
    }

    private SlideUnlockDialog slideDialog() {
        // Returns the first SlideUnlockDialog among the activity's fragments, or null if none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SlideUnlockDialog) {
                return (SlideUnlockDialog) f;
            }
        }
        return null;
    }

    /* The map draws nothing here; its markers and lines are read from the map fragment. */

    private Object mapField(String name) {
        Fragment map = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main_map);
        try {
            // getDeclaredField searches only the map fragment's own class, not its superclasses.
            Field field = map.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(map);
        } catch (ReflectiveOperationException e) {
            // A missing field or failed access turns into a test failure that carries the cause.
            throw new AssertionError(e);
        }
    }

    private Marker marker(String name) {
        return (Marker) mapField(name);
    }

    private List<LatLng> track() {
        Polyline line = (Polyline) mapField("pathLine");
        // An empty list when no line exists yet, so track().size() can be polled before the
        // flight.
        return line == null ? new ArrayList<>() : line.getPoints();
    }

    private static LatLng last(List<LatLng> points) {
        // Throws on an empty list; callers reach it only once the track is known to have points.
        return points.get(points.size() - 1);
    }

    /** The map shows GCJ-02 coordinates (the default coordinate setting). */
    private static LatLng onMap(double lat, double lon) {
        // WGS84ToGcj02 returns latitude then longitude, matching the LatLng order.
        double[] p = new CoordinateUtil().WGS84ToGcj02(lat, lon);
        return new LatLng(p[0], p[1]);
    }

    private static boolean same(LatLng a, LatLng b) {
        // The tolerance is 1e-6 degrees, about 0.11 m of latitude, so small rounding between the
        // conversion and the map still counts as the same point.
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }

    private static void assertSame(LatLng expected, LatLng actual) {
        // The message prints both positions when they differ.
        assertTrue(expected + " vs " + actual, same(expected, actual));
    }

    /** A finger down on the thumb at the left end, moved right to x, then lifted. */
    private static void drag(View view, float toX) {
        // Half the height serves as both the vertical centre and the starting x, so the finger
        // lands half a height in from the left edge.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, with event times 0, 50 and 100 ms later, forming one
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
