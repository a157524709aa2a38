/*
 * Tests LocalService, the background service that takes alert rows from AlertWarmTable, checks
 * them against the SOAP web service, shows them as head-up cards through OverlayServiceCommon, and
 * reports them back once they are acknowledged. It also checks that its screen receiver records
 * the lock-screen state only while the service is alive. The helpers count content-provider rows,
 * poll until a condition holds, and call the web service directly so the server's view can be
 * asserted. The isTesting column serves as the alert's state: 0 when inserted, 2 once shown and 3
 * once tapped.
 */
package com.fennonex.track.dswwebapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.LoginActivity;
import com.fennonex.track.dswwebapp.activity.Vehicle_Location_Activity;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.headsup.OverlayServiceCommon;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Alerts from the events the user selected, shown by the background service and acknowledged on the head-up card. */
public class LocalServiceTest extends AppDriver {

    /**
     * Counts every row at the URI. The cursor is closed by try-with-resources.
     */
    private int rows(android.net.Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Polls every 200 ms through settle for up to 30 seconds. The condition is checked once more
     * after the loop, so a condition that turns true at the deadline still passes; otherwise the
     * test fails with "timed out".
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle(200);
        }
        assertTrue("timed out", condition.call());
    }

    /** The stand-in's answer whether the device's event at that time is still open on the web side. */
    private static String openOnServer(String deviceId, String eventNo, String time) throws Exception {
        // Asks fn_checkAlertInHistory about the demo user's event and returns the reply's first
        // property as text. The tests expect "true" while the alert is open and "false" once it is
        // closed.
        SoapObject check = new SoapObject("http://tempuri.org/", "fn_checkAlertInHistory");
        check.addProperty("UserName", "demo");
        check.addProperty("EventNo", eventNo);
        check.addProperty("gpsDatetime", time);
        check.addProperty("DeviceID", deviceId);
        // Uses a SOAP 1.2 envelope with dotNet set, as the ASMX service expects.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.bodyOut = check;
        envelope.dotNet = true;
        new HttpTransportSE("http://alerts.example/AppWebService/Service1.asmx").call("http://tempuri.org/fn_checkAlertInHistory", envelope);
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    /** The time of the device's latest position, as the server serves it. */
    private String latestTime(String deviceId) throws Exception {
        // Fetches the device's live position and parses it with ReportParser.parseMapSites, both
        // flags false. It takes the first site's GPS time, so the inserted alert carries a time
        // the server actually holds.
        SoapObject live = new SoapObject("http://tempuri.org/", "fn_GetLiveTracking");
        live.addProperty("Did", deviceId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.bodyOut = live;
        envelope.dotNet = true;
        new HttpTransportSE("http://alerts.example/AppWebService/Service1.asmx").call("http://tempuri.org/fn_GetLiveTracking", envelope);
        String reply = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
        return ReportParser.parseMapSites(app, new ByteArrayInputStream(reply.getBytes()), false, false).get(0).getGpsDateTime();
    }

    /**
     * Counts the alert rows whose isTesting column equals the given state.
     */
    private int alertsIn(int state) {
        try (Cursor c = app.getContentResolver().query(DbTables.AlertWarmTable.contentUri, null,
                DbTables.AlertWarmTable.isTesting + "=?", new String[]{String.valueOf(state)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void anAlertIsCheckedAndAcknowledgedAtItsOwnTimeInAZoneOffGmt() throws Exception {
        // Grants the overlay permission so the service is allowed to draw cards.
        ShadowSettings.setCanDrawOverlays(true);
        // Saves the default zone so finally can restore it, since TimeZone's default is JVM-wide
        // and would leak into later tests.
        TimeZone zone = TimeZone.getDefault();
        // behind GMT and not by whole hours
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        ServiceController<LocalService> service = null;
        try {
            // Stores user id 1001 and name demo in the "montitorcenter" preferences, matching the
            // userId put on the row below.
            app.getSharedPreferences("montitorcenter", 0).edit().putString("userid", "1001").putString("username", "demo").commit();
            String time = latestTime("860002");
            ContentValues alert = new ContentValues();
            alert.put(DbTables.AlertWarmTable.deviceId, "860002");
            alert.put(DbTables.AlertWarmTable.eventNo, "111");
            alert.put(DbTables.AlertWarmTable.eventEnglish, "Low Battery");
            alert.put(DbTables.AlertWarmTable.alertTime, time);
            alert.put(DbTables.AlertWarmTable.userId, "1001");
            // State 0 marks a new alert that has not yet been checked with the server.
            alert.put(DbTables.AlertWarmTable.isTesting, 0);
            app.getContentResolver().insert(DbTables.AlertWarmTable.contentUri, alert);

            // Creating the service starts its work, but the server check finishes later, which is
            // why waitFor polls for state 2.
            service = Robolectric.buildService(LocalService.class).create();
            // the server finds it open, so it is shown rather than dropped
            waitFor(() -> alertsIn(2) == 1);
            // acknowledged (as the head-up card's tap marks it): the server closes that very alert
            ContentValues tapped = new ContentValues();
            // The update has no selection, so it marks every row; only the one alert exists here.
            tapped.put(DbTables.AlertWarmTable.isTesting, 3);
            app.getContentResolver().update(DbTables.AlertWarmTable.contentUri, tapped, null, null);
            // The row disappearing shows that the service has handled the acknowledgement.
            waitFor(() -> rows(DbTables.AlertWarmTable.contentUri) == 0);
            // The server must close the alert under the very time string it was inserted with.
            // That proves the zone set above did not shift the time.
            assertEquals("false", openOnServer("860002", "111", time));
        } finally {
            // Stays null if a step before create threw, so only a created service is destroyed.
            if (service != null) {
                service.destroy();
            }
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theScreenReceiverStopsWithTheService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Creates and at once destroys the service, so any receiver it registered should be gone
        // before the broadcast.
        Robolectric.buildService(LocalService.class).create().destroy();
        // a screen going off after the service is gone is no longer recorded
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // No lock-screen row means nothing handled the screen-off broadcast.
        assertEquals(0, rows(DbTables.LockScreenTable.contentUri));
    }

    @Test
    public void aSelectedEventOfALivePositionShowsAsAHeadUpCardWhoseTapIsReportedToTheServer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Logs in through the real screens; nextStarted(20000) waits for the main screen that
        // login starts.
        Activity login = open(new Intent(app, LoginActivity.class));
        login(login, "demo", "demo123");
        Activity main = open(nextStarted(20000));
        // Opens page 3 of the main screen, selects the low-battery event and saves it. The settle
        // calls give the dialog and the save time to complete.
        openPage(main, 3);
        main.findViewById(R.id.alert_event_select_layout).performClick();
        settle(500);
        main.findViewById(R.id.low_battery_btn).performClick();
        main.findViewById(R.id.save_btn).performClick();
        settle(2000);
        // ABC-102's live position carries Low battery (111)
        open(new Intent(app, Vehicle_Location_Activity.class).putExtra("deviceid", "860002").putExtra("vehicleno", "ABC-102"));
        // Opening the location screen stored exactly one alert row for the selected event.
        assertEquals(1, rows(DbTables.AlertWarmTable.contentUri));

        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        try {
            // A one-element array lets the lambda keep the card intent it finds.
            Intent[] card = new Intent[1];
            waitFor(() -> {
                // Drains every started service and keeps the last one aimed at
                // OverlayServiceCommon; other services are skipped.
                for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                    card[0] = OverlayServiceCommon.class.getName().equals(next.getComponent().getClassName()) ? next : card[0];
                }
                return card[0] != null;
            });
            // Runs the overlay service with the card's intent, using flags 0 and start id 1.
            OverlayServiceCommon overlay = Robolectric.buildService(OverlayServiceCommon.class, card[0]).create().startCommand(0, 1).get();
            ShadowWindowManagerImpl windows = Shadow.extract(overlay.getSystemService(WindowManager.class));
            // The card is the last view added to the shadow window manager.
            android.view.View shown = windows.getViews().get(windows.getViews().size() - 1);
            assertEquals("Low Battery", ((TextView) shown.findViewById(R.id.headsup_title)).getText().toString());
            String time;
            // Reads the alert time from the only row, so the server checks below use the same
            // value.
            try (Cursor c = app.getContentResolver().query(DbTables.AlertWarmTable.contentUri, null, null, null, null)) {
                c.moveToFirst();
                time = c.getString(c.getColumnIndex(DbTables.AlertWarmTable.alertTime));
            }
            // Before the tap, the server still holds the alert as open.
            assertEquals("true", openOnServer("860002", "111", time));

            // the tap acknowledges it: LocalService reports it to the server and drops it
            shown.performClick();
            waitFor(() -> rows(DbTables.AlertWarmTable.contentUri) == 0);
            assertEquals("false", openOnServer("860002", "111", time));

            // The service runs in the foreground, with a notification posted.
            assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
            // the screen receiver it registers keeps the lock-screen state until the user is back
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            // Screen-off adds one lock-screen row, and user-present clears it again.
            assertEquals(1, rows(DbTables.LockScreenTable.contentUri));
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(DbTables.LockScreenTable.contentUri));
        } finally {
            // Destroyed in finally so the service and its receiver stop even when an assertion
            // fails.
            service.destroy();
        }
    }
}
