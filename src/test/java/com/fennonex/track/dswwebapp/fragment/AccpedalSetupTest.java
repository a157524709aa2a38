package com.fennonex.track.dswwebapp.fragment;

import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.next;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.openFrom;
import static com.fennonex.track.dswwebapp.fragment.ReportFamiliesTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Can_Bus_Accpedal_Setup_Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TrackingServer;

/** The accelerator-pedal entry of the CAN bus menu, through its vehicle picker to its setup, which opens no report. */
@RunWith(RobolectricTestRunner.class)
public class AccpedalSetupTest {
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
