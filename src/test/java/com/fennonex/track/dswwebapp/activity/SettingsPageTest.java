/*
 * Exercises the main screen's settings page (pager item 3) and the screens it opens. These are the
 * work order list with its add, swipe-to-delete and logout; the alert event page (item 6), whose
 * choices are stored per user in AlertEventSelectTable through the content resolver; and the
 * refresh page (item 7), whose choice goes to shared preferences. Each test logs in through
 * settingsPage, which goes from LoginActivity to the main screen and switches it to item 3. Server
 * replies are awaited by waitFor, which advances the main looper until a condition holds, and
 * stored events are read back by querying the content provider.
 */
package com.fennonex.track.dswwebapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.headsup.dbhelper.DbTables;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings page of the main screen, and the work orders, alert events and refresh pages it leads to. */
public class SettingsPageTest extends AppDriver {

    private Activity settingsPage() throws Exception {
        return settingsPage("demo", "demo123");
    }

    /**
     * Logs in, opens the started main screen and switches it to page 3. Callers rely on page 3
     * being the settings page, where saves return.
     */
    private Activity settingsPage(String user, String password) throws Exception {
        Activity login = open(new Intent(app, LoginActivity.class));
        login(login, user, password);
        Activity main = open(nextStarted(20000));
        openPage(main, 3);
        return main;
    }

