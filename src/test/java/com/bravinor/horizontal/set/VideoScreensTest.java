/*
 * Robolectric tests of the settings panel's system page: each test starts the main screen through
 * StartTest.startWithSavedLogin, opens the panel by posting FLIGHT_SET_SWITCH, picks the last tab
 * and expands its first group. Rows of that group's list are collected by scrolling each position
 * into view, and a choice is made by finding the row whose spinner sits next to an exact title
 * text. The video test walks link checkboxes and video choices and checks which fragment fills the
 * video window; the language tests run under a Chinese locale and expect English strings after the
 * switch. setUp and tearDown reset static EventBus and EntityState state shared between tests.
 */
package com.bravinor.horizontal.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings' system page: its video choice opens each remote controller's video screen in the main screen's
 * video window and closes it again; its language choice switches the app's strings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class VideoScreensTest {

    /**
     * Main screen of the running test; chooseLanguage replaces it with the recreated one, and
     * getString reads resources through it, so it must be set before any helper runs.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // 新的 EventBus：上个测试结束时丢掉的主线程投递会让旧的一直以为在投递，后台线程的事件就再也到不了界面
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // EntityState is a singleton that outlives each test, so this flag is reset so every test
        // starts from false.
        EntityState.getInstance().isShowFragment = false;
    }

    @After
    public void tearDown() {
        StartTest.closeMain();                            // 视频页随主界面关掉
        EntityState.isFullScreen = true;                  // 视频窗口打开时改过的界面状态，恢复初值
        EntityState.getInstance().isShowFragment = false;
    }

    /**
     * Per data link (H16, H12, Skydroid USB) the video choice "Skydroid" opens that link's video screen, "SIYI"
     * opens the SIYI one, and "off" hides it and the video window.
     */
    @Test
    public void eachVideoScreenOpensFromTheVideoChoiceAndCloses() {
        main = StartTest.startWithSavedLogin();
        openSystemSettings();
        // Each entry holds the link checkbox id, the video spinner position and the fragment
        // expected in the video window; for example {cb_usb, 2, SiyiVideoFragment} picks position
        // 2 with the USB link.
        Object[][] links = {
                {R.id.cb_h16, 1, SkydroidVideoH16Fragment.class},
                {R.id.cb_h12, 1, H12VideoFragment.class},
                {R.id.cb_usb, 1, SkydroidVideoFragment.class},
                {R.id.cb_usb, 2, SiyiVideoFragment.class}};
        for (Object[] link : links) {
            // All link boxes are looked up inside the one row that holds cb_h16.
            View linkBox = row(R.id.cb_h16).findViewById((int) link[0]);
            // A box is pressed only when unchecked, since a click on a checked box can toggle it
            // off; the second USB entry finds it already checked and skips the click.
            if (!((android.widget.Checkable) linkBox).isChecked()) {
                linkBox.performClick();
                idle();
            }
            choose(getString(R.string.video_view_value), (int) link[1]);
            // Reads whatever fragment currently sits in the video window's container, independent
            // of how it was added.
            Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.fragment_left_bottom);
            assertTrue(String.valueOf(video), ((Class<?>) link[2]).isInstance(video));
            // The screen must be resumed, shown and inflated, not merely attached.
            assertTrue(video.isResumed() && !video.isHidden() && video.getView() != null);
            assertEquals(View.VISIBLE, main.findViewById(R.id.linear_view_visible_gone).getVisibility());

            choose(getString(R.string.video_view_value), 0);            // 关闭
            // Closing is expected to hide the same fragment instance, so the reference taken above
            // is still checked.
            assertTrue(video.isHidden());
            assertEquals(View.GONE, main.findViewById(R.id.linear_view_visible_gone).getVisibility());
        }
    }

    /** The language choice, once its restart is confirmed, shows the recreated main screen in English. */
    @Test
    @Config(qualifiers = "zh-rCN-w800dp-h480dp-land")
    public void languageChoiceSwitchesTheAppsStrings() {
        main = StartTest.startWithSavedLogin();
        assertEquals("未连接", connectText(main));
        main = chooseLanguage(2);                               // English
        assertEquals("Not connected", connectText(main));
        // Reading through the application context shows the new locale reaches app-wide resources,
        // not only the recreated activity.
        assertEquals("Language", main.getApplicationContext().getString(R.string.set_system_language));
    }

    /** The saved choice is the language of the next start, its login screen included. */
    @Test
    @Config(qualifiers = "zh-rCN-w800dp-h480dp-land")
    public void savedLanguageIsTheLanguageOfTheNextStart() {
        // Writes directly the value the language choice would store, so the next start reads it
        // without going through the system page.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("languageValue", 2).commit();                // 系统页的语言选择所存的值
        // A freshly built login screen is the first screen to read the saved language.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Log in", ((TextView) login.findViewById(R.id.bt_login)).getText().toString());
        main = StartTest.startWithSavedLogin();
        assertEquals("Not connected", connectText(main));
    }

    // ---------- helpers ----------

    /** Chooses the language on the system page and confirms the restart; the recreated main screen. */
    private MainActivity chooseLanguage(int language) {
        // Taken before the restart, because the old activity is destroyed and only its controller
        // yields the recreated one.
        ActivityController<MainActivity> controller = controller(main);
        openSystemSettings();
        choose(getString(R.string.set_system_language), language);
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(restart);
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isDestroyed());
        return controller.visible().get();                      // 重建的主界面（其窗口照常显示）
    }

    private static String connectText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_navigation_connect)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<MainActivity> controller(MainActivity activity) {
        // Reads the ActivityController that Robolectric's activity shadow keeps in its private
        // field named "controller".
        return (ActivityController<MainActivity>) ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** The settings panel opened as the top bar's settings button does, on its last tab (system), group "system settings" expanded. */
    private void openSystemSettings() {
        // The event toggles the panel, so it is posted at most twice until the panel shows.
        for (int i = 0; i < 2 && main.findViewById(R.id.linearLayout_set).getVisibility() != View.VISIBLE; i++) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
            idle();
        }
        VerticalTabLayout tabs = main.findViewById(R.id.tablayout_set);
        // The system page is the last tab.
        tabs.getTabAt(tabs.getTabCount() - 1).performClick();
        idle();
        ViewGroup groups = systemPage().getView().findViewById(R.id.ll_system_groups);
        // Child 1 is the group's list and child 0 its header; clicking the header while the list
        // is already shown would collapse it.
        if (groups.getChildAt(1).getVisibility() != View.VISIBLE) {
            groups.getChildAt(0).performClick();
            idle();
        }
    }

    private SystemFragment systemPage() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SystemFragment && f.isResumed()) return (SystemFragment) f;
        }
        throw new AssertionError("system page not shown");
    }

    /** The row of the system-settings group that holds this view id. */
    private View row(int id) {
        for (View r : rows()) {
            if (r.findViewById(id) != null) return r;
        }
        throw new AssertionError("no row with " + id);
    }

    /** Picks an item of the spinner row with this title. */
    private void choose(String title, int item) {
        // The first row that has both a spinner and a text exactly equal to the title wins; idling
        // after setSelection lets the selection listener run.
        for (View r : rows()) {
            Spinner spinner = spinnerIn(r);
            if (spinner != null && hasText(r, title)) {
                spinner.setSelection(item);
                idle();
                return;
            }
        }
        throw new AssertionError("no choice " + title);
    }

    /** Every row of the system-settings group, each scrolled into view in turn (the list shows a screenful). */
    private List<View> rows() {
        // The group container's second child is the RecyclerView of system-settings rows.
        RecyclerView list = (RecyclerView) ((ViewGroup) systemPage().getView().findViewById(R.id.ll_system_groups)).getChildAt(1);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only a screenful of rows is bound, so each position is scrolled to first; otherwise
            // findViewHolderForAdapterPosition would return null for off-screen rows.
            list.scrollToPosition(i);
            idle();
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static Spinner spinnerIn(View v) {
        // Depth-first search in child order, returning the first spinner found.
        if (v instanceof Spinner) return (Spinner) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Spinner s = spinnerIn(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // contentEquals needs the whole text to match, so a title that only contains the text does
        // not count.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private String getString(int id) {
        // Strings come from the current main screen, so after chooseLanguage they follow its new
        // locale.
        return main.getString(id);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
