/*
 * Exposes the app's local SQLite tables to other components through the Android ContentProvider
 * interface, so callers work with content URIs instead of table names. A URI path is turned into
 * an integer code by the shared UriMatcher built in the static block, and each of delete, getType,
 * insert, query and update switches on that code to pick the table. Every method gets its database
 * from the MonitorDbHelper created in onCreate, so onCreate must run first, which the platform
 * does before dispatching any call. The three write paths then send a change notification on the
 * request URI so registered observers can refresh.
 */
package com.fennonex.track.headsup.dbhelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Each table is reachable only through its collection path; the switch statements below list the
 * same codes and tables, so adding a table means one addURI pair here plus a matching case in
 * every one of the five switches.
 */
public class McuProvider extends ContentProvider {
    /**
     * Stays null until onCreate assigns it; each data method reads it without a check.
     */
    private MonitorDbHelper dbHelper = null;

    /**
     * Public and static so other classes can match a URI and get the same codes the switches below
     * use; a URI that matches no pattern yields UriMatcher.NO_MATCH, which no switch handles.
     */
    public static final UriMatcher uriMatcher;

    static {
        // NO_MATCH is the code for the root node, so a URI with this authority but no path also
        // falls outside every case.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Patterns come in pairs under one authority: the bare path gets the code that the
        // switches act on, and the path followed by "/#" gets a second code for a numeric id, e.g.
        // "user_info/5" gives 2.
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "user_info", 1);
        // "#" matches only a path segment of digits, so "user_info/abc" gives NO_MATCH rather than
        // 2.
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "user_info/#", 2);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "vehicle_info", 3);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "vehicle_info/#", 4);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "alert_event_no", 5);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "alert_event_no/#", 6);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "alert_warm_info", 7);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "alert_warm_info/#", 8);

        // The codes do not follow path order: this collection is 9 but its id form below is 12,
        // because 10 and 11 are taken by maintenance_info, so a code must be looked up here rather
        // than inferred.
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "get_livetracking_final_postion", 9);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "get_livetracking_final_postion/#", 12);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "maintenance_info", 10);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "maintenance_info/#", 11);

        // Numbering resumes at 14 after 12; from here on each collection path has an even code and
        // its id form the next odd one.
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "poi_type_info", 14);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "poi_type_info/#", 15);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "get_geofence_list", 16);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "get_geofence_list/#", 17);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getpoilist", 18);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getpoilist/#", 19);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "networkcommand", 20);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "networkcommand/#", 21);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_get_oilprice_list", 22);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_get_oilprice_list/#", 23);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getfuelreport", 24);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getfuelreport/#", 25);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getrefuelreport", 26);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getrefuelreport/#", 27);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "vehicle_status_select_report_setting", 28);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "vehicle_status_select_report_setting/#", 29);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getgeofence", 30);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "fn_getgeofence/#", 31);

        // This is the only table whose name is written as a string literal in the switches, so the
        // same "lockscreen" text must be kept identical in delete, insert, query and update.
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "lockscreen", 32);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "lockscreen/#", 33);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "historytriggerstatus", 34);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "historytriggerstatus/#", 35);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "alert_event_select", 36);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "alert_event_select/#", 37);

        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "trajectory", 38);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "trajectory/#", 39);

        // Last registered pair; the highest collection code handled by the switches is 40.
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "get_history_livetracking_final_postion", 40);
        uriMatcher.addURI("com.fennonex.track.dswwebapp_db.firstContentProvider", "get_history_livetracking_final_postion/#", 41);
    }

    @Override
    public boolean onCreate() {
        // Built once per provider instance and shared by every later call; the arguments are
        // passed to MonitorDbHelper as shown and their meaning lies in that class.
        dbHelper = new MonitorDbHelper(getContext(), null, null, 10);

        // Returning true tells the platform the provider loaded; no database is opened here, so
        // the first data call is the one that touches the database.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The delete result comes from SQLiteDatabase.delete, which returns the number of rows
        // removed for the matched table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Starts at 0 so a URI with no case, such as any "/#" id form or NO_MATCH, returns 0
        // without touching the database.
        int rows = 0;
        // selection and selectionArgs go straight to SQLite, so the id inside a "/#" URI plays no
        // part; to delete one row a caller uses the collection path and puts the id in the
        // selection, e.g. "vehicle_info" with a where clause on the id.
        switch (uriMatcher.match(uri)) {
            case 1:
                rows = db.delete(DbTables.userInfoTable, selection, selectionArgs);
                break;
            case 3:
                rows = db.delete(DbTables.vehicleInfoTable, selection, selectionArgs);
                break;
            case 5:
                rows = db.delete(DbTables.alertEventNoTable, selection, selectionArgs);
                break;
            case 7:
                rows = db.delete(DbTables.alertWarmInfoTable, selection, selectionArgs);
                break;
            case 9:
                rows = db.delete(DbTables.liveTrackingTable, selection, selectionArgs);
                break;
            case 10:
                rows = db.delete(DbTables.maintenanceInfoTable, selection, selectionArgs);
                break;
            case 14:
                rows = db.delete(DbTables.poiTypeInfoTable, selection, selectionArgs);
                break;
            case 16:
                rows = db.delete(DbTables.geofenceListTable, selection, selectionArgs);
                break;
            case 18:
                rows = db.delete(DbTables.poiListTable, selection, selectionArgs);
                break;
            case 20:
                rows = db.delete(DbTables.networkCommandTable, selection, selectionArgs);
                break;
            case 22:
                rows = db.delete(DbTables.oilPriceListTable, selection, selectionArgs);
                break;
            case 24:
                rows = db.delete(DbTables.fuelReportTable, selection, selectionArgs);
                break;
            case 26:
                rows = db.delete(DbTables.refuelReportTable, selection, selectionArgs);
                break;
            case 28:
                rows = db.delete(DbTables.vehicleStatusSettingTable, selection, selectionArgs);
                break;
            case 30:
                rows = db.delete(DbTables.geofenceTable, selection, selectionArgs);
                break;
            case 32:
                // Same literal table name as in insert, query and update.
                rows = db.delete("lockscreen", selection, selectionArgs);
                break;
            case 34:
                rows = db.delete(DbTables.historyTriggerStatusTable, selection, selectionArgs);
                break;
            case 36:
                rows = db.delete(DbTables.alertEventSelectTable, selection, selectionArgs);
                break;
            case 38:
                rows = db.delete(DbTables.trajectoryTable, selection, selectionArgs);
                break;
            case 40:
                rows = db.delete(DbTables.historyLiveTrackingTable, selection, selectionArgs);
                break;
        }

        // Sent even when rows is 0 or the code had no case, so observers of this URI are woken on
        // every delete call.
        getContext().getContentResolver().notifyChange(uri, null);
        // Number of rows SQLite reported as deleted, or 0 when nothing was matched.
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // Only the collection codes have a case; each returns the full content URI string of its
        // own path, e.g. code 3 returns the vehicle_info string.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/user_info";

            case 3:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/vehicle_info";

            case 5:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/alert_event_no";

            case 7:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/alert_warm_info";

            case 9:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/get_livetracking_final_postion";

            case 10:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/maintenance_info";

            case 14:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/poi_type_info";

            case 16:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/get_geofence_list";

            case 18:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_getpoilist";

            case 20:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/networkcommand";

            case 22:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_get_oilprice_list";

            case 24:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_getfuelreport";

            case 26:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_getrefuelreport";

            case 28:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/vehicle_status_select_report_setting";

            case 30:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/fn_getgeofence";

            case 32:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/lockscreen";

            case 34:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/historytriggerstatus";

            case 36:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/alert_event_select";

            case 38:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/trajectory";

            case 40:
                return "content://com.fennonex.track.dswwebapp_db.firstContentProvider/get_history_livetracking_final_postion";
        }
        // Reached for the "/#" id codes as well as for NO_MATCH, so getType with "vehicle_info/7"
        // throws instead of returning a value.
        throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes go to whichever table the code selects; a code with no case leaves the database
        // unchanged.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                // The row id returned by SQLiteDatabase.insert, which is -1 when the insert fails,
                // is not kept, so the caller cannot tell success from failure by the return value.
                db.insert(DbTables.userInfoTable, null, values);
                break;

            case 3:
                db.insert(DbTables.vehicleInfoTable, null, values);
                break;

            case 5:
                db.insert(DbTables.alertEventNoTable, null, values);
                break;

            case 7:
                db.insert(DbTables.alertWarmInfoTable, null, values);
                break;

            case 9:
                db.insert(DbTables.liveTrackingTable, null, values);
                break;

            case 10:
                db.insert(DbTables.maintenanceInfoTable, null, values);
                break;

            case 14:
                db.insert(DbTables.poiTypeInfoTable, null, values);
                break;

            case 16:
                db.insert(DbTables.geofenceListTable, null, values);
                break;

            case 18:
                db.insert(DbTables.poiListTable, null, values);
                break;

            case 20:
                db.insert(DbTables.networkCommandTable, null, values);
                break;

            case 22:
                db.insert(DbTables.oilPriceListTable, null, values);
                break;

            case 24:
                db.insert(DbTables.fuelReportTable, null, values);
                break;

            case 26:
                db.insert(DbTables.refuelReportTable, null, values);
                break;

            case 28:
                db.insert(DbTables.vehicleStatusSettingTable, null, values);
                break;

            case 30:
                db.insert(DbTables.geofenceTable, null, values);
                break;

            case 32:
                // Literal table name, kept in step with the other three switches.
                db.insert("lockscreen", null, values);
                break;

            case 34:
                db.insert(DbTables.historyTriggerStatusTable, null, values);
                break;

            case 36:
                db.insert(DbTables.alertEventSelectTable, null, values);
                break;

            case 38:
                db.insert(DbTables.trajectoryTable, null, values);
                break;

            case 40:
                db.insert(DbTables.historyLiveTrackingTable, null, values);
                break;
        }

        // As in delete, observers are notified whether or not a row was written.
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the request URI unchanged rather than one carrying the new row id, e.g.
        // inserting into "trajectory" returns the "trajectory" URI itself.
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A writable handle is used for reads too; it comes from the same helper as the write
        // paths.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays null when the code has no case, so callers passing an id form or an unknown path
        // receive null and must check before reading.
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                // groupBy, having and limit are always null, so grouping or row limits cannot be
                // requested through this provider; projection, selection, arguments and sort order
                // pass through to SQLite as given.
                cursor = db.query(DbTables.userInfoTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 3:
                cursor = db.query(DbTables.vehicleInfoTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 5:
                cursor = db.query(DbTables.alertEventNoTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 7:
                cursor = db.query(DbTables.alertWarmInfoTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 9:
                cursor = db.query(DbTables.liveTrackingTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 10:
                cursor = db.query(DbTables.maintenanceInfoTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 14:
                cursor = db.query(DbTables.poiTypeInfoTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 16:
                cursor = db.query(DbTables.geofenceListTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 18:
                cursor = db.query(DbTables.poiListTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 20:
                cursor = db.query(DbTables.networkCommandTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 22:
                cursor = db.query(DbTables.oilPriceListTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 24:
                cursor = db.query(DbTables.fuelReportTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 26:
                cursor = db.query(DbTables.refuelReportTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 28:
                cursor = db.query(DbTables.vehicleStatusSettingTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 30:
                cursor = db.query(DbTables.geofenceTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 32:
                // Literal table name, kept in step with the other three switches.
                cursor = db.query("lockscreen", projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 34:
                cursor = db.query(DbTables.historyTriggerStatusTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 36:
                cursor = db.query(DbTables.alertEventSelectTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 38:
                cursor = db.query(DbTables.trajectoryTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;

            case 40:
                cursor = db.query(DbTables.historyLiveTrackingTable, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
        }

        // The cursor is open and owned by the caller, who must close it; this method keeps no
        // reference to it.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Updates use the same writable database as every other call.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Stays 0 for any code without a case, e.g. "geofence_list/3" style id forms, so such
        // calls report no rows changed.
        int rows = 0;

        // As in delete, only selection and selectionArgs decide which rows change; with a null
        // selection SQLite updates every row of the chosen table.
        switch (uriMatcher.match(uri)) {
            case 1:
                rows = db.update(DbTables.userInfoTable, values, selection, selectionArgs);
                break;
            case 3:
                rows = db.update(DbTables.vehicleInfoTable, values, selection, selectionArgs);
                break;
            case 5:
                rows = db.update(DbTables.alertEventNoTable, values, selection, selectionArgs);
                break;
            case 7:
                rows = db.update(DbTables.alertWarmInfoTable, values, selection, selectionArgs);
                break;
            case 9:
                rows = db.update(DbTables.liveTrackingTable, values, selection, selectionArgs);
                break;
            case 10:
                rows = db.update(DbTables.maintenanceInfoTable, values, selection, selectionArgs);
                break;
            case 14:
                rows = db.update(DbTables.poiTypeInfoTable, values, selection, selectionArgs);
                break;
            case 16:
                rows = db.update(DbTables.geofenceListTable, values, selection, selectionArgs);
                break;
            case 18:
                rows = db.update(DbTables.poiListTable, values, selection, selectionArgs);
                break;
            case 20:
                rows = db.update(DbTables.networkCommandTable, values, selection, selectionArgs);
                break;
            case 22:
                rows = db.update(DbTables.oilPriceListTable, values, selection, selectionArgs);
                break;
            case 24:
                rows = db.update(DbTables.fuelReportTable, values, selection, selectionArgs);
                break;
            case 26:
                rows = db.update(DbTables.refuelReportTable, values, selection, selectionArgs);
                break;
            case 28:
                rows = db.update(DbTables.vehicleStatusSettingTable, values, selection, selectionArgs);
                break;
            case 30:
                rows = db.update(DbTables.geofenceTable, values, selection, selectionArgs);
                break;
            case 32:
                // Literal table name, kept in step with the other three switches.
                rows = db.update("lockscreen", values, selection, selectionArgs);
                break;
            case 34:
                rows = db.update(DbTables.historyTriggerStatusTable, values, selection, selectionArgs);
                break;
            case 36:
                rows = db.update(DbTables.alertEventSelectTable, values, selection, selectionArgs);
                break;
            case 38:
                rows = db.update(DbTables.trajectoryTable, values, selection, selectionArgs);
                break;
            case 40:
                rows = db.update(DbTables.historyLiveTrackingTable, values, selection, selectionArgs);
                break;
        }

        // Notification follows the update unconditionally, including when no row matched the
        // selection.
        getContext().getContentResolver().notifyChange(uri, null);
        // Number of rows SQLite reported as changed.
        return rows;
    }
}
