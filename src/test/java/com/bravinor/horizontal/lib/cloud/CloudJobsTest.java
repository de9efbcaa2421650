/*
 * Robolectric tests of the main screen's cloud work against a CloudServer on a local port, which
 * the app's cloud URLs are pointed at in setUp. setUp also gives each test a fresh EventBus, a
 * token, an up network, no running job and a fixed serial number. Tests start the work by posting
 * MessageEventBus events or clicking views, and they create the services the activity asked for
 * with Robolectric. Results are read from the server's received jobs and tracks, the suffixes of
 * file names in the job-data folder and the offline SQLite queue. Job keys are the serial, an
 * underscore and the start time divided by 100000.
 */
package com.bravinor.horizontal.lib.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.VehicleMode;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.Sms4;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.AccountTest;
import com.bravinor.horizontal.main.CheckFileDialog;
import com.bravinor.horizontal.main.JobAccountingDialog;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.main.StartTest;
import com.bravinor.horizontal.main.services.GPSService;
import com.bravinor.horizontal.set.SimCardInfoFragment;
import com.bravinor.horizontal.stubs.CloudServer;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The cloud jobs of the main screen: job report and its offline resend, job-file check, SIM card query and renewal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CloudJobsTest {

    /**
     * Written into the settings in setUp and forms the first part of every job key the tests look
     * up.
     */
    private static final String SERIAL = "BV2024001";
    /**
     * Static, so the gap enforced by guardedClick also holds across tests in the same JVM.
     */
    private static long lastGuardedClick;
    private CloudServer cloud;
    private FlightControllerSim sim;
    private ActivityController<MainActivity> main;
    private Context app;

    @Before
    public void setUp() {
        StartTest.freshEventBus();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port; getPort reports the one it took.
        cloud = CloudServer.start(0);
        Entity.updateUrls("http://127.0.0.1:" + cloud.getPort() + "/");
        Entity.token = "0";
        app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putBoolean("login", false).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EntityState state = EntityState.getInstance();
        state.NetWorkStatues = true;
        state.isConnectGPRS = false;
        // Zero means no job is running, so a job from an earlier test cannot be reported here.
        state.start_time = 0;
        ParamEntity.getInstance(app).setSerialNumber(SERIAL);
        // Starts false; aReportTheCloudMissesIsQueuedAndResentWhenTheNetworkComesBack waits for it
        // to turn true after the report is queued.
        ParamEntity.getInstance(app).setInsertSQLite(false);
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Disconnects before closing so link events do not reach a closed activity; sim is
            // null in tests that never connected.
            main.get().getDrone().disconnect();
            AccountTest.close(main);
        }
        if (sim != null) {
            sim.stop();
        }
        cloud.stop();
    }

    @Test
    public void aFinishedJobIsReportedToTheCloud() {
        main = AccountTest.startLoggedIn("pilot11", "pw1234", "13900000011");
        // Creates an earlier day's folder, so the report marks its job file as sent.
        earlierJobsFolder();
        long start = flownFor(20);
        // Posts the job-accounting request directly with type 0, which brings up
        // JobAccountingDialog.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.JOB_ACCOUNTING).putExtra("type", 0));
        AccountTest.idle();
        DialogFragment accounting = dialog(JobAccountingDialog.class);
        accounting.getDialog().findViewById(R.id.bt_job_accounting_ok).performClick();

        // For example, a start of 1,700,000,000,000 ms gives 17,000,000, so the key would be
        // BV2024001_17000000.
        String key = SERIAL + "_" + start / 100000;
        AccountTest.waitFor(() -> cloud.jobs().containsKey(key));
        JSONObject job = cloud.jobs().get(key);
        assertEquals("pilot11", job.getString("user"));
        // tcu is the GPS end time, divided by 100000 like the key's start part.
        assertEquals(Entity.GPS_TIME / 100000, job.getLongValue("tcu"));
        assertEquals(20, job.getIntValue("duration"));
        // Reporting clears start_time, so the job is no longer seen as running.
        assertEquals(0, EntityState.getInstance().start_time);
        AccountTest.waitFor(() -> jobFiles().get(0).getName().endsWith("&0.txt"));  // marked sent
        assertEquals(1, jobFiles().size());
        // Nothing was left in the offline queue.
        assertEquals(0, pending());
    }

    @Test
    public void aFlightFromTakeoffToLandingIsReportedWithItsTrack() throws Exception {
        StartTest.grantStartPermissions();                 // the map, which keeps the aircraft's position, is set up
        sim = StartTest.startFlightController();
        main = AccountTest.startLoggedIn("pilot14", "pw1234", "13900000014");
        Drone drone = main.get().getDrone();
        Entity.isParmetersReadly = false;                 // set again when the connection's parameter reading ends
        drone.connect();
        AccountTest.waitFor(() -> drone.isConnected() && Entity.isParmetersReadly);
        // Creates GPSService from the intent that the activity asked to start, since Robolectric
        // does not start services on its own.
        Robolectric.buildService(GPSService.class, startedService(GPSService.class)).create();

        drone.arm(true);                                   // the pilot arms in Loiter with the remote, then takes off
        drone.changeVehicleMode(VehicleMode.COPTER_LOITER);
        AccountTest.waitFor(() -> drone.getState().isArmed() && drone.getState().getVehicleMode() == VehicleMode.COPTER_LOITER);
        main.get().findViewById(R.id.tv_control_takeoff).performClick();
        // Takeoff sets start_time, and the job key comes from it.
        AccountTest.waitFor(() -> EntityState.getInstance().start_time != 0);
        String key = SERIAL + "_" + EntityState.getInstance().start_time / 100000;
        // Track points are uploaded under the same key while flying; three or more show repeated
        // uploads.
        AccountTest.waitFor(() -> cloud.tracks().containsKey(key) && cloud.tracks().get(key).size() >= 3);
        assertEquals("pilot14", cloud.tracks().get(key).get(0).getString("user"));

        // Landing ends the job and sends the report under the same key.
        main.get().findViewById(R.id.tv_control_land).performClick();
        AccountTest.waitFor(() -> cloud.jobs().containsKey(key));
        JSONObject job = cloud.jobs().get(key);
        assertEquals("pilot14", job.getString("user"));
        assertTrue(job.getLongValue("tcu") >= job.getLongValue("ft"));          // GPS time at landing
        assertEquals("1.0.1", job.getString("gcs_version"));                     // the manifest's version name and code
        // start_time is cleared after the landing report.
        assertEquals(0, EntityState.getInstance().start_time);
    }

    @Test
    public void aReportTheCloudMissesIsQueuedAndResentWhenTheNetworkComesBack() {
        main = AccountTest.startLoggedIn("pilot12", "pw1234", "13900000012");
        int port = cloud.getPort();
        // With the server stopped, the report cannot be delivered and is queued instead.
        cloud.stop();
        earlierJobsFolder();
        long start = flownFor(15);
        // NOTIFY_FINISH_JOB finishes the job without the accounting dialog.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.NOTIFY_FINISH_JOB));
        AccountTest.waitFor(() -> pending() == 1 && ParamEntity.getInstance(app).getInsertSQLite());  // queued, then flagged
        AccountTest.waitFor(() -> jobFiles().get(0).getName().endsWith("&2.txt"));  // marked queued

        // Restarts on the same port, because the app's URLs still point there.
        cloud = CloudServer.start(port);
        // The network comes back: NetChangeService posts START_SQLITE_SERVICE, the main screen starts the service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent service = startedService(CloudSQLiteServices.class);
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(CloudSQLiteServices.class, service).create().startCommand(0, 1);
        String key = SERIAL + "_" + start / 100000;
        // 800 rounds of at least 50 ms each give about 40 s or more, which leaves room for the
        // service's first pass 6 s after it starts.
        waitFor(() -> cloud.jobs().containsKey(key) && pending() == 0, 800);  // first pass 6 s after start
        assertEquals(15, cloud.jobs().get(key).getIntValue("duration"));
    }

    @Test
    public void checkedJobFilesAreRenamedByTheCloudsVerdict() throws Exception {
        main = AccountTest.startLoggedIn("pilot13", "pw1234", "13900000013");
        // A real finished-job file, still marked &3 because the job folder was empty.
        File valid = finishedJobFile();
        // Placed in the same day folder with the same &3 mark, but its content is not a job
        // record.
        File forged = forgedJobFile(valid.getParentFile(), "&3");

        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHECK_JOB_FILE));
        AccountTest.idle();
        CheckFileDialog check = (CheckFileDialog) dialog(CheckFileDialog.class);
        ExpandableListView list = check.getDialog().findViewById(R.id.el_job);
        // One group for the single day folder that holds both files.
        AccountTest.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        // Expanding alone creates no child views; the dialog has to be laid out before its rows
        // can be found.
        layOut(check.getDialog().getWindow().getDecorView());
        List<View> items = new ArrayList<>();
        collect(list, R.id.ll_item, items);
        // One row per file: the valid one and the forged one.
        assertEquals(2, items.size());
        for (View item : items) {
            item.performClick();
        }
        // Sends the selected files to the cloud for checking.
        check.getDialog().findViewById(R.id.bt_check_file).performClick();

        // The verdict renames the files: the valid one from &3 to &0 and the forged one from &3 to
        // &1, and the old names disappear.
        AccountTest.waitFor(() -> renamed(valid, "&3", "&0").exists() && renamed(forged, "&3", "&1").exists());
        assertFalse(valid.exists());
        assertFalse(forged.exists());
    }

    @Test
    public void theBackgroundCheckRenamesUnsentAndQueuedFiles() throws Exception {
        main = AccountTest.startLoggedIn("pilot14", "pw1234", "13900000014");
        File valid = finishedJobFile();
        // Marked &2 like a queued file, so the background check has to handle both marks.
        File forged = forgedJobFile(valid.getParentFile(), "&2");

        // NetChangeService posts this on every network change.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.START_JOBFILE_SERVICE));
        AccountTest.idle();
        Intent service = startedService(JobFileServices.class);
        // Creates JobFileServices from the intent the activity asked for after the event.
        Robolectric.buildService(JobFileServices.class, service).create().startCommand(0, 1);

        // The unsent valid file goes from &3 to &0, and the queued forged one from &2 to &1.
        AccountTest.waitFor(() -> renamed(valid, "&3", "&0").exists() && renamed(forged, "&2", "&1").exists());
    }

    @Test
    public void theSimCardQueryShowsTheCardAndItsDataPlan() {
        main = AccountTest.startLoggedIn("pilot15", "pw1234", "13900000015");
        // The three parts are joined in order into the 21-digit card number 898600123456789012345.
        setIccid("8986001", "2345678", "9012345");
        openSimCardPage();

        guardedClick(R.id.ll_query_info);
        TextView number = main.get().findViewById(R.id.tv_sim_card_number);
        // The number text is empty until the answer has arrived and been shown.
        AccountTest.waitFor(() -> number.getText().length() > 0);
        assertEquals("898600123456789012345", number.getText().toString());
        assertEquals("中国移动", text(R.id.tv_operator));
        assertEquals("正常", text(R.id.tv_sim_status));
        // The data plan is shown as 1.00GB, as formatted from the server's answer.
        assertEquals("1.00GB", text(R.id.tv_sim_flow));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_parent).getVisibility());
        assertEquals(main.get().getString(R.string.query_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSimCardAnswerArrivingAfterThePageWasLeftIsDropped() throws InterruptedException {
        main = AccountTest.startLoggedIn("pilot18", "pw1234", "13900000018");
        setIccid("8986001", "2345678", "9012345");
        openSimCardPage();
        guardedClick(R.id.ll_query_info);
        // the answer waits on the main thread while the user turns to the first settings page
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        ((ViewPager) main.get().findViewById(R.id.viewpager_set)).setCurrentItem(0, false);
        AccountTest.idle();
        // The idle delivers the held answer after the page change; the test passes only if this
        // completes without error and the SIM page's views are gone.
        assertNull(main.get().findViewById(R.id.ll_query_info));
    }

    @Test
    public void withoutACardNumberNothingIsQueried() {
        main = AccountTest.startLoggedIn("pilot16", "pw1234", "13900000016");
        // All-zero parts count as no card number.
        setIccid("0", "0", "0");
        openSimCardPage();

        guardedClick(R.id.ll_query_info);
        AccountTest.idle();
        assertEquals(main.get().getString(R.string.no_simcard_number), ShadowToast.getTextOfLatestToast());
        // The result panel stays hidden when nothing is queried.
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_parent).getVisibility());
    }

    @Test
    public void aRenewalCreatesAnOrderThatStaysUnpaid() {
        main = AccountTest.startLoggedIn("pilot17", "pw1234", "13900000017");
        setIccid("8986011", "2345678", "9012345");
        openSimCardPage();
        guardedClick(R.id.ll_query_info);
        // Renewal needs a completed query first.
        AccountTest.waitFor(() -> text(R.id.tv_sim_card_number).length() > 0);

        guardedClick(R.id.ll_Recharge);
        AccountTest.waitFor(() -> text(R.id.tv_info_order).length() > 0);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_renew).getVisibility());
        // The renewal shows the card number joined from the parts set above.
        assertEquals("898601123456789012345", text(R.id.tv_renew_card));
        assertEquals("30", text(R.id.tv_renew_money));

        guardedClick(R.id.btn_pay);
        // Pay finds the order unpaid, and the renewal panel stays open.
        AccountTest.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_renew).getVisibility());
    }

    // ---- helpers ----

    /** A flight of the given minutes that ends now, as the flight controller leaves it. */
    private static long flownFor(int minutes) {
        long end = System.currentTimeMillis();
        // The L suffix keeps the multiplication in long arithmetic; 20 minutes gives a start
        // 1,200,000 ms before end.
        long start = end - minutes * 60000L;
        EntityState.getInstance().start_time = start;
        Entity.GPS_TIME = end;
        return start;
    }

    /** A folder of earlier days' jobs: the report marks its job file only when the job folder held something. */
    private static void earlierJobsFolder() {
        // mkdirs returns false if the folder already exists, so this fails when the folder is left
        // from before.
        assertTrue(new File(DirectoryPath.getSaveJobData(), "2024-05-01").mkdirs());
    }

    /** The job file that finishing the first job writes (unmarked: the job folder was empty). */
    private File finishedJobFile() {
        long start = flownFor(10);
        // Runs the finishing work directly on the test thread, so the file exists when this
        // returns.
        new FinishJobRunnable(app, start, Entity.token, Entity.GPS_TIME, null).run();
        List<File> files = jobFiles();
        assertEquals(1, files.size());
        // &3 is the mark for a file that is not yet sent.
        assertTrue(files.get(0).getName().endsWith("&3.txt"));
        return files.get(0);
    }

    private static File forgedJobFile(File dir, String mark) throws Exception {
        // Uses the same Sms4 name encryption as the app's job files, so the forged file is listed
        // like a real one.
        File forged = new File(dir, Sms4.sms4Encryption("track_0_forged_GCS") + mark + ".txt");
        Files.write(forged.toPath(), "&\nnot a job record\n".getBytes(StandardCharsets.UTF_8));
        return forged;
    }

    private static File renamed(File file, String from, String to) {
        // replace changes every occurrence of the mark in the name, not only the suffix.
        return new File(file.getParentFile(), file.getName().replace(from, to));
    }

    private static List<File> jobFiles() {
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing, which the loops treat as empty.
        File[] days = new File(DirectoryPath.getSaveJobData()).listFiles();
        for (File day : days == null ? new File[0] : days) {
            File[] inDay = day.listFiles();
            for (File f : inDay == null ? new File[0] : inDay) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /** Rows waiting in the offline queue. */
    private int pending() {
        // Opens the same database file and counts the rows of the offline queue table.
        SQLiteDatabase db = new CloudDatabaseUtil(app, "BoyingCloudData.db", null).getReadableDatabase();
        try (Cursor cursor = db.query("CloudOfflineInfo", null, null, null, null, null, null)) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }

    private Intent startedService(Class<?> service) {
        // A one-element array lets the lambda hand the found intent back.
        Intent[] found = new Intent[1];
        AccountTest.waitFor(() -> {
            Intent next;
            // Drains started-service intents until one for the wanted class is found; intents for
            // other services are used up on the way.
            while (found[0] == null && (next = shadowOf(main.get()).getNextStartedService()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // Only a fragment whose dialog has been created counts as shown.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private void setIccid(String h, String m, String l) {
        ParamEntity entity = ParamEntity.getInstance(app);
        entity.setGPRS_ICCIDH(h);
        entity.setGPRS_ICCIDM(m);
        entity.setGPRS_ICCIDL(l);
    }

    /** Opens the settings panel (MainModel remembers it open or shut) and clicks the tab of the SIM card page. */
    private void openSimCardPage() {
        // At most two toggles, since the panel may start open or shut, as MainModel remembers it.
        for (int i = 0; i < 2 && main.get().findViewById(R.id.linearLayout_set).getVisibility() != View.VISIBLE; i++) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
            AccountTest.idle();
        }
        ViewPager pager = main.get().findViewById(R.id.viewpager_set);
        PagerAdapter adapter = pager.getAdapter();
        VerticalTabLayout tabs = main.get().findViewById(R.id.tablayout_set);
        for (int i = 0; i < adapter.getCount(); i++) {
            // getItem is used only to find the page's type at each position, so the matching tab
            // can be clicked.
            Fragment page = adapter instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) adapter).getItem(i)
                    : ((FragmentPagerAdapter) adapter).getItem(i);
            if (page instanceof SimCardInfoFragment) {
                tabs.getTabAt(i).performClick();
                AccountTest.idle();
                // The query button is in the view tree only once the SIM page is shown.
                assertNotNull(main.get().findViewById(R.id.ll_query_info));
                return;
            }
        }
        throw new AssertionError("no SIM card page");
    }

    /** The page lets one of its buttons act only 1.5 s after the last. */
    private void guardedClick(int id) {
        // 1600 ms leaves a margin over the page's 1.5 s; with a last click at 10,000 and now at
        // 10,500 it sleeps 1,100 ms.
        long wait = lastGuardedClick + 1600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastGuardedClick = System.currentTimeMillis();
        main.get().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private static void layOut(View root) {
        AccountTest.idle();
        // An exact 800 by 480 matches the test's w800dp-h480dp qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
    }

    /**
     * Depth-first walk that adds every view with the id, including the root.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static void waitFor(BooleanSupplier done, int rounds) {
        // The condition is tested before each sleep, so a condition that already holds costs no
        // wait.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AccountTest.idle();
        }
        // Checks once more after the last round, so a timeout fails with this message.
        assertTrue("timed out", done.getAsBoolean());
    }
}
