// Stand-in for the Google Maps SDK (not served here): makes the CameraUpdates that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, 0, null, 0, 0, 0);
    }

    /** Fits the bounds into the map's own size, less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, 0, 0, bounds, 0, 0, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, 0, 0, bounds, width, height, padding);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, 0, 1, null, 0, 0, 0);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, 0, -1, null, 0, 0, 0);
    }
}
