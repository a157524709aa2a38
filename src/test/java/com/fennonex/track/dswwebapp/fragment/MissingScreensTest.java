package com.fennonex.track.dswwebapp.fragment;

import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.next;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.openFrom;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Accpedal_Setup_Activity;
import com.fennonex.track.dswwebapp.activity.Geo_Fence_Zone_Report_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Geo_fence_Zone_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Harvester_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Hazardous_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Hazardous_Report_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.activity.Special_Report_Activity;
import com.fennonex.track.dswwebapp.activity.Special_Report_Select_Vehicle_Activity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.TrackingServer;

/** The vehicle pickers and setting screens of the report families, from their menu entries to the screen they open. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {
    static TrackingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TrackingServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    static Intent submit(Activity picker) {
        picker.findViewById(R.id.submit_btn).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void reportPickersOpenTheReportOfTheirFamilyWithTheKindChosenInTheMenu() throws Exception {
        LocationPagesTest.loginAndCheck();
        Object[][] families = {
                {new Special_Report_Fragement(), R.id.pto_report_layout, Special_Report_Select_Vehicle_Activity.class, Special_Report_Activity.class, "pto_report"},
                {new Hazardous_Report_Fragement(), R.id.accident_report_layout, Hazardous_Report_Select_Vehicle_Activity.class, Hazardous_Report_Activity.class, "accident"},
                {new Geo_Fence_Zone_Report_Fragement(), R.id.unauthorised_report_layout, Geo_Fence_Zone_Report_Select_Vehicle_Activity.class,
                        Geo_fence_Zone_Report_Activity.class, "unauthorised_report"}};
        for (Object[] family : families) {
            Activity picker = openFrom((Fragment) family[0], (Integer) family[1]);
            assertEquals(family[2], picker.getClass());
            tick(picker, "ABC-102");
            Intent report = submit(picker);
            assertEquals(((Class<?>) family[3]).getName(), report.getComponent().getClassName());
            assertEquals(family[4], report.getStringExtra("source"));
            ArrayList<Vehicle_Info_Entity> vehicles = report.getParcelableArrayListExtra("vehicle_infos");
            assertEquals(1, vehicles.size());
            assertEquals("ABC-102", vehicles.get(0).getVehicleNo());
        }
    }

    @Test
    public void noVehicleSelectedWarnsAndOpensNoReport() throws Exception {
        LocationPagesTest.loginAndCheck();
        Activity picker = openFrom(new Hazardous_Report_Fragement(), R.id.harsh_brake_report_layout);
        tick(picker);
        assertNull(submit(picker));
        assertEquals(picker.getString(R.string.please_choose_the_vehicle_txt), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.style_dialog_message)).getText().toString());
    }

    @Test
    public void harvesterPriceGoesThroughVehicleSelectionToTheHarvesterReport() throws Exception {
        LocationPagesTest.loginAndCheck();
        Activity setting = openFrom(new Harvester_Report_Fragement(), R.id.work_order_summary_report_layout);
        ((EditText) setting.findViewById(R.id.price_edit)).setText("120");
        ((EditText) setting.findViewById(R.id.unit_edit)).setText("acre");
        ((EditText) setting.findViewById(R.id.currency_edit)).setText("MYR");
        setting.findViewById(R.id.next_btn).performClick();
        Activity picker = next(setting);
        tick(picker, "HV-201");
        Intent report = submit(picker);
        assertEquals(Harvester_Report_Activity.class.getName(), report.getComponent().getClassName());
        assertEquals("120", report.getStringExtra("price"));
        assertEquals("acre", report.getStringExtra("unit"));
        assertEquals("MYR", report.getStringExtra("currency"));
        assertEquals("summary_report", report.getStringExtra("source_type"));
    }

    @Test
    public void acceleratorPedalSetupOpensNoReport() throws Exception {
        LocationPagesTest.loginAndCheck();
        Activity picker = openFrom(new Can_Bus_Report_Fragement(), R.id.accpedal_report_layout);
        tick(picker, "ABC-101");
        picker.findViewById(R.id.submit_btn).performClick();
        Activity setup = next(picker);
        assertEquals(Can_Bus_Accpedal_Setup_Activity.class, setup.getClass());
        assertEquals("ABC-101", setup.getIntent().getStringExtra("vehicleno"));
        setup.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertEquals(setup.getString(R.string.no_relevant_data_txt), ShadowToast.getTextOfLatestToast());
    }
}
