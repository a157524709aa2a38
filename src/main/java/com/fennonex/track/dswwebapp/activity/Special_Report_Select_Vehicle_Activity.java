package com.fennonex.track.dswwebapp.activity;

/**
 * Vehicle and time-range picker of the special reports (PTO, trailer, TPMS): the analysis reports'
 * picker, opening Special_Report_Activity.
 */
public class Special_Report_Select_Vehicle_Activity extends Analysis_Report_Select_Vehicle_Activity {

    @Override
    protected Class<?> reportScreen() {
        return Special_Report_Activity.class;
    }
}
