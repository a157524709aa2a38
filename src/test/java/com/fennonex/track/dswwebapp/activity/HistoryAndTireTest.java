/*
 * Drives the vehicle history flow through Robolectric: log in, pick a vehicle and a range on the
 * history fragment, then launch the trajectory player from the intent that fragment starts. It
 * then reads the drawn polyline and the dialog for a tapped position from the map. A second path
 * goes from the player to its position table, the vehicle info dialog and the tire maintenance
 * dialogs. The tire tests check that an edited mileage is saved and shown, that closing the tire
 * dialog with back ends its refresh timer thread, and that a double tap on save gives one saved
 * message. The map field is filled by each test's OnMapReadyCallback and polled by waitFor, which
 * advances the main looper in steps until a condition holds. The helpers timeCells and find walk
 * view trees recursively to find cells by clickability or by text.
 */
package com.fennonex.track.dswwebapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.fragment.History_Fragment;
import com.fennonex.track.dswwebapp.view.DialogsTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** History playback from the history page, and the tire maintenance dialogs, against the stand-in. */
public class HistoryAndTireTest extends AppDriver {
    /**
     * Set by the OnMapReadyCallback of whichever test registers one. It stays null until the map
     * fragment delivers its map on the looper, which is why the tests poll it through waitFor.
     */
    private GoogleMap map;

    /**
     * Logs in through LoginActivity with AppDriver's open and login, then requires that
     * MainActivity is the next started activity within 20000 ms. Later requests in the test run as
     * that user.
     */
    private void loggedIn(String user, String password) throws Exception {
        Activity login = open(new Intent(app, LoginActivity.class));
        login(login, user, password);
        assertEquals(MainActivity.class.getName(), nextStarted(20000).getComponent().getClassName());
    }

