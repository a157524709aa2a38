/*
 * Walks the CAN bus accelerator pedal report from the report fragment's entry through the vehicle
 * picker and the setup activity to the report. It then reads the report's table for one vehicle,
 * using helpers shared with ReportFamiliesTest and LocationPagesTest. A second test checks that,
 * after the setup activity is restarted, its marquee shows only the newest maintenance message
 * from shared preferences.
 */
package com.fennonex.track.dswwebapp.fragment;

import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.next;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.openFrom;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.tick;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bin.david.form.data.ArrayTableData;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.ServedClass;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Accpedal_Setup_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Cell;

/** The accelerator-pedal entry of the CAN bus menu, through its vehicle picker and setup to the report's rows. */
@RunWith(RobolectricTestRunner.class)
public class AccpedalSetupTest extends ServedClass {
    @Test
    public void acceleratorPedalReportListsThePedalOfThePickedVehicleInItsRange() throws Exception {
        LocationPagesTest.loginAndCheck();
        // openFrom shows the fragment, taps its accelerator pedal entry and returns the picker it
        // started, and tick selects a vehicle by its plate.
        Activity picker = openFrom(new Can_Bus_Report_Fragement(), R.id.accpedal_report_layout);
        tick(picker, "ABC-101");
        // Both dates fall on the day two days before now (2 * 86400000 ms), so the range covers
        // that whole day from 00:00 to 23:59.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        ((TextView) picker.findViewById(R.id.begin_date_value_txt)).setText(day + " 00:00");
        ((TextView) picker.findViewById(R.id.end_date_value_txt)).setText(day + " 23:59");
        picker.findViewById(R.id.submit_btn).performClick();
        Activity setup = next(picker);
        assertEquals(Can_Bus_Accpedal_Setup_Activity.class, setup.getClass());
        // next returns the activity that the previous one started, built and set up from its
        // recorded intent.
        setup.findViewById(R.id.next_btn).performClick();
        Activity report = next(setup);

        // the truck's eight positions two days ago, the fourth at full pedal
        ArrayTableData<Cell> rows = ReportFamiliesTest.table(report, "ABC-101");
        // Nine rows are the header plus eight positions. Column 2 keeps the header at index 0, so
        // index 2 is the second position and index 4 the fourth.
        assertEquals(9, rows.getRowCount());
        assertEquals("Accpedal (%)", rows.getColumns().get(2).getDatas().get(0).getContents());
        assertEquals("66", rows.getColumns().get(2).getDatas().get(2).getContents());
        assertEquals("100", rows.getColumns().get(2).getDatas().get(4).getContents());
    }

    @Test
    public void maintenanceMessageScrollsOnceAndCurrentAfterReturningToTheSetup() throws Exception {
        // The message is stored before the activity is built and changed while it runs, so only a
        // reread on resume can show the new text.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("montitorcenter", 0);
        prefs.edit().putString("maintenace_alert_msg", "Server maintenance tonight").commit();
        ActivityController<Can_Bus_Accpedal_Setup_Activity> setup = Robolectric.buildActivity(Can_Bus_Accpedal_Setup_Activity.class).setup();
        prefs.edit().putString("maintenace_alert_msg", "Server maintenance at 22:00").commit();
        // After pause, stop, restart and resume, the marquee must hold exactly one child with the
        // new text, not the old and new messages side by side.
        setup.pause().stop().restart().resume();
        ViewGroup marquee = setup.get().findViewById(R.id.mMarqueeView);
        assertEquals(1, marquee.getChildCount());
        assertEquals("Server maintenance at 22:00", ((TextView) marquee.getChildAt(0)).getText().toString());
    }
}
