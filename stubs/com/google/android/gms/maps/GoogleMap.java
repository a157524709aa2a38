// Stand-in for the Google Maps SDK (not served here; a map is a renderer). It keeps the markers,
// polylines, polygons and circles that are added until they are removed, the camera, the map type
// and the listeners, so that what a screen drew can be read back; PlainMapView shows them on a
// plain background and turns taps into map and marker clicks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerDragListener markerDragListener;
    private Marker infoWindowMarker;
    /** Size in pixels of the view that shows the map; PlainMapView sets it when laid out. */
    int width = 1080, height = 1920;
    Runnable changed = new Runnable() { public void run() {} };
    private final Runnable relay = new Runnable() { public void run() { changed.run(); } };

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, relay);
        markers.add(marker);
        changed.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, relay);
        polylines.add(polyline);
        changed.run();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons, relay);
        polygons.add(polygon);
        changed.run();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, relay);
        circles.add(circle);
        changed.run();
        return circle;
    }

    /** Removes every marker, line and shape. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        infoWindowMarker = null;
        changed.run();
    }

    /**
     * These read-back lists are not part of the Maps SDK's GoogleMap, which gives callers no list
     * of what was added.
     */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }
    public List<Polygon> getPolygons() { return Collections.unmodifiableList(polygons); }
    public List<Circle> getCircles() { return Collections.unmodifiableList(circles); }

    /**
     * Calls onCameraIdle before returning, within the call itself; the SDK reports idle later,
     * once the camera has stopped.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            // For the two-argument newLatLngBounds this uses the size PlainMapView set, or 1080 by
            // 1920 before layout, where the SDK throws IllegalStateException if the map has not
            // been laid out.
            int w = update.width > 0 ? update.width : width;
            int h = update.height > 0 ? update.height : height;
            LatLngBounds b = update.bounds;
            target = b.getCenter();
            double dx = Math.max(mercatorX(b.northeast.longitude) - mercatorX(b.southwest.longitude), 1e-9);
            double dy = Math.max(mercatorY(b.southwest.latitude) - mercatorY(b.northeast.latitude), 1e-9);
            double fx = Math.max(w - 2 * update.padding, 1) / (256 * dx);
            double fy = Math.max(h - 2 * update.padding, 1) / (256 * dy);
            zoom = (float) (Math.log(Math.min(fx, fy)) / Math.log(2));
        } else if (update.target != null) {
            target = update.target;
            zoom = update.zoom;
        } else {
            zoom += update.zoomBy;
        }
        zoom = Math.max(2, Math.min(21, zoom));
        changed.run();
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() { return new CameraPosition(target, zoom); }

    public void setMapType(int type) { mapType = type; changed.run(); }
    public int getMapType() { return mapType; }
    /**
     * Traffic is only stored; PlainMapView draws no traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; changed.run(); }
    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }

    /** A tap on the map view: on a marker it clicks the marker (a second tap clicks its info window), else the map. */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] p = toScreen(marker.getPosition());
            if (Math.abs(p[0] - x) < 40 && y > p[1] - 80 && y < p[1] + 20) {
                // A second tap on the marker counts as an info window click, where the SDK needs a
                // tap on the shown window itself.
                if (marker == infoWindowMarker) {
                    if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
                } else if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    // An unconsumed click only records the open window: unlike the SDK, the camera
                    // does not move to the marker and no window is drawn.
                    infoWindowMarker = marker;
                }
                return;
            }
        }
        infoWindowMarker = null;
        if (mapClickListener != null) mapClickListener.onMapClick(fromScreen(x, y));
    }

    /** A marker dragged on the map view to (x, y). */
    void drag(Marker marker, float x, float y) {
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(fromScreen(x, y));
        if (markerDragListener != null) {
            // onMarkerDrag fires once here, where the SDK calls it again and again while the
            // marker moves.
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** Metres shown by one pixel at latitude. */
    double metresPerPixel(double latitude) {
        return 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
    }

    float[] toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, zoom);
        return new float[] {
            (float) ((mercatorX(point.longitude) - mercatorX(target.longitude)) * scale + width / 2.0),
            (float) ((mercatorY(point.latitude) - mercatorY(target.latitude)) * scale + height / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        double scale = 256 * Math.pow(2, zoom);
        double mx = mercatorX(target.longitude) + (x - width / 2.0) / scale;
        double my = mercatorY(target.latitude) + (y - height / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, mx * 360 - 180);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