    /**
     * Gives the condition up to 300 rounds, each idling the main looper 100 ms of its clock and
     * sleeping 25 ms of real time so work on other threads can advance. That is at most 30 s of
     * looper time. The call after the loop decides the assertion, so a condition that turns true
     * on the last round still passes.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /** A tablet-sized screen, on which the fitted track spreads its positions apart. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1200dp-h1400dp")
    public void historyPagePicksAVehicleAndItsTrackIsDrawn() throws Exception {
        // the viewer account's history follows the roads (chkHistoryDirectPath): its track comes from Directions
        loggedIn("viewer", "view123");
        // A bare FragmentActivity hosts the history fragment, and commitNow attaches it
        // synchronously so its views exist on the next lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        History_Fragment page = new History_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = host.findViewById(R.id.vehicle_list);
        // The vehicle list fills asynchronously, and exactly one vehicle row is expected for this
        // account.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Builds row 0 straight from the adapter with no recycled view instead of reading a
        // laid-out child of the list.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("ABC-101", ((TextView) row.findViewById(R.id.vehicle_name_txt)).getText().toString());
        // Ticking the row's check box is what selects this vehicle for the submit below.
        row.findViewById(R.id.vehicle_check_box).performClick();
        // from yesterday's first minute to today's last
        ((TextView) host.findViewById(R.id.begin_date_value_txt)).setText(
                new SimpleDateFormat("yyyy/MM/dd 00:00").format(new Date(System.currentTimeMillis() - 86400000L)));
        // Yesterday comes from subtracting 86400000 ms, one day, from now, and the end field keeps
        // its default. Submitting only records the started intent under Robolectric, so the test
        // reads that intent back and builds the player from it.
        host.findViewById(R.id.submit_btn).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        // The intent carries the device id and plate the player needs, and this same intent is
        // passed unchanged to the player below.
        assertEquals("860001", play.getStringExtra("deviceid"));
        assertEquals("ABC-101", play.getStringExtra("vehicleno"));

        Activity player = Robolectric.buildActivity(Vehicle_History_Play_Trajectory_Activity.class, play).setup().get();
        ((SupportMapFragment) ((FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    public void onMapReady(GoogleMap googleMap) { map = googleMap; }
                });
        // One polyline means the track has been fetched and drawn.
        waitFor(() -> map != null && map.getPolylines().size() == 1);
        Polyline track = map.getPolylines().get(0);
        // from ABC-101's first position yesterday to its last today, in the stand-in's seed, through
        // the positions between in order, each reached by the route's turn, which no position holds
        assertEquals(new LatLng(3.137, 101.6879), track.getPoints().get(0));
        assertEquals(new LatLng(3.1424, 101.6879), track.getPoints().get(1));
        assertEquals(new LatLng(3.1424, 101.67949), track.getPoints().get(2));
        // Only the first three points and the last are pinned, and the number of points in between
        // is not asserted.
        assertEquals(new LatLng(3.169, 101.6869), track.getPoints().get(track.getPoints().size() - 1));

        // the westmost position tapped on the map: its info dialog shows its place and shares it as a maps link
        java.lang.reflect.Method toScreen = GoogleMap.class.getDeclaredMethod("toScreen", LatLng.class);
        // toScreen is found with getDeclaredMethod and opened with setAccessible, so it need not
        // be public. Its result is read as a float pair, x then y, and used as the tap point.
        toScreen.setAccessible(true);
        float[] at = (float[]) toScreen.invoke(map, new LatLng(3.17482, 101.629));
        android.view.View mapView = ((FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Down and up share one down time and sit 50 ms apart at the same pixel, so the map gets a
        // short tap, not a drag.
        long now = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        // The dialog opened by the tap is the one most recently shown.
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Jalan Setapak, Kuala Lumpur", ((TextView) info.findViewById(R.id.location_value_txt)).getText().toString());
        info.findViewById(R.id.share_btn).performClick();
        // Share goes through a chooser, so the started intent wraps the real send intent in
        // EXTRA_INTENT. That intent's EXTRA_TEXT holds the link with the tapped point's latitude
        // and longitude.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.google.com/maps/search/?api=1&query=3.17482,101.629", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A tall screen, on which the status page leaves room for its table below the counters. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h1400dp")
    public void thePlayedHistorysTableShowsEachPositionAndOneOpensTheVehiclesTireMaintenance() throws Exception {
        // This test uses the demo account and launches the player directly, with a range from 2000
        // to 2100 so no recent position falls outside it.
        loggedIn("demo", "demo123");
        Intent play = new Intent(app, Vehicle_History_Play_Trajectory_Activity.class).putExtra("deviceid", "860001")
                .putExtra("vehicleno", "ABC-101").putExtra("begin_time", "2000-01-01T00:00:00+08:00").putExtra("end_time", "2100-01-01T00:00:00+08:00");
        Activity player = Robolectric.buildActivity(Vehicle_History_Play_Trajectory_Activity.class, play).setup().get();
        ((SupportMapFragment) ((FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    public void onMapReady(GoogleMap googleMap) { map = googleMap; }
                });
        waitFor(() -> map != null && map.getPolylines().size() == 1);
        // the speed picker's default is its first speed
        assertEquals("1", ((com.fennonex.track.dswwebapp.view.PopupSpinnerButton) player.findViewById(R.id.popspinner)).getAdapterDefaultValue());
        // The dsw button starts the table activity, which is then built from the recorded intent.
        player.findViewById(R.id.dsw_btn).performClick();
        Activity dsw = Robolectric.buildActivity(Vehicle_History_Dsw_Activity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        android.view.ViewGroup content = dsw.findViewById(R.id.contentView);
        // Waits for at least two clickable time cells, because index 1 is read next.
        waitFor(() -> content.findViewById(R.id.main_recyclerview) != null && timeCells(content.findViewById(R.id.main_recyclerview)).size() > 1);
        // the second row, ABC-101's position at 09:00 two days ago: moving at 66 km/h with the ignition on, on Jalan Klang
        TextView time = timeCells(content.findViewById(R.id.main_recyclerview)).get(1);
        // The time cell's direct parent is its row, and the row's other cells are found relative
        // to it.
        android.view.ViewGroup row = (android.view.ViewGroup) time.getParent();
        // Two days back is 2 * 86400000 ms. Only the date is formatted, and the seeded time
        // 09:00:00 is appended.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * 86400000L)) + " 09:00:00",
                time.getText().toString());
        // The speed cell sits two children after the time cell, so this check depends on the row's
        // column order.
        assertEquals("66", ((TextView) row.getChildAt(row.indexOfChild(time) + 2)).getText().toString());
        // getCreatedFromResId reports which drawable resource built each background, so the
        // ignition and engine icons are checked by resource id rather than by pixels.
        assertEquals(R.drawable.ign_on, shadowOf(row.findViewById(R.id.vehicle_ignition_image).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.engine_on, shadowOf(row.findViewById(R.id.vehicle_engine_image).getBackground()).getCreatedFromResId());
        // Tapping the time cell opens the info dialog, and its location text arrives later, hence
        // the wait that follows.
        time.performClick();
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) info.findViewById(R.id.vehicle_info_value_txt)).getText().toString().contains("Location: Jalan Klang, Kuala Lumpur"));
        info.findViewById(R.id.maintenance_tire_btn).performClick();
        android.app.Dialog tires = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup table = tires.findViewById(R.id.contentView);
        // find returns the last matching text view, so the tire table is taken as loaded once any
        // cell reads T-1001.
        waitFor(() -> find(table, "T-1001") != null);
        // the last tire's maintenance mileage edited and saved: the server keeps it and the table shows it
        find(table, "Edit").performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView mileage = edit.findViewById(R.id.maintenance_mileage_value_txt);
        // The edit dialog loads its tire after opening, so the test waits for a tire number
        // starting with T-100 before changing the mileage.
        waitFor(() -> ((TextView) edit.findViewById(R.id.tire_no_value_txt)).getText().toString().startsWith("T-100"));
        mileage.setText("7500");
        edit.findViewById(R.id.save_btn).performClick();
        // Looks up contentView again instead of reusing table, and passes once any text view under
        // it reads 7500.
        waitFor(() -> find((android.view.ViewGroup) tires.findViewById(R.id.contentView), "7500") != null);
    }

    /** ABC-101's tire table opened as the vehicle's info dialog opens it. */
    private android.app.Dialog tireTable() throws Exception {
        // A fresh host activity gives the dialog its context. Device 860001 is the one the first
        // test's player intent carries for ABC-101, and the latest shown dialog is taken as the
        // table that build opened.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new com.fennonex.track.dswwebapp.view.TireMaintenanceDialog3.Builder(host, "860001", "").setCancelOptions(true, true).build();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTireTableClosedWithTheBackKeyLeavesNoRefreshTimerRunning() throws Exception {
        loggedIn("demo", "demo123");
        // Snapshot of the live threads before the dialog opens, so only threads it starts are
        // counted.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        android.app.Dialog tires = tireTable();
        java.util.List<Thread> timers = new java.util.ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer-N by default, so a new thread with that
            // prefix is taken as the dialog's refresh timer. Exactly one must appear.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertEquals(1, timers.size());
        tires.onBackPressed();
        settle(500);
        assertFalse(tires.isShowing());
        // join waits up to 5 s for the thread to end, and isAlive afterwards separates a cancelled
        // timer from one still scheduled.
        timers.get(0).join(5000);
        assertFalse("the refresh timer still runs", timers.get(0).isAlive());
    }

