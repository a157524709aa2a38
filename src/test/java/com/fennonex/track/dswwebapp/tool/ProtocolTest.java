/*
 * Exercises the SOAP exchange with the test server and ReportParser's parsers for login, lists and
 * result codes. call builds ksoap2 requests the way the screens do. post sends hand-written
 * envelopes through SoapClient. stream turns a reply into the InputStream the parsers take. Each
 * test logs in first where the parser needs a user, then checks both the returned values and the
 * rows stored through the content provider, including empty, malformed and failing replies.
 */
package com.fennonex.track.dswwebapp.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.fennonex.track.dswwebapp.ServedClass;
import com.fennonex.track.dswwebapp.bean.DriverLocationRecord;
import com.fennonex.track.dswwebapp.bean.FarmerEntry;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** The SOAP exchange with the server stand-in and ReportParser's list, login and result-code parsers. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest extends ServedClass {
    /**
     * Endpoint used by call; post sends to its own endpoint through SoapClient.
     */
    static final String URL = "http://gps.fleetservice.example/AppWebService/Service1.asmx";
    /**
     * Set again before each test from the Robolectric application.
     */
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A call as the screens make it: name/value pairs, the reply's first property as text. */
    static String call(String method, Object... params) throws Exception {
        // params alternate name and value, so call("fn_Login", "UserName", "demo", "Password",
        // "demo123") adds two properties. An odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        for (int i = 0; i < params.length; i += 2) {
            request.addProperty((String) params[i], params[i + 1]);
        }
        // 120 is ksoap2's SoapEnvelope.VER12, the version LocalServiceTest names directly.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        // Times out after 20000 ms. The SOAP action is the namespace followed by the method name.
        new HttpTransportSE(URL, 20000).call("http://tempuri.org/" + method, envelope);
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    static InputStream stream(String text) {
        // Encodes with the platform default charset.
        return new ByteArrayInputStream(text.getBytes());
    }

    /**
     * Returns parseLoginResult's answer, which also fills the preferences and tables as the first
     * test shows.
     */
    boolean login(String user, String password) throws Exception {
        return ReportParser.parseLoginResult(context, stream(call("fn_Login", "UserName", user, "Password", password)));
    }

    int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void loginFillsUserVehiclesAndPreferences() throws Exception {
        // The stored "ok" is what login turns into remember_checked being true.
        context.getSharedPreferences("montitorcenter", 0).edit().putString("remember_checked_temp", "ok").commit();
        assertTrue(login("demo", "demo123"));
        android.content.SharedPreferences prefs = context.getSharedPreferences("montitorcenter", 0);
        assertEquals("1001", prefs.getString("userid", ""));
        assertEquals("demo123", prefs.getString("userpwd", ""));
        assertTrue(prefs.getBoolean("remember_checked", false));
        assertTrue(prefs.getBoolean("isAddGeoFence", false));
        try (Cursor user = context.getContentResolver().query(DbTables.UserTable.contentUri, null, "_id=?", new String[]{"1001"}, null)) {
            assertTrue(user.moveToFirst());
            assertEquals("master", user.getString(user.getColumnIndex(DbTables.UserTable.userType)));
        }
        try (Cursor vehicles = context.getContentResolver().query(DbTables.VehicleTable.contentUri, null,
                DbTables.VehicleTable.userId + "=?", new String[]{"1001"}, DbTables.VehicleTable.vehicleNo)) {
            // Sorted by vehicle number, so the first row is expected to be ABC-101's device
            // 860001.
            assertEquals(3, vehicles.getCount());
            vehicles.moveToFirst();
            assertEquals("860001", vehicles.getString(vehicles.getColumnIndex(DbTables.VehicleTable.deviceId)));
            assertEquals("127.0.0.1", vehicles.getString(vehicles.getColumnIndex(DbTables.VehicleTable.ipExtend)));
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndStoresNothing() throws Exception {
        try {
            // A refusal surfaces as an IOException carrying the server's message, and nothing is
            // stored.
            login("demo", "wrong");
            fail("a wrong password is refused");
        } catch (java.io.IOException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("Invalid user name or password"));
        }
        assertEquals("", context.getSharedPreferences("montitorcenter", 0).getString("userid", ""));
        assertEquals(0, count(DbTables.VehicleTable.contentUri, null));
    }

    @Test
    public void geofencesAndPoisListedAfterInsertAndGoneAfterDelete() throws Exception {
        login("demo", "demo123");
        // The first insert returns "0". The same name again gives "-1", and a new name sent
        // without the other fields gives "-2".
        assertEquals("0", call("fn_InsertGeofence", "GeofenceName", "Yard 2", "GeoFenceType", "Customer Location", "iscircle", "1",
                "radius", "200", "center", "3.1,101.6", "pointinfo", "", "speed", "", "Zoom", "15", "Description", "new",
                "isHighway", "0", "Username", "demo", "isAPSG", "0"));
        assertEquals("-1", call("fn_InsertGeofence", "GeofenceName", "Yard 2", "Username", "demo"));
        assertEquals("-2", call("fn_InsertGeofence", "GeofenceName", "Yard 3", "Username", "demo"));
        ReportParser.parseGeofenceList(context, stream(call("fn_GetGeofenceList", "UserName", "demo", "gType", 0, "fenceName", "%")));
        // Type 0 lists five fences for user 1001.
        assertEquals(5, count(DbTables.GeofenceListTable.contentUri, DbTables.GeofenceListTable.userId + "=?", "1001"));
        // Type 1 replaces the table's rows, leaving 2 in total.
        ReportParser.parseGeofences(context, stream(call("fn_GetGeofenceList", "UserName", "demo", "gType", 1, "fenceName", "%")));
        assertEquals(2, count(DbTables.GeofenceListTable.contentUri, null));
        call("fn_DeleteGeofence", "fenceName", "Yard 2");
        ReportParser.parseGeofenceData(context, stream(call("fn_GetGeofence", "UserName", "demo")));
        // With Yard 2 deleted, the query table holds 2 fences for the user.
        assertEquals(2, count(DbTables.GeofenceQueryTable.contentUri, DbTables.GeofenceQueryTable.userId + "=?", "1001"));

        call("fn_InsertPOI", "poiName", "Warehouse", "pointInfo", "3.2,101.6", "desc", "d", "ptype", "Customer", "userName", "demo", "ZoomLevel", "15");
        // The plain parse returns POI names; there are 3 counting the new Warehouse.
        ArrayList<String> names = ReportParser.parse(context, stream(call("fn_GetPOIList", "UserName", "demo", "POIName", "%")));
        assertEquals(3, names.size());
        assertEquals(3, count(DbTables.PoiListTable.contentUri, DbTables.PoiListTable.userId + "=?", "1001"));
        call("fn_DeletePOI", "poiName", "Warehouse");
        // With Warehouse deleted and a "Head%" filter, one row remains, so the parse replaces the
        // stored rows rather than appending to them.
        ReportParser.parsePoiList(context, stream(call("fn_GetPOIList", "UserName", "demo", "POIName", "Head%")));
        assertEquals(1, count(DbTables.PoiListTable.contentUri, null));
        ReportParser.parsePoiTypes(context, stream(call("fn_GetPOIType")));
        assertEquals(3, count(DbTables.PoiTypeTable.contentUri, DbTables.PoiTypeTable.userId + "=?", "1001"));

        // Device ids go in as one comma-separated string, and vehicle numbers come back in that
        // order.
        call("fn_InsertGeofenceManage", "geoFenceName", "Port Yard", "DeviceIDs", "860001,860003");
        ArrayList<String> vehicles = ReportParser.parse(context, stream(call("fn_GetVehicleByGeofenceName", "FenceName", "Port Yard")));
        assertEquals("[ABC-101, HV-201]", vehicles.toString());
    }

    @Test
    public void pricesTiresAlertsAndPlaces() throws Exception {
        login("demo", "demo123");
        ReportParser.parseOilPriceList(context, stream(call("fn_GetOilPriceList")));
        assertEquals(2, count(DbTables.OilPriceTable.contentUri, null));

        // The overload taking a device id parses tire maintenance; one stored row is flagged
        // isDoMaintenance=1.
        ReportParser.parse(context, stream(call("fn_GetTireMaintenanceByDevcieID", "DeviceID", "860001")), "860001");
        assertEquals(1, count(DbTables.MaintenanceTable.contentUri, DbTables.MaintenanceTable.isDoMaintenance + "=1 and "
                + DbTables.MaintenanceTable.userId + "=?", "1001"));

        ArrayList<Vehicle_Info_Entity> own = new ArrayList<>();
        Vehicle_Info_Entity vehicle = new Vehicle_Info_Entity();
        vehicle.setVehicleNo("ABC-101");
        own.add(vehicle);
        // With ABC-101 as the only own vehicle, exactly one alert comes back, and it is for that
        // vehicle.
        ArrayList<DriverLocationRecord> alerts = ReportParser.parseMaintenanceAlerts(context,
                stream(call("fn_GetMaintenanceAlert", "UserName", "demo", "isMaster", true, "currDate", "2026-12-16")), own);
        assertEquals(1, alerts.size());
        assertEquals("ABC-101", alerts.get(0).getVehicleNo());

        // Fetches the place-search XML over a plain URL from the served test endpoint.
        String xml = new String(readAll(new URL(server.url("/maps/api/place/textsearch/xml?query=klang&key=k")).openStream()));
        ArrayList<Textsearch_PlaceSearchEntity> places = ReportParser.parsePlaces(stream(xml));
        assertEquals(1, places.size());
        assertEquals("3.0000", places.get(0).getLatitude());
    }

    @Test
    public void anEmptyListReplyKeepsTheStoredRows() throws Exception {
        login("demo", "demo123");
        ReportParser.parseGeofenceList(context, stream(call("fn_GetGeofenceList", "UserName", "demo", "gType", 0, "fenceName", "%")));
        int fences = count(DbTables.GeofenceListTable.contentUri, null);
        assertTrue(fences > 0);
        // An empty reply leaves the stored fences untouched, and the same holds for tire rows
        // below.
        ReportParser.parseGeofenceList(context, stream(""));
        assertEquals(fences, count(DbTables.GeofenceListTable.contentUri, null));
        ReportParser.parse(context, stream(call("fn_GetTireMaintenanceByDevcieID", "DeviceID", "860001")), "860001");
        int tires = count(DbTables.MaintenanceTable.contentUri, null);
        assertTrue(tires > 0);
        ReportParser.parse(context, stream(""), "860001");
        assertEquals(tires, count(DbTables.MaintenanceTable.contentUri, null));
    }

    @Test
    public void workOrdersThroughHandWrittenEnvelopes() throws Exception {
        String add = "<fn_AddWorkingOrder xmlns=\"http://tempuri.org/\"><Farmer>F-009</Farmer><DeviceID>860003</DeviceID>"
                + "<dtStart>2030-01-02 08:00:00</dtStart><dtEnd>%s</dtEnd><UserName>demo</UserName></fn_AddWorkingOrder>";
        // An end before the start returns code 2, while a valid order returns 0.
        int bad = ReportParser.parse(context, stream(post("fn_AddWorkingOrder", String.format(add, "2030-01-01 08:00:00"))));
        assertEquals(2, bad);
        int added = ReportParser.parse(context, stream(post("fn_AddWorkingOrder", String.format(add, "2030-01-02 12:00:00"))));
        assertEquals(0, added);
        ArrayList<FarmerEntry> orders = ReportParser.parseWorkOrders(context, stream(post("fn_GetWorkingOrder",
                "<fn_GetWorkingOrder xmlns=\"http://tempuri.org/\"><UserName>demo</UserName></fn_GetWorkingOrder>")));
        assertEquals(3, orders.size());
        FarmerEntry order = orders.get(2);
        assertEquals("HV-201", order.getVehicleNo());
        // The start time comes back in ISO form with a "T", and the delete below reuses it
        // verbatim.
        assertTrue(order.getStartTime().startsWith("2030-01-02T08:00:00"));
        String delete = "<fn_DeleteWorkingOrder xmlns=\"http://tempuri.org/\"><Farmer>F-009</Farmer><DeviceID>860003</DeviceID><dtStart>"
                + order.getStartTime() + "</dtStart><UserName>demo</UserName></fn_DeleteWorkingOrder>";
        assertEquals(0, ReportParser.parseDeleteResult(context, stream(post("fn_DeleteWorkingOrder", delete))));
        // Deleting the same order again returns -1, since it is already gone.
        assertEquals(-1, ReportParser.parseDeleteResult(context, stream(post("fn_DeleteWorkingOrder", delete))));
    }

    @Test
    public void emptyAndMalformedReplies() throws Exception {
        // Empty replies give false, an empty list and -1 rather than throwing.
        assertFalse(ReportParser.parseLoginResult(context, stream("")));
        assertEquals(0, ReportParser.parseWorkOrders(context, stream("")).size());
        int none = ReportParser.parse(context, stream(""));
        assertEquals(-1, none);
        try {
            // An unclosed tag makes the list parser throw IllegalArgumentException.
            ReportParser.parseGeofenceList(context, stream("<NewDataSet><Table><geofencename>x</Table>"));
            fail("a malformed reply must not pass");
        } catch (IllegalArgumentException expected) {
            // the caller logs it
        }
        try {
            // An unknown method comes back as a SOAP fault, surfaced as an IOException naming the
            // method.
            call("fn_NoSuchMethod");
            fail("an unknown method is a SOAP fault");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage().contains("fn_NoSuchMethod"));
        }
    }

    static String post(String method, String body) throws Exception {
        // Wraps the body in a SOAP 1.1 envelope and sends it with the namespace-plus-method
        // action.
        StringBuffer envelope = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append(body).append("</soap:Body></soap:Envelope>");
        return SoapClient.postSoapRequest("http://service.example/AppWebService/Service1.asmx", envelope, "http://tempuri.org/" + method);
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops once read returns -1 at end of stream; only data read so far is kept.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
