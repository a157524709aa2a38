/*
 * Turns the tracking server's XML replies into local table rows, screen records and .xls files.
 * Every parser reads the reply through document(), which returns null for an empty body, and
 * rows(), which turns each row element into an ordered map from column to text. The list parsers
 * map the columns they know to ContentValues and hand them to replace(), which deletes the user's
 * old rows before inserting. Most report parsers pass rows and a RecordMaker to byVehicle(), which
 * groups them by vehicle number, numbers each vehicle's records from 1 and writes the same rows
 * through writeExcel(). Positions go through parseMapSites(), which can also store them and raise
 * alerts through storeAlert().
 */
package com.fennonex.track.dswwebapp.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import android.os.Environment;

import app.model.MapSite;

import com.google.android.gms.maps.model.LatLng;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.bean.AccidentInfo;
import com.fennonex.track.dswwebapp.bean.Accpedal_Entity;
import com.fennonex.track.dswwebapp.bean.Acc_On_Trip_Entity;
import com.fennonex.track.dswwebapp.bean.AlarmRecord;
import com.fennonex.track.dswwebapp.bean.Battery_Voltage_Entity;
import com.fennonex.track.dswwebapp.bean.Cluth_Entity;
import com.fennonex.track.dswwebapp.bean.DriverLocationRecord;
import com.fennonex.track.dswwebapp.bean.DriverTimeRecord;
import com.fennonex.track.dswwebapp.bean.EngineInspectionRecord;
import com.fennonex.track.dswwebapp.bean.EventRecord;
import com.fennonex.track.dswwebapp.bean.EventTableRow;
import com.fennonex.track.dswwebapp.bean.FarmerEntry;
import com.fennonex.track.dswwebapp.bean.FuelReportItem;
import com.fennonex.track.dswwebapp.bean.FuelTripRecord;
import com.fennonex.track.dswwebapp.bean.RouteRecord;
import com.fennonex.track.dswwebapp.bean.MaintenanceRecord;
import com.fennonex.track.dswwebapp.bean.PtoExceptionEntity;
import com.fennonex.track.dswwebapp.bean.ReportItem;
import com.fennonex.track.dswwebapp.bean.ReportRecord;
import com.fennonex.track.dswwebapp.bean.ReportRow;
import com.fennonex.track.dswwebapp.bean.SpeedRecord;
import com.fennonex.track.dswwebapp.bean.SuddenAccelerationInfo;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;
import com.fennonex.track.dswwebapp.bean.TpmsReportEntity;
import com.fennonex.track.dswwebapp.bean.TrailerDetachedEntity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.bean.VehicleDriveRecord;
import com.fennonex.track.dswwebapp.bean.VehicleTrackRecord;
import com.fennonex.track.dswwebapp.bean.SpeedEventRecord;
import com.fennonex.track.dswwebapp.bean.ZoneRecord;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Reads the tracking server's replies. A list reply is a .NET DataSet, one element per row
 * ({@code <NewDataSet><Table><column>value</column>…</Table>…</NewDataSet>}), whose column names
 * are those of the local tables; the list parsers store its rows under the logged-in user
 * (SharedPreferences "montitorcenter", key userid) for the screens that read the tables. A reply
 * may also arrive as the whole SOAP envelope (SoapClient), with the rows inside the result.
 * An empty reply changes nothing; a malformed one throws IllegalArgumentException.
 * <p>
 * A report parser turns the rows into the screen's records (per vehicle number where the screen
 * takes a map) and writes them to the .xls that the screen then shows and shares: external
 * storage's monitor/ folder, the given file name, a sheet per vehicle, a header row and a row per
 * record.
 */
public class ReportParser {

    /**
     * Preference file shared with the screens; userId() reads userid from it on every store, so
     * rows go to whoever is logged in at parse time.
     */
    private static final String PREFS = "montitorcenter";

