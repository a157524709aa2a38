/*
 * Checks that each report menu in a fragment leads to a vehicle picker, and that the picker's
 * submit starts the matching report activity with the ticked vehicles and a kind string. It also
 * checks that submitting with nothing ticked only warns, and that the harvester price screen hands
 * its price through the picker. Each test first logs in through ReportFamiliesTest, whose
 * openFrom, tick and next helpers supply the screens. The submitted helper runs the final steps:
 * it ticks the vehicles, presses submit and reads back the activity that was started.
 */
package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.ServedClass;
import com.fennonex.track.dswwebapp.activity.Geo_fence_Zone_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Harvester_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Hazardous_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Special_Report_Activity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The report families' vehicle pickers and the harvester price setting, from their menus to the report they open. */
@RunWith(RobolectricTestRunner.class)
public class ReportPickersTest extends ServedClass {
    /**
     * Ticks the named vehicles, presses submit and returns the next activity started from the
     * picker. It returns null when nothing was started. With no names passed, nothing is ticked,
     * which the empty-choice test relies on.
     */
    private static Intent submitted(Activity picker, String... ticked) throws Exception {
        ReportFamiliesTest.tick(picker, ticked);
        picker.findViewById(R.id.submit_btn).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void eachFamilysPickerOpensItsReportWithTheVehiclesAndTheMenusReportKind() throws Exception {
        // Logs in first, since the vehicle ticked below has to be listed in the picker.
        new ReportFamiliesTest().login();
        // Each row holds four values: the fragment, the id of the menu row to tap, the report
        // activity expected to open, and the expected "source" extra. The casts in the loop read
        // them in that order.
        Object[][] families = {
                {new Special_Report_Fragement(), R.id.pto_report_layout, Special_Report_Activity.class, "pto_report"},
                {new Hazardous_Report_Fragement(), R.id.harsh_brake_report_layout, Hazardous_Report_Activity.class, "harsh_brake"},
                {new Geo_Fence_Zone_Report_Fragement(), R.id.unauthorised_report_layout, Geo_fence_Zone_Report_Activity.class, "unauthorised_report"}};
        for (Object[] family : families) {
            Activity picker = ReportFamiliesTest.openFrom((Fragment) family[0], (int) family[1]);
            Intent report = submitted(picker, "ABC-102");
            // Compares class names, because the started intent's component holds only the name.
            assertEquals(((Class<?>) family[2]).getName(), report.getComponent().getClassName());
            assertEquals(family[3], report.getStringExtra("source"));
            ArrayList<Vehicle_Info_Entity> vehicles = report.getParcelableArrayListExtra("vehicle_infos");
            assertEquals(1, vehicles.size());
            // ABC-102 is expected to arrive as one vehicle entry carrying device id 860002.
            assertEquals("860002", vehicles.get(0).getDeviceId());
        }
    }

    @Test
    public void noVehicleTickedWarnsAndOpensNothing() throws Exception {
        new ReportFamiliesTest().login();
        // Uses the accident menu, which the loop above does not cover, to show the warning is not
        // tied to one menu.
        Activity picker = ReportFamiliesTest.openFrom(new Hazardous_Report_Fragement(), R.id.accident_report_layout);
        // Passing no names leaves every box unticked, so no activity starts and the shadow returns
        // null.
        assertNull(submitted(picker));
        // The warning is read from the message view of the most recent dialog.
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_message);
        assertEquals(picker.getString(R.string.please_choose_the_vehicle_txt), warning.getText().toString());
    }

    @Test
    public void harvesterPriceSettingGoesThroughThePickerToTheHarvesterReport() throws Exception {
        new ReportFamiliesTest().login();
        // The harvester menu opens a price screen first, not the picker.
        Activity price = ReportFamiliesTest.openFrom(new Harvester_Report_Fragement(), R.id.harvester_detail_report_layout);
        ((EditText) price.findViewById(R.id.price_edit)).setText("12");
        ((EditText) price.findViewById(R.id.unit_edit)).setText("acre");
        ((EditText) price.findViewById(R.id.currency_edit)).setText("RM");
        // Pressing next starts the picker, and ReportFamiliesTest.next hands back that started
        // screen.
        price.findViewById(R.id.next_btn).performClick();
        Intent report = submitted(ReportFamiliesTest.next(price), "HV-201");
        assertEquals(Harvester_Report_Activity.class.getName(), report.getComponent().getClassName());
        // The price arrives as the text typed in. The unit and currency are not checked. This
        // family names its kind extra "source_type" rather than "source".
        assertEquals("12", report.getStringExtra("price"));
        assertEquals("harvester_detail_report", report.getStringExtra("source_type"));
        ArrayList<Vehicle_Info_Entity> vehicles = report.getParcelableArrayListExtra("vehicle_infos");
        assertEquals("860003", vehicles.get(0).getDeviceId());
    }
}
