/*
 * Starts a fresh TrackingServer before each test, logs the seed account in without checking any
 * vehicle, and drives Geo_fence_Fragment, Geofence_List_Activity and Vehicle_Location_Activity
 * through clicks and synthetic touch events. The map-ready callbacks store the GoogleMap in the
 * shared map field, so a test must let the main looper run before it reads that field. waitFor
 * repeats idling until a condition holds or the test fails. find locates views by their exact
 * text, and tap, drag and fix build the touch and location input the screens react to.
 */
package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.activity.Geofence_List_Activity;
import com.fennonex.track.dswwebapp.activity.Vehicle_Location_Activity;
import com.fennonex.track.dswwebapp.bean.LatLngPoint;
import com.fennonex.track.dswwebapp.tool.CoordinateConverter;
import com.fennonex.track.dswwebapp.tool.MapConstants;
import com.fennonex.track.headsup.dbhelper.DbTables;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import standin.TrackingServer;

/**
 * The map screens against the server stand-in: geofences listed and deleted, drawn on the map,
 * dragged and saved; the user's own location on the geofence map; a vehicle's live position as a
 * marker, and a place search.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * Built and started again for every test and stopped afterwards, so each test sees the
     * server's seed data and none of an earlier test's changes.
     */
    private TrackingServer server;
    private Context context;
    /**
     * Set only inside the OnMapReadyCallbacks and null until the main looper has run one of them;
     * the same field is reused by every screen under test.
     */
    private GoogleMap map;

    @Before
    public void logIn() throws Exception {
        server = new TrackingServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        // The empty call only stores the login reply; no vehicle is checked.
        LocationPagesTest.loginAndCheck();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void geofenceListShowsTheServersFencesAndDeletesOne() throws Exception {
        // The screen lists the fences it gets from the server, so the test waits for a known name
        // before looking for the others.
        Geofence_List_Activity activity = Robolectric.setupActivity(Geofence_List_Activity.class);
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.contentView);
        waitFor(() -> find(content, "Port Yard") != null);
        assertTrue(find(content, "Depot North") != null);

        // The parent of the name's text view is taken as the row, so the Delete button found next
        // belongs to that fence and not to another row.
        View row = (View) find(content, "Port Yard").getParent();
        find((ViewGroup) row, "Delete").performClick();
        // The left button of the confirmation dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_left_btn).performClick();
        // Checking that Depot North is still there shows that only the chosen fence was removed,
        // not the whole list.
        waitFor(() -> find(content, "Port Yard") == null && find(content, "Depot North") != null);
        // The fence must also be gone from the local geofence table, not just from the screen.
        assertEquals(0, portYardRows());
    }

    @Test
    public void geofenceMapDrawsCircularAndIrregularFencesAndSavesThem() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        View mapView = geofenceMap(activity);

        // the menu's switch shows the account's fences: Depot North and the city speed zone as circles,
        // Port Yard and Estate Route as polygons through their points
        activity.findViewById(R.id.geo_fence_btn).performClick();
        // The switch sits in the dialog the menu button opens, so that dialog is found as the
        // latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.show_hide_all_geo_fence_switch).performClick();
        waitFor(() -> map.getCircles().size() == 2 && map.getPolygons().size() == 2);
        // The first polygon has four points, and the second starts at the given coordinate, which
        // separates the two server polygons.
        assertEquals(4, map.getPolygons().get(0).getPoints().size());
        assertEquals(new LatLng(2.9264, 101.6964), map.getPolygons().get(1).getPoints().get(0));

        activity.findViewById(R.id.geo_fence_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_add_circular_geo_fence_btn).performClick();
        ((EditText) activity.findViewById(R.id.radius_input_txt)).setText("800");
        tap(mapView, 200, 200);
        Circle drawn = map.getCircles().get(map.getCircles().size() - 1);
        assertEquals(800, drawn.getRadius(), 0);
        // After the cancel the map is expected to hold only the two server circles again; the
        // check on the circle count further down relies on that.
        activity.findViewById(R.id.cancel_txt).performClick();

        activity.findViewById(R.id.geo_fence_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_add_irregular_geo_fence_btn).performClick();
        // Each tap adds one vertex, so three taps give a three-point polygon.
        tap(mapView, 100, 100);
        tap(mapView, 250, 120);
        tap(mapView, 180, 260);
        assertEquals(3, map.getPolygons().get(map.getPolygons().size() - 1).getPoints().size());
        activity.findViewById(R.id.next_txt).performClick();
        ((EditText) activity.findViewById(R.id.location_input_txt)).setText("Yard Triangle");
        ((EditText) activity.findViewById(R.id.description_input_txt)).setText("Loading bay");
        // Clicking add_circular_txt saves the polygon with the name and description typed above.
        activity.findViewById(R.id.add_circular_txt).performClick();
        // saved, the list comes back from the server with the new fence drawn beside the others
        waitFor(() -> map.getPolygons().size() == 3 && map.getCircles().size() == 2);
        assertEquals(3, map.getPolygons().get(2).getPoints().size());
        // The saved fence has to reach the local table with its description; try-with-resources
        // closes the cursor even when an assertion fails.
        try (Cursor c = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri, null,
                DbTables.GeofenceListTable.geofenceName + "=?", new String[]{"Yard Triangle"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Loading bay", c.getString(c.getColumnIndex(DbTables.GeofenceListTable.description)));
        }
    }

    @Test
    public void geofenceMapFollowsTheUserFromAFixBeforeTheMapIsReady() throws Exception {
        // The permission is granted before the fragment is added, so it can register for updates
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Geo_fence_Fragment fragment = new Geo_fence_Fragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the first fix comes before the map is handed over
        fragment.locationListener.onLocationChanged(fix(3.15, 101.70));
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) { map = googleMap; }
        });
        // Idling delivers the map to the callback before the simulated fixes arrive.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(fix(3.15, 101.70));
        // Advancing the looper clock six seconds gives the second fix a later elapsed-realtime
        // stamp than the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        locations.simulateLocation(fix(3.16, 101.71));
        shadowOf(Looper.getMainLooper()).idle();
        // the user's marker moves with the fixes
        assertEquals(1, map.getMarkers().size());
        // The expected position is the last fix converted from WGS-84 to GCJ-02, so the screen
        // shows converted coordinates and not the raw fix.
        LatLngPoint shown = CoordinateConverter.wgs84ToGcj02(3.16, 101.71);
        assertEquals(new LatLng(shown.getLatitude(), shown.getLongitude()), map.getMarkers().get(0).getPosition());
        // paused and resumed, the screen gets the fixes again
        controller.pause().resume();
        // The check runs after the resume, so the listener has to be registered again when the
        // screen comes back.
        assertTrue(locations.getRequestLocationUpdateListeners().contains(fragment.locationListener));
    }

    @Test
    public void geofenceMapFollowsTheUserOnceGrantedThroughTheExplanation() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // With the rationale flag set and no permission granted, the fragment shows its
        // explanation snackbar first.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Geo_fence_Fragment fragment = new Geo_fence_Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is made first and then the result is delivered through the activity, as the
        // platform does, so the fragment finds the permission granted when it reacts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .getRequestLocationUpdateListeners().contains(fragment.locationListener));
    }

    @Test
    public void circleCentreDraggedOnTheMapTakesItsNewCoordinates() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        View mapView = geofenceMap(activity);

        activity.findViewById(R.id.geo_fence_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_add_circular_geo_fence_btn).performClick();
        ((EditText) activity.findViewById(R.id.radius_input_txt)).setText("800");
        tap(mapView, 200, 200);
        // The drag starts where the tap put the centre, so it grabs that centre's marker.
        drag(mapView, 200, 200, 300, 260);
        LatLng dragged = map.getMarkers().get(map.getMarkers().size() - 1).getPosition();
        // The last circle's centre must equal the dragged marker's new position, so the circle
        // follows its marker.
        assertEquals(dragged, map.getCircles().get(map.getCircles().size() - 1).getCenter());
        // The pattern prints six decimals. The label is expected as latitude, a comma, then
        // longitude, with no space.
        DecimalFormat degrees = new DecimalFormat("#.000000");
        assertEquals(degrees.format(dragged.latitude) + "," + degrees.format(dragged.longitude),
                ((TextView) activity.findViewById(R.id.lat_lng_value_txt)).getText().toString());
    }

    @Test
    public void vehicleLocationShowsTheLivePositionAndFindsAPlace() throws Exception {
        Vehicle_Location_Activity activity = openVehicleLocation();
        // the latest position of ABC-101 in the seed, stopped, as its marker
        waitFor(() -> map != null && map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(3.169, marker.getPosition().latitude, 1e-6);
        assertEquals(101.6869, marker.getPosition().longitude, 1e-6);
        // A stopped position shows zero speed in the speed label.
        assertEquals("0 Km/h", ((TextView) activity.findViewById(R.id.speed_value_txt)).getText().toString());

        ((EditText) activity.findViewById(R.id.location_value_edit_txt)).setText("Putrajaya");
        activity.findViewById(R.id.geocode_btn).performClick();
        // The typed place is looked up on the server, so the wait lasts until the camera has moved
        // to the result.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 2.9264) < 1e-6);
        assertEquals(101.6964, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void vehicleLocationRefusesAMalformedScaleAndZoomsToATypedOne() throws Exception {
        Vehicle_Location_Activity activity = openVehicleLocation();
        waitFor(() -> map != null && map.getMarkers().size() == 1);
        ((EditText) activity.findViewById(R.id.location_value_edit_txt)).setText("Putrajaya");
        // a lone decimal point is refused with the unit warning
        ((EditText) activity.findViewById(R.id.unit_value_edit_txt)).setText(".");
        activity.findViewById(R.id.geocode_btn).performClick();
        // The warning is read from the latest dialog's message view and compared with the app's
        // own string.
        assertEquals(context.getString(R.string.input_unit_edit_txt),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.style_dialog_message)).getText().toString());
        // 10 meters a pixel lies between 9.55462 and 19.10925: zoom level 13
        ((EditText) activity.findViewById(R.id.unit_value_edit_txt)).setText("10");
        activity.findViewById(R.id.geocode_btn).performClick();
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 2.9264) < 1e-6);
        // The zoom is compared exactly, so the scale has to map to a whole level.
        assertEquals(13f, map.getCameraPosition().zoom, 0);
    }

    /** Geo_fence_Fragment shown on the activity, its map in {@link #map}; gives the map's view. */
    private View geofenceMap(FragmentActivity activity) {
        Geo_fence_Fragment fragment = new Geo_fence_Fragment();
        // commitNow builds the fragment's view and its child map fragment at once, so the lookup
        // below cannot return null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SupportMapFragment mapFragment = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) { map = googleMap; }
        });
        // The idle runs the map callback, so map is set when this returns; the map fragment's view
        // is the one the touch events go to.
        shadowOf(Looper.getMainLooper()).idle();
        return mapFragment.getView();
    }

    /** ABC-101's location screen, searching places at the stand-in; map is set once it is ready. */
    private Vehicle_Location_Activity openVehicleLocation() {
        // A static field, set before the screen opens so the place search is sent to this test's
        // server.
        MapConstants.PLACE_SEARCH_URL = server.url("/maps/api/place/textsearch/xml?");
        Intent intent = new Intent(context, Vehicle_Location_Activity.class).putExtra("deviceid", "860001").putExtra("vehicleno", "ABC-101");
        // No idling happens here, so callers wait until map is not null before they use it.
        Vehicle_Location_Activity activity = Robolectric.buildActivity(Vehicle_Location_Activity.class, intent).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) { map = googleMap; }
        });
        return activity;
    }

    private int portYardRows() {
        // Counts the Port Yard rows in the local table, with the cursor closed on return.
        try (Cursor c = context.getContentResolver().query(DbTables.GeofenceListTable.contentUri, null,
                DbTables.GeofenceListTable.geofenceName + "=?", new String[]{"Port Yard"}, null)) {
            return c.getCount();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike LocationPagesTest.idleUntil, this idles before every check and sleeps 50 ms, for
        // up to 200 rounds, roughly ten seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // After the last round the condition is checked once more, and the test fails with "timed
        // out" if it still does not hold.
        assertTrue("timed out", condition.call());
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string exactly, or null. Buttons extend TextView, so a button can be found by its
     * label.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares characters, so styled or spanned text still matches a plain
            // string.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share a down time and a position and are 50 ms apart, with no
        // meta keys held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Location fix(double latitude, double longitude) {
        // Both timestamps come from the clocks at the moment of the call, so fixes built after the
        // looper's clock has moved carry later elapsed-realtime values.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Only a down event and an up event at different points, 300 ms apart, are sent; no move
        // events come in between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
