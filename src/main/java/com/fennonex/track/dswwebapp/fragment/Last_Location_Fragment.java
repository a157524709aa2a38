package com.fennonex.track.dswwebapp.fragment;

/**
 * Page 9 of MainActivity: the last known positions of the user's checked vehicles, as page 8
 * shows them, fetched once when the map is ready instead of at the refresh interval.
 */
public class Last_Location_Fragment extends Real_time_Last_Location_Fragment {

    @Override
    protected boolean refreshes() {
        return false;
    }
}
