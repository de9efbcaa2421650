/*
 * Drives MainActivity's route planning over a 100 m x 60 m field and checks three things: the
 * planned route, the figures on the planning page, and a saved plot read back by MissionReader.
 * points() turns metre pairs into latitude and longitude around LAT0 and LON0, and route() turns
 * planned waypoints back into metres, so every assertion reads in metres. reset() clears the
 * shared EntityState mission data, the MissionReader singleton and any saved plots, and fixes the
 * planning settings. Each test then fills the field with field(), presses start work with
 * clickStartWork(), and inspects what the main screen and the reader hold.
 */
package com.bravinor.horizontal.lib.com.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.LoginActivity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.main.StartTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mission model as the app uses it: a route planned from the system panel's "start work" over a work
 * area with obstacles, its length and area shown on the planning page, and the plot saved through
 * SAVE_FILE1 opened again by MissionReader.
 * Points are given in a local plane in metres (x east, y north) from a corner of a 100 m x 60 m field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MissionModelTest {

    /**
     * Dividing metres north by M gives degrees of latitude in points(), and multiplying by M
     * converts back in route(); LAT0 and LON0 are the field's (0, 0) corner.
     */
    private static final double LAT0 = 30.0, LON0 = 104.0, M = 111194.92664455873;
    /**
     * A degree of longitude spans fewer metres by the cosine of the latitude: at 30° this is M ×
     * 0.866, about 96,297 m.
     */
    private static final double M_LON = M * Math.cos(Math.toRadians(LAT0));

    @After
    public void tearDown() {
        // Closes the activity so the next test opens a fresh MainActivity.
        StartTest.closeMain();
    }

    @Before
    public void reset() {
        // Sticky events left by an earlier test would otherwise be delivered to the new activity's
        // subscribers when they register.
        EventBus.getDefault().removeAllStickyEvents();
        EntityState state = EntityState.getInstance();
        state.missionWorkSpace.clear();
        state.missionWayPoint.clear();
        state.obSpaceList.clear();
        state.obSpaceTemp = new Mission();
        state.distance.clear();
        state.saveAreaName = "";
        state.areaName = "";
        // Resets the reader singleton, as savedPlotOpensAgainWithTheSamePoints does again before
        // opening its file.
        MissionReader.newMissionReader();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        deleteAll(new java.io.File(Environment.getExternalStorageDirectory(), "Horizontal")); // no plot of an earlier test
        Context app = RuntimeEnvironment.getApplication();
        ParamEntity.getInstance(app).set_SPRAY_PAINTING(10f);
        ParamEntity.getInstance(app).set_SPEED_PLANNING(5f);
        app.getSharedPreferences("ns", Context.MODE_PRIVATE).edit().putInt("distance", 0).commit();
    }

    @Test
    public void startWorkPlansBackAndForthLinesAtTheSprayWidthRoundTheObstacles() {
        MainActivity main = startMain();
        // The obstacles are a 20 m square from (40, 20) to (60, 40) and a circle of radius 5 m
        // centred on (80, 45).
        field(square(40, 20, 60, 40), round(80, 45, 5f));
        clickStartWork(main);

        List<double[]> route = route(main);
        assertFalse(route.isEmpty());
        for (int i = 0; i < route.size(); i++) {
            double[] p = route.get(i);
            // Every waypoint must lie inside the field, with 0.01 m of slack for rounding through
            // degrees.
            assertTrue(p[0] > -0.01 && p[0] < 100.01 && p[1] > -0.01 && p[1] < 60.01);
            if (i > 0) {
                // Each leg is sampled at 21 points, ends included; none may fall inside the square
                // shrunk by 0.01 m or within 4.99 m of the circle's centre.
                for (int k = 0; k <= 20; k++) { // no piece of a leg inside an obstacle
                    double x = route.get(i - 1)[0] + (p[0] - route.get(i - 1)[0]) * k / 20;
                    double y = route.get(i - 1)[1] + (p[1] - route.get(i - 1)[1]) * k / 20;
                    assertFalse(x > 40.01 && x < 59.99 && y > 20.01 && y < 39.99);
                    assertTrue(Math.hypot(x - 80, y - 45) > 4.99);
                }
            }
        }
        // East-west legs lie on lines 5, 15, ... 55 m north, visited in turn, each line the other way.
        List<Double> lines = new ArrayList<>();
        List<Double> directions = new ArrayList<>();
        for (int i = 1; i < route.size(); i++) {
            double[] a = route.get(i - 1), b = route.get(i);
            // A leg lies on a line when both ends share y and y mod 10 is 5; for example, 25 % 10
            // gives 5. The check of more than 1 m then skips short hops.
            boolean onLine = Math.abs(a[1] - b[1]) < 0.01 && Math.abs(a[1] % 10 - 5) < 0.01;
            if (onLine && Math.abs(b[0] - a[0]) > 1) {
                double y = Math.round(a[1]);
                // A new y opens a new line and records its direction; later legs on the same line,
                // such as the pieces split by the square, must keep that direction.
                if (lines.isEmpty() || lines.get(lines.size() - 1) != y) {
                    lines.add(y);
                    directions.add(Math.signum(b[0] - a[0]));
                } else {
                    assertEquals(directions.get(directions.size() - 1), Math.signum(b[0] - a[0]), 0);
                }
            }
        }
        // Exactly six lines, south to north, each entered once; if a line were revisited later it
        // would appear twice here.
        assertEquals("[5.0, 15.0, 25.0, 35.0, 45.0, 55.0]", lines.toString());
        for (int i = 1; i < directions.size(); i++) {
            // Each line runs opposite to the previous one: +1, −1, +1 and so on.
            assertEquals(-directions.get(i - 1), directions.get(i), 0);
        }
        assertEquals(0, route.get(0)[0], 0.01); // starts at the first corner of edge 1
        assertEquals(5, route.get(0)[1], 0.01);
    }

    @Test
    public void planningPageShowsTheRoutesLengthAndTheFieldsArea() {
        MainActivity main = startMain();
        // With no obstacles, the route crosses the field in whole lines.
        field();
        clickStartWork(main);

        TextView distance = main.findViewById(R.id.txt_info_distance);
        TextView acres = main.findViewById(R.id.txt_info_acres);
        // The figures come a second after planning from a thread of their own: wait for them (a loaded machine is slow).
        long deadline = System.currentTimeMillis() + 30000;
        while (!distance.getText().toString().contains("650.") && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        // 6 lines of 100 m and 5 turns of 10 m; 6000 m² = 9 mu
        assertEquals(650, number(distance.getText().toString()), 0.5);
        // number() takes the first decimal in the text, so 9.0 must be the first figure in the
        // acres label.
        assertEquals(9.0, number(acres.getText().toString()), 0.01);
    }

    @Test
    public void savedPlotOpensAgainWithTheSamePoints() {
        MainActivity main = startMain();
        Mission polygon = square(40, 20, 60, 40);
        Mission circle = round(80, 45, 5f);
        field(polygon, circle);
        clickStartWork(main);
        // Saves the field, obstacles and route under the name "north"; the saved file name is then
        // read from EntityState.fileNames.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_FILE1).putExtra("landname", "north"));
        idle(100);

        String name = EntityState.getInstance().fileNames;
        assertTrue(name, name.endsWith("north.bywp"));
        // A fresh reader ensures that the lists checked below are filled only by openFile.
        MissionReader.newMissionReader();
        MissionReader reader = MissionReader.getInstance();
        assertTrue(reader.openFile(DirectoryPath.getSavepointsPath() + name, 1, main));
        assertSamePoints(EntityState.getInstance().missionWorkSpace.getMissionItems(), reader.workSpaceItems);
        // Obstacles are keyed by the order field() added them: 0 is the square, 1 the circle.
        Map<Integer, Mission> obstacles = reader.obSpaceMap;
        assertEquals(2, obstacles.size());
        assertSamePoints(polygon.getMissionItems(), obstacles.get(0).getMissionItems());
        // 0 marks a polygon and 1 a circle, matching what round() sets.
        assertEquals(0, obstacles.get(0).getIsCircle());
        assertSamePoints(circle.getMissionItems(), obstacles.get(1).getMissionItems());
        assertEquals(1, obstacles.get(1).getIsCircle());
        assertEquals(5f, obstacles.get(1).getRadius(), 0);
        // The reader's mission must hold as many items as the planned route in the proxy.
        assertEquals(main.getMissionProxy().getItemSize(), reader.mission.size());
    }

    // --- helpers

    private static void deleteAll(java.io.File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there;
        // delete() then removes the entry, and a missing path is simply skipped.
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) deleteAll(child);
        }
        file.delete();
    }

    private static MainActivity startMain() {
        return StartTest.startWithSavedLogin();
    }

    /** The 100 m x 60 m work area (corners from the south-west, counter-clockwise) and the obstacles. */
    private static void field(Mission... obstacles) {
        EntityState state = EntityState.getInstance();
        // The pairs are x, y in metres: (0, 0), (100, 0), (100, 60), (0, 60).
        state.missionWorkSpace.update(points(0, 0, 100, 0, 100, 60, 0, 60).getMissionItems());
        for (Mission obstacle : obstacles) {
            // Added in the order given, which is the order the saved plot's obstacle map is
            // checked against.
            state.obSpaceList.add(obstacle);
        }
    }

    /** As the system panel's "start work" button is pressed, then the planning page opens. */
    private static void clickStartWork(MainActivity main) {
        // The start-work button sits in the fragment at R.id.fragment_end; performClick runs its
        // listener as a tap would.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_end).getView()
                .findViewById(R.id.tv_start_work).performClick();
        // Five rounds of idle(100) give 250 ms of sleep and 500 ms of looper time for the planning
        // page to open.
        for (int i = 0; i < 5; i++) {
            idle(100);
        }
    }

    private static void idle(long millis) {
        try {
            // Half the time is real sleep, so work on other threads can progress; the looper clock
            // then advances by the full amount.
            Thread.sleep(millis / 2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Mission square(double x0, double y0, double x1, double y1) {
        // The corners run counter-clockwise from (x0, y0) when x1 > x0 and y1 > y0.
        return points(x0, y0, x1, y0, x1, y1, x0, y1);
    }

    private static Mission round(double x, double y, float radius) {
        // A circle is a single centre point, flagged with setIsCircle(1) and given a radius in
        // metres.
        Mission mission = points(x, y);
        mission.setIsCircle(1);
        mission.setRadius(radius);
        return mission;
    }

    private static Mission points(double... xy) {
        Mission mission = new Mission();
        for (int i = 0; i < xy.length; i += 2) {
            Waypoint waypoint = new Waypoint();
            // Each x, y pair becomes one waypoint at altitude 1; for example, x = 100 adds 100 /
            // 96,297 ≈ 0.001038° of longitude.
            waypoint.setCoordinate(new LatLongAlt(LAT0 + xy[i + 1] / M, LON0 + xy[i] / M_LON, 1.0));
            mission.addMissionItem(waypoint);
        }
        return mission;
    }

    private static List<double[]> route(MainActivity main) {
        List<double[]> route = new ArrayList<>();
        for (MissionItemProxy proxy : main.getMissionProxy().getItems()) {
            LatLong p = ((MissionItem.SpatialItem) proxy.getMissionItem()).getCoordinate();
            // The inverse of points(): longitude gives x east and latitude gives y north, both in
            // metres.
            route.add(new double[]{(p.getLongitude() - LON0) * M_LON, (p.getLatitude() - LAT0) * M});
        }
        return route;
    }

    private static void assertSamePoints(List<MissionItem> expected, List<MissionItem> actual) {
        // Sizes are compared first, so the loop cannot run past the end of either list.
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            LatLong e = ((MissionItem.SpatialItem) expected.get(i)).getCoordinate();
            LatLong a = ((MissionItem.SpatialItem) actual.get(i)).getCoordinate();
            // 1e-9° of latitude is about 0.1 mm, so the points must survive the save and read
            // practically unchanged.
            assertEquals(e.getLatitude(), a.getLatitude(), 1e-9);
            assertEquals(e.getLongitude(), a.getLongitude(), 1e-9);
        }
    }

    /** The first decimal number in a text such as "Route length: 650.0 m". */
    private static double number(String text) {
        // Matches digits with an optional fraction, so "650.0" is parsed whole, while "9 mu"
        // yields 9.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        // Fails and shows the text when it contains no number.
        assertTrue(text, m.find());
        return Double.parseDouble(m.group());
    }
}
