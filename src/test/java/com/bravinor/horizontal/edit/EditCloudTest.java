/*
 * Drives the plot browser's cloud tab end to end against a local cloud server started fresh for
 * each test. A pilot is registered and logged in through the form, then a plot is drawn and saved
 * locally, uploaded from the local tab's row, and checked in the cloud tab's list. The drawing and
 * dialog helpers come from EditJobsTest, so both classes share its static-state reset and its
 * screen cleanup.
 */
package com.bravinor.horizontal.edit;

import static com.bravinor.horizontal.edit.EditJobsTest.clickText;
import static com.bravinor.horizontal.edit.EditJobsTest.dialogWith;
import static com.bravinor.horizontal.edit.EditJobsTest.drawAndSave;
import static com.bravinor.horizontal.edit.EditJobsTest.firstRow;
import static com.bravinor.horizontal.edit.EditJobsTest.idle;
import static com.bravinor.horizontal.edit.EditJobsTest.text;
import static com.bravinor.horizontal.edit.EditJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.main.AccountTest;
import com.bravinor.horizontal.main.LoginActivity;
import com.bravinor.horizontal.main.MainActivity;
import com.bravinor.horizontal.stubs.CloudServer;

import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The plot browser's cloud tab against the cloud replacement: a local plot uploaded, then listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditCloudTest {

    /**
     * New for each test and stopped in tearDown, so each test starts with an empty cloud.
     */
    private CloudServer cloud;

    @Before
    public void setUp() {
        EditJobsTest.resetEditState();
        // Started on port 0; the app's URLs are then pointed at whatever port the server reports.
        cloud = CloudServer.start(0);
        Entity.updateUrls("http://127.0.0.1:" + cloud.getPort() + "/");
        // The saved login is switched off, so the login screen shows its form, which startLoggedIn
        // fills in.
        RuntimeEnvironment.getApplication().getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putBoolean("login", false).commit();
    }

    @After
    public void tearDown() {
        EditJobsTest.closeAll();
        cloud.stop();
    }

    @Test
    public void aPlotUploadedFromTheLocalTabIsListedOpenedAndDeletedInTheCloudTab() throws Exception {
        MainActivity main = startLoggedIn("pilot21", "pw1234", "13800000021");
        drawAndSave(main, "东田");
        upload(main, "成都双流");

        ListView list = cloudTab(main);
        // One upload gives exactly one cloud row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("东田", text(row, R.id.tv_space_name));
        // 63.70 is FIELD's area as the local tab also shows it, followed by the acres unit string.
        assertEquals("63.70" + main.getString(R.string.acres), text(row, R.id.tv_space_acre));
        assertEquals("成都双流", text(row, R.id.tv_space_address));

        // opening it puts its boundary and obstacle on the map
        EntityState.getInstance().missionWorkSpace.clear();
        // Cleared first, so the wait below passes only once opening the row has loaded the plot
        // again.
        EntityState.getInstance().obSpaceList.clear();
        row.performClick();
        // Four boundary points and one obstacle, as drawAndSave drew them.
        waitFor(() -> EntityState.getInstance().missionWorkSpace.size() == 4 && EntityState.getInstance().obSpaceList.size() == 1);
        EditJobsTest.assertPoints(EditJobsTest.FIELD, EntityState.getInstance().missionWorkSpace.getMissionItems());
        assertEquals(1, EntityState.getInstance().obSpaceList.size());
        EditJobsTest.assertPoints(EditJobsTest.OBSTACLE, EntityState.getInstance().obSpaceList.get(0).getMissionItems());

        // The row's more button reveals its actions; the rows are then built again, so the delete
        // button is looked up in the fresh first row.
        row.findViewById(R.id.iv_space_more).performClick();
        idle();
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.tv_space_delete).performClick();
        idle();
        // The confirmation is the newest dialog that has a content view; its confirm button is
        // clicked by its text.
        assertTrue(clickText(dialogWith(android.R.id.content).getWindow().getDecorView(), main.getString(R.string.button_setup_determine)));
        // Deletion goes through the server, so the test waits until the list is empty.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    /* === rules === */

    @Test
    public void uploadingAPlotAgainOverwritesItsCloudCopy() throws Exception {
        MainActivity main = startLoggedIn("pilot22", "pw1234", "13800000022");
        drawAndSave(main, "东田");
        upload(main, "成都双流");
        // The second upload of the same plot gives another address.
        upload(main, "成都温江");

        ListView list = cloudTab(main);
        assertEquals(1, list.getAdapter().getCount());
        // Still one row, now showing the second address, so the second upload replaced the first.
        assertEquals("成都温江", text(list.getChildAt(0), R.id.tv_space_address));
    }

    @Test
    public void anOpenedCloudPlotEditedAndSavedGoesBackToTheCloud() throws Exception {
        MainActivity main = startLoggedIn("pilot23", "pw1234", "13800000023");
        drawAndSave(main, "东田");
        upload(main, "成都双流");
        ListView list = cloudTab(main);
        list.getChildAt(0).performClick();
        // Waits for the opened cloud plot to load before editing it.
        waitFor(() -> EntityState.getInstance().missionWorkSpace.size() == 4 && EntityState.getInstance().obSpaceList.size() == 1);

        // edit it: one more boundary point, then save
        EditJobsTest.click(main, R.id.tv_block_editing);
        // Editing asks how points are taken; phone point taking is chosen.
        dialogWith(R.id.iv_phone_point).findViewById(R.id.iv_phone_point).performClick();
        idle();
        // One extra boundary point makes five.
        EditJobsTest.takeBoundary(main, new double[][]{{30.5725, 104.0610}});
        // The count taken before saving lets the wait below notice a new toast rather than an
        // older one.
        int toasts = ShadowToast.shownToastCount();
        EditJobsTest.click(main, R.id.tv_preservation);
        // the map's screenshot for the cloud copy is taken by its renderer, which does not run here: the map's
        // own notice that the picture is saved
        EventBus.getDefault().post(new MessageEventBus("save_cloud"));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The upload notice shows that the edited plot was sent to the cloud.
        assertEquals(main.getString(R.string.upload_area), ShadowToast.getTextOfLatestToast());

        // Cleared, so the size of 5 below can only come from reopening the cloud copy.
        EntityState.getInstance().missionWorkSpace.clear();
        list = cloudTab(main);
        list.getChildAt(0).performClick();
        // Five boundary points show that the cloud copy holds the edit.
        waitFor(() -> EntityState.getInstance().missionWorkSpace.size() == 5);
        assertEquals(5, EntityState.getInstance().missionWorkSpace.size());
    }

    /* === helpers === */

    /** Registers a pilot on the cloud and logs in through the login form; the main screen it opens. */
    static MainActivity startLoggedIn(String user, String password, String mobile) throws Exception {
        // Registration on the cloud server comes first, so the login has an account to find.
        AccountTest.register(user, password, mobile);
        Intent next = AccountTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password);
        // The login must lead to MainActivity; any other next screen fails here.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return EditJobsTest.startMain(next);
    }

    /** The local tab's upload on the newest plot: its cloud form, filled in and sent. */
    static void upload(MainActivity main, String address) throws InterruptedException {
        // The upload button of the newest local plot opens the cloud form.
        firstRow(main).findViewById(R.id.tv_local_upload).performClick();
        idle();
        Dialog form = dialogWith(R.id.et_space_name);
        // The form comes filled in with the plot's name; this check expects plots named 东田.
        assertEquals("东田", ((EditText) form.findViewById(R.id.et_space_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_space_address)).setText(address);
        form.findViewById(R.id.bt_space_edit_ok).performClick();
        // The form closes once the upload is done, and the toast then confirms it.
        waitFor(() -> !form.isShowing());
        assertEquals(main.getString(R.string.upload_area), ShadowToast.getTextOfLatestToast());
    }

    /** Switches the plot browser to its cloud tab; its list once loaded. */
    static ListView cloudTab(MainActivity main) throws InterruptedException {
        // Idles first, so pending work of the previous screen runs before the tab switch.
        idle();
        main.findViewById(R.id.tab_two_search).performClick();
        idle();
        ListView list = main.findViewById(R.id.listview);
        // waitFor gives up silently after its tries, so an empty list shows up in the caller's
        // assertions.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Builds the list's row views, so getChildAt returns real rows.
        shadowOf(list).populateItems();
        return list;
    }
}
