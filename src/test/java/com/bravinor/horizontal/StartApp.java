/*
 * Runs the app once outside the test suite. main starts the local cloud server and the flight
 * controller simulator on fixed ports, optionally registers an account over HTTP, then runs the
 * nested Screen class through JUnitCore; Screen opens the launcher activity under Robolectric,
 * prints its texts and saves a screenshot. The account reaches the sandboxed run only through a
 * system property, so main must set that property before runClasses. After the run both servers
 * are stopped, and the exit code tells whether Screen passed.
 */
package com.bravinor.horizontal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravinor.horizontal.stubs.CloudServer;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (not a test): the cloud replacement and the flight-controller stand-in
 * of stubs/ on loopback, then the manifest's launcher activity under Robolectric in landscape. It
 * lets the main looper run, prints the visible texts and writes target/screen.png. With a user name and
 * password as arguments it makes that account on the cloud replacement, logs in through the login form
 * and shows the main screen too (target/screen-main.png).
 * Run: mvn -q test-compile exec:exec@start [-Dstart.args="pilot secret"]
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Arguments are joined and split on runs of whitespace, so {"pilot", "secret"} gives two
        // words and no arguments give an empty array.
        String[] account = String.join(" ", args).trim().isEmpty() ? new String[0] : String.join(" ", args).trim().split("\\s+");
        System.setProperty("start.account", String.join(" ", account)); // read in Robolectric's sandbox
        CloudServer cloud = CloudServer.start(8090);
        // Only exactly two words count as an account; one or three words skip both the
        // registration and the later login.
        if (account.length == 2) { // the account, made on the replacement as the sign-up page would
            // Sent synchronously and closed before the app starts, so the account exists by the
            // time the login form is used; the response is not checked.
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:8090/user/register")
                    .post(new okhttp3.FormBody.Builder().add("username", account[0]).add("password", account[1]).add("type", "5").add("driver_id", account[0]).build())
                    .build()).execute().close();
        }
        FlightControllerSim flightController = FlightControllerSim.start(14551);
        // Runs Screen like a test so that Robolectric's runner sets up the app environment;
        // failures are printed, not thrown.
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        flightController.stop();
        cloud.stop();
        // System.exit gives the shell a status of 0 or 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w800dp-h480dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            // Services are bound before the activity is created, as EditJobsTest.startMain also
            // does.
            com.bravinor.horizontal.main.StartTest.bindServices();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher activity is looked up from the manifest's MAIN/LAUNCHER intent filter,
            // and the first match is taken.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
            // Three seconds of main-looper time let posted startup work run before the screen is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(activity, "target/screen.png");
            // With no arguments the property is "", which splits into one empty word, so the login
            // branch is skipped.
            String[] account = System.getProperty("start.account").split(" ");
            if (account.length == 2) { // log in through the form
                ((TextView) activity.findViewById(R.id.et_login_username)).setText(account[0]);
                ((TextView) activity.findViewById(R.id.et_login_password)).setText(account[1]);
                activity.findViewById(R.id.bt_login).performClick();
                Intent next = null;
                // Polls up to 100 times, 100 ms apart (about 10 s), running queued main-thread
                // work each time, until the login starts another activity.
                for (int i = 0; i < 100 && next == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                // No next activity means the login did not go through; the current login screen is
                // saved again over screen.png.
                if (next == null) {
                    show(activity, "target/screen.png");
                    return;
                }
                // The started intent is passed on, so its extras reach the new activity.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                show(activity, "target/screen-main.png");
            }
        }

        private static void show(Activity activity, String path) throws Exception {
            System.out.println("== " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // At least 1 by 1, since Bitmap.createBitmap rejects a zero size when the window has
            // not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(path);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }

        private static void printTexts(View view) {
            // An invisible or gone view hides its whole subtree, so nothing under it is printed.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                // Text is printed as it is; an empty field prints its hint in brackets instead.
                if (text != null && text.length() > 0) System.out.println(text);
                else if (hint != null && hint.length() > 0) System.out.println("[" + hint + "]");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
