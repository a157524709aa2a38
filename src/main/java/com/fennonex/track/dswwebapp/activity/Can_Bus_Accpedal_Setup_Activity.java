package com.fennonex.track.dswwebapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.track.dswwebapp.R;

/**
 * Setup step of the accelerator-pedal report, opened by Can_Bus_Report_Select_Vehicle_Activity
 * with the same extras as the battery-voltage setup, whose screen it shares. The program holds no
 * accelerator-pedal report screen or web method, so Next opens no report and says so.
 */
public class Can_Bus_Accpedal_Setup_Activity extends Can_Bus_Battery_Voltage_Setup_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.accpedal_setup_title_txt);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            Toast.makeText(this, R.string.no_relevant_data_txt, Toast.LENGTH_SHORT).show();
            return;
        }
        super.onClick(v);
    }
}