    /** Each row of the work order list as "title|vehicle|start". */
    private static String rows(RecyclerView list) {
        // Only rows attached as children are read, so rows outside the laid-out area are missed.
        // Each row ends in a newline, so two rows give two lines for the regexes below.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.farmer_title_value_txt)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.vehicle_no_value_txt)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.start_time_value_txt)).getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void workOrdersAreListedAddedAndDeleted() throws Exception {
        // The harvester settings entry starts the work order list, which is built through an
        // ActivityController so it can be cycled later.
        settingsPage().findViewById(R.id.harvester_settings_layout).performClick();
        Intent listIntent = nextStarted(2000);
        ActivityController<WorkOrdersListsActivity> list = Robolectric.buildActivity(WorkOrdersListsActivity.class, listIntent).setup();
        RecyclerView orders = list.get().findViewById(R.id.id_item_remove_recyclerview);
        waitFor(() -> orders.getChildCount() == 2);
        // The regex fixes each row's title and vehicle in order and accepts any start time.
        assertTrue(rows(orders), rows(orders).matches("F-001 Green Acre\\|HV-201\\|.*\nF-002 Sunrise Farm\\|HV-201\\|.*\n"));

        list.get().findViewById(R.id.add_order_btn).performClick();
        Activity add = open(nextStarted(2000));
        ((EditText) add.findViewById(R.id.farmer_no_number_edit_txt)).setText("F-001");
        ListView vehicles = add.findViewById(R.id.vehicle_list);
        // Searches only laid-out rows and ticks the one named ABC-102.
        for (int i = 0; i < vehicles.getChildCount(); i++) {
            if ("ABC-102".contentEquals(((TextView) vehicles.getChildAt(i).findViewById(R.id.vehicle_name_txt)).getText())) {
                vehicles.getChildAt(i).findViewById(R.id.vehicle_check_box).performClick();
            }
        }
        add.findViewById(R.id.submit_btn).performClick();
        // The add screen finishing is taken as the server having accepted the order.
        waitFor(add::isFinishing);
        // Cycling the controller through pause, stop, restart and resume is expected to reload the
        // same RecyclerView, which must then show the new order.
        list.pause().stop().restart().resume();
        // The new order's start is today at 00:00:00 in yyyy/MM/dd form, and its title is F-001
        // followed by a space with no farm name.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        waitFor(() -> rows(orders).contains("F-001 |ABC-102|" + today + " 00:00:00\n"));

        // slide HV-201's F-001 row left (HV-201 has F-002 too, ABC-102 an F-001) and tap its delete control
        View first = orders.getChildAt(0);
        // y is the first row's vertical middle, so every touch below lands inside that row.
        int y = first.getTop() + first.getHeight() / 2;
        // A drag from x 300 to 100 slides the row left to uncover its delete control, and the tap
        // after it lands 5 px inside the list's right edge, where that control is expected.
        touch(orders, MotionEvent.ACTION_DOWN, 300, y);
        touch(orders, MotionEvent.ACTION_MOVE, 250, y);
        touch(orders, MotionEvent.ACTION_MOVE, 100, y);
        touch(orders, MotionEvent.ACTION_UP, 100, y);
        touch(orders, MotionEvent.ACTION_DOWN, orders.getWidth() - 5, y);
        touch(orders, MotionEvent.ACTION_UP, orders.getWidth() - 5, y);
        // btn_pos confirms the deletion in the dialog the tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_message) != null);
        assertEquals("Delete Success", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_message)).getText().toString());

        // a new list, from the server, no longer has it
        RecyclerView again = Robolectric.buildActivity(WorkOrdersListsActivity.class, listIntent).setup().get()
                .findViewById(R.id.id_item_remove_recyclerview);
        waitFor(() -> again.getChildCount() == 2);
        assertEquals(rows(orders), rows(again));
        assertTrue(rows(again), rows(again).matches("F-002 Sunrise Farm\\|HV-201\\|.*\nF-001 \\|ABC-102\\|.*\n"));
    }

    @Test
    public void theWorkOrdersLogoutButtonLogsOut() throws Exception {
        settingsPage().findViewById(R.id.harvester_settings_layout).performClick();
        WorkOrdersListsActivity list = Robolectric.buildActivity(WorkOrdersListsActivity.class, nextStarted(2000)).setup().get();
        list.findViewById(R.id.login_out_btn).performClick();
        android.app.AlertDialog logout = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to logout ?", shadowOf(logout).getMessage().toString());
        // The positive button confirms the logout, after which LoginActivity must be the next
        // started activity.
        logout.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void alertEventsAndTheRefreshIntervalAreSavedFromTheSettingsPage() throws Exception {
        Activity main = settingsPage();
        ViewPager pager = main.findViewById(R.id.viewpager_fragment_pager);
        main.findViewById(R.id.alert_event_select_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs the page change, the alert event entry leaves the pager on item 6.
        assertEquals(6, pager.getCurrentItem());
        main.findViewById(R.id.sos_btn).performClick();
        main.findViewById(R.id.over_speed_report_btn).performClick();
        main.findViewById(R.id.save_btn).performClick();
        // the server takes the list, the events are kept, and the settings page comes back
        waitFor(() -> pager.getCurrentItem() == 3);
        StringBuilder events = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(DbTables.AlertEventSelectTable.contentUri, null, null, null,
                DbTables.AlertEventSelectTable.eventNo)) {
            while (c.moveToNext()) {
                events.append(c.getString(c.getColumnIndex(DbTables.AlertEventSelectTable.eventNo))).append(' ');
            }
        }
        assertEquals("101 150 ", events.toString());

        main.findViewById(R.id.refresh_settings_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh page is item 7. The one-minute choice is written as 1minutes under
        // refresh_setting in the montitorcenter preferences, and OK returns to item 3.
        assertEquals(7, pager.getCurrentItem());
        main.findViewById(R.id.one_minutes_btn).performClick();
        main.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("1minutes", app.getSharedPreferences("montitorcenter", 0).getString("refresh_setting", ""));
    }

    @Test
    public void eachUserOnTheDeviceKeepsTheAlertEventsHeSaved() throws Exception {
        // Two logins in turn on the same app, each saving only the S.O.S button. The stored rows
        // come back ordered by user id, one for each user.
        saveAlertEvents(settingsPage("demo", "demo123"), R.id.sos_btn);
        saveAlertEvents(settingsPage("viewer", "view123"), R.id.sos_btn);
        // demo's S.O.S stays his; the viewer's is a row of its own
        assertEquals("1001:150 1002:150 ", storedAlertEvents());
    }

    @Test
    public void alertEventsKeptWhenTheirSaveDoesNotReachTheServer() throws Exception {
        Activity main = settingsPage();
        saveAlertEvents(main, R.id.sos_btn);
        // the server is gone when the next save is sent: the events saved before stay
        server.stop();
        saveAlertEvents(main, R.id.over_speed_report_btn);
        // Only the row from the first save remains, and the over-speed choice of the failed save
        // is not stored.
        assertEquals("1001:150 ", storedAlertEvents());
    }

    /** Opens the alert events page, taps the buttons and saves, until the settings page is back. */
    private static void saveAlertEvents(Activity main, int... buttons) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewpager_fragment_pager);
        main.findViewById(R.id.alert_event_select_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int button : buttons) {
            main.findViewById(button).performClick();
        }
        main.findViewById(R.id.save_btn).performClick();
        // Item 3 is the settings page, and the pager returns there once the save has finished.
        waitFor(() -> pager.getCurrentItem() == 3);
    }

    /** The stored alert events as user:event, by user. */
    private String storedAlertEvents() {
        // Rows are ordered by userId and each is written as userId:eventNo followed by a space. An
        // empty table gives an empty string.
        StringBuilder events = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(DbTables.AlertEventSelectTable.contentUri, null, null, null,
                DbTables.AlertEventSelectTable.userId)) {
            while (c.moveToNext()) {
                events.append(c.getString(c.getColumnIndex(DbTables.AlertEventSelectTable.userId))).append(':')
                        .append(c.getString(c.getColumnIndex(DbTables.AlertEventSelectTable.eventNo))).append(' ');
            }
        }
        return events.toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event's down time equals its event time, so the gestures rely only on positions,
        // not on timing.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Runs the main looper, 200 ms of its time a step, until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round also sleeps 50 ms of real time so other threads can progress. The check after
        // the loop decides, so a condition met on the last round still passes.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
