package com.fennonex.track.dswwebapp.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fennonex.track.dswwebapp.bean.DriverLocationRecord;
import com.fennonex.track.dswwebapp.bean.FarmerEntry;
import com.fennonex.track.dswwebapp.bean.Textsearch_PlaceSearchEntity;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the tracking server's replies. A list reply is a .NET DataSet, one element per row
 * ({@code <NewDataSet><Table><column>value</column>…</Table>…</NewDataSet>}), whose column names
 * are those of the local tables; the list parsers store its rows under the logged-in user
 * (SharedPreferences "montitorcenter", key userid) for the screens that read the tables. A reply
 * may also arrive as the whole SOAP envelope (SoapClient), with the rows inside the result.
 * An empty reply changes nothing; a malformed one throws IllegalArgumentException.
 */
public class ReportParser {

    private static final String PREFS = "montitorcenter";

    /** The reply as a document, or null when it is empty. */
    static Document document(InputStream in) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            if (bytes.toString("UTF-8").trim().isEmpty()) {
                return null;
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(bytes.toByteArray()));
        } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IllegalArgumentException("malformed reply: " + e.getMessage(), e);
        }
    }

    /** Each element named rowName, as its child elements' names and texts. */
    static List<Map<String, String>> rows(Document document, String rowName) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (document == null) {
            return rows;
        }
        NodeList list = document.getElementsByTagName(rowName);
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    row.put(n.getNodeName(), n.getTextContent());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    static List<Map<String, String>> rows(InputStream in) {
        return rows(document(in), "Table");
    }

    /** The text of a reply that is a single value (a result code), or of its result element. */
    static String text(Document document) {
        if (document == null) {
            return null;
        }
        Element root = document.getDocumentElement();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (all.item(i).getNodeName().endsWith("Result")) {
                return all.item(i).getTextContent().trim();
            }
        }
        return root.getTextContent().trim();
    }

    static String userId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("userid", "");
    }

    /** ContentValues of the row's columns that the table has. */
    static ContentValues values(Map<String, String> row, String... columns) {
        ContentValues values = new ContentValues();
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
        if (userColumn == null) {
            context.getContentResolver().delete(uri, null, null);
        } else {
            context.getContentResolver().delete(uri, userColumn + "=?", new String[]{userId});
        }
        for (ContentValues row : rows) {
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
        List<Map<String, String>> users = rows(document, "User");
        if (users.isEmpty()) {
            return false;
        }
        Map<String, String> user = users.get(0);
        String userId = user.get("userid");
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid", userId);
        editor.putString("username", user.get("username"));
        editor.putString("userpwd", user.get("password"));
        if (prefs.contains("remember_checked_temp")) {
            editor.putBoolean("remember_checked", "ok".equals(prefs.getString("remember_checked_temp", "")));
        }
        editor.putBoolean("isAddGeoFence", "1".equals(user.get("isaddgeofence")));
        editor.putBoolean("chkHistoryDirectPath", "1".equals(user.get("chkHistoryDirectPath")));
        editor.commit();

        ContentValues userValues = values(user, DbTables.UserTable.username, DbTables.UserTable.sendCmd,
                DbTables.UserTable.userType, DbTables.UserTable.companyName, DbTables.UserTable.isAddNewAccount,
                DbTables.UserTable.maxChildrenCount, DbTables.UserTable.isAddGeofence, DbTables.UserTable.chkHistoryDirectPath,
                "chkCurrentlocation", "chkarming", "chkemgerencyrelease", "chkStartkill");
        // the user's row is kept under the user's id
        userValues.put(DbTables.UserTable.idColumn, userId);
        context.getContentResolver().delete(DbTables.UserTable.contentUri, DbTables.UserTable.idColumn + "=?", new String[]{userId});
        context.getContentResolver().insert(DbTables.UserTable.contentUri, userValues);

        List<ContentValues> vehicles = new ArrayList<>();
        for (Map<String, String> row : rows(document, "Vehicle")) {
            ContentValues values = values(row, DbTables.VehicleTable.deviceId, DbTables.VehicleTable.vehicleNo,
                    DbTables.VehicleTable.pwd, DbTables.VehicleTable.ipExtend, DbTables.VehicleTable.ipInternal);
            values.put(DbTables.VehicleTable.checked, 0);
            vehicles.add(values);
        }
        replace(context, DbTables.VehicleTable.contentUri, DbTables.VehicleTable.userId, vehicles);
        return true;
    }

    /** The user's geofences and zones into the geofence list table. */
    public static void parseGeofenceList(Context context, InputStream in) {
        List<ContentValues> fences = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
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
        List<ContentValues> names = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
            names.add(values(row, DbTables.GeofenceQueryTable.geofenceName));
        }
        replace(context, DbTables.GeofenceQueryTable.contentUri, DbTables.GeofenceQueryTable.userId, names);
    }

    /** The user's points of interest into the POI table. */
    public static void parsePoiList(Context context, InputStream in) {
        storePois(context, rows(in));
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
        List<ContentValues> types = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
            types.add(values(row, DbTables.PoiTypeTable.poiType));
        }
        replace(context, DbTables.PoiTypeTable.contentUri, DbTables.PoiTypeTable.userId, types);
    }

    /** The fuel price periods, replacing those stored. */
    public static void parseOilPriceList(Context context, InputStream in) {
        List<ContentValues> prices = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
            prices.add(values(row, DbTables.OilPriceTable.startTime, DbTables.OilPriceTable.endTime,
                    DbTables.OilPriceTable.petrol, DbTables.OilPriceTable.diesel));
        }
        replace(context, DbTables.OilPriceTable.contentUri, null, prices);
    }

    /** A vehicle's tire maintenance entries into the maintenance table. */
    public static void parse(Context context, InputStream in, String deviceId) {
        List<ContentValues> tires = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
            ContentValues values = values(row, DbTables.MaintenanceTable.createIn, DbTables.MaintenanceTable.tireLocation,
                    DbTables.MaintenanceTable.tireNo, DbTables.MaintenanceTable.startOdometer,
                    DbTables.MaintenanceTable.maintenanceMileage, DbTables.MaintenanceTable.maintenanceRunTime,
                    DbTables.MaintenanceTable.currentOdometer, DbTables.MaintenanceTable.currentRunTime,
                    DbTables.MaintenanceTable.username, DbTables.MaintenanceTable.remark, DbTables.MaintenanceTable.isValid,
                    DbTables.MaintenanceTable.isDoMaintenance);
            values.put(DbTables.MaintenanceTable.deviceId, deviceId);
            values.put(DbTables.MaintenanceTable.userId, userId(context));
            tires.add(values);
        }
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
        if (document != null && document.getElementsByTagName("NewDataSet").getLength() > 0) {
            ArrayList<String> names = new ArrayList<>();
            for (Map<String, String> row : rows) {
                names.add(row.values().iterator().next());
            }
            if (!rows.isEmpty() && rows.get(0).containsKey(DbTables.PoiListTable.poiName)) {
                storePois(context, rows);
            }
            return (T) names;
        }
        String code = text(document);
        try {
            return (T) Integer.valueOf(code == null ? "-1" : code);
        } catch (NumberFormatException notNumber) {
            return (T) Integer.valueOf(-1);
        }
    }

    /** The work orders of the user. */
    public static ArrayList<FarmerEntry> parseWorkOrders(Context context, InputStream in) {
        ArrayList<FarmerEntry> orders = new ArrayList<>();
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
        Integer code = parse(context, in);
        return code;
    }

    /**
     * The vehicles whose maintenance is due, among the user's vehicles: a record each, with the
     * vehicle number as speed, the maintenance as driver id, the status as plate number and the
     * date as status (as MainActivity reads them).
     */
    public static ArrayList<DriverLocationRecord> parseMaintenanceAlerts(Context context, InputStream in,
            ArrayList<Vehicle_Info_Entity> vehicles) {
        ArrayList<DriverLocationRecord> alerts = new ArrayList<>();
        for (Map<String, String> row : rows(in)) {
            boolean own = false;
            for (Vehicle_Info_Entity vehicle : vehicles) {
                own |= row.get("vehicleno").equals(vehicle.getVehicleNo());
            }
            if (!own) {
                continue;
            }
            DriverLocationRecord record = new DriverLocationRecord();
            record.setSpeed(row.get("vehicleno"));
            record.setLocation(row.get("location"));
            record.setDriverId(row.get("tirelocation") + " " + row.get("tireno"));
            record.setPlateNumber(row.get("status"));
            record.setStatus(row.get("recorddate"));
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
        NodeList results = document.getElementsByTagName("result");
        for (int i = 0; i < results.getLength(); i++) {
            Element result = (Element) results.item(i);
            Textsearch_PlaceSearchEntity place = new Textsearch_PlaceSearchEntity();
            place.setName(child(result, "name"));
            place.setAddress(child(result, "formatted_address"));
            place.setLocation(child(result, "formatted_address"));
            // the screens read the latitude as tel and the longitude as province
            place.setTel(child(result, "lat"));
            place.setProvince(child(result, "lng"));
            places.add(place);
        }
        return places;
    }

    private static String child(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
