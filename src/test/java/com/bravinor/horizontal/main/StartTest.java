package com.bravinor.horizontal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.util.CalculationThread;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.UdpConnection;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.main.services.NetChangeService;
import com.bravinor.horizontal.stubs.FlightControllerSim;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.DatagramSocket;

/** The start: launcher -> main screen with a saved login; logout returns to the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {

    /** As Android does, a bound service answers with its own binder (Robolectric binds none by itself). */
    public static void bindServices() {
        Context app = RuntimeEnvironment.getApplication();
        Intent net = new Intent(app, NetChangeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(net,
                net.getComponent(), Robolectric.buildService(NetChangeService.class, net).create().get().onBind(net));
    }

    /** As the person answers the start-up permission request (map and voice are set up after it). */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /** The flight-controller stand-in on a free loopback port, with the app's link setting pointed at it. */
    public static FlightControllerSim startFlightController() {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(UdpConnection.PREF_UDP_SERVER_PORT, String.valueOf(port)).commit();
        return FlightControllerSim.start(port);
    }

    private static ActivityController<MainActivity> running;

    @After
    public void tearDown() {
        closeMain();
    }

    /** Ends the main screen a test started, so that it hears no later test's events and broadcasts. */
    public static void closeMain() {
        if (running != null) {
            running.pause().stop().destroy();
            running = null;
        }
        awaitRouteStatistics();
    }

    /**
     * Waits for the route statistics that closed screens started: their result would reach the next test's
     * planning page. (A statistics timer that fires later finds no page and posts nothing.)
     */
    public static void awaitRouteStatistics() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CalculationThread) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * A new default EventBus. The old one may have been left by an earlier test with a main-thread delivery that
     * Robolectric dropped from the looper: it would go on thinking it delivers, and no event posted from a
     * background thread would reach the screens again.
     */
    public static void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    public static MainActivity startWithSavedLogin() {
        freshEventBus();
        Context app = RuntimeEnvironment.getApplication();
        bindServices();
        ParamEntity.getInstance(app).setLoginInfo("pilot", "secret");
        app.getSharedPreferences("isLogin", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        running = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return running.get();
    }

    @Test
    public void savedLoginGoesStraightToTheMainScreenWithItsSettingsTabs() {
        MainActivity main = startWithSavedLogin();
        VerticalTabLayout tabs = main.findViewById(R.id.tablayout_set);
        assertTrue(tabs.getTabCount() >= 9);
        assertTrue(main.findViewById(R.id.fragment_main_map) != null);
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainActivity main = startWithSavedLogin();
        EventBus.getDefault().post(new MessageEventBus("exit"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!main.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("login", true));
    }
}