    /** The reply as a document, or null when it is empty. */
    static Document document(InputStream in) {
        // The whole stream is buffered first, so an all-whitespace reply can be told apart from
        // malformed XML; the loop stops when read() returns -1 at the end of the stream.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8 only for the emptiness test; the parser gets the raw bytes and
            // takes the encoding from the XML declaration.
            if (bytes.toString("UTF-8").trim().isEmpty()) {
                return null;
            }
            // The factory defaults to a builder that is not namespace aware, so
            // getElementsByTagName matches element names exactly as they are written.
            javax.xml.parsers.DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // the error is thrown, not printed
            builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            return builder.parse(new java.io.ByteArrayInputStream(bytes.toByteArray()));
        } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            // I/O, configuration and parse failures all surface as one unchecked exception, so
            // callers need no checked catch.
            throw new IllegalArgumentException("malformed reply: " + e.getMessage(), e);
        }
    }

    /** Each element named rowName, as its child elements' names and texts. */
    static List<Map<String, String>> rows(Document document, String rowName) {
        List<Map<String, String>> rows = new ArrayList<>();
        // A null document, meaning an empty reply, gives an empty list instead of null, so callers
        // can loop without a check.
        if (document == null) {
            return rows;
        }
        // Searches the whole tree, so rows are found both in a bare DataSet and inside a SOAP
        // envelope.
        NodeList list = document.getElementsByTagName(rowName);
        for (int i = 0; i < list.getLength(); i++) {
            // LinkedHashMap keeps the reply's column order; parse(Context, InputStream) depends on
            // it to take the first column.
            Map<String, String> row = new LinkedHashMap<>();
            for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                // Only direct child elements become columns; whitespace text between them is
                // skipped, and a column with nested elements gives all their text joined.
                if (n instanceof Element) {
                    // A column name that repeats within one row keeps its last value.
                    row.put(n.getNodeName(), n.getTextContent());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    static List<Map<String, String>> rows(InputStream in) {
        // Table is the row element of a .NET DataSet.
        return rows(document(in), "Table");
    }

    /** The text of a reply that is a single value (a result code), or of its result element. */
    static String text(Document document) {
        if (document == null) {
            // The generic parse turns this null into the result code -1.
            return null;
        }
        Element root = document.getDocumentElement();
        // Any descendant whose name ends in "Result", such as a .NET method's result element
        // inside a SOAP envelope, is taken first, in document order.
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (all.item(i).getNodeName().endsWith("Result")) {
                return all.item(i).getTextContent().trim();
            }
        }
        // A bare value reply such as <int>0</int> has no such element and gives the root's text,
        // "0".
        return root.getTextContent().trim();
    }

    static String userId(Context context) {
        // An empty string when nobody has logged in; rows are then stored under that empty id.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("userid", "");
    }

    /** ContentValues of the row's columns that the table has. */
    static ContentValues values(Map<String, String> row, String... columns) {
        ContentValues values = new ContentValues();
        // Only the listed columns that the reply actually has are copied; a missing one is left
        // out of the insert instead of being set to null, and reply columns not listed are
        // dropped.
        for (String column : columns) {
            if (row.containsKey(column)) {
                values.put(column, row.get(column));
            }
        }
        return values;
    }

    /** Replaces the rows of a table that belong to the user (all rows when userColumn is null). */
    static void replace(Context context, Uri uri, String userColumn, List<ContentValues> rows) {
        String userId = userId(context);
        // No user column means the table is not per user, so every row is cleared;
        // parseOilPriceList uses this.
        if (userColumn == null) {
            context.getContentResolver().delete(uri, null, null);
        } else {
            // Only this user's rows are deleted, so other accounts' data on the device stays.
            context.getContentResolver().delete(uri, userColumn + "=?", new String[]{userId});
        }
        for (ContentValues row : rows) {
            // The user id is written into each row here, so callers build values without it; the
            // caller's ContentValues are changed in place.
            if (userColumn != null) {
                row.put(userColumn, userId);
            }
            context.getContentResolver().insert(uri, row);
        }
    }

    /**
     * The login reply: on success the user's row, the user's vehicles and the preferences the
     * screens read (userid, username, userpwd, remember_checked from the login screen's
     * remember_checked_temp, isAddGeoFence, chkHistoryDirectPath). Returns false, storing
     * nothing, when the server refused the name or password.
     */
    public static boolean parseLoginResult(Context context, InputStream in) {
        Document document = document(in);
        // A refused login is recognised by the absence of a User element; an empty reply has no
        // document and no rows, and also gives false.
        List<Map<String, String>> users = rows(document, "User");
        if (users.isEmpty()) {
            return false;
        }
        Map<String, String> user = users.get(0);
        // Read before anything is stored, because the same id keys the preferences, the user row
        // and, through replace(), the vehicle rows.
        String userId = user.get("userid");
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid", userId);
        editor.putString("username", user.get("username"));
        editor.putString("userpwd", user.get("password"));
        // remember_checked changes only when the login screen left a temp value; "ok" turns it on
        // and any other value turns it off.
        if (prefs.contains("remember_checked_temp")) {
            editor.putBoolean("remember_checked", "ok".equals(prefs.getString("remember_checked_temp", "")));
        }
        // Flags arrive as text; only "1" is true, so "0", any other value or a missing column is
        // false.
        editor.putBoolean("isAddGeoFence", "1".equals(user.get("isaddgeofence")));
        editor.putBoolean("chkHistoryDirectPath", "1".equals(user.get("chkHistoryDirectPath")));
        // commit() writes before returning; replace() below reads the userid back from these
        // preferences, so this step must come first.
        editor.commit();

        ContentValues userValues = values(user, DbTables.UserTable.username, DbTables.UserTable.sendCmd,
                DbTables.UserTable.userType, DbTables.UserTable.companyName, DbTables.UserTable.isAddNewAccount,
                DbTables.UserTable.maxChildrenCount, DbTables.UserTable.isAddGeofence, DbTables.UserTable.chkHistoryDirectPath,
                "chkCurrentlocation", "chkarming", "chkemgerencyrelease", "chkStartkill");
        // the user's row is kept under the user's id
        userValues.put(DbTables.UserTable.idColumn, userId);
        // Deleting before inserting leaves one row per user id, however often the user logs in.
        context.getContentResolver().delete(DbTables.UserTable.contentUri, DbTables.UserTable.idColumn + "=?", new String[]{userId});
        context.getContentResolver().insert(DbTables.UserTable.contentUri, userValues);

        List<ContentValues> vehicles = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Vehicle")) {
            ContentValues values = values(row, DbTables.VehicleTable.deviceId, DbTables.VehicleTable.vehicleNo,
                    DbTables.VehicleTable.pwd, DbTables.VehicleTable.ipExtend, DbTables.VehicleTable.ipInternal);
            // Every vehicle starts unchecked after login, so the map pages, which show only
            // checked vehicles, show none until the user checks them.
            values.put(DbTables.VehicleTable.checked, 0);
            vehicles.add(values);
        }
        // Replaces the user's whole vehicle list, so a vehicle dropped on the server disappears
        // here as well.
        replace(context, DbTables.VehicleTable.contentUri, DbTables.VehicleTable.userId, vehicles);
        return true;
    }

    /** The user's geofences and zones into the geofence list table. */
    public static void parseGeofenceList(Context context, InputStream in) {
        Document document = document(in);
        // An empty reply returns early and keeps the stored geofences, while a reply with zero
        // rows reaches replace() and clears them.
        if (document == null) {
            return;
        }
        List<ContentValues> fences = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Table")) {
            fences.add(values(row, DbTables.GeofenceListTable.geofenceName, DbTables.GeofenceListTable.geofenceType,
                    DbTables.GeofenceListTable.center, DbTables.GeofenceListTable.pointInfo, DbTables.GeofenceListTable.radius,
                    DbTables.GeofenceListTable.description, DbTables.GeofenceListTable.inDate, DbTables.GeofenceListTable.zoomLevel,
                    DbTables.GeofenceListTable.speed, DbTables.GeofenceListTable.isHighway, DbTables.GeofenceListTable.userCompanyGuid));
        }
        replace(context, DbTables.GeofenceListTable.contentUri, DbTables.GeofenceListTable.userId, fences);
    }

    /** The geofence list screen's reply: the same rows as parseGeofenceList. */
    public static void parseGeofences(Context context, InputStream in) {
        parseGeofenceList(context, in);
    }

    /** The names of the user's geofences, for the geofence report settings. */
    public static void parseGeofenceData(Context context, InputStream in) {
        Document document = document(in);
        if (document == null) {
            return;
        }
        List<ContentValues> names = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Table")) {
            // Only the name column is kept for each row.
            names.add(values(row, DbTables.GeofenceQueryTable.geofenceName));
        }
        replace(context, DbTables.GeofenceQueryTable.contentUri, DbTables.GeofenceQueryTable.userId, names);
    }

    /** The user's points of interest into the POI table. */
    public static void parsePoiList(Context context, InputStream in) {
        Document document = document(in);
        if (document == null) {
            return;
        }
        // Shared with the generic parse, which stores POI rows the same way when a list reply
        // carries POI names.
        storePois(context, rows(document, "Table"));
    }

    private static void storePois(Context context, List<Map<String, String>> rows) {
        List<ContentValues> pois = new ArrayList<>();
        for (Map<String, String> row : rows) {
            pois.add(values(row, DbTables.PoiListTable.poiName, DbTables.PoiListTable.pointInfo, DbTables.PoiListTable.description,
                    DbTables.PoiListTable.poiType, DbTables.PoiListTable.username, DbTables.PoiListTable.zoomLevel,
                    DbTables.PoiListTable.increate));
        }
        replace(context, DbTables.PoiListTable.contentUri, DbTables.PoiListTable.userId, pois);
    }

    /** The POI types the user can pick from. */
    public static void parsePoiTypes(Context context, InputStream in) {
        Document document = document(in);
        if (document == null) {
            return;
        }
        List<ContentValues> types = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Table")) {
            types.add(values(row, DbTables.PoiTypeTable.poiType));
        }
        // A zero-row reply clears the user's POI types, while an empty reply keeps them.
        replace(context, DbTables.PoiTypeTable.contentUri, DbTables.PoiTypeTable.userId, types);
    }

    /** The fuel price periods, replacing those stored. */
    public static void parseOilPriceList(Context context, InputStream in) {
        Document document = document(in);
        if (document == null) {
            return;
        }
        List<ContentValues> prices = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Table")) {
            prices.add(values(row, DbTables.OilPriceTable.startTime, DbTables.OilPriceTable.endTime,
                    DbTables.OilPriceTable.petrol, DbTables.OilPriceTable.diesel));
        }
        // The price periods are not per user, so the whole table is replaced for everyone on the
        // device.
        replace(context, DbTables.OilPriceTable.contentUri, null, prices);
    }

    /** A vehicle's tire maintenance entries into the maintenance table. */
    public static void parse(Context context, InputStream in, String deviceId) {
        Document document = document(in);
        if (document == null) {
            return;
        }
        List<ContentValues> tires = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Table")) {
            ContentValues values = values(row, DbTables.MaintenanceTable.createIn, DbTables.MaintenanceTable.tireLocation,
                    DbTables.MaintenanceTable.tireNo, DbTables.MaintenanceTable.startOdometer,
                    DbTables.MaintenanceTable.maintenanceMileage, DbTables.MaintenanceTable.maintenanceRunTime,
                    DbTables.MaintenanceTable.currentOdometer, DbTables.MaintenanceTable.currentRunTime,
                    DbTables.MaintenanceTable.username, DbTables.MaintenanceTable.remark, DbTables.MaintenanceTable.isValid,
                    DbTables.MaintenanceTable.isDoMaintenance);
            // The device and user are not in the reply rows and are added to each.
            values.put(DbTables.MaintenanceTable.deviceId, deviceId);
            values.put(DbTables.MaintenanceTable.userId, userId(context));
            tires.add(values);
        }
        // Deletes only this vehicle's entries for this user, so other vehicles' tire records stay;
        // a zero-row reply clears this vehicle's entries.
        String userId = userId(context);
        context.getContentResolver().delete(DbTables.MaintenanceTable.contentUri,
                DbTables.MaintenanceTable.deviceId + "=? and " + DbTables.MaintenanceTable.userId + "=?", new String[]{deviceId, userId});
        for (ContentValues values : tires) {
            context.getContentResolver().insert(DbTables.MaintenanceTable.contentUri, values);
        }
    }

    /**
     * A reply of the POI list, of a geofence's vehicles or of an insert. POI rows are stored as
     * parsePoiList does. Returns the rows' first column (POI names, vehicle numbers) as an
     * ArrayList of String, or, for a reply that is one value, that result code as an Integer
     * (-1 when it is no number or the reply is empty).
     */
    @SuppressWarnings("unchecked")
    public static <T> T parse(Context context, InputStream in) {
        Document document = document(in);
        List<Map<String, String>> rows = rows(document, "Table");
        // A reply containing a NewDataSet element is treated as a list even with zero rows, and
        // gives an empty ArrayList; anything else is read as a single value.
        if (document != null && document.getElementsByTagName("NewDataSet").getLength() > 0) {
            ArrayList<String> names = new ArrayList<>();
            for (Map<String, String> row : rows) {
                // Takes the first column in reply order, which the LinkedHashMap in rows()
                // preserves.
                names.add(row.values().iterator().next());
            }
            // Stores the rows only when the first one has the POI name column; lists of vehicle
            // numbers are returned without being stored.
            if (!rows.isEmpty() && rows.get(0).containsKey(DbTables.PoiListTable.poiName)) {
                storePois(context, rows);
            }
            // The caller's variable type must match the kind of reply: a list reply is an
            // ArrayList of String and a value reply is an Integer.
            return (T) names;
        }
        String code = text(document);
        try {
            // Example: "0" gives 0, while "abc", a decimal such as "1.5", or a null text from an
            // empty reply all give -1.
            return (T) Integer.valueOf(code == null ? "-1" : code);
        } catch (NumberFormatException notNumber) {
            return (T) Integer.valueOf(-1);
        }
    }

    /** The work orders of the user. */
    public static ArrayList<FarmerEntry> parseWorkOrders(Context context, InputStream in) {
        ArrayList<FarmerEntry> orders = new ArrayList<>();
        // Missing columns give null fields, and an empty reply gives an empty list.
        for (Map<String, String> row : rows(in)) {
            FarmerEntry order = new FarmerEntry();
            order.setFarmer(row.get("farmer"));
            order.setFarmerTitle(row.get("farmertitle"));
            order.setFarmName(row.get("farmname"));
            order.setCropType(row.get("croptype"));
            order.setArea(row.get("area"));
            order.setContact(row.get("contact"));
            order.setDeviceId(row.get("deviceid"));
            order.setVehicleNo(row.get("vehicleno"));
            order.setStartTime(row.get("start"));
            order.setEndTime(row.get("end"));
            orders.add(order);
        }
        return orders;
    }

    /** The result code of a delete: 0 deleted, -1 not found or no reply. */
    public static int parseDeleteResult(Context context, InputStream in) {
        // Depends on the reply being a single value, for which the generic parse returns an
        // Integer.
        Integer code = parse(context, in);
        return code;
    }

    /**
     * The vehicles whose maintenance is due, among the user's vehicles: a record each, with the
     * vehicle number, the tire (its location and number), the location, the status and the
     * record date.
     */
    public static ArrayList<DriverLocationRecord> parseMaintenanceAlerts(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles) {
        ArrayList<DriverLocationRecord> alerts = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
            boolean own = false;
            // A row is kept only when its vehicle number equals one in the given list; an empty
            // list drops every row, unlike byVehicle, where it keeps all of them.
            for (Vehicle_Info_Entity vehicle : vehicles) {
                own |= row.get("vehicleno").equals(vehicle.getVehicleNo());
            }
            if (!own) {
                continue;
            }
            DriverLocationRecord record = new DriverLocationRecord();
            record.setVehicleNo(row.get("vehicleno"));
            record.setLocation(row.get("location"));
            // Tire location and number joined by a space, for example "FL" and "2" give "FL 2"; a
            // missing part reads "null".
            record.setTire(row.get("tirelocation") + " " + row.get("tireno"));
            record.setStatus(row.get("status"));
            record.setRecordDate(row.get("recorddate"));
            alerts.add(record);
        }
        return alerts;
    }

    /** A place search reply (Places text search, XML output). */
    public static ArrayList<Textsearch_PlaceSearchEntity> parsePlaces(InputStream in) {
        ArrayList<Textsearch_PlaceSearchEntity> places = new ArrayList<>();
        Document document = document(in);
        if (document == null) {
            return places;
        }
        // Each result element is one place; lat and lng are looked up anywhere beneath it, and the
        // first found in document order is used.
        NodeList results = document.getElementsByTagName("result");
        for (int i = 0; i < results.getLength(); i++) {
            Element result = (Element) results.item(i);
            Textsearch_PlaceSearchEntity place = new Textsearch_PlaceSearchEntity();
            place.setName(child(result, "name"));
            place.setAddress(child(result, "formatted_address"));
            // the place's name, which the result rows show above its address
            place.setTitle(child(result, "name"));
            place.setLatitude(child(result, "lat"));
            place.setLongitude(child(result, "lng"));
            places.add(place);
        }
        return places;
    }

    /**
     * The first descendant with that name, trimmed, or null when there is none.
     */
    private static String child(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    /** Makes one record of a report row; index counts the vehicle's records from 1. */
    interface RecordMaker<B> {
        /**
         * index is the position of this record among the vehicle's kept records, counted from 1 in
         * reply order.
         */
        B make(Map<String, String> row, int index);
    }

    /** The report's records per vehicle number, for the listed vehicles (all, when none is listed); the .xls a sheet per vehicle. */
    static <B> TreeMap<String, ArrayList<B>> byVehicle(InputStream in, ArrayList<Vehicle_Info_Entity> vehicles, String fileName,
            String[] headers, String[] columns, RecordMaker<B> maker) {
        return byVehicle(rows(in), vehicles, fileName, headers, columns, maker);
    }

    /** The same of the reply's rows already read. */
    static <B> TreeMap<String, ArrayList<B>> byVehicle(List<Map<String, String>> rows, ArrayList<Vehicle_Info_Entity> vehicles, String fileName,
            String[] headers, String[] columns, RecordMaker<B> maker) {
        // The TreeMap gives the screens their vehicles sorted by number; the sheets map keeps the
        // order of first appearance for the workbook, so the two may order vehicles differently.
        TreeMap<String, ArrayList<B>> records = new TreeMap<>();
        LinkedHashMap<String, List<Map<String, String>>> sheets = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            String vehicleNo = row.get("vehicleno");
            // listed starts true for a null or empty vehicle list, so every row is kept.
            boolean listed = vehicles == null || vehicles.isEmpty();
            for (int i = 0; vehicles != null && i < vehicles.size(); i++) {
                // Example: vehicles A1 and B2, and rows for A1, C3 and A1: the C3 row is dropped
                // and A1 gets records 1 and 2.
                listed |= vehicleNo.equals(vehicles.get(i).getVehicleNo());
            }
            if (!listed) {
                continue;
            }
            ArrayList<B> list = records.get(vehicleNo);
            if (list == null) {
                list = new ArrayList<>();
                records.put(vehicleNo, list);
                sheets.put(vehicleNo, new ArrayList<Map<String, String>>());
            }
            // The index is size plus 1, taken before the add, so each vehicle's records are
            // numbered 1, 2, 3 in reply order.
            list.add(maker.make(row, list.size() + 1));
            // The raw row, not the record, goes to the sheet, so the .xls columns come straight
            // from the reply's column names.
            sheets.get(vehicleNo).add(row);
        }
        // The file is written before the records are returned, on the caller's thread; a null
        // fileName skips the file.
        writeExcel(fileName, sheets, headers, columns);
        return records;
    }

    /** The records of one vehicle's report, the .xls one sheet named after the vehicle. */
    static <B> ArrayList<B> ofVehicle(InputStream in, String vehicleNo, String fileName, String[] headers, String[] columns,
            RecordMaker<B> maker) {
        ArrayList<B> records = new ArrayList<>();
        // A null list keeps every vehicle in the reply; their records are joined in vehicle-number
        // order, and each keeps its own numbering.
        for (ArrayList<B> list : byVehicle(in, null, fileName, headers, columns, maker).values()) {
            records.addAll(list);
        }
        return records;
    }

    /** Writes the sheets to external storage's monitor/ folder; a report without rows gets its header row only. */
    static void writeExcel(String fileName, LinkedHashMap<String, List<Map<String, String>>> sheets, String[] headers, String[] columns) {
        // With no file name the report is only parsed and nothing is exported.
        if (fileName == null) {
            return;
        }
        // mkdirs() creates monitor/ on first use and does nothing when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), "monitor");
        folder.mkdirs();
        try {
            // createWorkbook replaces any existing file with the same name.
            WritableWorkbook workbook = Workbook.createWorkbook(new File(folder, fileName));
            // A report with no rows still gets one sheet, "Report", holding the header row; this
            // adds the entry to the caller's map.
            if (sheets.isEmpty()) {
                sheets.put("Report", new ArrayList<Map<String, String>>());
            }
            int index = 0;
            for (Map.Entry<String, List<Map<String, String>>> sheet : sheets.entrySet()) {
                // Characters Excel does not allow in sheet names (backslash, slash, ?, *, [, ] and
                // :) become underscores, for example vehicle "AB/12" gets the sheet "AB_12".
                WritableSheet writable = workbook.createSheet(sheet.getKey().replaceAll("[\\\\/?*\\[\\]:]", "_"), index++);
                // Header cells go in row 0 and data starts at row 1.
                for (int c = 0; c < headers.length; c++) {
                    writable.addCell(new Label(c, 0, headers[c]));
                }
                int r = 1;
                for (Map<String, String> row : sheet.getValue()) {
                    for (int c = 0; c < columns.length; c++) {
                        // Every cell is written as a text label, numbers included; a column the
                        // row lacks becomes an empty cell.
                        String value = row.get(columns[c]);
                        writable.addCell(new Label(c, r, value == null ? "" : value));
                    }
                    r++;
                }
            }
            // Nothing reaches the file until write(), and close() must come after it.
            workbook.write();
            workbook.close();
        } catch (IOException | jxl.write.WriteException e) {
            // Write failures become unchecked, so the parser call fails instead of returning
            // records without a file.
            throw new IllegalStateException("cannot write " + fileName, e);
        }
    }

    /**
     * Each headers array lines up by index with the columns array below it: header c labels reply
     * column c. The event pair is shared by the alert, accident, harsh brake and sudden
     * acceleration reports.
     */
    private static final String[] EVENT_HEADERS = {"Vehicle No", "Time", "Event No", "Event", "Location", "Speed (km/h)"};
    private static final String[] EVENT_COLUMNS = {"vehicleno", "time", "eventno", "event", "location", "speed"};
    /**
     * Trip layout, shared by the journey report and the per-trip odometer report.
     */
    private static final String[] TRIP_HEADERS = {"Vehicle No", "Start Time", "End Time", "Start Location", "End Location",
            "Distance (km)", "Duration (min)", "Max Speed", "Average Speed", "Fuel Used (l)"};
    private static final String[] TRIP_COLUMNS = {"vehicleno", "start", "end", "startlocation", "endlocation", "distance",
            "duration", "maxspeed", "avgspeed", "fuelused"};
    /**
     * Start, end, duration and reason layout, shared by the two PTO reports.
     */
    private static final String[] RUN_HEADERS = {"Vehicle No", "Start Time", "End Time", "Duration (min)", "Reason"};
    private static final String[] RUN_COLUMNS = {"vehicleno", "start", "end", "duration", "reason"};
    /**
     * Zone layout, shared by the route deviation, zone and geofence reports.
     */
    private static final String[] ZONE_HEADERS = {"Vehicle No", "Zone", "Enter Time", "Exit Time", "Duration (min)", "Location", "Speed"};
    private static final String[] ZONE_COLUMNS = {"vehicleno", "zone", "start", "end", "duration", "location", "speed"};
    /**
     * Per-day CAN bus layout, shared by the ignition-on, clutch and idle-versus-engine reports.
     */
    private static final String[] DAY_HEADERS = {"Vehicle No", "Date", "Engine On (min)", "Idle (min)", "Clutch Times", "Mileage (km)"};
    private static final String[] DAY_COLUMNS = {"vehicleno", "time", "accon", "idle", "clutch", "distance"};

    /** The alert report: each alert of the vehicles in the period. */
    public static TreeMap<String, ArrayList<AlarmRecord>> parseAlertReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Alarm records reuse the event layout: the location goes into the description and the
        // speed into the remark, while the sheet keeps them in their own columns.
        return byVehicle(in, vehicles, fileName, EVENT_HEADERS, EVENT_COLUMNS, (row, index) -> {
            AlarmRecord record = new AlarmRecord();
            record.setIndex(index);
            record.setPlateNumber(row.get("vehicleno"));
            record.setAlarmTime(row.get("time"));
            record.setAlarmId(row.get("eventno"));
            record.setAlarmType(row.get("event"));
            record.setDescription(row.get("location"));
            record.setRemark(row.get("speed"));
            return record;
        });
    }

    /** The idle report: each stop with the engine on that lasted overIdle minutes or more. */
    public static TreeMap<String, ArrayList<VehicleTrackRecord>> parseIdleReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName, String overIdle) {
        // The end time goes into the remark and the duration into the comment, and the status is
        // always "Idle"; the rows are taken as the reply gives them.
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Start Time", "End Time", "Idle (min)", "Location"},
                new String[]{"vehicleno", "start", "end", "duration", "location"}, (row, index) -> {
                    VehicleTrackRecord record = new VehicleTrackRecord();
                    record.setPlateNumber(row.get("vehicleno"));
                    record.setDriverName(row.get("drivername"));
                    record.setTime(row.get("start"));
                    record.setRemark(row.get("end"));
                    record.setComment(row.get("duration"));
                    record.setLocation(row.get("location"));
                    record.setOdometer(row.get("odometer"));
                    record.setStatus("Idle");
                    return record;
                });
    }

    /** The journey report: each trip from ignition on to ignition off. */
    public static TreeMap<String, ArrayList<RouteRecord>> parseJourneyReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // The per-vehicle index becomes the route id, so ids start again at 1 for each vehicle.
        return byVehicle(in, vehicles, fileName, TRIP_HEADERS, TRIP_COLUMNS, (row, index) -> {
            RouteRecord record = new RouteRecord();
            record.setRouteId(index);
            record.setPlateNumber(row.get("vehicleno"));
            record.setDriverName(row.get("drivername"));
            record.setStartTime(row.get("start"));
            record.setEndTime(row.get("end"));
            record.setStartPoint(row.get("startlocation"));
            record.setEndPoint(row.get("endlocation"));
            record.setDistance(row.get("distance"));
            record.setDuration(row.get("duration"));
            record.setMaxSpeed(row.get("maxspeed"));
            record.setAvgSpeed(row.get("avgspeed"));
            record.setFuelUsed(row.get("fuelused"));
            return record;
        });
    }

    /** The maintenance report: the vehicles' maintenance entries. */
    public static TreeMap<String, ArrayList<MaintenanceRecord>> parseMaintenanceReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Only the listed vehicles' entries are kept; the record copies the reply's text fields
        // unchanged.
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Time", "Maintenance", "Mileage (km)", "Status", "Remark"},
                new String[]{"vehicleno", "time", "description", "cost", "status", "remark"}, (row, index) -> {
                    MaintenanceRecord record = new MaintenanceRecord();
                    record.setPlateNumber(row.get("vehicleno"));
                    record.setDriverName(row.get("drivername"));
                    record.setTime(row.get("time"));
                    record.setDescription(row.get("description"));
                    record.setCost(row.get("cost"));
                    record.setStatus(row.get("status"));
                    record.setRemark(row.get("remark"));
                    return record;
                });
    }

    /** The speed report: each position above the speed limit asked for. */
    public static TreeMap<String, ArrayList<SpeedRecord>> parseSpeedReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // The record keeps the reply's speed text as it is; no comparison with a limit happens
        // here.
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Time", "Speed (km/h)", "Location", "Status"},
                new String[]{"vehicleno", "time", "speed", "location", "status"}, (row, index) -> {
                    SpeedRecord record = new SpeedRecord();
                    record.setPlateNumber(row.get("vehicleno"));
                    record.setTime(row.get("time"));
                    record.setSpeed(row.get("speed"));
                    record.setLocation(row.get("location"));
                    record.setStatus(row.get("status"));
                    return record;
                });
    }

    /** The violation report: speeding and driving in the banned hours, as the server found them by the rules sent. */
    public static TreeMap<String, ArrayList<SpeedEventRecord>> parseViolationReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String banStart, String banEnd,
            String speed, String continueHours, String driverHours, String workHours, String unRoad, String unStop,
            String idleMinute, String originalBeginTime, String originalEndTime, String fileName) {
        // Rows are the violations as the reply lists them; each record is numbered per vehicle,
        // with the violation type as its note.
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Violation", "Start Time", "End Time", "Max Speed",
                        "Speed Limit", "Duration (min)", "Distance (km)"},
                new String[]{"vehicleno", "type", "start", "end", "maxspeed", "speedlimit", "duration", "distance"}, (row, index) -> {
                    SpeedEventRecord record = new SpeedEventRecord();
                    record.setIndex(index);
                    record.setNote(row.get("type"));
                    record.setStartTime(row.get("start"));
                    record.setEndTime(row.get("end"));
                    record.setMaxSpeed(row.get("maxspeed"));
                    record.setSpeedLimit(row.get("speedlimit"));
                    record.setDuration(row.get("duration"));
                    record.setDistance(row.get("distance"));
                    return record;
                });
    }

    /** The accident report. */
    public static TreeMap<String, ArrayList<AccidentInfo>> parseAccidentReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // The event column fills the severity field of each accident record.
        return byVehicle(in, vehicles, fileName, EVENT_HEADERS, EVENT_COLUMNS, (row, index) -> {
            AccidentInfo record = new AccidentInfo();
            record.setIndex(index);
            record.setPlateNumber(row.get("vehicleno"));
            record.setDriverName(row.get("drivername"));
            record.setTime(row.get("time"));
            record.setLocation(row.get("location"));
            record.setSeverity(row.get("event"));
            return record;
        });
    }

    /** The harsh brake report. */
    public static TreeMap<String, ArrayList<FuelTripRecord>> parseHarshBrakeReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // A harsh brake is one moment, so its time fills both the start and the end, and its
        // location goes into the extra field.
        return byVehicle(in, vehicles, fileName, EVENT_HEADERS, EVENT_COLUMNS, (row, index) -> {
            FuelTripRecord record = new FuelTripRecord();
            record.setPlateNumber(row.get("vehicleno"));
            record.setStartTime(row.get("time"));
            record.setEndTime(row.get("time"));
            record.setExtra(row.get("location"));
            return record;
        });
    }

    /** The sudden acceleration report. */
    public static TreeMap<String, ArrayList<SuddenAccelerationInfo>> parseSuddenAccelerationReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Same event layout in the sheet; the record keeps the time, location and speed.
        return byVehicle(in, vehicles, fileName, EVENT_HEADERS, EVENT_COLUMNS, (row, index) -> {
            SuddenAccelerationInfo record = new SuddenAccelerationInfo();
            record.setIndex(index);
            record.setPlateNumber(row.get("vehicleno"));
            record.setDriverName(row.get("drivername"));
            record.setTime(row.get("time"));
            record.setLocation(row.get("location"));
            record.setSpeed(row.get("speed"));
            return record;
        });
    }

    /**
     * Shared by both PTO reports, so their records differ only in the rows the server sent; the
     * duration is kept as the note.
     */
    private static PtoExceptionEntity pto(PtoExceptionEntity record, Map<String, String> row, int index) {
        record.setIndex(index);
        record.setStartTime(row.get("start"));
        record.setEndTime(row.get("end"));
        record.setReason(row.get("reason"));
        record.setNote(row.get("duration"));
        return record;
    }

    /** The PTO exception report: PTO on while the vehicle moved. */
    public static TreeMap<String, ArrayList<PtoExceptionEntity>> parsePtoExceptionReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        return byVehicle(in, vehicles, fileName, RUN_HEADERS, RUN_COLUMNS, (row, index) -> pto(new PtoExceptionEntity(), row, index));
    }

    /** The PTO report: each period with the PTO on. */
    public static TreeMap<String, ArrayList<PtoExceptionEntity>> parsePtoReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // The same record maker and layout as parsePtoExceptionReport.
        return byVehicle(in, vehicles, fileName, RUN_HEADERS, RUN_COLUMNS, (row, index) -> pto(new PtoExceptionEntity(), row, index));
    }

    /** The trailer detached report. */
    public static TreeMap<String, ArrayList<TrailerDetachedEntity>> parseTrailerDetachedReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Vehicle and trailer numbers go into the id fields; the location goes into extra.
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Trailer", "Detach Time", "Location"},
                new String[]{"vehicleno", "trailer", "time", "location"}, (row, index) -> {
                    TrailerDetachedEntity record = new TrailerDetachedEntity();
                    record.setIndex(index);
                    record.setVehicleId(row.get("vehicleno"));
                    record.setTrailerId(row.get("trailer"));
                    record.setDetachTime(row.get("time"));
                    record.setExtra(row.get("location"));
                    return record;
                });
    }

    /** The tire pressure report. */
    public static TreeMap<String, ArrayList<TpmsReportEntity>> parseTpmsReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Pressure and status are kept as the reply's text.
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Time", "Pressure (psi)", "Status", "Location"},
                new String[]{"vehicleno", "time", "pressure", "status", "location"}, (row, index) -> {
                    TpmsReportEntity record = new TpmsReportEntity();
                    record.setIndex(index);
                    record.setVehicleId(row.get("vehicleno"));
                    record.setTime(row.get("time"));
                    record.setPressure(row.get("pressure"));
                    record.setStatus(row.get("status"));
                    record.setLocation(row.get("location"));
                    return record;
                });
    }

    /** The route deviation report: each stretch driven off the vehicle's route zones. */
    public static TreeMap<String, ArrayList<ZoneRecord>> parseRouteDeviationReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // The status is always "Deviated"; the location fills the address.
        return byVehicle(in, vehicles, fileName, ZONE_HEADERS, ZONE_COLUMNS, (row, index) -> {
            ZoneRecord record = new ZoneRecord();
            record.setPlateNumber(row.get("vehicleno"));
            record.setZone(row.get("zone"));
            record.setStartTime(row.get("start"));
            record.setEndTime(row.get("end"));
            record.setAddress(row.get("location"));
            record.setStatus("Deviated");
            return record;
        });
    }

    /** The speed zone and unauthorised zone reports, titled by reportName. */
    public static TreeMap<String, ArrayList<VehicleDriveRecord>> parseZoneReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String reportName, String fileName) {
        // The note puts the report's name in front of the zone, for example "Speed Zone: Depot",
        // so one record type serves both zone reports.
        return byVehicle(in, vehicles, fileName, ZONE_HEADERS, ZONE_COLUMNS, (row, index) -> {
            VehicleDriveRecord record = new VehicleDriveRecord();
            record.setPageIndex(index);
            record.setPlateNumber(row.get("vehicleno"));
            record.setDriverName(row.get("drivername"));
            record.setTime(row.get("start"));
            record.setSpeed(row.get("speed"));
            record.setFuel(row.get("fuel"));
            record.setNote(reportName + ": " + row.get("zone"));
            return record;
        });
    }

    /** The geofence report: each stay inside a geofence. */
    public static TreeMap<String, ArrayList<ReportRow>> parse(Context context, InputStream in, ArrayList<Vehicle_Info_Entity> vehicles,
            String beginDate, String endDate, String originalBeginTime, String originalEndTime, String fileName) {
        // Enter and exit times come from the start and end columns, and the zone name becomes the
        // note.
        return byVehicle(in, vehicles, fileName, ZONE_HEADERS, ZONE_COLUMNS, (row, index) -> {
            ReportRow record = new ReportRow();
            record.setIndex(index);
            record.setEnterTime(row.get("start"));
            record.setExitTime(row.get("end"));
            record.setDuration(row.get("duration"));
            record.setLocation(row.get("location"));
            record.setNote(row.get("zone"));
            return record;
        });
    }

    /**
     * The harvester reports ("Work Order Summary Report", "Harvester Detail Report"): each work
     * order of the vehicles, with its cost, the area times price (per unit).
     */
    public static TreeMap<String, ArrayList<ReportRecord>> parse(Context context, String reportName,
            ArrayList<Vehicle_Info_Entity> vehicles, InputStream in, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName, String price, String unit) {
        // A price that is missing or is not a number counts as 0, and every cost is then 0.00.
        double unitPrice = number(price);
        List<Map<String, String>> rows = rows(in);
        LinkedHashMap<String, List<Map<String, String>>> sheets = new LinkedHashMap<>();
        TreeMap<String, ArrayList<ReportRecord>> records = new TreeMap<>();
        for (Map<String, String> row : rows) {
            double area = number(row.get("area"));
            // Example: area "2.5" at price "40" gives "100.00"; Locale.US keeps the decimal point
            // a dot whatever the device's locale.
            row.put("cost", String.format(java.util.Locale.US, "%.2f", area * unitPrice));
            // Cost and unit are written into the row itself because the sheet's Unit and Cost
            // columns read them from there.
            row.put("unit", unit);
            String vehicleNo = row.get("vehicleno");
            // An empty vehicle list keeps no row here, unlike byVehicle, where it keeps all of
            // them.
            boolean listed = false;
            for (Vehicle_Info_Entity vehicle : vehicles) {
                listed |= vehicleNo.equals(vehicle.getVehicleNo());
            }
            if (!listed) {
                continue;
            }
            if (!records.containsKey(vehicleNo)) {
                records.put(vehicleNo, new ArrayList<ReportRecord>());
                sheets.put(vehicleNo, new ArrayList<Map<String, String>>());
            }
            ReportRecord record = new ReportRecord();
            record.setIndex(records.get(vehicleNo).size() + 1);
            record.setPlateNumber(vehicleNo);
            record.setDriverName(row.get("drivername"));
            record.setTime(row.get("start"));
            record.setLocation(row.get("location"));
            // The record keeps the unrounded product as a float, while the sheet shows it rounded
            // to two places.
            record.setCost((float) (area * unitPrice));
            record.setRemark(reportName + ": " + row.get("farmer"));
            records.get(vehicleNo).add(record);
            // Only kept rows reach the sheets, although cost and unit were added to every row.
            sheets.get(vehicleNo).add(row);
        }
        writeExcel(fileName, sheets, new String[]{"Vehicle No", "Farmer", "Start Time", "End Time", "Area", "Unit", "Cost", "Distance (km)"},
                new String[]{"vehicleno", "farmer", "start", "end", "area", "unit", "cost", "distance"});
        return records;
    }

    private static double number(String text) {
        try {
            // Catches the NullPointerException of a missing value as well as
            // NumberFormatException, so both give 0; surrounding spaces are trimmed first.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The odometer report per trip. */
    public static TreeMap<String, ArrayList<EventRecord>> parseTripReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Trips are dated by their start time and days by their time column; both share one record
        // maker.
        return byVehicle(in, vehicles, fileName, TRIP_HEADERS, TRIP_COLUMNS, (row, index) -> odometer(row, index, row.get("start")));
    }

    /** The odometer report per day. */
    public static TreeMap<String, ArrayList<EventRecord>> parseDayReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        return byVehicle(in, vehicles, fileName, new String[]{"Vehicle No", "Date", "Mileage (km)", "Fuel Used (l)"},
                new String[]{"vehicleno", "time", "distance", "fuelused"}, (row, index) -> odometer(row, index, row.get("time")));
    }

    private static EventRecord odometer(Map<String, String> row, int index, String time) {
        EventRecord record = new EventRecord();
        // The per-vehicle index becomes the page index.
        record.setPageIndex(index);
        record.setPlateNumber(row.get("vehicleno"));
        record.setDriverName(row.get("drivername"));
        record.setTime(time);
        record.setDistance(row.get("distance"));
        record.setFuel(row.get("fuelused"));
        return record;
    }

    /**
     * The vehicle status report: each position's status, as the user's status settings
     * (VehicleStatusSettingTable) have it. The setting screen chooses which status events get
     * reported: a column holding its label is on, an empty or missing one off (so with nothing
     * saved every event is off). A position with an event stays only when the event is on, its
     * name and a label matching when one begins with the other, ignoring case (Over Speed and
     * "Over speeding", PTO On and "PTO"); an event that no setting names is left out. A position
     * without an event is no event, which the settings do not choose, and stays.
     */
    public static TreeMap<String, ArrayList<EventTableRow>> parseReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Lower-cased labels of the status events that are switched on.
        List<String> on = new ArrayList<>();
        // try-with-resources closes the cursor, and a null cursor is allowed and simply skipped.
        try (android.database.Cursor settings = context.getContentResolver().query(DbTables.VehicleStatusSettingTable.contentUri, null,
                DbTables.VehicleStatusSettingTable.userId + "=?", new String[]{userId(context)}, null)) {
            // Only the user's first settings row is read; with no row, the list stays empty and
            // every row with an event is dropped.
            boolean saved = settings != null && settings.moveToFirst();
            for (int c = 0; saved && c < settings.getColumnCount(); c++) {
                String column = settings.getColumnName(c), label = settings.getString(c);
                // _id and the user column are bookkeeping, not event settings.
                if (!column.equals("_id") && !column.equals(DbTables.VehicleStatusSettingTable.userId) && label != null && !label.isEmpty()) {
                    on.add(label.toLowerCase(java.util.Locale.ROOT));
                }
            }
        }
        List<Map<String, String>> rows = rows(in);
        rows.removeIf(row -> {
            // Compared in lower case with Locale.ROOT, so the match ignores case the same way in
            // every device locale.
            String event = row.get("eventinfo") == null ? "" : row.get("eventinfo").toLowerCase(java.util.Locale.ROOT);
            // A row without event text stays whatever the settings say.
            if (event.isEmpty()) {
                return false;
            }
            for (String label : on) {
                // Example: eventinfo "Over Speed" and label "over speeding": the label starts with
                // "over speed", so the row stays; "Harsh Brake" with no matching label is removed.
                if (event.startsWith(label) || label.startsWith(event)) {
                    return false;
                }
            }
            return true;
        });
        // The filtered rows go to byVehicle, so the sheet holds exactly the rows that became
        // records.
        return byVehicle(rows, vehicles, fileName, new String[]{"Vehicle No", "Time", "Status", "Ignition", "Speed", "Odometer", "Event", "Location"},
                new String[]{"vehicleno", "time", "status", "ignition", "speed", "odometer", "eventinfo", "location"}, (row, index) -> {
                    EventTableRow record = new EventTableRow();
                    record.setSortOrder(index);
                    record.setPlateNumber(row.get("vehicleno"));
                    record.setDriverName(row.get("drivername"));
                    record.setTime(row.get("time"));
                    record.setStatus(row.get("status"));
                    record.setSpeed(row.get("speed"));
                    record.setOdometer(row.get("odometer"));
                    record.setEvent(row.get("eventinfo"));
                    record.setLocation(row.get("location"));
                    return record;
                });
    }

    /** The engine inspection data sheet: each position past the idle time, RPM or temperature limits. */
    public static ArrayList<EngineInspectionRecord> parseReport(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles, String beginDate, String endDate, String idleTime, String rpm,
            String temperature, String originalBeginTime, String originalEndTime, String fileName) {
        ArrayList<EngineInspectionRecord> records = new ArrayList<>();
        for (ArrayList<EngineInspectionRecord> list : byVehicle(in, vehicles, fileName,
                new String[]{"Vehicle No", "Time", "Fault", "RPM", "Temperature", "Battery (V)", "Fuel (l)", "Pedal (%)", "Odometer"},
                new String[]{"vehicleno", "time", "fault", "rpm", "temperature", "battery", "fuel", "pedal", "odometer"}, (row, index) -> {
                    EngineInspectionRecord record = new EngineInspectionRecord();
                    // The record id joins the vehicle number and its per-vehicle index, for
                    // example "AB12-3"; the results of all vehicles are then flattened in
                    // vehicle-number order.
                    record.setRecordId(row.get("vehicleno") + "-" + index);
                    record.setInspectionDate(row.get("time"));
                    record.setFaultCode(row.get("fault"));
                    record.setRpm(row.get("rpm"));
                    record.setCoolantTemp(row.get("temperature"));
                    record.setBatteryVoltage(row.get("battery"));
                    record.setFuelLevel(row.get("fuel"));
                    record.setPedalPosition(row.get("pedal"));
                    record.setMileage(row.get("odometer"));
                    return record;
                }).values()) {
            records.addAll(list);
        }
        return records;
    }

    /** The CAN bus ignition-on time against trip mileage, per day. */
    public static ArrayList<Acc_On_Trip_Entity> parseReport(Context context, InputStream in, String vehicleNo, String beginTime,
            String endTime, String originalBeginTime, String originalEndTime, String fileName) {
        // The per-day layout: the sheet carries every day column even where a record keeps only
        // some of them.
        return ofVehicle(in, vehicleNo, fileName, DAY_HEADERS, DAY_COLUMNS, (row, index) -> {
            Acc_On_Trip_Entity record = new Acc_On_Trip_Entity();
            record.setNumber(index);
            record.setTime(row.get("time"));
            record.setAccOnMinutes(row.get("accon"));
            record.setTripMileage(row.get("distance"));
            return record;
        });
    }

    /** The CAN bus clutch use against trip mileage, per day. */
    public static ArrayList<Cluth_Entity> parseCluthReport(Context context, InputStream in, String vehicleNo, String beginTime,
            String endTime, String originalBeginTime, String originalEndTime, String fileName) {
        return ofVehicle(in, vehicleNo, fileName, DAY_HEADERS, DAY_COLUMNS, (row, index) -> {
            Cluth_Entity record = new Cluth_Entity();
            record.setNumber(index);
            record.setTime(row.get("time"));
            record.setTimes(row.get("clutch"));
            record.setTripMileage(row.get("distance"));
            return record;
        });
    }

    /** The CAN bus idle time against engine-on time, per day. */
    public static ArrayList<DriverTimeRecord> parseIdleTimeVsEngineReport(Context context, InputStream in, String vehicleNo,
            String beginTime, String endTime, String originalBeginTime, String originalEndTime, String fileName) {
        return ofVehicle(in, vehicleNo, fileName, DAY_HEADERS, DAY_COLUMNS, (row, index) -> {
            DriverTimeRecord record = new DriverTimeRecord();
            record.setPageIndex(index);
            record.setPlateNumber(row.get("vehicleno"));
            record.setDriverName(row.get("drivername"));
            // Example: time T, idle "12" and accon "90" give "T idle 12 of 90 min"; a missing
            // value reads "null".
            record.setReportTime(row.get("time") + " idle " + row.get("idle") + " of " + row.get("accon") + " min");
            return record;
        });
    }

    /** The CAN bus engine temperature readings. */
    public static ArrayList<ReportItem> parseEngineTemperatureReport(Context context, InputStream in, String vehicleNo,
            String beginTime, String endTime, String originalBeginTime, String originalEndTime, String fileName) {
        return ofVehicle(in, vehicleNo, fileName, new String[]{"Vehicle No", "Time", "Engine Temperature"},
                new String[]{"vehicleno", "time", "temperature"}, (row, index) -> {
                    // The time is the label and the temperature the value of each item.
                    ReportItem record = new ReportItem();
                    record.setIndex(index);
                    record.setLabel(row.get("time"));
                    record.setValue(row.get("temperature"));
                    return record;
                });
    }

    /** The CAN bus battery voltage readings. */
    public static ArrayList<Battery_Voltage_Entity> parseBatteryVoltageReport(Context context, InputStream in, String vehicleNo,
            String beginTime, String endTime, String originalBeginTime, String originalEndTime, String fileName) {
        return ofVehicle(in, vehicleNo, fileName, new String[]{"Vehicle No", "Time", "Battery (V)"},
                new String[]{"vehicleno", "time", "battery"}, (row, index) -> {
                    Battery_Voltage_Entity record = new Battery_Voltage_Entity();
                    record.setNumber(index);
                    record.setTime(row.get("time"));
                    record.setBatteryVoltage(row.get("battery"));
                    return record;
                });
    }

    /** The CAN bus accelerator pedal positions (fn_GetAccpedalReport). */
    public static ArrayList<Accpedal_Entity> parseAccpedalReport(Context context, InputStream in, String vehicleNo,
            String beginTime, String endTime, String originalBeginTime, String originalEndTime, String fileName) {
        return ofVehicle(in, vehicleNo, fileName, new String[]{"Vehicle No", "Time", "Accpedal (%)"},
                new String[]{"vehicleno", "time", "pedal"}, (row, index) -> {
                    Accpedal_Entity record = new Accpedal_Entity();
                    record.setNumber(index);
                    record.setTime(row.get("time"));
                    record.setAccpedal(row.get("pedal"));
                    return record;
                });
    }

    /**
     * The fuel analysis reports (title "Fleet Management Detail Report" per trip, "... Summary
     * Report" per day): fuel used and its cost at the petrol or diesel price, by the vehicle's fuel.
     */
    public static ArrayList<FuelReportItem> parseReport(Context context, InputStream in, String vehicleNo, String deviceId,
            String beginTime, String endTime, String petrol, String diesel, String title, String originalBeginTime,
            String originalEndTime, String fileName) {
        // Rows are not filtered by vehicle; every row of the reply becomes a record in reply
        // order.
        List<Map<String, String>> rows = rows(in);
        ArrayList<FuelReportItem> records = new ArrayList<>();
        LinkedHashMap<String, List<Map<String, String>>> sheets = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            // Only a fueltype of exactly "Petrol" takes the petrol price; any other value,
            // including none, takes the diesel price.
            double price = number("Petrol".equals(row.get("fueltype")) ? petrol : diesel);
            row.put("price", String.valueOf(price));
            // Example: fuelused "20" at a diesel price of "3.5" gives price "3.5" and cost
            // "70.00".
            row.put("cost", String.format(java.util.Locale.US, "%.2f", number(row.get("fuelused")) * price));
            FuelReportItem record = new FuelReportItem();
            record.setLabel(title);
            record.setPlateNumber(row.get("vehicleno"));
            record.setDriverName(row.get("drivername"));
            record.setStartTime(row.get("start"));
            record.setEndTime(row.get("end"));
            record.setDistance(row.get("distance"));
            record.setFuelLevelBefore(row.get("fuelbefore"));
            record.setFuelLevelAfter(row.get("fuelafter"));
            record.setOdometerStart(row.get("odometerstart"));
            record.setOdometerEnd(row.get("odometerend"));
            record.setTripDuration(row.get("duration"));
            record.setCategory(row.get("fueltype"));
            record.setFuelPrice(row.get("price"));
            record.setTotalCost(row.get("cost"));
            records.add(record);
            // One sheet per vehicle number, in order of first appearance.
            if (!sheets.containsKey(row.get("vehicleno"))) {
                sheets.put(row.get("vehicleno"), new ArrayList<Map<String, String>>());
            }
            sheets.get(row.get("vehicleno")).add(row);
        }
        writeExcel(fileName, sheets, new String[]{"Vehicle No", "Start Time", "End Time", "Distance (km)", "Fuel Before (l)",
                        "Fuel After (l)", "Fuel Used (l)", "Fuel", "Price", "Cost"},
                new String[]{"vehicleno", "start", "end", "distance", "fuelbefore", "fuelafter", "fuelused", "fueltype", "price", "cost"});
        return records;
    }

    /**
     * The refuels of one vehicle (fn_GetRefuelReport) into the refuel table, replacing the user's
     * earlier rows of that vehicle, each with its fuel's price (petrol or diesel); the .xls one
     * sheet named after the vehicle, with each refuel's amount at that price. With drops, the
     * reply's fuel drops (event number 42, which the alert events call Steal Fuel) are kept and
     * priced as well, each row's event telling which it is; without, they are left out. Returns
     * the rows kept.
     */
    public static ArrayList<ContentValues> parseRefuelReport(Context context, InputStream in, String vehicleNo, String deviceId,
            String petrol, String diesel, boolean drops, String fileName) {
        // The refuel table's URI is built here from the provider authority and the table name in
        // DbTables.
        Uri uri = Uri.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/" + DbTables.refuelReportTable);
        String userId = userId(context);
        Document document = document(in);
        // Old rows of this device and user are deleted only when a reply arrived; an empty reply
        // keeps them, and a header-only sheet is still written.
        if (document != null) {
            context.getContentResolver().delete(uri, "device_id=? and userid=?", new String[]{deviceId, userId});
        }
        ArrayList<ContentValues> refuels = new ArrayList<>();
        List<Map<String, String>> rows = rows(document, "Table");
        // Example: with drops false, a row with eventno "42" is removed before anything is stored
        // or written; with drops true it stays.
        rows.removeIf(row -> !drops && "42".equals(row.get("eventno")));
        for (Map<String, String> row : rows) {
            // event is added for the sheet and is not among the columns stored below.
            row.put("event", "42".equals(row.get("eventno")) ? "Steal Fuel" : "Refuel");
            // Only an oilname of exactly "Petrol" takes the petrol price; anything else takes
            // diesel.
            double price = number("Petrol".equals(row.get("oilname")) ? petrol : diesel);
            row.put("price", String.valueOf(price));
            // amount is volume times price, for example 40 at 2.05 gives "82.00"; it is also left
            // out of the stored columns.
            row.put("amount", String.format(java.util.Locale.US, "%.2f", number(row.get(DbTables.RefuelReportTable.volume)) * price));
            ContentValues values = values(row, DbTables.RefuelReportTable.gpsDateTime, DbTables.RefuelReportTable.volume,
                    DbTables.RefuelReportTable.gAddress, DbTables.RefuelReportTable.balance, "odometer", "oilname", "price",
                    "latitude", "longitude", "eventno");
            // device_id and userid are the keys the delete above uses, so the next fetch for this
            // vehicle replaces these rows.
            values.put("device_id", deviceId);
            values.put("userid", userId);
            context.getContentResolver().insert(uri, values);
            // The returned values are the stored ones, without event and amount.
            refuels.add(values);
        }
        LinkedHashMap<String, List<Map<String, String>>> sheets = new LinkedHashMap<>();
        // The filtered and enriched rows, so the sheet matches what was stored plus the event and
        // amount columns.
        sheets.put(vehicleNo, rows);
        writeExcel(fileName, sheets, new String[]{"Time", "Volume (l)", "Fuel After (l)", "Fuel", "Price", "Amount", "Location", "Event"},
                new String[]{DbTables.RefuelReportTable.gpsDateTime, DbTables.RefuelReportTable.volume, DbTables.RefuelReportTable.balance,
                        "oilname", "price", "amount", DbTables.RefuelReportTable.gAddress, "event"});
        return refuels;
    }

    /**
     * Positions (fn_GetLiveTracking, fn_GetHistory) as map sites: deviceId, vehicleNo,
     * latitude and longitude as named, level the speed, state the
     * status's marker icon (a drawable id, as the map screens draw it), eventNo the event number,
     * gpsDateTime the time, key and locationText the location. With store, the rows also
     * go to the user's table, the history table when history is set (added), else the
     * live-tracking table (the vehicles' rows replaced, and their events that the user selected
     * stored as alerts). Returns null when the reply holds none.
     */
    public static List<MapSite> parseMapSites(Context context, InputStream in, boolean store, boolean history) {
        List<Map<String, String>> rows = rows(in);
        // Storing comes before the empty check; with zero rows it writes and deletes nothing.
        if (store) {
            storePositions(context, rows, history);
        }
        if (rows.isEmpty()) {
            // null, not an empty list, when there are no rows; callers test for null.
            return null;
        }
        List<MapSite> sites = new ArrayList<>();
        for (Map<String, String> row : rows) {
            MapSite site = new MapSite();
            site.setDeviceId(row.get("deviceid"));
            site.setVehicleNo(row.get("vehicleno"));
            site.setLatitude(row.get("latitude"));
            site.setLongitude(row.get("longitude"));
            site.setLocation(new LatLng(Double.parseDouble(row.get("latitude")), Double.parseDouble(row.get("longitude"))));
            // The speed text is cut to an int, for example "57.9" gives 57; a missing speed gives
            // 0.
            site.setSpeed((int) number(row.get("speed")));
            // state holds the drawable id as decimal text, which the map fragment turns back into
            // an int.
            site.state = statusIcon(row.get("status"));
            site.setEventNo(row.get("eventno"));
            site.setGpsDateTime(row.get("gpsdatetime"));
            // The location text fills the key, the address and the location text alike.
            site.setKey(row.get("location"));
            site.setAddress(row.get("location"));
            site.setLocationText(row.get("location"));
            site.setName(row.get("drivername"));
            site.setMode(row.get("ignition"));
            sites.add(site);
        }
        return sites;
    }

    /** A vehicle's track (fn_GetHistory), as parseMapSites reads it. */
    public static List<MapSite> parseHistory(Context context, InputStream in, boolean store, boolean history) {
        return parseMapSites(context, in, store, history);
    }

    /** The live command client's positions, as parseMapSites reads them. */
    public static List<MapSite> parse(Context context, InputStream in, boolean store, boolean history) {
        return parseMapSites(context, in, store, history);
    }

    /**
     * The status code the vehicle lists count and filter by (0 active, 1 idle, 4 stop, as
     * Vehicle_History_Dsw_Activity reads them) of the status the server names.
     */
    private static String statusCode(String status) {
        // Example: "Moving" gives "0", "Idle" gives "1" and "Stop" gives "4"; any other status, or
        // null, passes through unchanged.
        return "Moving".equals(status) ? "0" : "Idle".equals(status) ? "1" : "Stop".equals(status) ? "4" : status;
    }

    /** The marker icon (a drawable id) of the status the server names. */
    private static String statusIcon(String status) {
        String code = statusCode(status);
        // Only codes "0" and "1" get their own icons; "4", null and any unknown status get the
        // stop icon.
        return String.valueOf("0".equals(code) ? R.drawable.vehicle_moving
                : "1".equals(code) ? R.drawable.vehicle_idle : R.drawable.vehicle_stop);
    }

    private static void storePositions(Context context, List<Map<String, String>> rows, boolean history) {
        String userId = userId(context);
        // History rows are added on; a live row replaces the device's previous one.
        Uri uri = history ? DbTables.HistoryLiveTrackingTable.contentUri : DbTables.LiveTrackingTable.contentUri;
        for (Map<String, String> row : rows) {
            ContentValues values = new ContentValues();
            // Every reply column is inserted under its own name as a table column.
            for (Map.Entry<String, String> column : row.entrySet()) {
                values.put(column.getKey(), column.getValue());
            }
            // The status is replaced by its numeric code, which the vehicle lists count and filter
            // by.
            values.put(DbTables.LiveTrackingTable.status, statusCode(row.get("status")));
            // the status column of the history table shows the status's icon, as the map does
            values.put(DbTables.LiveTrackingTable.dswProfilePhoto, statusIcon(row.get("status")));
            // Added after the reply's columns, so the stored user id comes from the preferences
            // whatever the reply holds.
            values.put(DbTables.LiveTrackingTable.userId, userId);
            if (!history) {
                // The user's previous row for this device is deleted first, so the live table
                // keeps one row per device and user, the last one parsed.
                context.getContentResolver().delete(uri, DbTables.LiveTrackingTable.userId + "=? and "
                        + DbTables.LiveTrackingTable.deviceId + "=?", new String[]{userId, row.get("deviceid")});
                // Alerts are raised only from live positions, never from history.
                storeAlert(context, userId, row);
            }
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * A live position with an event the user selected on the alert-event page becomes a new alert
     * (is_testing 0) for LocalService to show; the same device, event and time is stored once, also
     * when two fetches are parsed at the same moment (the look-up and the insert hold one lock).
     */
    private static synchronized void storeAlert(Context context, String userId, Map<String, String> row) {
        String eventNo = row.get("eventno");
        // Returns without storing when there is no event number, when the user has not selected
        // the event, or when an alert for the same device, event and GPS time is already stored; a
        // refresh that returns the same position again adds nothing.
        if (eventNo == null || eventNo.isEmpty()
                || !any(context, DbTables.AlertEventSelectTable.contentUri, DbTables.AlertEventSelectTable.userId + "=? and "
                        + DbTables.AlertEventSelectTable.eventNo + "=?", userId, eventNo)
                || any(context, DbTables.AlertWarmTable.contentUri, DbTables.AlertWarmTable.userId + "=? and "
                        + DbTables.AlertWarmTable.deviceId + "=? and " + DbTables.AlertWarmTable.eventNo + "=? and "
                        + DbTables.AlertWarmTable.alertTime + "=?", userId, row.get("deviceid"), eventNo, row.get("gpsdatetime"))) {
            return;
        }
        ContentValues alert = new ContentValues();
        alert.put(DbTables.AlertWarmTable.deviceId, row.get("deviceid"));
        alert.put(DbTables.AlertWarmTable.vehicleAlias, row.get("vehicleno"));
        alert.put(DbTables.AlertWarmTable.eventNo, eventNo);
        // The reply's event text is stored as the alert's English event name.
        alert.put(DbTables.AlertWarmTable.eventEnglish, row.get("eventinfo"));
        alert.put(DbTables.AlertWarmTable.alertTime, row.get("gpsdatetime"));
        alert.put(DbTables.AlertWarmTable.location, row.get("location"));
        alert.put(DbTables.AlertWarmTable.lat, row.get("latitude"));
        alert.put(DbTables.AlertWarmTable.lon, row.get("longitude"));
        alert.put(DbTables.AlertWarmTable.speed, row.get("speed"));
        alert.put(DbTables.AlertWarmTable.odometer, row.get("odometer"));
        alert.put(DbTables.AlertWarmTable.userId, userId);
        alert.put(DbTables.AlertWarmTable.isTesting, 0);
        context.getContentResolver().insert(DbTables.AlertWarmTable.contentUri, alert);
    }

    /**
     * True when the query returns at least one row; the cursor is closed in every case, even if
     * getCount() throws.
     */
    private static boolean any(Context context, Uri uri, String selection, String... args) {
        android.database.Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
