/*
 * Drives the only-fuel vehicle picker as a user would: logs in through ReportFamiliesTest, opens
 * the picker with fixed prices and a report source, ticks the van, sets the start to midnight two
 * days back and submits. The refuel list then starts the report screen on its own, and the
 * report's table is read back through ReportFamiliesTest's helpers. kept counts the van's events
 * in the local refuel-report table to show what the list stored. The last test repeats the steps
 * inline so it can pause and resume the list while it downloads.
 */
package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.bin.david.form.data.ArrayTableData;
import com.fennonex.track.dswwebapp.AppDriver;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Only_Fuel_Price_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Only_Fuel_Refuel_List_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Cell;

/** The refuel list, from the only-fuel vehicle picker to the report table of the stand-in's refuels (and fuel drops). */
public class RefuelListTest extends AppDriver {

    /** The report table of the van's list from two days ago, opened from the picker with the reports page's source. */
    ArrayTableData<Cell> van(String source) throws Exception {
        // login is an instance method, so a new ReportFamiliesTest is created only to call it.
        new ReportFamiliesTest().login();
        Intent prices = new Intent(app, Only_Fuel_Price_Select_Vehicle_Activity.class)
                .putExtra("petrol", "2.00").putExtra("diesel", "3.00").putExtra("source", source);
        Activity picker = Robolectric.buildActivity(Only_Fuel_Price_Select_Vehicle_Activity.class, prices).setup().get();
        ReportFamiliesTest.tick(picker, "ABC-102");
        ((TextView) picker.findViewById(R.id.begin_date_value_txt))
                .setText(new SimpleDateFormat("yyyy/MM/dd 00:00").format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        picker.findViewById(R.id.submit_btn).performClick();
        Activity list = ReportFamiliesTest.next(picker);
        assertEquals(Only_Fuel_Refuel_List_Activity.class, list.getClass());
        // The list opens the report itself once its download is done, so the test waits until an
        // activity has been started.
        ReportFamiliesTest.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return ReportFamiliesTest.table(ReportFamiliesTest.next(list), "ABC-102");
    }

    /**
     * Counts the local rows kept for the van's device id, which shows how many events the list
     * downloaded and stored.
     */
    int kept() {
        try (Cursor kept = app.getContentResolver().query(Uri.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_getrefuelreport"),
                null, "device_id=?", new String[]{"860002"}, null)) {
            return kept.getCount();
        }
    }

    @Test
    public void refuelsOfThePickedVehicleInItsRangeShowPricedInTheRefuelList() throws Exception {
        // the fuel report's list: the van's one rise in three days, 30.0 l to 62.5 l, at the petrol price, and no drop
        ArrayTableData<Cell> rows = van("only_fuel_report");
        // The row count includes the header row, so 2 means a single refuel.
        assertEquals(2, rows.getRowCount());
        assertEquals("Amount", rows.getColumns().get(5).getDatas().get(0).getContents());
        assertEquals("32.5", rows.getColumns().get(1).getDatas().get(1).getContents());
        // 32.5 l at the petrol price of 2.00 gives 65.00, so the van is priced as petrol.
        assertEquals("65.00", rows.getColumns().get(5).getDatas().get(1).getContents());
        assertEquals("Refuel", rows.getColumns().get(7).getDatas().get(1).getContents());
        assertEquals(1, kept());
    }

    @Test
    public void refuelAndTheftListShowsTheFuelDropsPricedBesideTheRefuels() throws Exception {
        // the 2.5 l lost each night with the ignition off, before and after the refuel
        ArrayTableData<Cell> rows = van("fuel_theft_report");
        // The header plus three events: two fuel drops and one refuel.
        assertEquals(4, rows.getRowCount());
        assertEquals("Event", rows.getColumns().get(7).getDatas().get(0).getContents());
        assertEquals("Steal Fuel", rows.getColumns().get(7).getDatas().get(1).getContents());
        assertEquals("2.5", rows.getColumns().get(1).getDatas().get(1).getContents());
        // 2.5 l × 2.00 = 5.00, so drops are priced like refuels.
        assertEquals("5.00", rows.getColumns().get(5).getDatas().get(1).getContents());
        assertEquals("Refuel", rows.getColumns().get(7).getDatas().get(2).getContents());
        assertEquals("Steal Fuel", rows.getColumns().get(7).getDatas().get(3).getContents());
        // All three events are kept locally, compared with one for the fuel report's list.
        assertEquals(3, kept());
    }

    @Test
    public void leavingTheRefuelListWhileItDownloadsAndComingBackStillOpensTheReport() throws Exception {
        new ReportFamiliesTest().login();
        Intent prices = new Intent(app, Only_Fuel_Price_Select_Vehicle_Activity.class)
                .putExtra("petrol", "2.00").putExtra("diesel", "3.00").putExtra("source", "only_fuel_report");
        Activity picker = Robolectric.buildActivity(Only_Fuel_Price_Select_Vehicle_Activity.class, prices).setup().get();
        ReportFamiliesTest.tick(picker, "ABC-102");
        ((TextView) picker.findViewById(R.id.begin_date_value_txt))
                .setText(new SimpleDateFormat("yyyy/MM/dd 00:00").format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        picker.findViewById(R.id.submit_btn).performClick();
        // The list is built directly from the picker's started intent, instead of through
        // ReportFamiliesTest.next, so the test keeps its controller and can drive the lifecycle.
        ActivityController<Only_Fuel_Refuel_List_Activity> list =
                Robolectric.buildActivity(Only_Fuel_Refuel_List_Activity.class, shadowOf(picker).getNextStartedActivity()).setup();
        // Runs right after setup, while the download is still going, so leaving and coming back
        // must not lose the report.
        list.pause().stop().restart().resume();
        ReportFamiliesTest.idleUntil(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        assertEquals(2, ReportFamiliesTest.table(ReportFamiliesTest.next(list.get()), "ABC-102").getRowCount());
    }
}
