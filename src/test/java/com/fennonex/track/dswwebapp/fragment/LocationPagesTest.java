/*
 * Logs the seed account in over SOAP, marks chosen vehicles as checked in the local vehicle table,
 * then attaches each location page to a bare FragmentActivity and checks what it draws or counts.
 * loginAndCheck and idleUntil are public static so the other test classes can reuse them, and
 * idleUntil pumps the main looper so results the pages' background work posts there get delivered.
 * The map test does not hard-code coordinates: it fetches each device's live position again and
 * parses it with the app's ReportParser, then compares every marker with that.
 */
package com.fennonex.track.dswwebapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import app.model.MapSite;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.ServedClass;
import com.fennonex.track.dswwebapp.tool.ReportParser;
import com.fennonex.track.headsup.dbhelper.DbTables;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.List;

/** Pages 8 and 9 put the user's checked vehicles on the map where the server has them. */
@RunWith(RobolectricTestRunner.class)
public class LocationPagesTest extends ServedClass {
    /** Logs the seed account in (its vehicles into the vehicle table) and ticks the given ones. */
    public static Context loginAndCheck(String... vehicleNos) {
        // The vehicle table is reached through the application's content resolver, so every page
        // built later in the same test reads the rows written here.
        Context context = RuntimeEnvironment.getApplication();
        SoapObject login = new SoapObject("http://tempuri.org/", "fn_Login");
        login.addProperty("UserName", "demo");
        login.addProperty("Password", "demo123");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.bodyOut = login;
        envelope.dotNet = true;
        try {
            // The transport gets a 20000 ms timeout, and any failure of the call is rethrown as an
            // AssertionError, so callers need not declare a checked exception.
            new HttpTransportSE("http://gps.fleet.example/AppWebService/Service1.asmx", 20000).call("http://tempuri.org/fn_Login", envelope);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The reply's first property is a string; it is turned into bytes with the platform
        // default charset and parsed into the tables. This must happen before the loop below,
        // which only updates rows the login has already stored.
        ReportParser.parseLoginResult(context, new ByteArrayInputStream(
                ((SoapObject) envelope.bodyIn).getProperty(0).toString().getBytes()));
        // With no vehicle numbers, as MapScreensTest and ReportFamiliesTest call it, only the
        // login runs. A number with no matching row updates nothing and raises no error.
        for (String vehicleNo : vehicleNos) {
            ContentValues checked = new ContentValues();
            checked.put(DbTables.VehicleTable.checked, 1);
            context.getContentResolver().update(DbTables.VehicleTable.contentUri, checked,
                    DbTables.VehicleTable.vehicleNo + "=?", new String[]{vehicleNo});
        }
        return context;
    }

    /** Runs the main looper until the condition holds, while the pages' tasks run. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds means no
        // idling at all. There are at most 200 rounds with a 25 ms sleep each, roughly five
        // seconds. On timeout it returns without failing and leaves the assertions that follow to
        // report the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void realTimeAndLastLocationPagesShowCheckedVehiclesAtServerPositions() throws Exception {
        Context context = loginAndCheck("ABC-101", "HV-201");
        // Last_Location_Fragment fits in a Real_time_Last_Location_Fragment array, so it is a
        // subclass and must pass the same checks. Each page gets a fresh host activity, which is
        // destroyed at the end of its round.
        for (Real_time_Last_Location_Fragment page : new Real_time_Last_Location_Fragment[]{
                new Real_time_Last_Location_Fragment(), new Last_Location_Fragment()}) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // A one-element array holds the map because the anonymous callback can only capture
            // effectively final locals.
            final GoogleMap[] map = new GoogleMap[1];
            FragmentManager children = page.getChildFragmentManager();
            ((SupportMapFragment) children.findFragmentById(R.id.map_layout)).getMapAsync(new OnMapReadyCallback() {
                public void onMapReady(GoogleMap googleMap) {
                    map[0] = googleMap;
                }
            });
            // Both parts are needed: the map arrives asynchronously, and the markers appear only
            // after the page's download finishes.
            idleUntil(() -> map[0] != null && map[0].getMarkers().size() == 2);

            List<Marker> markers = map[0].getMarkers();
            assertEquals(2, markers.size());
            // Marker i is expected to belong to device i, so this order has to match the order in
            // which the page adds the checked vehicles' markers.
            String[] devices = {"860001", "860003"};
            for (int i = 0; i < 2; i++) {
                MapSite live = ReportParser.parseMapSites(context, new ByteArrayInputStream(
                        Real_time_Last_Location_Fragment.fetchLiveTracking(devices[i]).getBytes()), false, false).get(0);
                assertEquals(live.vehicleNo, markers.get(i).getTitle());
                assertEquals(live.getPosition().latitude, markers.get(i).getPosition().latitude, 1e-9);
                assertEquals(live.getPosition().longitude, markers.get(i).getPosition().longitude, 1e-9);
                // The page is expected to use the numeric state string directly as the icon's
                // drawable resource id.
                assertEquals(Integer.parseInt(live.getState()), markers.get(i).getIcon().getResourceId());
            }
            host.destroy();
        }
    }

    /** The count an item of the DSW page shows. */
    private static String count(Dsw_Fragment page, int item) {
        // The item id finds the item's layout, and the count button is then looked up inside it,
        // because every item shares the same inner id.
        return ((TextView) page.getView().findViewById(item).findViewById(R.id.dsw_vehicle_item_num_btn)).getText().toString();
    }

    @Test
    public void dswPageCountsTheCheckedVehiclesByTheirLiveStatus() throws Exception {
        loginAndCheck("ABC-101", "ABC-102", "HV-201");
        Dsw_Fragment page = new Dsw_Fragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Waiting on the total is enough for the two counts below, which are read right after it.
        idleUntil(() -> "3".equals(count(page, R.id.reset_total_layout)));
        // the three stand at the end of the seed's day with the engine off
        assertEquals("3", count(page, R.id.reset_total_layout));
        assertEquals("3", count(page, R.id.stop_layout));
        assertEquals("0", count(page, R.id.active_layout));
    }
}
