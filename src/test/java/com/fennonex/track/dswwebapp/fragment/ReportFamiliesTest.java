package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jxl.Cell;
import app.vehicle.adapter.SheetNameAdapter;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.ArrayTableData;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Analysis_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Fuel_Analysis_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Geofence_List_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Geofence_Report_Setting_Activity;
import com.rmondjone.xrecyclerview.XRecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import standin.TrackingServer;

/** Report families driven as a user does: menu entry, settings, vehicle picker, report table, share. */
@RunWith(RobolectricTestRunner.class)
public class ReportFamiliesTest {
    static TrackingServer server;
    static TimeZone zone;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        server = new TrackingServer();
        server.start();
    }

    /** The fleet's zone, for each test too: the pickers send their times with its offset, which UTC leaves unsigned. */
    @Before
    public void inFleetZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** The seed account's login reply into the user and vehicle tables, as the login screen stores it. */
    void login() {
        LocationPagesTest.loginAndCheck();
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** Clicks the view in the fragment's page and returns the screen it opens. */
    static Activity openFrom(Fragment page, int viewId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(viewId).performClick();
        return next(host);
    }

    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Ticks the picker's rows with the given names (the rows' own check boxes). */
    static void tick(Activity picker, String... names) throws Exception {
        ListView list = picker.findViewById(R.id.vehicle_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            CharSequence name = ((android.widget.TextView) row.findViewById(R.id.vehicle_name_txt)).getText();
            if (Arrays.asList(names).contains(name.toString())) {
                row.findViewById(R.id.vehicle_check_box).performClick();
            }
        }
    }

    /** The report screen's sheets once its table shows, the first sheet's rows read back. */
    static ArrayTableData<Cell> table(Activity report, String... sheets) throws Exception {
        SmartTable<Cell> table = report.findViewById(R.id.table);
        idleUntil(() -> table.getTableData() != null);
        RecyclerView tabs = report.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList(sheets), ((SheetNameAdapter) tabs.getAdapter()).getData());
        return table.getTableData();
    }

    /**
     * The share button hands the report's .xls to a chooser of senders. (FileProvider keeps the
     * first storage root it sees for good, and each test has its own, so one test shares.)
     */
    static void assertShares(Activity report, String prefix) {
        report.findViewById(R.id.share_excel_btn).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(file.toString(), file.getLastPathSegment().startsWith(prefix) && file.getLastPathSegment().endsWith(".xls"));
    }

    /** The speed exception report's picker, submitted for ABC-101 and ABC-102 over 60 km/h. */
    Activity submittedSpeedExceptionPicker() throws Exception {
        login();
        Activity setting = openFrom(new Analysis_Report_Fragment(), R.id.speed_exception_report_layout);
        ((EditText) setting.findViewById(R.id.speed_edit)).setText("60");
        setting.findViewById(R.id.next_btn).performClick();
        Activity picker = next(setting);
        tick(picker, "ABC-101", "ABC-102");
        picker.findViewById(R.id.submit_btn).performClick();
        return picker;
    }

    @Test
    public void speedExceptionReportFromItsMenuEntryToTheSharedSheets() throws Exception {
        Activity picker = submittedSpeedExceptionPicker();
        Activity report = next(picker);

        // one sheet per vehicle over 60 km/h today; the first holds its header and one event
        ArrayTableData<Cell> rows = table(report, "ABC-101", "ABC-102");
        assertEquals(2, rows.getRowCount());
        assertEquals("Speed (km/h)", rows.getColumns().get(2).getDatas().get(0).getContents());
        assertEquals("62", rows.getColumns().get(2).getDatas().get(1).getContents());
        assertShares(report, "Analysis_Report");
    }

    @Test
    public void speedExceptionReportLeftWhileLoadingShowsItsSheetsOnReturn() throws Exception {
        Activity picker = submittedSpeedExceptionPicker();

        // the user switches away as soon as the report opens, then comes back to it
        ActivityController<Analysis_Report_Activity> report = Robolectric.buildActivity(Analysis_Report_Activity.class,
                shadowOf(picker).getNextStartedActivity()).setup().pause().stop();
        report.restart().start().resume();
        assertEquals(2, table(report.get(), "ABC-101", "ABC-102").getRowCount());
    }

    @Test
    public void fuelAnalysisReportCostsTheFuelAtThePriceChosenInItsSettings() throws Exception {
        login();
        Activity prices = openFrom(new Fuel_Analysis_Report_Fragement(), R.id.fleet_managegement_detail_report_layout);
        // the server's two price periods under the header; the second period's row is chosen
        ViewGroup content = prices.findViewById(R.id.contentView);
        idleUntil(() -> content.getChildCount() > 0 && ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildCount() == 2);
        XRecyclerView rows = (XRecyclerView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        rows.getChildAt(1).performClick();
        assertEquals("2.35", ((TextView) prices.findViewById(R.id.diesel_value_txt)).getText().toString());
        prices.findViewById(R.id.next_btn).performClick();
        Activity picker = next(prices);
        tick(picker, "ABC-101");
        picker.findViewById(R.id.submit_btn).performClick();
        Activity report = next(picker);

        // today's one drive of the diesel truck: 57.5 l down to 52.5 l, 5 l at 2.35
        ArrayTableData<Cell> trips = table(report, "ABC-101");
        assertEquals(2, trips.getRowCount());
        assertEquals("Cost", trips.getColumns().get(9).getDatas().get(0).getContents());
        assertEquals("5.0", trips.getColumns().get(6).getDatas().get(1).getContents());
        assertEquals("11.75", trips.getColumns().get(9).getDatas().get(1).getContents());
    }

    /** Ticks ABC-101, picks 2026/12/17 08:00 to 18:30 and submits: the intent of the report it opens. */
    static Intent submitPickedTimes(Activity picker) throws Exception {
        tick(picker, "ABC-101");
        ((TextView) picker.findViewById(R.id.begin_date_value_txt)).setText("2026/12/17 08:00");
        ((TextView) picker.findViewById(R.id.end_date_value_txt)).setText("2026/12/17 18:30");
        picker.findViewById(R.id.submit_btn).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void pickerSendsThePickedLocalTimesWithTheZonesOffset() throws Exception {
        login();
        Activity picker = Robolectric.buildActivity(Fuel_Analysis_Select_Vehicle_Activity.class).setup().get();
        // the wall-clock times picked in Kuala Lumpur, labelled with its +08:00
        Intent report = submitPickedTimes(picker);
        assertEquals("2026-12-17T08:00:00+08:00", report.getStringExtra("begin_time"));
        assertEquals("2026-12-17T18:30:59+08:00", report.getStringExtra("end_time"));
    }

    @Test
    public void vehicleStatusReportKeepsTheEventsTurnedOnInItsSettings() throws Exception {
        login();
        Activity settings = openFrom(new Reports_Fragment(), R.id.vehicle_status_theft_layout);
        settings.findViewById(R.id.over_speeding_btn).performClick();
        settings.findViewById(R.id.pto_btn).performClick();
        settings.findViewById(R.id.save_btn).performClick();
        Activity picker = next(settings);
        ListView vehicles = picker.findViewById(R.id.vehicle_list);
        // the picker has its demo vehicles before the stored user changes
        idleUntil(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 3);

        // the viewer saves over speeding on, then off: the viewer's row changes, the demo user's stays
        android.content.SharedPreferences pref = app.getSharedPreferences("montitorcenter", 0);
        String demo = pref.getString("userid", "");
        pref.edit().putString("userid", "1002").commit();
        Activity viewer = openFrom(new Reports_Fragment(), R.id.vehicle_status_theft_layout);
        idleUntil(() -> viewer.findViewById(R.id.progress_wheel).getVisibility() != android.view.View.VISIBLE);
        for (int save = 0; save < 2; save++) {
            viewer.findViewById(R.id.over_speeding_btn).performClick();
            viewer.findViewById(R.id.save_btn).performClick();
        }
        pref.edit().putString("userid", demo).commit();
        tick(picker, "ABC-101");
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        ((TextView) picker.findViewById(R.id.begin_date_value_txt)).setText(day + " 00:00");
        ((TextView) picker.findViewById(R.id.end_date_value_txt)).setText(day + " 23:59");
        picker.findViewById(R.id.submit_btn).performClick();

        // the truck's eight positions two days ago, less its Harsh Brake: Over Speed is turned on for demo, Harsh Brake not
        ArrayTableData<Cell> rows = table(next(picker), "ABC-101");
        assertEquals(8, rows.getRowCount());
        java.util.List<String> events = new java.util.ArrayList<>();
        for (Cell event : rows.getColumns().get(6).getDatas()) {
            events.add(event.getContents());
        }
        assertTrue(events.toString(), events.contains("Over Speed") && !events.contains("Harsh Brake"));
    }

    @Test
    public void geofenceReportSendsThePickedLocalTimesWithTheZonesOffset() throws Exception {
        login();
        Activity setting = Robolectric.buildActivity(Geofence_Report_Setting_Activity.class).setup().get();
        // the wall-clock times picked in Kuala Lumpur, labelled with its +08:00
        Intent report = submitPickedTimes(setting);
        assertEquals("2026-12-17T08:00:00+08:00", report.getStringExtra("begin_date"));
        assertEquals("2026-12-17T18:30:59+08:00", report.getStringExtra("end_date"));
    }

    @Test
    public void geofenceReportLeftWhileLoadingShowsItsSheetsOnReturn() throws Exception {
        login();
        Activity setting = Robolectric.buildActivity(Geofence_Report_Setting_Activity.class).setup().get();
        tick(setting, "ABC-101");
        // from two days ago to now
        ((TextView) setting.findViewById(R.id.begin_date_value_txt)).setText(
                new java.text.SimpleDateFormat("yyyy/MM/dd 00:00").format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L)));
        setting.findViewById(R.id.submit_btn).performClick();

        // the user switches away as soon as the report opens, then comes back to it
        ActivityController<Geofence_List_Report_Activity> report = Robolectric.buildActivity(Geofence_List_Report_Activity.class,
                shadowOf(setting).getNextStartedActivity()).setup().pause().stop();
        report.restart().start().resume();
        table(report.get(), "ABC-101");
    }
}
