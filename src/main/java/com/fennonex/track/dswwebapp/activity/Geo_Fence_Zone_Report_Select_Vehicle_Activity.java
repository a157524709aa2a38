package com.fennonex.track.dswwebapp.activity;

/**
 * Vehicle and time-range picker of the geofence and zone reports (route
 * deviation, speed zone, unauthorised): the analysis reports'
 * picker, opening Geo_fence_Zone_Report_Activity.
 */
public class Geo_Fence_Zone_Report_Select_Vehicle_Activity extends Analysis_Report_Select_Vehicle_Activity {

    @Override
    protected Class<?> reportScreen() {
        return Geo_fence_Zone_Report_Activity.class;
    }
}
