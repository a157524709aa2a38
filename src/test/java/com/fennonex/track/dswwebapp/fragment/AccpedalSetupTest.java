package com.fennonex.track.dswwebapp.fragment;

import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.next;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.openFrom;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.tick;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.bin.david.form.data.ArrayTableData;
import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.ServedClass;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Accpedal_Setup_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Cell;

/** The accelerator-pedal entry of the CAN bus menu, through its vehicle picker and setup to the report's rows. */
@RunWith(RobolectricTestRunner.class)
public class AccpedalSetupTest extends ServedClass {
    @Test
    public void acceleratorPedalReportListsThePedalOfThePickedVehicleInItsRange() throws Exception {
        LocationPagesTest.loginAndCheck();
        Activity picker = openFrom(new Can_Bus_Report_Fragement(), R.id.accpedal_report_layout);
        tick(picker, "ABC-101");
        String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        ((TextView) picker.findViewById(R.id.begin_date_value_txt)).setText(day + " 00:00");
        ((TextView) picker.findViewById(R.id.end_date_value_txt)).setText(day + " 23:59");
        picker.findViewById(R.id.submit_btn).performClick();
        Activity setup = next(picker);
        assertEquals(Can_Bus_Accpedal_Setup_Activity.class, setup.getClass());
        setup.findViewById(R.id.next_btn).performClick();
        Activity report = next(setup);

        // the truck's eight positions two days ago, the fourth at full pedal
        ArrayTableData<Cell> rows = ReportFamiliesTest.table(report, "ABC-101");
        assertEquals(9, rows.getRowCount());
        assertEquals("Accpedal (%)", rows.getColumns().get(2).getDatas().get(0).getContents());
        assertEquals("66", rows.getColumns().get(2).getDatas().get(2).getContents());
        assertEquals("100", rows.getColumns().get(2).getDatas().get(4).getContents());
    }
}
