package com.fennonex.track.dswwebapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.fennonex.track.headsup.OverlayServiceCommon;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void alert(String deviceId, String eventNo, String event, int state) {
        ContentValues values = new ContentValues();
        values.put(DbTables.AlertWarmTable.userId, "1001");
        values.put(DbTables.AlertWarmTable.deviceId, deviceId);
        values.put(DbTables.AlertWarmTable.eventNo, eventNo);
        values.put(DbTables.AlertWarmTable.eventEnglish, event);
        values.put(DbTables.AlertWarmTable.alertTime, "2026-12-14 09:00:00");
        values.put(DbTables.AlertWarmTable.isTesting, state);
        app.getContentResolver().insert(DbTables.AlertWarmTable.contentUri, values);
    }

    private int state(String deviceId) {
        try (Cursor c = app.getContentResolver().query(DbTables.AlertWarmTable.contentUri, null,
                DbTables.AlertWarmTable.deviceId + "=?", new String[]{deviceId}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex(DbTables.AlertWarmTable.isTesting)) : -1;
        }
    }

    private int rows(android.net.Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void newAlertsAreCheckedWithTheServerAndAcknowledgedOnesReported() throws Exception {
        TrackingServer server = new TrackingServer();
        server.start();
        app.getSharedPreferences("montitorcenter", 0).edit().putString("userid", "1001").putString("username", "demo").commit();
        alert("860002", "1", "Panic", 0);
        alert("860001", "4", "Over Speed", 3);
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        try {
            long end = System.currentTimeMillis() + 20000;
            while ((state("860001") != -1 || state("860002") != 2) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            // the acknowledged alert went to the server and left the table
            assertEquals(-1, state("860001"));
            // the new one is still open on the server, so it shows as a head-up card
            assertEquals(2, state("860002"));
            Intent card = shadowOf(app).getNextStartedService();
            while (card != null && !OverlayServiceCommon.class.getName().equals(card.getComponent().getClassName())) {
                card = shadowOf(app).getNextStartedService();
            }
            assertEquals("Panic", card.getStringExtra("title"));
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
            server.stop();
        }
    }
}