    @Test
    public void aSecondTapOnSaveWhileTheFirstSaveRunsSavesOnce() throws Exception {
        loggedIn("demo", "demo123");
        android.app.Dialog tires = tireTable();
        android.view.ViewGroup table = tires.findViewById(R.id.contentView);
        waitFor(() -> find(table, "T-1001") != null);
        find(table, "Edit").performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) edit.findViewById(R.id.tire_no_value_txt)).getText().toString().startsWith("T-100"));
        // The two clicks come back to back with no looper run between them, so the second lands
        // while the first save is still pending.
        edit.findViewById(R.id.save_btn).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        // the saves have had their replies; those wait on the main looper until it runs
        DialogsTest.saved();
        // Running the looper delivers the queued replies. Each success shows a dialog reading
        // Saved., so counting those dialogs counts completed saves.
        shadowOf(Looper.getMainLooper()).idle();
        int saved = 0;
        // getShownDialogs lists every dialog shown during the test, so a second success dialog
        // would be counted even if it was dismissed.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.style_dialog_message);
            saved += message != null && "Saved.".contentEquals(message.getText()) ? 1 : 0;
        }
        assertEquals(1, saved);
    }

    /** The table's time cells (the text cells that take taps), row by row. */
    private static java.util.List<TextView> timeCells(android.view.ViewGroup group) {
        // Walks depth first in child order, so cells come out row by row as the rows are laid out.
        // Any clickable TextView counts, so another clickable text cell in a row would shift the
        // indexes callers use.
        java.util.List<TextView> cells = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof TextView && child.hasOnClickListeners()) {
                cells.add((TextView) child);
            } else if (child instanceof android.view.ViewGroup) {
                cells.addAll(timeCells((android.view.ViewGroup) child));
            }
        }
        return cells;
    }

    /** The last text view under the group that shows the text (a table's data row after its header). */
    private static TextView find(android.view.ViewGroup group, String text) {
        // A later match replaces an earlier one, including matches found in nested groups, so the
        // result is the last one in depth-first order, or null if none matches. For a header
        // reading Edit followed by a row reading Edit, the row's view is returned.
        TextView last = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            TextView found = child instanceof android.view.ViewGroup ? find((android.view.ViewGroup) child, text)
                    : child instanceof TextView && text.contentEquals(((TextView) child).getText()) ? (TextView) child : null;
            last = found != null ? found : last;
        }
        return last;
    }
}
