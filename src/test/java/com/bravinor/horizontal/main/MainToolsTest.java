/*
 * Robolectric tests that drive MainActivity through EventBus messages and view clicks, then check
 * the files it writes, the dialogs it shows, the shared EntityState, and the FlightControllerSim
 * and CloudServer it talks to. Each test gets the main screen from StartTest with a saved login.
 * setUp resets static state (the default EventBus, the app folder, EntityState lists and flags,
 * the sheet) so no test sees another's leftovers. tearDown disconnects, closes the screen, then
 * stops whatever servers the test started. Background work is awaited by polling with waitFor,
 * which sleeps and drains the main looper but never fails by itself, so the assertions after it
 * report a timeout.
 */
package com.bravinor.horizontal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.cloud.FinishJobRunnable;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.AutonomousWork;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item;
import com.bravinor.horizontal.lib.util.Base64Util;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.main.kml.KMLFileElementBean;
import com.bravinor.horizontal.main.kml.KmlFileDialog;
import com.bravinor.horizontal.main.kml.PolygonCoord;
import com.bravinor.horizontal.stubs.CloudServer;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Main-screen tools: KML field import, the flight controller's parameter sheet (export, edit, import), the
 * job-file check against the cloud, the obstacle and clearance choices of the point-taking page, and the
 * autonomous work report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainToolsTest {

    /** Where MainActivity exports and imports the parameter sheet. */
    private static final String SHEET = "/sdcard/BoyingGCS/Data/parameters.xls";

    /**
     * Gives each test a fresh folder that JUnit removes afterwards; only the KML parsing test
     * writes into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by each test that opens the main screen, so tearDown can disconnect and close it; stays
     * null in the pure parsing test.
     */
    private MainActivity main;
    /**
     * Null unless connect() ran, and cloud null unless startCloud() ran, so tearDown stops only
     * what this test started.
     */
    private FlightControllerSim sim;
    private CloudServer cloud;

    /**
     * Runs before every test; MainActivity is started later by the test itself, so all of this is
     * in place before the screen reads it.
     */
    @Before
    public void setUp() {
        // 新的 EventBus：上个测试结束时丢掉的主线程投递会让旧的一直以为在投递，后台线程的事件就再也到不了界面
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // 存储卡在
        // The delete is recursive and does nothing harmful when the folder is missing, because
        // listFiles then returns null.
        delete(new File(DirectoryPath.getKmlPath()).getParentFile());             // 应用文件夹从空开始
        EntityState.localSpace.clear();                                            // 及其地块名单
        EntityState.getInstance().missionWorkSpace.clear();
        // The sheet's folder is made and any old sheet removed, so the export test's wait can only
        // succeed on a newly written file and the import-without-sheet test finds none.
        new File(SHEET).getParentFile().mkdirs();      // 主机上的 /sdcard 由测试准备
        new File(SHEET).delete();
        // Flags that the main screen changes while connecting or taking points are put back to
        // their starting values.
        EntityState.getInstance().parametersNameSet.clear();
        EntityState.getInstance().isConnect = false;
        EntityState.getInstance().num6 = 0;
        Entity.isPoint = false;
    }

    @After
    public void tearDown() {
        // Only an open link is closed; idling lets the screen handle the disconnect before it is
        // torn down.
        if (main != null && main.getDrone().isLinkOpen()) {
            main.getDrone().disconnect();
            idle();                                       // 主界面处理断开：清掉连接时的状态
        }
        // The screen is closed before the servers are stopped, so it is not left talking to a
        // server that is gone.
        StartTest.closeMain();
        EntityState.getInstance().selection_type = -1;    // 打点页改过的界面状态，恢复初值
        EntityState.isFullScreen = true;
        if (sim != null) {
            sim.stop();
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    // ---------- jobs ----------

    /** A .kml file with two polygons, imported from the main screen, gives two plot files that open as work areas. */
    @Test
    public void kmlWithTwoPolygonsGivesTwoPlotFilesThatOpen() throws Exception {
        main = start();
        // The first ring repeats its first vertex and carries altitudes, the second has four
        // distinct vertices without altitudes; the expected item counts below depend on this
        // difference.
        Files.write(new File(DirectoryPath.getKmlPath(), "farm.kml").toPath(), kml(
                "<Placemark><name>东田</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                        + "112.9388,28.2282,0 112.9398,28.2282,0 112.9398,28.2292,0 112.9388,28.2282,0"
                        + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>",
                "<Placemark><name>西田</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                        + "112.9300,28.2200 112.9310,28.2200 112.9310,28.2210 112.9300,28.2210"
                        + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARSE_KML));
        DialogFragment dialog = dialog("KmlFileDialog");
        RecyclerView files = dialog.getView().findViewById(R.id.rv_kml);
        // Only the .kml file is expected in the list, so the count must reach exactly 1 before the
        // buttons are pressed.
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        // bt_all_kml is pressed, then bt_kml, with an idle after each so the click handlers finish
        // before the plot files are read.
        dialog.getView().findViewById(R.id.bt_all_kml).performClick();
        idle();
        dialog.getView().findViewById(R.id.bt_kml).performClick();
        idle();

        // Plot files are found by their .bywp extension in the savepoints folder; any other file
        // there is ignored.
        File[] plots = new File(DirectoryPath.getSavepointsPath()).listFiles((d, n) -> n.endsWith(".bywp"));
        assertEquals(2, plots.length);
        Arrays.sort(plots);
        List<String> opened = new ArrayList<>();
        for (File plot : plots) {
            // A new reader before each open, so workSpaceItems holds only this file's points.
            MissionReader.newMissionReader();
            assertTrue(plot.getName(), MissionReader.getInstance().openFile(plot.getAbsolutePath(), 1, main));
            // Only the part after the last '#' is kept, so the check does not depend on whatever
            // the name carries before it.
            opened.add(plot.getName().substring(plot.getName().lastIndexOf('#') + 1) + ":"
                    + MissionReader.getInstance().workSpaceItems.size());
        }
        // Sorting makes the comparison independent of which file was read first. The first ring's
        // 4 coordinates, with the repeated closing vertex, give 3 items; the second ring's 4
        // distinct vertices give 4.
        opened.sort(null);
        assertEquals(Arrays.asList("东田.bywp:3", "西田.bywp:4"), opened);
        assertFalse(dialog.isAdded());
    }

    /** Another kind of file beside the .kml file in the KML folder does not close the import. */
    @Test
    public void kmlFileIsListedBesideOtherFiles() throws Exception {
        main = start();
        Files.write(new File(DirectoryPath.getKmlPath(), "farm.kml").toPath(), kml(
                "<Placemark><name>东田</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                        + "112.9388,28.2282 112.9398,28.2282 112.9398,28.2292</coordinates></LinearRing>"
                        + "</outerBoundaryIs></Polygon></Placemark>"));
        // The .txt file holds a valid KML document, so only its extension keeps it out of the
        // list.
        Files.write(new File(DirectoryPath.getKmlPath(), "notes.txt").toPath(), kml());
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARSE_KML));
        DialogFragment dialog = dialog("KmlFileDialog");
        sleep(500);                                       // 后台列出文件夹
        idle();
        // The dialog must still be open, with exactly one row, after the folder has been listed.
        assertTrue(dialog.isAdded());
        assertEquals(1, ((RecyclerView) dialog.getView().findViewById(R.id.rv_kml)).getAdapter().getItemCount());
    }

    /**
     * Parameters exported from the flight controller give a sheet; a value changed in it and imported is
     * written back to the flight controller.
     */
    @Test
    public void exportedParameterSheetChangedAndImportedWritesTheDrone() throws Exception {
        main = start();
        connect();
        // The wait below allows up to 800 tries of 50 ms, about 40 s. It needs the sheet to be
        // readable with 76 rows, a header plus one row per parameter. rows() returns -1 while the
        // file cannot be read, so a half-written sheet keeps the loop waiting.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EXPORT_DATA));
        waitFor(() -> new File(SHEET).length() > 0 && rows(SHEET) == 76, 800);   // 75 个参数，约 7.5 秒
        assertEquals("5.0", cell(SHEET, "自主起飞高度"));

        // jxl cannot edit in place: the sheet is read, copied into a writable workbook over the
        // same file, and the value cell in column 1 of the row whose text is the description is
        // replaced with "8".
        Workbook read = Workbook.getWorkbook(new File(SHEET));
        WritableWorkbook edit = Workbook.createWorkbook(new File(SHEET), read);
        WritableSheet sheet = edit.getSheet(0);
        sheet.addCell(new Label(1, sheet.findCell("自主起飞高度").getRow(), "8"));
        // The new workbook is written and closed before the read copy is closed; the import then
        // reads this file.
        edit.write();
        edit.close();
        read.close();

        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IMPORT_DATA));
        // Float.valueOf(8f).equals is used because getParam can give null or the old 5.0 until the
        // import's write arrives.
        waitFor(() -> Float.valueOf(8f).equals(sim.getParam("AUTO_TAKEOFF_ALT")));
        assertEquals(8f, sim.getParam("AUTO_TAKEOFF_ALT"), 0f);
        assertEquals(300f, sim.getParam("FENCE_RADIUS"), 0f);              // 未改的照原值写回
    }

    /** The job-file check lists the job files by day; the ticked file is sent to the cloud and marked checked ("&0"). */
    @Test
    public void jobFileCheckListsJobFilesAndSendsThem() throws Exception {
        main = start();
        startCloud();
        File job = jobFile("{\"fcn\":\"FC001\",\"ft\":17000000,\"tcu\":17000300,\"wa\":346}");
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHECK_JOB_FILE));
        // null picks the one dialog fragment that is not an AutonomousWorkDialog, since this
        // dialog is not looked up by class name.
        DialogFragment dialog = dialog(null);
        ExpandableListView list = dialog.getDialog().findViewById(R.id.el_job);
        // One group is expected: the day folder that jobFile created.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        idle();
        assertEquals(job.getParentFile().getName(), list.getExpandableListAdapter().getGroup(0));
        // After expanding, child 0 of the list view is the group header, so the first file row is
        // at index 1.
        View fileRow = list.getChildAt(1);
        assertEquals(job.getName(), ((TextView) fileRow.findViewById(R.id.tv_file_name)).getText().toString());
        fileRow.findViewById(R.id.ll_item).performClick();
        dialog.getDialog().findViewById(R.id.bt_check_file).performClick();
        // The file is expected to be renamed from "&3" to "&0", so the old name must be gone and
        // the new one present.
        File checked = new File(job.getParent(), job.getName().replace("&3", "&0"));
        waitFor(checked::exists);
        assertTrue(checked.exists());
        assertFalse(job.exists());
    }

    /** The obstacle choice of the point-taking page: polygon opens the polygon panel, round the round-obstacle button. */
    @Test
    public void obstacleChoiceSetsTheObstacleEditingState() {
        main = start();
        enterPointTaking();
        main.findViewById(R.id.tv_obstacles).performClick();
        idle();
        // The polygon choice is tapped in the dialog that opened from tv_obstacles.
        dialog("AddingObstaclesDialog").getDialog().findViewById(R.id.iv_polygonal_obstacles).performClick();
        idle();
        assertEquals(0, EntityState.getInstance().obstacle_area);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_obstacls).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_obstacles).getVisibility());

        // tv_obstacles is GONE after the first choice, so the dialog is opened again by posting
        // the same event instead of clicking.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADDING_OBSTACLES));   // 再选：圆形
        idle();
        dialog("AddingObstaclesDialog").getDialog().findViewById(R.id.iv_round_obstacles).performClick();
        idle();
        assertEquals(1, EntityState.getInstance().obstacle_area);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_dot1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_obstacls).getVisibility());
    }

    /** The clearance choice "boundary points" clears the field's boundary that was taken. */
    @Test
    public void clearanceChoiceClearsTheBoundaryPoints() {
        main = start();
        enterPointTaking();
        // Each tap on tv_regional_points adds one boundary point, giving the 3 points checked
        // next.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.tv_regional_points).performClick();
            idle();
        }
        assertEquals(3, EntityState.getInstance().missionWorkSpace.size());
        main.findViewById(R.id.tv_eliminate).performClick();
        idle();
        Dialog clearance = dialog("SelectClearanceTypeDialog").getDialog();
        // The boundary-points row is chosen and then confirmed; the dialog must close and all 3
        // points must be removed.
        clearance.findViewById(R.id.ll_bjd).performClick();
        clearance.findViewById(R.id.tv_clearancr_type_sure).performClick();
        idle();
        assertEquals(0, EntityState.getInstance().missionWorkSpace.size());
        assertFalse(clearance.isShowing());
    }

    /** Tapping the row's small type icon before the row itself still counts one choice: confirming clears the boundary. */
    @Test
    public void clearanceIconThenRowStillClearsTheBoundary() {
        main = start();
        enterPointTaking();
        main.findViewById(R.id.tv_regional_points).performClick();
        idle();
        main.findViewById(R.id.tv_eliminate).performClick();
        idle();
        Dialog clearance = dialog("SelectClearanceTypeDialog").getDialog();
        // The icon inside the row is tapped before the row; if the two taps counted as two
        // toggles, the choice would cancel out and nothing would be cleared.
        clearance.findViewById(R.id.iv_hd_type).performClick();
        clearance.findViewById(R.id.ll_bjd).performClick();
        clearance.findViewById(R.id.tv_clearancr_type_sure).performClick();
        idle();
        assertEquals(0, EntityState.getInstance().missionWorkSpace.size());
    }

    /** When the stand-in finishes an automatic route it reports the work; the report shows its figures. */
    @Test
    public void autonomousWorkReportShowsTheStandInsFigures() throws Exception {
        main = start();
        connect();
        List<msg_mission_item> route = new ArrayList<>();
        // The second point is 0.00018 degrees of latitude north of the first; at about 111 km per
        // degree that is about 20 m, which is why the distance check below accepts 18 to 21 m.
        for (double[] p : new double[][]{{28.2282, 112.9388, 0}, {28.22838, 112.9388, 4}}) {   // 家，北 20 m
            msg_mission_item item = new msg_mission_item();
            // 16 is MAVLink's NAV_WAYPOINT command; x and y are latitude and longitude, and z is
            // the altitude, 0 then 4.
            item.command = 16;
            item.x = (float) p[0];
            item.y = (float) p[1];
            item.z = (float) p[2];
            route.add(item);
        }
        // The route is written through the drone's waypoint manager, and the wait confirms that
        // the FlightControllerSim holds both items before arming.
        EntityState.getInstance().myDrone.getWaypointManager().writeWaypoints(route);
        waitFor(() -> sim.getMissionItems().size() == 2);
        main.getDrone().arm(true);                                  // 飞手用遥控器解锁
        waitFor(() -> main.getDrone().getState().isArmed());
        main.findViewById(R.id.tv_control_auto).performClick();     // 自主作业
        // The wait allows up to 800 tries of 50 ms, about 40 s; autonomousWorkDialog() returns
        // null until the dialog has been created.
        waitFor(() -> autonomousWorkDialog() != null, 800);        // 航线完成 3 秒后弹出

        AutonomousWorkDialog report = autonomousWorkDialog();
        assertNotNull(report);
        AutonomousWork work = EntityState.getInstance().myDrone.getWork();
        assertTrue(String.valueOf(work.getAworkDis()), work.getAworkDis() > 18 && work.getAworkDis() < 21);
        // Each figure is shown with two decimals, two spaces, then its unit string. Msg1 is
        // divided by 1000 before formatting, so 12340 is shown as "12.34".
        DecimalFormat df = new DecimalFormat("0.00");
        Dialog d = report.getDialog();
        assertEquals(df.format(work.getAworkDis()) + "  " + main.getString(R.string.metre), text(d, R.id.distance_amount));
        assertEquals(df.format(work.getAworkArea()) + "  " + main.getString(R.string.mu), text(d, R.id.area_amount));
        assertEquals(df.format(work.getAworkMsg1() / 1000f) + "  " + main.getString(R.string.unit_of_time_second),
                text(d, R.id.operation_time));
        assertEquals(df.format(work.getAworkMsg2()) + "  " + main.getString(R.string.L), text(d, R.id.job_flow));
    }

    // ---------- rules ----------

    /** KML parsing: each Placemark's outer ring in file order, named by its own name wherever it stands; inner rings are left out. */
    @Test
    public void kmlPlacemarkPolygonsBecomeNamedAreas() throws Exception {
        // The KML parsing test needs no screen: it runs KmlHelper directly on a file in the
        // temporary folder.
        File kml = tmp.newFile("fields.kml");
        Files.write(kml.toPath(), kml(
                "<Placemark><name>东田</name><Polygon>\n"
                        + "  <outerBoundaryIs><LinearRing><coordinates>\n"
                        + "    104.0601,30.5701,0 104.0611,30.5701,0 104.0611,30.5711,0 104.0601,30.5701,0\n"
                        + "  </coordinates></LinearRing></outerBoundaryIs>\n"
                        + "  <innerBoundaryIs><LinearRing><coordinates>104.0605,30.5704 104.0606,30.5704 104.0605,30.5705</coordinates></LinearRing></innerBoundaryIs>\n"
                        + "</Polygon></Placemark>",
                "<Placemark><Polygon><outerBoundaryIs><LinearRing>"
                        + "<coordinates>104.07,30.58 104.08,30.58 104.08,30.59</coordinates>"
                        + "</LinearRing></outerBoundaryIs></Polygon><name>West field</name></Placemark>"));

        List<KMLFileElementBean> areas = new ArrayList<>();
        // parseKmlFile hands its results to the callback, and areas::addAll collects them in
        // order.
        new KmlHelper(RuntimeEnvironment.getApplication()).parseKmlFile(kml.getAbsolutePath(), areas::addAll);

        assertEquals(2, areas.size());
        assertEquals("东田", areas.get(0).getName());
        // The closing vertex is kept here (4 points, not 3), and the inner ring's 3 points are not
        // added.
        assertEquals(4, areas.get(0).getLatLngs().size());
        // KML lists longitude first, so "104.0611,30.5711", the third vertex, must come back as
        // latitude 30.5711 and longitude 104.0611.
        assertVertex(30.5711, 104.0611, areas.get(0).getLatLngs().get(2));
        // The name is taken even though it stands after the Polygon inside its Placemark.
        assertEquals("West field", areas.get(1).getName());
        assertEquals(3, areas.get(1).getLatLngs().size());
        assertVertex(30.58, 104.07, areas.get(1).getLatLngs().get(0));
    }

    /** With no .kml file in the KML folder the import says so and closes. */
    @Test
    public void kmlImportWithoutFilesSaysSoAndCloses() {
        main = start();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARSE_KML));
        // The toast appears after the folder has been looked at, so it is waited for rather than
        // expected at once.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.no_kml_file), ShadowToast.getTextOfLatestToast());
        // No KmlFileDialog may remain among the fragments: either it was never added or it was
        // closed.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof KmlFileDialog);
        }
    }

    /** Importing before any export reports the missing sheet and writes nothing to the drone. */
    @Test
    public void importWithoutASheetWritesNothing() throws Exception {
        main = start();
        connect();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IMPORT_DATA));
        idle();
        // The message is compared as a literal string, not as a resource.
        assertEquals("导入文件不存在！", ShadowToast.getTextOfLatestToast());
        // A short sleep gives any late send a chance to reach the FlightControllerSim before
        // checking that no PARAM_SET message was received.
        sleep(300);
        assertNull(sim.getLastReceived(com.bravinor.horizontal.lib.mavlink.common.msg_param_set.MAVLINK_MSG_ID_PARAM_SET));
    }

    /** A job file whose records the cloud refuses is marked failed ("&1"). */
    @Test
    public void jobFileRefusedByTheCloudIsMarkedFailed() throws Exception {
        main = start();
        startCloud();
        File job = jobFile("{\"fcn\":\"FC001\"}");                         // 缺飞行时间：云端不认
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHECK_JOB_FILE));
        DialogFragment dialog = dialog(null);
        ExpandableListView list = dialog.getDialog().findViewById(R.id.el_job);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        idle();
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        dialog.getDialog().findViewById(R.id.bt_check_file).performClick();
        // A refused file is expected to be renamed from "&3" to "&1".
        File failed = new File(job.getParent(), job.getName().replace("&3", "&1"));
        waitFor(failed::exists);
        assertTrue(failed.exists());
    }

    /** With no job data the check says there is none and closes. */
    @Test
    public void jobFileCheckWithoutJobsSaysSoAndCloses() {
        main = start();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHECK_JOB_FILE));
        idle();
        // With the job folder emptied by setUp, the check must only show the no_job toast.
        assertEquals(main.getString(R.string.no_job), ShadowToast.getTextOfLatestToast());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof CheckFileDialog);
        }
    }

    // ---------- helpers ----------

    /** The main screen from a saved login, with the permissions it asks for granted (then it sets up map and voice). */
    private static MainActivity start() {
        StartTest.grantStartPermissions();
        return StartTest.startWithSavedLogin();
    }

    /** Connects to the flight-controller stand-in and waits for its parameters. */
    private void connect() throws Exception {
        // The FlightControllerSim is started before the toggle, so the connection has something to
        // reach.
        sim = StartTest.startFlightController();
        Entity.isParmetersReadly = false;                 // set again when the connection's parameter reading ends
        main.toggleDroneConnection();
        // This uses the default of 400 tries, about 20 s; the assertTrue that follows reports the
        // case where the connection never came up.
        waitFor(() -> main.getDrone().isConnected() && Entity.isParmetersReadly);
        assertTrue(main.getDrone().isConnected());
    }

    private void startCloud() {
        // The port the cloud server reports is put into the app's URLs, so uploads from the screen
        // go to it.
        cloud = CloudServer.start(0);
        Entity.updateUrls("http://127.0.0.1:" + cloud.getPort() + "/");
    }

    /** The point-taking page for a new field by phone, as the flight screen's switch button opens it. */
    private void enterPointTaking() {
        // The switch dialog, then the phone-point choice, then the land-name dialog, which is
        // given "东田" and confirmed; each dialog is the latest one shown.
        main.findViewById(R.id.imagbtn_switch).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_phone_point).performClick();
        idle();
        Dialog landName = ShadowDialog.getLatestDialog();
        ((EditText) landName.findViewById(R.id.et_land_name)).setText("东田");
        landName.findViewById(R.id.bt_land_name_ok).performClick();
        idle();
    }

    /** A job file as the app writes it at the end of a job (FinishJobRunnable.saveToSDCard), holding one record. */
    private static File jobFile(String record) {
        // The content is "&", a newline, the Base64 of the record, and a newline, as the app
        // writes it; the first listed day folder is then expected to hold exactly one file named
        // with "&3.txt".
        FinishJobRunnable.saveToSDCard("", "&\n" + new Base64Util().encode(record) + "\n", 17000000L, "FC001");
        File[] days = new File(DirectoryPath.getSaveJobData()).listFiles();
        File[] files = days[0].listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().endsWith("&3.txt"));
        return files[0];
    }

    /** The dialog fragment shown by the main screen with this class name (null: the only dialog fragment). */
    private DialogFragment dialog(String simpleName) {
        // Idling first lets a dialog shown in answer to a just-posted event be attached before the
        // fragments are searched.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // With a name, the class's simple name must match exactly; with null, any
            // DialogFragment except AutonomousWorkDialog matches, and the first one found is
            // returned.
            if (f instanceof DialogFragment && (simpleName == null
                    ? !(f instanceof AutonomousWorkDialog) : f.getClass().getSimpleName().equals(simpleName))) {
                return (DialogFragment) f;
            }
        }
        // Throwing AssertionError makes a missing dialog fail the test with its name.
        throw new AssertionError("no dialog " + simpleName);
    }

    /**
     * A fragment counts only once its Dialog exists, so waitFor keeps polling while the fragment
     * is added but not yet shown.
     */
    private AutonomousWorkDialog autonomousWorkDialog() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AutonomousWorkDialog && ((AutonomousWorkDialog) f).getDialog() != null) {
                return (AutonomousWorkDialog) f;
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Wraps the given Placemark strings in one KML Document, one per line; called with none, it
     * gives a valid document with no placemarks.
     */
    private static byte[] kml(String... placemarks) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Farm</name>\n"
                + String.join("\n", placemarks) + "\n</Document></kml>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Rows of the sheet's first page (header included). */
    private static int rows(String path) {
        // Any failure, such as a sheet that is still being written, gives -1 rather than an
        // exception, so the caller's wait simply tries again.
        try (FileInputStream in = new FileInputStream(path)) {
            Workbook book = Workbook.getWorkbook(in);
            int rows = book.getSheet(0).getRows();
            book.close();
            return rows;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The value next to this description in the sheet. */
    private static String cell(String path, String describe) throws Exception {
        // Column 1 of the row where the description is found; the workbook is closed in finally,
        // even when the lookup throws.
        Workbook book = Workbook.getWorkbook(new File(path));
        try {
            return book.getSheet(0).getCell(1, book.getSheet(0).findCell(describe).getRow()).getContents();
        } finally {
            book.close();
        }
    }

    /**
     * Children are deleted before their folder, because File.delete does not remove a folder that
     * still has files in it.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /**
     * The 1e-9 tolerance allows only floating-point noise, so a swapped latitude and longitude
     * still fails.
     */
    private static void assertVertex(double lat, double lon, PolygonCoord vertex) {
        assertEquals(lat, vertex.getLat(), 1e-9);
        assertEquals(lon, vertex.getLon(), 1e-9);
    }

    /**
     * Runs every task queued on the paused main looper, such as EventBus main-thread deliveries
     * and click results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After sleeping, the looper is drained so that work posted from background threads during the
     * sleep reaches the screen; an interrupt is rethrown unchecked.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /**
     * 400 tries of 50 ms, a limit of about 20 s plus looper time.
     */
    private static void waitFor(BooleanSupplier done) {
        waitFor(done, 400);
    }

    /**
     * The condition is checked before each sleep, so a condition already true returns at once;
     * when the tries run out it returns without failing.
     */
    private static void waitFor(BooleanSupplier done, int tries) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            sleep(50);
        }
    }
}
