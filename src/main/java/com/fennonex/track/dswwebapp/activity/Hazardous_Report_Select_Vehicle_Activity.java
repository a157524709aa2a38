package com.fennonex.track.dswwebapp.activity;

/**
 * Vehicle and time-range picker of the hazardous reports (accident,
 * harsh brake, sudden acceleration): the analysis reports'
 * picker, opening Hazardous_Report_Activity.
 */
public class Hazardous_Report_Select_Vehicle_Activity extends Analysis_Report_Select_Vehicle_Activity {

    @Override
    protected Class<?> reportScreen() {
        return Hazardous_Report_Activity.class;
    }
}
