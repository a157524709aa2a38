package com.fennonex.track.dswwebapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.LoginActivity;
import com.fennonex.track.dswwebapp.activity.Vehicle_Location_Activity;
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

import java.util.concurrent.Callable;

/** Alerts from the events the user selected, shown by the background service and acknowledged on the head-up card. */
public class LocalServiceTest extends AppDriver {

    private int rows(android.net.Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle(200);
        }
        assertTrue("timed out", condition.call());
    }

    /** The stand-in's answer whether the device's event at that time is still open on the web side. */
    private static String openOnServer(String deviceId, String eventNo, String time) throws Exception {
        SoapObject check = new SoapObject("http://tempuri.org/", "fn_checkAlertInHistory");
        check.addProperty("UserName", "demo");
        check.addProperty("EventNo", eventNo);
        check.addProperty("gpsDatetime", time);
        check.addProperty("DeviceID", deviceId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.bodyOut = check;
        envelope.dotNet = true;
        new HttpTransportSE("http://alerts.example/AppWebService/Service1.asmx").call("http://tempuri.org/fn_checkAlertInHistory", envelope);
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    @Test
    public void theScreenReceiverStopsWithTheService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LocalService.class).create().destroy();
        // a screen going off after the service is gone is no longer recorded
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(DbTables.LockScreenTable.contentUri));
    }

    @Test
    public void aSelectedEventOfALivePositionShowsAsAHeadUpCardWhoseTapIsReportedToTheServer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Activity login = open(new Intent(app, LoginActivity.class));
        login(login, "demo", "demo123");
        Activity main = open(nextStarted(20000));
        openPage(main, 3);
        main.findViewById(R.id.alert_event_select_layout).performClick();
        settle(500);
        main.findViewById(R.id.low_battery_btn).performClick();
        main.findViewById(R.id.save_btn).performClick();
        settle(2000);
        // ABC-102's live position carries Low battery (111)
        open(new Intent(app, Vehicle_Location_Activity.class).putExtra("deviceid", "860002").putExtra("vehicleno", "ABC-102"));
        assertEquals(1, rows(DbTables.AlertWarmTable.contentUri));

        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        try {
            Intent[] card = new Intent[1];
            waitFor(() -> {
                for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                    card[0] = OverlayServiceCommon.class.getName().equals(next.getComponent().getClassName()) ? next : card[0];
                }
                return card[0] != null;
            });
            OverlayServiceCommon overlay = Robolectric.buildService(OverlayServiceCommon.class, card[0]).create().startCommand(0, 1).get();
            ShadowWindowManagerImpl windows = Shadow.extract(overlay.getSystemService(WindowManager.class));
            android.view.View shown = windows.getViews().get(windows.getViews().size() - 1);
            assertEquals("Low Battery", ((TextView) shown.findViewById(R.id.headsup_title)).getText().toString());
            String time;
            try (Cursor c = app.getContentResolver().query(DbTables.AlertWarmTable.contentUri, null, null, null, null)) {
                c.moveToFirst();
                time = c.getString(c.getColumnIndex(DbTables.AlertWarmTable.alertTime));
            }
            assertEquals("true", openOnServer("860002", "111", time));

            // the tap acknowledges it: LocalService reports it to the server and drops it
            shown.performClick();
            waitFor(() -> rows(DbTables.AlertWarmTable.contentUri) == 0);
            assertEquals("false", openOnServer("860002", "111", time));

            assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
            // the screen receiver it registers keeps the lock-screen state until the user is back
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, rows(DbTables.LockScreenTable.contentUri));
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(DbTables.LockScreenTable.contentUri));
        } finally {
            service.destroy();
        }
    }
}
