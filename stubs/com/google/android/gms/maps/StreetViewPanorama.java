// Stand-in for the Google Maps SDK (not served here): a street view keeps only the place it is asked to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
    private LatLng position;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Shows the panorama nearest to position within radius metres. */
    public void setPosition(LatLng position, int radius) {
        this.position = position;
    }
}
