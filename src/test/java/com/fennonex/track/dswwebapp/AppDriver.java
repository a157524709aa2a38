package com.fennonex.track.dswwebapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.fennonex.track.dswwebapp.tool.MapConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.TrackingServer;

/**
 * Drives the app as Android and its user do, in Robolectric, against the tracking-server
 * stand-in: AppStart walks through it, StartPathTest checks its start path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppDriver {
    /**
     * MainActivity's switch broadcasts, in the order of the pages they open (0 to 17); the pages
     * with none (geofences, reports, history) open from their tabs.
     */
    public static final String[] PAGES = {"dsw", "switch.home", null, "set", null, null, "alert_event_select",
            "refresh_setting", "real.time.map", "last.location.map", "can_bus_report", "fuel_analysis_report",
            "analysis_report", "geo_fence_zone_report", "hazardous_report", "special_report",
            "video_live_history", "harvester_report"};

    protected TrackingServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new TrackingServer();
        server.start();
        MapConstants.PLACE_SEARCH_URL = server.url("/maps/api/place/textsearch/xml?");
        MapConstants.DIRECTIONS_URL = server.url("/maps/api/directions/xml?");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper, and lets background work reach it, for the given real time. */
    protected void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the app starts an activity or the time is up; null if none. */
    protected Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    protected Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        return activity;
    }

    protected void login(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user_edit_txt)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_edit_txt)).setText(password);
        login.findViewById(R.id.submit_btn).performClick();
    }

    /** Opens page i of the main screen as the app does: its switch broadcast, or its tab. */
    protected void openPage(Activity main, int i) throws InterruptedException {
        if (PAGES[i] != null) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.fennonex.track.dswwebapp.switch." + PAGES[i]));
        } else {
            main.findViewById(i == 2 ? R.id.rb_geo_fence : i == 4 ? R.id.rb_reports : R.id.rb_history).performClick();
        }
        settle(2000);
    }

    /** Logs out through the main screen's button and its dialog. */
    protected void logout(Activity main) {
        main.findViewById(R.id.login_out_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
