/*
 * Exercises field editing on MainActivity under Robolectric by driving its real views: taps go
 * through performClick, map positions are set by writing the map's centre into the map SDK's
 * internals, and dialogs, toasts and popups are found through Robolectric's shadows. Every test
 * starts from resetEditState and ends with closeAll, because the app keeps its edit state in
 * static fields and singletons that outlive a screen. drawAndSave builds the same plot each time
 * from FIELD and OBSTACLE, so the file names, areas and point checks in the tests depend on those
 * arrays. Many helpers are static and are also used by EditCloudTest.
 */
package com.bravinor.horizontal.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.autonavi.base.amap.mapcore.MapConfig;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.LoginActivity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.main.StartTest;
import com.bravinor.horizontal.map.providers.amap.AMapFragment;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Field editing from the main screen: a boundary and an obstacle taken by phone and saved as a plot, the plot
 * browser (open, rename, delete), route planning with chosen spray width and angle, and the upload of a
 * waypoint range to the flight controller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditJobsTest {

    /** A field of about 222 m by 192 m (63.70 mu) and a triangular obstacle inside it, as map (GCJ-02) points. */
    static final double[][] FIELD = {{30.5700, 104.0600}, {30.5700, 104.0620}, {30.5720, 104.0620}, {30.5720, 104.0600}};
    /**
     * Three points inside FIELD, enough for a polygonal obstacle; tests that need fewer take a
     * slice.
     */
    static final double[][] OBSTACLE = {{30.5705, 104.0605}, {30.5705, 104.0610}, {30.5710, 104.0608}};

    /**
     * Static so that closeAll reaches every screen opened by the static helpers; cleared after
     * each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set only by tests that connect to the flight controller; null otherwise.
     */
    private FlightControllerSim sim;

    @Before
    public void setUp() {
        resetEditState();
    }

    @After
    public void tearDown() {
        // The drone is disconnected before the simulator stops, and screens are closed either way.
        if (sim != null) {
            ((DroidPlannerApp) RuntimeEnvironment.getApplication()).getDrone().disconnect();
            sim.stop();
        }
        closeAll();
    }

    /* === jobs === */

    @Test
    public void boundaryAndObstacleTakenByPhoneAreSavedAsAPlot() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");

        List<String> files = GetFileUtils.getFilesList();
        assertEquals(1, files.size());
        // A name made of fourteen digits, "(0)", the area 63.70 and the plot name, joined by # and
        // ending in .bywp.
        assertTrue(files.get(0), files.get(0).matches("\\d{14}\\(0\\)#63\\.70#东田\\.bywp"));
        MissionReader reader = read(files.get(0));
        // Read back from the file, the points must match FIELD after conversion to map
        // coordinates.
        assertPoints(FIELD, reader.workSpaceItems);
        assertEquals(1, reader.obSpaceMap.size());
        assertPoints(OBSTACLE, reader.obSpaceMap.values().iterator().next().getMissionItems());
        // the edit page is closed and the plot browser shows the new plot
        assertEquals(-1, EntityState.getInstance().selection_type);
        assertEquals("东田", text(firstRow(main), R.id.tv_local_name));
    }

    @Test
    public void thePlotBrowserFindsOpensRenamesAndDeletesThePlot() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        // Cleared, so the counts after opening the row come only from the file.
        EntityState.getInstance().missionWorkSpace.clear();
        EntityState.getInstance().obSpaceList.clear();

        View row = firstRow(main);
        assertEquals("63.70" + main.getString(R.string.acres), text(row, R.id.tv_local_acre));
        row.performClick();
        idle();
        assertEquals(4, EntityState.getInstance().missionWorkSpace.size());
        assertEquals(1, EntityState.getInstance().obSpaceList.size());
        assertEquals(3, EntityState.getInstance().obSpaceList.get(0).size());
        // Opening a plot shows its work bar.
        assertTrue(main.findViewById(R.id.ll_homework).isShown());

        renameFirstRow(main, "北田");
        // Renaming changes only the name part of the file name; the area stays.
        assertTrue(GetFileUtils.getFilesList().get(0).endsWith("#63.70#北田.bywp"));
        assertEquals("北田", text(firstRow(main), R.id.tv_local_name));

        firstRow(main).findViewById(R.id.tv_local_delete).performClick();
        idle();
        // Deleting asks for confirmation, and the confirm button is clicked by its text.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.button_setup_determine)));
        assertTrue(GetFileUtils.getFilesList().isEmpty());
        assertEquals(0, ((ListView) main.findViewById(R.id.listview_local)).getAdapter().getCount());
    }

    @Test
    public void aRouteIsPlannedWithTheChosenSprayWidthAndAngleAndShowsItsLengthAndTime() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        openAndPlan(main);
        // Planning moves selection_type to 2 and fills the mission with waypoints.
        assertEquals(2, EntityState.getInstance().selection_type);
        assertFalse(main.getMissionProxy().getItems().isEmpty());

        // spray width: the parameter opens its page, where the dial is turned to 5 m
        click(main, R.id.tv_plan_spray);
        // 5 m lies on the dial's 1 to 15 m scale, touched through touchDial.
        touchDial(main.findViewById(R.id.circle_main), 5f, 1f, 15f);
        idle();
        // heading: its page, the value's slider moved to 30.0° and let go
        click(main, R.id.tv_plan_angle);
        click(main, R.id.tv_angle_value);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar slider = popup.getContentView().findViewById(R.id.seekBar);
        // Progress 300 is expected to read 30.0 once the slider is let go.
        slider.setProgress(300);
        long now = SystemClock.uptimeMillis();
        // The finger lifts at the thumb's x after setProgress, as a drag ending there would.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getThumb().getBounds().centerX(), 0, 0));
        idle();
        assertEquals("5.0", text(main, R.id.tv_plan_spray));
        assertEquals("30.0", text(main, R.id.tv_plan_angle));

        List<LatLong> route = coordinates(main.getMissionProxy().getItems());
        // the passes run at 30° (or back at 210°) and lie 5 m apart: the next pass begins 5 m across the first
        double heading = MathUtils.getHeadingFromCoordinates(route.get(0), route.get(1));
        // Folds the heading into 0 to 180 relative to 30°: 210.2° gives 0.2 and 29.5° gives 179.5,
        // both within a degree of the pass line.
        double offLine = ((heading - 30) % 180 + 180) % 180;
        assertTrue("heading " + heading, offLine < 1 || offLine > 179);
        double turn = Math.toRadians(MathUtils.getHeadingFromCoordinates(route.get(1), route.get(2)) - heading);
        // The leg from the end of the first pass to the start of the next, times the sine of its
        // turn from the pass heading, is its sideways offset; a 5 m leg at 90° gives 5.
        assertEquals(5, Math.abs(MathUtils.getDistance(route.get(1), route.get(2)) * Math.sin(turn)), 0.1);
        double length = 0;
        for (int i = 0; i + 1 < route.size(); i++) {
            length += MathUtils.getDistance(route.get(i), route.get(i + 1));
        }
        // Flight time is the route length over the planning speed, rounded to seconds; 1500 m at 5
        // m/s is 300 s, shown as 5 min 0 s.
        int seconds = (int) Math.round(length / ParamEntity.getInstance(main).get_SPEED_PLANNING());
        String lengthText = main.getString(R.string.route_length, length);
        String timeText = main.getString(R.string.route_flight_time, seconds / 60, seconds % 60);
        // The length text is updated after planning, so the test waits for it.
        waitFor(() -> lengthText.equals(text(main, R.id.txt_info_distance)));
        assertEquals(lengthText, text(main, R.id.txt_info_distance));
        assertEquals(timeText, text(main, R.id.txt_info_flight_time));
        assertTrue(main.findViewById(R.id.txt_info_distance).isShown());
        // and the route is drawn on the map, one line point for each waypoint
        assertEquals(route.size(), routeLineOnMap(main).size());
    }

    @Test
    public void theChosenWaypointRangeIsUploadedToTheFlightController() throws Exception {
        MainActivity main = start();
        connectFlightController(main);
        drawAndSave(main, "东田");
        openAndPlan(main);
        List<MissionItemProxy> route = new ArrayList<>(main.getMissionProxy().getItems());
        // More than 12 waypoints, so the range 3 to 12 exists.
        assertTrue(route.size() > 12);

        click(main, R.id.imagbtn_upload);
        Dialog picker = dialogWith(R.id.np_mission_start);
        ((NumberPicker) picker.findViewById(R.id.np_mission_start)).setValue(3);
        ((NumberPicker) picker.findViewById(R.id.np_mission_least)).setValue(12);
        // Waypoints 3 to 12 are counted from 1 and include both ends; the picker's confirm sends
        // them.
        assertTrue(clickText(picker.getWindow().getDecorView(), main.getString(R.string.button_setup_determine)));

        // The simulator receives the items asynchronously, so the test waits for ten of them.
        waitFor(() -> sim.getMissionItems().size() == 10);
        List<msg_mission_item> held = sim.getMissionItems();
        assertEquals(10, held.size());
        // Waypoints 3 to 12 are list indices 2 to 11, which subList(2, 12) gives: ten points.
        List<LatLong> sent = coordinates(route.subList(2, 12));
        for (int i = 0; i < 10; i++) {
            assertEquals(16, held.get(i).command);
            // Each item sent must match its planned point to within 1e-5 degrees.
            assertEquals(sent.get(i).getLatitude(), held.get(i).x, 1e-5);
            assertEquals(sent.get(i).getLongitude(), held.get(i).y, 1e-5);
        }
        assertEquals(3, EntityState.getInstance().startWaypoint);
        // The chosen range is kept in EntityState.
        assertEquals(12, EntityState.getInstance().endWaypoint);
    }

    @Test
    public void splittingASavedPlotKeepsOneSideAsTheWorkAreaToPlanOver() throws Exception {
        MainActivity main = startSplitting();
        // a north-south cut through the middle, both ends outside the field
        pan(main, 30.5690, 104.0610);
        click(main, R.id.tv_do_points);
        pan(main, 30.5730, 104.0610);
        click(main, R.id.tv_do_points);
        // A third press on the same button makes the cut.
        click(main, R.id.tv_do_points);                   // "切割"
        click(main, R.id.tv_save);                        // "保存"

        List<MissionItem> kept = EntityState.getInstance().missionWorkSpace.getMissionItems();
        // The kept part is a four-point polygon.
        assertEquals(4, kept.size());
        double side = 0;
        for (MissionItem item : kept) {
            double east = gcjLon(((MissionItem.SpatialItem) item).getCoordinate()) - 104.0610;
            // Points within 1e-5 of the cut line lie on it and may have either sign; every other
            // point must be on the same side as the first point off the line. side starts at 0, so
            // the first point always passes.
            assertTrue(east * side > -1e-10 || Math.abs(east) < 1e-5);
            // side changes only at a point off the line, so points on the cut never set it.
            side = Math.abs(east) < 1e-5 ? side : east;
        }
        click(main, R.id.tv_save);                        // "调用作业": planning over the kept part
        waitFor(() -> !main.getMissionProxy().getItems().isEmpty());
        for (LatLong point : coordinates(main.getMissionProxy().getItems())) {
            // Every planned point must be on the kept side, up to the tolerance.
            assertTrue((gcjLon(point) - 104.0610) * side > -1e-5);
        }
    }

    @Test
    public void anUnsavedPlotLeftBehindIsOfferedAndRestoredOnce() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        firstRow(main).performClick();                    // a plot opened before, read by the same reader
        idle();
        newPlot(main, "西田");
        takeBoundary(main, FIELD);
        // Leaving the edit page of the unsaved second plot, and confirming, leaves its points
        // behind unsaved.
        click(main, R.id.ll_left2);
        assertTrue(clickText(dialogWith(android.R.id.message).getWindow().getDecorView(), main.getString(R.string.button_setup_determine)));

        click(main, R.id.imagbtn_switch);
        // Pressing the switch again must first ask about the unsaved plot; the wait checks for
        // that message, not just for any dialog.
        waitFor(() -> findDialog(android.R.id.message) != null
                && main.getString(R.string.exist_not_save_lot_1).equals(text(findDialog(android.R.id.message).getWindow().getDecorView(), android.R.id.message)));
        assertTrue(clickText(dialogWith(android.R.id.message).getWindow().getDecorView(), main.getString(R.string.button_setup_determine)));
        // Restoring empties the temp file list, so the plot is not offered a second time.
        waitFor(() -> GetFileUtils.getTempFile().isEmpty());
        // The restored boundary is the unsaved plot's.
        assertPoints(FIELD, EntityState.getInstance().missionWorkSpace.getMissionItems());
    }

    /* === rules === */

    @Test
    public void aBoundaryOfFewerThanThreePointsIsNotSaved() throws Exception {
        MainActivity main = start();
        newPlot(main, "东田");
        // Only two boundary points.
        takeBoundary(main, new double[][]{FIELD[0], FIELD[1]});
        click(main, R.id.tv_preservation);

        // Saving is refused with a toast: no file is written, and the edit page stays open at
        // selection_type 0.
        assertEquals(main.getString(R.string.management), ShadowToast.getTextOfLatestToast());
        assertTrue(GetFileUtils.getFilesList().isEmpty());
        assertEquals(0, EntityState.getInstance().selection_type);
        assertTrue(main.findViewById(R.id.tv_preservation).isShown());
    }

    @Test
    public void aPolygonalObstacleNeedsThreePointsBeforeItIsConfirmed() throws Exception {
        MainActivity main = start();
        newPlot(main, "东田");
        takeBoundary(main, FIELD);
        // Two points, one short of a polygon.
        takeObstacle(main, new double[][]{OBSTACLE[0], OBSTACLE[1]});

        assertEquals("多边形障碍区域点不能小于三个", ShadowToast.getTextOfLatestToast());
        // the obstacle stays open for its third point
        assertTrue(main.findViewById(R.id.tv_sure).isShown());
        // The third point goes into the same open obstacle.
        pan(main, OBSTACLE[2][0], OBSTACLE[2][1]);
        click(main, R.id.tv_dot);
        click(main, R.id.tv_sure);
        // Once confirmed, the bar shows the obstacle button again, and the obstacle keeps three
        // points.
        assertTrue(main.findViewById(R.id.tv_obstacles).isShown());
        assertEquals(3, EntityState.getInstance().obSpaceList.get(0).size());
    }

    @Test
    public void aNewPlotCannotTakeTheNameOfASavedOne() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        // Back on the main screen, so that a new plot can be started.
        backToMainScreen(main);
        newPlot(main, "东田");

        // The naming dialog stays open after the toast, and no second file is made.
        assertEquals(main.getString(R.string.parcel_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogWith(R.id.et_land_name).isShowing());
        assertEquals(1, GetFileUtils.getFilesList().size());
    }

    @Test
    public void leavingAnUnsavedPlotAsksFirstAndThenDropsIt() throws Exception {
        MainActivity main = start();
        newPlot(main, "东田");
        takeBoundary(main, FIELD);
        click(main, R.id.ll_left2);

        Dialog ask = dialogWith(android.R.id.message);
        // Leaving with unsaved points asks with the exist_not_save_lot message.
        assertEquals(main.getString(R.string.exist_not_save_lot), text(ask.getWindow().getDecorView(), android.R.id.message));
        assertTrue(clickText(ask.getWindow().getDecorView(), main.getString(R.string.button_setup_determine)));
        assertEquals(-1, EntityState.getInstance().selection_type);
        assertTrue(GetFileUtils.getFilesList().isEmpty());
        // the edit page is gone; the plot browser it returns to has nothing in it
        assertEquals(null, main.findViewById(R.id.tv_preservation));
        assertEquals(0, ((ListView) main.findViewById(R.id.listview_local)).getAdapter().getCount());
    }

    @Test
    public void renamingAPlotToTheNameOfAnotherIsRefused() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        backToMainScreen(main);
        drawAndSave(main, "西田");
        List<String> before = GetFileUtils.getFilesList();

        // 西田 is the first row; renaming it to 东田 would duplicate the other plot's name.
        Dialog rename = renameFirstRow(main, "东田");

        assertEquals(main.getString(R.string.parcel_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        // The same file names as before, so nothing was renamed.
        assertEquals(before, GetFileUtils.getFilesList());
    }

    @Test
    public void renamingAPlotRenamesItsOwnScreenshotOnly() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        backToMainScreen(main);
        drawAndSave(main, "田");                          // first row, saved later or in the same second
        // the map's screenshots of the two plots, named time + "#" + plot name
        File dir = new File(DirectoryPath.getSavepointsPath());
        // One plot's name ends with the other's, so the screenshot to rename must be chosen by the
        // whole name after #.
        assertTrue(new File(dir, "20240501143005#东田.png").createNewFile());
        assertTrue(new File(dir, "20240502143005#田.png").createNewFile());

        renameFirstRow(main, "北田");

        // The renamed plot's screenshot keeps its leading digits and takes the new name; the other
        // file is untouched.
        assertTrue(new File(dir, "20240502143005#北田.png").exists());
        assertTrue(new File(dir, "20240501143005#东田.png").exists());
    }

    @Test
    public void aLoneCutPointIsClearedAndLeavingTheSplitLeavesNoCutMarker() throws Exception {
        MainActivity main = startSplitting();
        pan(main, 30.5690, 104.0610);
        click(main, R.id.tv_do_points);                   // one end of the cut only
        // One end of a cut makes one marker in the map fragment's cutPointMarkerList, read by
        // reflection.
        assertEquals(1, ((List<?>) mapField(main, "cutPointMarkerList")).size());
        click(main, R.id.tv_clear_points);
        assertTrue(((List<?>) mapField(main, "cutPointMarkerList")).isEmpty());

        click(main, R.id.tv_do_points);
        // Leaving with one end placed must also remove its marker.
        click(main, R.id.ll_left2);                       // back, with one end placed
        assertTrue(((List<?>) mapField(main, "cutPointMarkerList")).isEmpty());
    }

    @Test
    public void theRouteGoesAroundTheObstacleUnlessToldToGoThroughIt() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        openAndPlan(main);
        List<MissionItem> obstacle = EntityState.getInstance().obSpaceList.get(0).getMissionItems();
        // Planned over the plot with its obstacle, no leg enters the obstacle's shrunk polygon.
        assertFalse(crosses(coordinates(main.getMissionProxy().getItems()), obstacle));

        // The go-through option replans the route, which then crosses the obstacle.
        click(main, R.id.rb_plan_through);
        assertTrue(crosses(coordinates(main.getMissionProxy().getItems()), obstacle));
    }

    @Test
    public void uploadingWithoutTheAircraftConnectedIsRefused() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        openAndPlan(main);
        click(main, R.id.imagbtn_upload);

        // Without a connected drone the upload shows the connect-first text among the screen's own
        // views, and no range picker opens.
        assertTrue(showing(main, main.getString(R.string.msg_connect_first)));
        assertEquals(null, findDialog(R.id.np_mission_start));
    }

    /* === helpers === */

    /** Clears what the edit pages keep in static state, as a fresh start of the app would have it. */
    public static void resetEditState() {
        // screens of earlier tests (of any class) that were never destroyed would still take the bus's events
        StartTest.freshEventBus();
        EntityState state = EntityState.getInstance();
        state.selection_type = -1;
        state.missionWorkSpace.clear();
        state.missionWorkSpaceToRouteList.clear();
        state.worklalngList.clear();
        state.obSpaceList.clear();
        // A new empty Mission for the obstacle being drawn.
        state.obSpaceTemp = new Mission();
        state.obLalngList.clear();
        // -1 means no obstacle is selected.
        state.obstacleIndex = -1;
        state.missionWayPoint.clear();
        state.distance.clear();
        state.LandName = "";
        state.saveAreaName = "";
        state.isTemp = false;
        state.isRouteMission = false;
        EntityState.isLocalArea = true;                   // the plot browser opens on its local tab
        EntityState.isSelectAreaType = -1;
        EntityState.isAddWayPoint = false;
        EntityState.localSpace = new ArrayList<>();
        EntityState.localSpacePng = new ArrayList<>();
        Entity.token = "0";
        // Replaces the reader singleton, so no reader from an earlier test still holds a plot.
        MissionReader.newMissionReader();
    }

    /** The main screen as a saved login opens it. */
    static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored user name and password plus the login flag make the login screen start the main
        // screen itself; that intent is taken from the shadow.
        ParamEntity.getInstance(app).setLoginInfo("pilot", "secret");
        app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return startMain(shadowOf(login).getNextStartedActivity());
    }

    /** Opens the main screen that the login screen started. */
    static MainActivity startMain(Intent intent) {
        // Services are bound before MainActivity is built, as StartApp also does.
        StartTest.bindServices();
        // the phone has its storage mounted and the permissions asked for at start are granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartTest.grantStartPermissions();
        // setup() takes the screen through create, start and resume; the controller is kept for
        // closeAll.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                // the main screen's 10 s token heartbeat
                Field timer = MainActivity.class.getDeclaredField("timerToken");
                // The field is private, so access is forced.
                timer.setAccessible(true);
                ((Timer) timer.get(controller.get())).cancel();
            } catch (ReflectiveOperationException e) {
                // A missing field stops the cleanup loudly rather than leaving a timer running.
                throw new IllegalStateException(e);
            }
            // Each screen is then taken through pause, stop and destroy, as leaving it would.
            controller.pause().stop().destroy();
        }
        opened.clear();
        // Waits for route statistics work started by the screens, so it does not run into the next
        // test.
        StartTest.awaitRouteStatistics();
        idle();
    }

    /** A person pans the map so that its centre is (lat, lon); the SDK's renderer, which would move it, does not run here. */
    static void pan(MainActivity main, double lat, double lon) throws Exception {
        AMap map = ((TextureMapView) main.findViewById(R.id.map_amap)).getMap();
        // Private fields are reached by reflection, so a field renamed in the SDK makes this
        // throw.
        Field delegateField = AMap.class.getDeclaredField("mapDelegate");
        delegateField.setAccessible(true);
        Object delegate = delegateField.get(map);
        Field configField = delegate.getClass().getDeclaredField("b");
        configField.setAccessible(true);
        // The centre is written as pixel coordinates at zoom level 20, computed from (lat, lon).
        Point centre = VirtualEarthProjection.latLongToPixels(lat, lon, 20);
        ((MapConfig) configField.get(delegate)).setSX(centre.x);
        ((MapConfig) configField.get(delegate)).setSY(centre.y);
    }

    static void idle() {
        // 200 ms of main-looper time per call: posted work, and delayed work that falls due within
        // it, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 50 ms sleep and an idle, about 20 s of real time; on timeout it
        // returns without failing, so callers assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static void click(MainActivity main, int id) {
        // Each click is followed by idle, so its posted work runs before the next step.
        main.findViewById(id).performClick();
        idle();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen that holds a view with id. */
    static Dialog dialogWith(int id) {
        Dialog dialog = findDialog(id);
        if (dialog != null) {
            return dialog;
        }
        // The error names the missing id and the latest toast, which may tell why the dialog did
        // not open.
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
                + "; toast: " + ShadowToast.getTextOfLatestToast());
    }

    static Dialog findDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the end of the shown list, so the most recent dialog that is still showing
        // wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Clicks the view under root that shows text (the dialogs' buttons have no ids). */
    static boolean clickText(View root, String text) {
        // contentEquals compares the characters, so styled text matches a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first: the first match found is clicked and the search stops.
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Touches and lets go of the round dial where value lies on its 270° arc from 135°. */
    static void touchDial(View dial, float value, float min, float max) {
        // 135° is where value equals min; value 5 with min 1 and max 15 gives 135 + 270 × 4 / 14 ≈
        // 212.1°, and the angles turn clockwise on screen because y grows downward.
        double angle = Math.toRadians(135 + 270 * (value - min) / (max - min));
        // The touch sits one third of the dial's size from its centre.
        float x = dial.getWidth() / 2f + (float) (Math.cos(angle) * dial.getWidth() / 3);
        float y = dial.getHeight() / 2f + (float) (Math.sin(angle) * dial.getHeight() / 3);
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart: a tap.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * From the main screen: the tool column's switch, phone point taking, the plot's name, the boundary and a
     * polygonal obstacle taken at the map's centre, and save.
     */
    static void drawAndSave(MainActivity main, String name) throws Exception {
        newPlot(main, name);
        takeBoundary(main, FIELD);
        takeObstacle(main, OBSTACLE);
        click(main, R.id.tv_preservation);
    }

    /** The tool column's switch, phone point taking and the name: the edit page of a new plot. */
    static void newPlot(MainActivity main, String name) throws Exception {
        click(main, R.id.imagbtn_switch);
        // The choice of how points are taken appears in a dialog after the switch, so the test
        // waits for it.
        waitFor(() -> findDialog(R.id.iv_phone_point) != null);
        dialogWith(R.id.iv_phone_point).findViewById(R.id.iv_phone_point).performClick();
        idle();
        Dialog naming = dialogWith(R.id.et_land_name);
        ((EditText) naming.findViewById(R.id.et_land_name)).setText(name);
        // Confirming the name opens the edit page.
        naming.findViewById(R.id.bt_land_name_ok).performClick();
        idle();
    }

    /** Boundary points, each where the map's centre is when the point button is pressed. */
    static void takeBoundary(MainActivity main, double[][] points) throws Exception {
        for (int i = 0; i < points.length; i++) {
            pan(main, points[i][0], points[i][1]);
            // The first point has its own button; later points are added with bt_RBI.
            click(main, i == 0 ? R.id.tv_regional_points : R.id.bt_RBI);
        }
    }

    /** A polygonal obstacle: its points taken at the map's centre, then confirmed. */
    static void takeObstacle(MainActivity main, double[][] points) throws Exception {
        click(main, R.id.tv_obstacles);
        // Chooses a polygonal obstacle in the obstacle type dialog.
        dialogWith(R.id.iv_polygonal_obstacles).findViewById(R.id.iv_polygonal_obstacles).performClick();
        idle();
        for (double[] point : points) {
            pan(main, point[0], point[1]);
            click(main, R.id.tv_dot);
        }
        // Confirms the obstacle once all of its points are placed.
        click(main, R.id.tv_sure);
    }

    /** From the plot browser after a save, back to the main screen (the bar's cancel). */
    static void backToMainScreen(MainActivity main) {
        click(main, R.id.tv_cancel);
    }

    /** Whether a view showing text is on the screen (the app's own toasts are views in its content). */
    static boolean showing(MainActivity main, String text) {
        return find(main.getWindow().getDecorView(), text) != null;
    }

    static View find(View root, String text) {
        // isShown needs the view and all of its ancestors to be visible, so hidden texts are
        // skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** In the plot browser's local tab, the row of the newest plot. */
    static View firstRow(MainActivity main) {
        ListView list = main.findViewById(R.id.listview_local);
        // Robolectric does not lay out list rows by itself; populateItems builds them, so
        // getChildAt(0) is a real row.
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    /** A saved plot 东田 opened and its split started ("分割"). */
    static MainActivity startSplitting() throws Exception {
        MainActivity main = start();
        drawAndSave(main, "东田");
        firstRow(main).performClick();
        idle();
        click(main, R.id.tv_fenge);
        return main;
    }

    /** Renames the newest local plot through its rename dialog, which is returned. */
    static Dialog renameFirstRow(MainActivity main, String name) {
        firstRow(main).findViewById(R.id.tv_local_rename).performClick();
        idle();
        // The rename dialog uses the et_space_share_user field and the bt_space_share_ok button.
        Dialog rename = dialogWith(R.id.et_space_share_user);
        ((EditText) rename.findViewById(R.id.et_space_share_user)).setText(name);
        rename.findViewById(R.id.bt_space_share_ok).performClick();
        idle();
        // Returned so that callers can check whether it is still showing after a refusal.
        return rename;
    }

    /** Opens the newest local plot and starts route planning over it (the bar that opening shows). */
    static void openAndPlan(MainActivity main) {
        firstRow(main).performClick();
        idle();
        // Opening shows a bar with tv_start_work, which starts planning.
        click(main, R.id.tv_start_work);
        idle();
    }

    void connectFlightController(MainActivity main) throws Exception {
        sim = StartTest.startFlightController();
        main.getDrone().connect();
        // Both the connection and EntityState.myDrone must be set before an upload is tried.
        waitFor(() -> main.getDrone().isConnected() && EntityState.getInstance().myDrone != null);
        assertTrue(main.getDrone().isConnected());
    }

    static MissionReader read(String fileName) {
        // A fresh reader for each read, so nothing of an earlier opened file is left in it.
        MissionReader.newMissionReader();
        MissionReader reader = MissionReader.getInstance();
        // The path is the save-points directory plus the file name, and openFile must return true.
        assertTrue(reader.openFile(DirectoryPath.getSavepointsPath() + fileName, 1, RuntimeEnvironment.getApplication()));
        return reader;
    }

    /** The file keeps WGS-84; shown on the map (GCJ-02) the points are where the map's centre was. */
    static void assertPoints(double[][] expected, List<MissionItem> items) {
        assertEquals(expected.length, items.size());
        for (int i = 0; i < expected.length; i++) {
            LatLong wgs = ((MissionItem.SpatialItem) items.get(i)).getCoordinate();
            // Converted to GCJ-02 before comparing, since FIELD and OBSTACLE are map points.
            double[] gcj = new CoordinateUtil().WGS84ToGcj02(wgs.getLatitude(), wgs.getLongitude());
            // 1e-5 degrees of latitude is about a metre.
            assertEquals(expected[i][0], gcj[0], 1e-5);
            assertEquals(expected[i][1], gcj[1], 1e-5);
        }
    }

    /**
     * Whether a leg of the route passes through the inside of the polygon (legs sampled every few metres; the
     * polygon shrunk by a tenth towards its centre, so that legs along its edges do not count).
     */
    static boolean crosses(List<LatLong> route, List<MissionItem> polygon) {
        double centreLat = 0, centreLon = 0;
        for (MissionItem item : polygon) {
            // The centre is the mean of the vertices.
            centreLat += ((MissionItem.SpatialItem) item).getCoordinate().getLatitude() / polygon.size();
            centreLon += ((MissionItem.SpatialItem) item).getCoordinate().getLongitude() / polygon.size();
        }
        double[][] inner = new double[polygon.size()][];
        for (int i = 0; i < polygon.size(); i++) {
            LatLong point = ((MissionItem.SpatialItem) polygon.get(i)).getCoordinate();
            // Each vertex is moved a tenth of the way towards the centre, so points on the
            // original edges fall outside.
            inner[i] = new double[]{centreLat + (point.getLatitude() - centreLat) * 0.9, centreLon + (point.getLongitude() - centreLon) * 0.9};
        }
        for (int i = 0; i + 1 < route.size(); i++) {
            // 51 samples per leg, both ends included; a 100 m leg is checked every 2 m.
            for (int k = 0; k <= 50; k++) {
                double lat = route.get(i).getLatitude() + (route.get(i + 1).getLatitude() - route.get(i).getLatitude()) * k / 50;
                double lon = route.get(i).getLongitude() + (route.get(i + 1).getLongitude() - route.get(i).getLongitude()) * k / 50;
                if (inside(lat, lon, inner)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean inside(double lat, double lon, double[][] polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            // Even-odd rule: each edge that spans the point's latitude and crosses it at a greater
            // longitude toggles in, so one crossing means inside and two mean outside.
            if ((polygon[i][0] > lat) != (polygon[j][0] > lat)
                    && lon < (polygon[j][1] - polygon[i][1]) * (lat - polygon[i][0]) / (polygon[j][0] - polygon[i][0]) + polygon[i][1]) {
                in = !in;
            }
        }
        return in;
    }

    /** The map's route line (the map fragment's missionLine). */
    static List<LatLng> routeLineOnMap(MainActivity main) throws ReflectiveOperationException {
        // The missionLine field is read by reflection.
        return ((Polyline) mapField(main, "missionLine")).getPoints();
    }

    /** A field of the map fragment. */
    static Object mapField(MainActivity main, String name) throws ReflectiveOperationException {
        Object map = null;
        // The last AMapFragment among the activity's fragments is used.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AMapFragment) {
                map = fragment;
            }
        }
        Field field = AMapFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(map);
    }

    /** The longitude that the map (GCJ-02) shows for a stored (WGS-84) point. */
    static double gcjLon(LatLong wgs) {
        // Index 1 of the converted pair is the longitude.
        return new CoordinateUtil().WGS84ToGcj02(wgs.getLatitude(), wgs.getLongitude())[1];
    }

    static List<LatLong> coordinates(List<MissionItemProxy> items) {
        List<LatLong> list = new ArrayList<>();
        for (MissionItemProxy item : items) {
            // Non-spatial items are skipped, so the list can be shorter than the mission.
            if (item.getMissionItem() instanceof MissionItem.SpatialItem) {
                list.add(((MissionItem.SpatialItem) item.getMissionItem()).getCoordinate());
            }
        }
        return list;
    }
}
