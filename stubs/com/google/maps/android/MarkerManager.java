// Stand-in for android-maps-utils (not served here): the markers that a ClusterManager put on the map.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkerManager {

    public static class Collection {
        private final GoogleMap map;
        private final List<Marker> markers = new ArrayList<>();

        public Collection(GoogleMap map) {
            this.map = map;
        }

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        /** Removes its markers from the map. */
        public void clear() {
            for (Marker marker : markers) marker.remove();
            markers.clear();
        }

        public java.util.Collection<Marker> getMarkers() {
            return Collections.unmodifiableList(markers);
        }
    }
}
