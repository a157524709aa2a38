package com.fennonex.track.dswwebapp.activity;

import android.content.ComponentName;
import android.content.Intent;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;

import java.util.ArrayList;

/**
 * Vehicle and time-range picker of the analysis reports. The picking is that of
 * Harvester_Select_Vehicle_Activity; its submit opens, instead of the harvester report, the report
 * screen of this family with the vehicles and times chosen here and every extra the caller sent
 * (the "source" report kind and the values of the setting screens). With no vehicle ticked it
 * warns and opens nothing.
 */
public class Analysis_Report_Select_Vehicle_Activity extends Harvester_Select_Vehicle_Activity {

    /**
     * The report screen this picker opens.
     */
    protected Class<?> reportScreen() {
        return Analysis_Report_Activity.class;
    }

    @Override
    public void startActivity(Intent intent) {
        ComponentName target = intent.getComponent();
        if (target == null || !target.getClassName().equals(Harvester_Report_Activity.class.getName())) {
            super.startActivity(intent);
            return;
        }
        ArrayList<Vehicle_Info_Entity> vehicles = intent.getParcelableArrayListExtra("vehicle_infos");
        if (vehicles == null || vehicles.isEmpty()) {
            showWarning(getString(R.string.please_choose_the_vehicle_txt));
            return;
        }
        Intent report = new Intent(intent);
        report.putExtras(getIntent());
        report.setClass(this, reportScreen());
        super.startActivity(report);
    }
}
