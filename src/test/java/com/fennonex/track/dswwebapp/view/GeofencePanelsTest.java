/*
 * Builds a screen in Robolectric with a map fragment above the two geofence panels and drives them
 * in order. First it sets a radius and clicks the panel buttons, checking the callback strings
 * collected in reported. Then it taps the map four times, with the points gathered in taps, and
 * draws a circle and a polygon from those points before rendering everything to a bitmap. The map
 * field is filled only by the asynchronous map-ready callback, so every use of it must come after
 * the main looper has been idled.
 */
package com.fennonex.track.dswwebapp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennonex.track.dswwebapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The geofence panels on a map screen: the circular one reports the radius typed and its buttons,
 * the irregular one its buttons, to the listener that Geo_fence_Fragment is for them; map taps give
 * the points that the circle and polygon are drawn from. A PNG of the screen goes to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeofencePanelsTest {
    /**
     * Each callback appends a short tag, so one string comparison checks both which callbacks
     * fired and in what order.
     */
    private final List<String> reported = new ArrayList<>();
    /**
     * Holds map clicks in tap order: index 0 becomes the circle centre, and indexes 1 to 3 become
     * the polygon corners.
     */
    private final List<LatLng> taps = new ArrayList<>();
    /**
     * Stays null until onMapReady runs, which happens only once the main looper is idled.
     */
    private GoogleMap map;

    @Test
    public void panelsReportToTheirListenerAndTheMapKeepsTheShapes() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        FrameLayout mapFrame = new FrameLayout(activity);
        mapFrame.setId(View.generateViewId());
        // A 480×480 map at the top of the vertical screen, so the tap at (240, 240) lands in its
        // centre.
        screen.addView(mapFrame, new LinearLayout.LayoutParams(480, 480));
        ZoneRadiusPanel circular = new ZoneRadiusPanel(activity, new ZoneRadiusPanel.ZoneRadiusCallback() {
            // Any view other than next_txt is recorded as "other", so a click on the wrong view
            // changes the asserted list.
            public void onRadiusPanelClick(View v) { reported.add(v.getId() == R.id.next_txt ? "next" : "other"); }
            public void onRadiusPanelChanged(String key) { reported.add("radius " + key); }
        });
        IrregularPointPanel irregular = new IrregularPointPanel(activity, new IrregularPointPanel.IrregularPointCallback() {
            public void onPointPanelClick(View v) { reported.add(v.getId() == R.id.clear_all_point_txt ? "clear" : "other"); }
        });
        screen.addView(circular.createView());
        screen.addView(irregular.createView());
        activity.setContentView(screen);
        SupportMapFragment fragment = new SupportMapFragment();
        // commitNow attaches the fragment synchronously, so its view exists before getMapAsync and
        // fragment.getView are used.
        activity.getSupportFragmentManager().beginTransaction().add(mapFrame.getId(), fragment).commitNow();
        fragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) { map = googleMap; }
        });
        // Runs pending main-thread work so that map has been set before moveCamera uses it.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives every view its 480×800 bounds before the map is moved and tapped.
        layout(screen);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(3.15, 101.7), 14));
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng point) { taps.add(point); }
        });

        // The expected list puts the radius report first, then next, then clear, which matches the
        // order of setText and the two clicks.
        circular.radiusEdit.setText("800");
        circular.nextButton.performClick();
        irregular.clearAllButton.performClick();
        assertEquals("[radius 800, next, clear]", reported.toString());

        View mapView = fragment.getView();
        // Tap positions are in map-view pixels; this first one, at the centre, becomes the
        // circle's centre.
        tap(mapView, 240, 240);
        tap(mapView, 100, 100);
        tap(mapView, 380, 120);
        tap(mapView, 300, 400);
        // get(0) throws if the taps did not reach the click listener; the 800 radius matches the
        // text typed into the panel.
        map.addCircle(new CircleOptions().center(taps.get(0)).radius(800).strokeWidth(3f)
                .fillColor(Color.argb(60, 0, 0, 255)).strokeColor(Color.argb(100, 255, 0, 0)));
        // subList(1, 4) excludes index 4, so the polygon gets exactly the three corner taps.
        map.addPolygon(new PolygonOptions().addAll(taps.subList(1, 4)).fillColor(Color.argb(60, 0, 160, 0)).strokeColor(Color.BLACK));

        // Lays the screen out again after the shapes are added, before it is drawn.
        layout(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Creates target/ first so that opening the output stream cannot fail on a missing folder.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/geofence_panels.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time and position, with the up 50 ms later, so the map
        // sees a click and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
