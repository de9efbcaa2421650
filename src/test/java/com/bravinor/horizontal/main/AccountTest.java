/*
 * Drives the account flows end to end under Robolectric. Activities are built with Robolectric and
 * their forms filled through the EditText fields. Requests go to a CloudServer started for each
 * test, whose port is written into every URL through Entity.updateUrls. setUp clears the token,
 * the login flag and the saved login preference so each test starts logged out, and tearDown
 * closes any main screen before stopping the server. The public static helpers (register, logIn,
 * startLoggedIn, close, waitFor, findText) can be called from other tests. waitFor idles the main
 * looper while polling, so replies handed to the UI through it are processed.
 */
package com.bravinor.horizontal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.lib.util.unit.HttpUtil;
import com.bravinor.horizontal.stubs.CloudServer;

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

import java.util.function.BooleanSupplier;

/** The account: register through the form, log in through the form, be logged out when the account logs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AccountTest {

    /**
     * This server is replaced inside a test that stops it, so tearDown always has a running one to
     * stop.
     */
    private CloudServer cloud;
    /**
     * Set only by the test that opens a main screen; tearDown closes it when present.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        StartTest.freshEventBus();
        cloud = CloudServer.start(0);
        Entity.updateUrls("http://127.0.0.1:" + cloud.getPort() + "/");
        // "0" is the logged-out token value: login must replace it and logout must restore it.
        Entity.token = "0";
        Entity.isLogin = false;
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so screens built right after read the flag as false.
        app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putBoolean("login", false).commit();
    }

    @After
    public void tearDown() {
        if (main != null) {
            close(main);
        }
        cloud.stop();
    }

    @Test
    public void aNewPilotRegistersThenLogsInToTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // getNextStartedActivity consumes the recorded intent; each call returns the next one.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        fillRegisterForm(register, "pilot01", "pw1234", "13800000001");
        register.findViewById(R.id.bt_register).performClick();
        // A successful registration finishes the activity. waitFor keeps idling until the server
        // reply has been handled.
        waitFor(register::isFinishing);
        assertEquals(register.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        // Success also stores the new name as the saved login.
        assertEquals("pilot01", ParamEntity.getInstance(register).getLoginInfo()[0]);

        Intent toMain = logIn(login, "pilot01", "pw1234");
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(login.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("login", false));
        // A real token from the server has replaced the "0" placeholder.
        assertFalse("0".equals(ParamEntity.getInstance(login).getToken()));
        assertEquals(login.getString(R.string.type_fly_hande), ParamEntity.getInstance(login).getTypeName());
    }

    @Test
    public void formChecksStopTheRequestAndNameTheField() {
        // Built without an intent; the form checks run before any request is sent.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView error = register.findViewById(R.id.tv_error);
        fillRegisterForm(register, "abc", "pw1234", "13800000002");
        register.findViewById(R.id.bt_register).performClick();
        // The name "abc" has 3 characters against a minimum of 4. The message is the field label,
        // then the rule, then the minimum.
        assertEquals(register.getString(R.string.prompt_username) + register.getString(R.string.input_cannot_less_than) + "4", error.getText().toString());

        fillRegisterForm(register, "pilot02", "pw1234", "13800000002");
        ((EditText) register.findViewById(R.id.et_register_password_again)).setText("pw9999");
        // The repeated password differs, so the mismatch message replaces the earlier one.
        register.findViewById(R.id.bt_register).performClick();
        assertEquals(register.getString(R.string.input_password_different), error.getText().toString());

        // A 4-digit mobile number against a minimum of 8.
        fillRegisterForm(register, "pilot02", "pw1234", "1380");
        register.findViewById(R.id.bt_register).performClick();
        assertEquals(register.getString(R.string.mobile) + register.getString(R.string.input_cannot_less_than) + "8", error.getText().toString());

        // The team form asks for the team name instead of the ID card number.
        fillRegisterForm(register, "pilot02", "pw1234", "13800000002");
        register.findViewById(R.id.tv_register_team).performClick();
        register.findViewById(R.id.bt_register).performClick();
        // The team field is left empty, so the error ends with the empty-field message.
        assertTrue(error.getText().toString().endsWith(register.getString(R.string.input_cannot_null)));
        // No loading dialog means no request was started.
        assertNull(register.getSupportFragmentManager().findFragmentByTag("LoadingProgressDialog"));
        assertFalse(register.isFinishing());
        // Nothing was registered: the name can't log in.
        assertEquals("400", new HttpUtil().getToken("pilot02", "pw1234"));
    }

    @Test
    public void aTakenMobileNumberIsShownAndTheRegistrationRefused() {
        // The first registration claims the mobile number.
        register("pilot03", "pw1234", "13800000003");
        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegisterForm(second, "pilot04", "pw1234", "13800000003");
        second.findViewById(R.id.bt_register).performClick();
        TextView error = second.findViewById(R.id.tv_error);
        String taken = second.getString(R.string.mobile) + second.getString(R.string.registed);
        // Unlike the form checks, this error comes back from the server, so the test has to wait
        // for it.
        waitFor(() -> taken.equals(error.getText().toString()));
        assertFalse(second.isFinishing());
        // getToken answering "400" shows pilot04 was never created.
        assertEquals("400", new HttpUtil().getToken("pilot04", "pw1234"));
    }

    @Test
    public void aWrongPasswordOrNoServerKeepsTheLoginScreen() {
        register("pilot05", "pw1234", "13800000005");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A refused login starts no activity, so logIn returns null.
        assertNull(logIn(login, "pilot05", "wrong"));
        assertEquals(login.getString(R.string.wrong_user_name_or_password), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the next login fails to connect.
        cloud.stop();
        assertNull(logIn(login, "pilot05", "pw1234"));
        assertEquals(login.getString(R.string.error_connecting_to_server), ShadowToast.getTextOfLatestToast());
        // A failed login leaves the saved login flag false.
        assertFalse(login.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("login", false));
        // A new server is started so tearDown has one to stop.
        cloud = CloudServer.start(0);
    }

    @Test
    public void loggingInElsewhereLogsThisScreenOut() {
        main = startLoggedIn("pilot06", "pw1234", "13800000006");
        MainActivity screen = main.get();

        // The heartbeat of a live token answers "0": nothing happens.
        screen.task.run();
        // 20 rounds of 50 ms give the heartbeat reply about a second to arrive.
        sleepIdle(20);
        assertNull(kickedOutDialog(screen));

        // The same account logs in on another device: the next heartbeat answers "1".
        assertTrue(new HttpUtil().getToken("pilot06", "pw1234").contains("\"code\":\"0\""));
        screen.task.run();
        waitFor(() -> kickedOutDialog(screen) != null);
        Dialog dialog = kickedOutDialog(screen).getDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "该账号已在其他设备登录,请重新登录"));

        // Confirming the dialog logs the screen out.
        findText(dialog.getWindow().getDecorView(), screen.getString(R.string.button_setup_determine)).performClick();
        idle();
        // Other started intents are skipped until the login screen is found.
        assertEquals(LoginActivity.class.getName(), nextActivity(screen, LoginActivity.class));
        assertEquals("0", Entity.token);
        // The default here is true, so a missing key would fail the check; the flag must have been
        // written as false.
        assertFalse(screen.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("login", true));
    }

    // ---- helpers ----

    public static void fillRegisterForm(RegisterActivity register, String user, String password, String mobile) {
        ((EditText) register.findViewById(R.id.et_register_username)).setText(user);
        ((EditText) register.findViewById(R.id.et_register_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_register_password_again)).setText(password);
        ((EditText) register.findViewById(R.id.et_register_contacts)).setText("张三");
        ((EditText) register.findViewById(R.id.et_register_address)).setText("成都");
        ((EditText) register.findViewById(R.id.et_register_mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.et_register_email)).setText("");
        ((EditText) register.findViewById(R.id.et_register_driver_id)).setText("510100199001010011");
    }

    /** Registers a pilot through the form. */
    public static void register(String user, String password, String mobile) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegisterForm(register, user, password, mobile);
        register.findViewById(R.id.bt_register).performClick();
        // If registration never finishes the activity, waitFor fails the test with "timed out".
        waitFor(register::isFinishing);
    }

    /** Registers a pilot and logs in through the forms; the main screen that the login starts. */
    public static ActivityController<MainActivity> startLoggedIn(String user, String password, String mobile) {
        register(user, password, mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(login, user, password);
        StartTest.bindServices();
        // The main screen is started from the intent the login produced, as the app would start
        // it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work the screen posted during setup.
        idle();
        return main;
    }

    /** Ends the main screen and its 10 s token heartbeat. */
    public static void close(ActivityController<MainActivity> main) {
        main.get().timerToken.cancel();
        // The lifecycle is driven in order: pause, stop, destroy.
        main.pause().stop().destroy();
        StartTest.awaitRouteStatistics();
    }

    /** Types the login form and submits; the activity it starts (the main screen), or null when it stays. */
    public static Intent logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Waiting for the button to be enabled again relies on the click disabling it while the
        // request is pending. If it never goes disabled, the wait returns at once.
        View button = login.findViewById(R.id.bt_login);
        button.performClick();
        waitFor(button::isEnabled);
        // Null when the login did not start an activity.
        return shadowOf(login).getNextStartedActivity();
    }

    private static DialogFragment kickedOutDialog(MainActivity screen) {
        // The dialog fragment is found under the tag "tag". It only counts once its Dialog exists,
        // so a fragment that is added but not yet created reads as absent.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("tag");
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null ? (DialogFragment) f : null;
    }

    private static String nextActivity(Activity activity, Class<?> wanted) {
        Intent next;
        // Drains the started intents in order and stops at the first one for the wanted class.
        // Every intent before it is consumed.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(wanted.getName())) {
                return wanted.getName();
            }
        }
        // None of the remaining intents matched.
        return null;
    }

    /**
     * Depth-first search returning the first view in child order whose text equals the given
     * string. A button is a TextView, so buttons are found too.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each round sleeps 50 ms and then idles the main looper.
     */
    private static void sleepIdle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public static void waitFor(BooleanSupplier done) {
        // Up to 400 rounds of 50 ms, about 20 seconds in all.
        for (int i = 0; i < 400; i++) {
            // Idling before each check lets work posted to the main thread by a reply run first.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle and check lets a condition met during the final sleep still pass;
        // otherwise the test fails with "timed out".
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
