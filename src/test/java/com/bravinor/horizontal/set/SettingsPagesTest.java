package com.bravinor.horizontal.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.LoginActivity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.main.StartTest;
import com.bravinor.horizontal.set.adapter.RecycleViewAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The settings panel of the main screen: each tab shows the flight controller's values as the stand-in holds
 * them, a changed value is written and read back, the frame page sets the frame type and tests motors,
 * the all-parameters page stays behind its password and the job records open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsPagesTest {

    private static final int COMMAND_LONG = msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG;

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FlightControllerSim sim;
    private CloudServer cloud;

    @Before
    public void setUp() {
        StartTest.freshEventBus();
        EntityState.getInstance().parametersNameSet.clear();
        EntityState.getInstance().IsLoadParams = false;
        Entity.isSetShow = false;
        JobInfoActivity.isShow = false;
        EntityState.getInstance().selection_type = -1;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            if (main.getDrone().isLinkOpen()) {
                main.getDrone().disconnect();
            }
            controller.pause().stop().destroy();
        }
        if (sim != null) {
            sim.stop();
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    // ---------- jobs ----------

    /** Safety, remote-control and sensitivity pages: one list of parameter rows each, read from the drone. */
    @Test
    public void parameterPagesShowTheStandInsValues() {
        openSettings("1", true);
        selectTab(1);                                   // 安全
        waitFor(() -> texts(page(SafetyFragment.class)).contains(getString(R.string.set_safety_land_voltage) + "|42.00|V"));
        String safety = texts(page(SafetyFragment.class));
        assertTrue(safety, safety.contains(getString(R.string.set_safety_low_voltage) + "|44.40|" + getString(R.string.flight_tool_return)));
        assertTrue(safety, safety.contains(getString(R.string.battery_voltage_setting) + "|12S"));

        selectTab(4);                                   // 遥控（内部模式下第 5 页）
        waitFor(() -> texts(page(RemoteContralFragment.class)).contains("|Auto|"));
        String remote = texts(page(RemoteContralFragment.class));
        assertTrue(remote, remote.contains(getString(R.string.set_rc_channel5_low) + "|Stabilize|"));
        assertTrue(remote, remote.contains(getString(R.string.set_rc_channel5_middle) + "|Auto|"));

        selectTab(5);                                   // 感度
        waitFor(() -> texts(page(SensitivityFragment.class)).contains("RATE_PIT_P|0.15|"));
        assertTrue(texts(page(SensitivityFragment.class)).contains("ATC_ACCEL_Y_MAX|18000|"));
    }

    /** Agriculture page: its groups are built from the drone's values when opened. */
    @Test
    public void agriculturePageShowsTheStandInsValuesInItsGroups() {
        openSettings("0", true);
        waitFor(() -> ParamPageFragment.paramValue("RTL_CLIMB_MIN") != null);   // 面板打开时本页请求的参数
        View view = page(AgricultureFragment.class).getView();
        ViewGroup groups = view.findViewById(R.id.ll_agri_groups);
        groups.getChildAt(0).performClick();             // 常规
        idle();
        String general = texts(groups);
        assertTrue(general, general.contains(getString(R.string.set_agri_rtl_climb) + "|5|" + getString(R.string.set_agri_rtl_speed) + "|5|"));
    }

    /** Calibration page: each button sends its calibration command to the drone. */
    @Test
    public void calibrationButtonSendsTheCalibrationCommand() {
        openSettings("0", true);
        selectTab(2);
        View row = rowViews(page(CalibrationFragment.class)).get(1);   // 陀螺仪
        row.findViewById(R.id.bt_calibration).performClick();
        waitFor(() -> sim.getLastReceived(COMMAND_LONG) != null);
        msg_command_long cmd = (msg_command_long) sim.getLastReceived(COMMAND_LONG);
        assertEquals(241, cmd.command & 0xffff);
        assertEquals(1f, cmd.param1, 0f);
        assertEquals(getString(R.string.set_calibration_sent), ShadowToast.getTextOfLatestToast());
    }

    /** Frame page: the stand-in's frame is selected; choosing another writes FRAME / COPTER_TYPE and asks to reboot. */
    @Test
    public void frameTypeIsWrittenToTheDroneAndARebootOffered() {
        openSettings("1", true);
        selectTab(3);
        FrameFragment frame = page(FrameFragment.class);
        RecyclerView types = frame.getView().findViewById(R.id.ry_frame_type);
        waitFor(() -> frame.getView().findViewById(R.id.bt_motor_6).isEnabled());   // 六轴 (COPTER_TYPE 2)
        assertFalse(frame.getView().findViewById(R.id.bt_motor_7).isEnabled());

        types.getChildAt(2).findViewById(R.id.bt_frame_type).performClick();   // X 八轴
        idle();
        clickDialogPositive();
        waitFor(() -> Float.valueOf(3).equals(sim.getParam("COPTER_TYPE")));
        assertEquals(1f, sim.getParam("FRAME"), 0f);
        waitFor(() -> {                            // 回读确认（每 1.5 s 检查一次）后提示重启
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            android.app.Dialog reboot = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return frame.getView().findViewById(R.id.bt_motor_8).isEnabled() && reboot != null && reboot.isShowing();
        });
        clickDialogPositive();                     // 重启飞控
        waitFor(() -> sim.getLastReceived(COMMAND_LONG) != null);
        assertEquals(246, ((msg_command_long) sim.getLastReceived(COMMAND_LONG)).command & 0xffff);
    }

    /** Frame page: a motor button sends MAV_CMD_DO_MOTOR_TEST with the page's throttle and time. */
    @Test
    public void motorButtonSendsTheMotorTestCommand() {
        openSettings("1", true);
        selectTab(3);
        FrameFragment frame = page(FrameFragment.class);
        waitFor(() -> frame.getView().findViewById(R.id.bt_motor_3).isEnabled());
        frame.getView().findViewById(R.id.bt_motor_3).performClick();
        waitFor(() -> sim.getLastReceived(COMMAND_LONG) != null);
        msg_command_long cmd = (msg_command_long) sim.getLastReceived(COMMAND_LONG);
        assertEquals(209, cmd.command & 0xffff);
        assertEquals(3f, cmd.param1, 0f);
        assertEquals(10f, cmd.param3, 0f);
        assertEquals(2f, cmd.param4, 0f);
    }

    /** RTK and account pages show the local state: RTK not connected, the signed-in user. */
    @Test
    public void rtkAndAccountPagesShowTheLocalState() {
        openSettings("0", false);
        selectTab(4);                                   // RTK（用户模式）
        assertEquals(getString(R.string.not_connected),
                ((TextView) page(RtkFragment.class).getView().findViewById(R.id.tv_rtk_state)).getText().toString());
        assertFalse(page(RtkFragment.class).getView().findViewById(R.id.bt_rtk_setting).isEnabled());
        selectTab(6);                                   // 账号
        assertEquals("pilot",
                ((TextView) page(AccountInfoFragment.class).getView().findViewById(R.id.tv_account_name)).getText().toString());
    }

    /** Job records tab opens the job records window over the map and closes the settings panel. */
    @Test
    public void jobRecordsOpen() {
        openSettings("0", false);
        selectTab(5);                                   // 作业记录（用户模式）
        JobInfoActivity jobs = (JobInfoActivity) main.getSupportFragmentManager().findFragmentByTag("JobInfoActivity");
        assertNotNull(jobs);
        assertTrue(jobs.getDialog().isShowing());
        assertNotNull(jobs.getView().findViewById(R.id.rv_job));
        assertFalse(Entity.isSetShow);
    }

    /** A job records window that the system rebuilt (here after a rotation) still opens its filter. */
    @Test
    public void aRebuiltJobRecordsWindowOpensItsFilter() {
        openSettings("0", false);
        selectTab(5);
        controller.recreate();
        main = controller.get();
        idle();
        JobInfoActivity jobs = (JobInfoActivity) main.getSupportFragmentManager().findFragmentByTag("JobInfoActivity");
        jobs.getView().findViewById(R.id.bt_job_filter).performClick();
        idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("filter"));
    }

    // ---------- rules ----------

    /** Write rule: a changed row is written, read back from the drone, confirmed, and the page shows the new value. */
    @Test
    public void changedValueIsWrittenAndReadBack() {
        openSettings("1", true);
        selectTab(5);
        SensitivityFragment page = page(SensitivityFragment.class);
        waitFor(() -> texts(page).contains("RATE_PIT_P|0.15|"));
        awaitPageReadsAnswered();
        type(rowViews(page).get(0), "0.2");
        page.getView().findViewById(R.id.bt_set_param_write).performClick();
        waitFor(() -> Float.valueOf(0.2f).equals(sim.getParam("RATE_PIT_P")));
        waitFor(() -> Math.abs(ParamPageFragment.paramValue("RATE_PIT_P") - 0.2) < 1e-4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(getString(R.string.msg_parameters_written_to_drone), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page), texts(page).contains("RATE_PIT_P|0.20|"));
    }

    /** Write rule: when the drone never confirms, the write is retried three times, then reported failed and the rows go back to the drone's values. */
    @Test
    public void unconfirmedWriteFailsAfterThreeRetries() {
        openSettings("1", true);
        selectTab(5);
        SensitivityFragment page = page(SensitivityFragment.class);
        waitFor(() -> texts(page).contains("RATE_PIT_P|0.15|"));
        awaitPageReadsAnswered();
        sim.stop();                                     // 飞控不再应答
        type(rowViews(page).get(0), "0.2");
        page.getView().findViewById(R.id.bt_set_param_write).performClick();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        assertTrue(main.getDrone().isConnected());     // 失败来自重写次数，不是断线
        assertEquals(getString(R.string.msg_parameters_written_to_drone_error), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page), texts(page).contains("RATE_PIT_P|0.15|"));
        sim = null;
    }

    /** The all-parameters page stays closed: the cloud replacement refuses every password. */
    @Test
    public void allParametersPasswordIsRefused() {
        cloud = CloudServer.start(0);
        Entity.updateUrls("http://127.0.0.1:" + cloud.getPort() + "/");
        openSettings("1", false);
        selectTab(10);                                  // 系统
        ViewGroup groups = page(SystemFragment.class).getView().findViewById(R.id.ll_system_groups);
        groups.getChildAt(0).performClick();            // 系统设置
        idle();
        View passwordRow = scrollTo((RecyclerView) groups.getChildAt(1), RecycleViewAdapter.ALL_PARAMS_ENTER);
        findEdit(passwordRow).setText("12345678");
        ShadowToast.reset();
        passwordRow.findViewById(R.id.bt_modify).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(getString(R.string.error_connecting_to_server), ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PARAMSSETTAG"));
        assertNotEquals(3, EntityState.getInstance().selection_type);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_set).getVisibility());
    }

    /** Reopening the panel on the agriculture page after connecting loads that page's parameters ("refresh"). */
    @Test
    public void reopeningThePanelOnTheAgriculturePageLoadsItsParameters() {
        openSettings("0", false);
        switchPanel(false);
        connect();
        switchPanel(true);
        waitFor(() -> ParamPageFragment.paramValue("RTL_CLIMB_MIN") != null);
    }

    // ---------- helpers ----------

    /**
     * Main screen from a saved login, the stand-in connected if asked, then the settings panel opened by the
     * main screen's settings switch. isOpen "1" is the internal mode (frame and sensitivity tabs, all-parameters
     * row), switched to as the system page's control-sensitivity row does once its password is taken.
     */
    private void openSettings(String isOpen, boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        StartTest.bindServices();
        ParamEntity.getInstance(app).setLoginInfo("pilot", "secret");
        app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        idle();
        app.getSharedPreferences("Type", Context.MODE_PRIVATE).edit().putString("isOpen", isOpen).commit();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.INTERNAL_AND_USER).putExtra(MessageEventBusType.NUM, isOpen));
        idle();
        if (connected) {
            connect();
        }
        switchPanel(true);
    }

    private void connect() {
        sim = StartTest.startFlightController();
        main.toggleDroneConnection();
        waitFor(() -> main.getDrone().isConnected() && ParamPageFragment.paramValue("SYSID_THISMAV") != null);
    }

    /** The settings switch of the main screen (a toggle; MainModel keeps its state across tests, so press again if needed). */
    private void switchPanel(boolean open) {
        int wanted = open ? View.VISIBLE : View.GONE;
        for (int i = 0; i < 2 && main.findViewById(R.id.linearLayout_set).getVisibility() != wanted; i++) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
            idle();
        }
        assertEquals(wanted, main.findViewById(R.id.linearLayout_set).getVisibility());
    }

    private void selectTab(int index) {
        VerticalTabLayout tabs = main.findViewById(R.id.tablayout_set);
        tabs.getTabAt(index).performClick();
        idle();
    }

    /** The page of this class that the pager shows. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return (T) f;
        }
        throw new AssertionError("no resumed " + type.getSimpleName());
    }

    /** Scrolls the list to its first row of this view type, as a user would, and returns that row. */
    private static View scrollTo(RecyclerView list, int viewType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    private static List<View> rowViews(Fragment page) {
        return rowViews(page.getView().findViewById(R.id.rv_set_param));
    }

    private static List<View> rowViews(View list) {
        List<View> rows = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) rows.add(group.getChildAt(i));
        return rows;
    }

    /** The texts a user sees in this view, in order, joined by "|": labels, edit fields, spinner choices, switches. */
    private static String texts(Fragment page) {
        return page.getView() == null ? "" : texts(page.getView());
    }

    private static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof Spinner) {
            Object item = ((Spinner) v).getSelectedItem();
            if (item != null) out.add(item.toString());
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        } else if (v instanceof Checkable) {
            out.add(((Checkable) v).isChecked() ? "on" : "off");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Waits until the page's parameter reads and their re-reads (100 ms later) are all answered: every answer
     * rebuilds the rows and drops a value typed before it, so a user types once the page stays still.
     * Returns after one second without an answer.
     */
    private static void awaitPageReadsAnswered() {
        int[] answers = {0};
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers[0]++;
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(counter, new IntentFilter("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED"));
        long[] seenAndQuietSince = {-1, 0};
        waitFor(() -> {
            if (seenAndQuietSince[0] != answers[0]) {
                seenAndQuietSince[0] = answers[0];
                seenAndQuietSince[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - seenAndQuietSince[1] >= 1000;
        });
        broadcasts.unregisterReceiver(counter);
    }

    /** Types a value into the row's edit field and presses the keyboard's done key. */
    private void type(View row, String value) {
        EditText field = findEdit(row);
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Presses the "OK" button of the dialog on top. */
    private void clickDialogPositive() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View ok = withText(dialog.getWindow().getDecorView(), getString(R.string.button_setup_determine));
        assertNotNull(ok);
        ok.performClick();
        idle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
