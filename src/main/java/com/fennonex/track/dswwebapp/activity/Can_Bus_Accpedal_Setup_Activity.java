package com.fennonex.track.dswwebapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;

/**
 * Setup step of the accelerator-pedal report, opened by Can_Bus_Report_Select_Vehicle_Activity
 * with the same extras as the battery-voltage setup, whose screen it shares. Next opens
 * Can_Bus_Battery_Voltage_Report_Activity with method_type "accpedal", which makes it the pedal report.
 */
public class Can_Bus_Accpedal_Setup_Activity extends Can_Bus_Battery_Voltage_Setup_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.accpedal_setup_title_txt);
    }
}
