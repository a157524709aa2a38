/*
 * Creates and versions the local SQLite database file that backs the tables named in DbTables.
 * Each create method issues one CREATE TABLE IF NOT EXISTS statement, and onCreate runs all twenty
 * of them on a fresh file. On a version increase, onUpgrade clears the montitorcenter shared
 * preferences, drops the same twenty tables and runs the create methods again. Data is therefore
 * never migrated: every upgrade leaves empty tables and empty preferences. Column names are
 * written as literals, so they must be kept equal to the constants in DbTables by hand.
 */
package com.fennonex.track.headsup.dbhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs inside the first
 * getWritableDatabase or getReadableDatabase call, not in the constructor.
 */
public class MonitorDbHelper extends SQLiteOpenHelper {
	/**
	 * Used only in onUpgrade, to reach shared preferences.
	 */
	private Context context = null;
	// The name argument is ignored; the database file is always monitorcenter.db.
	public MonitorDbHelper(Context context,String name, SQLiteDatabase.CursorFactory factory,
			 int version) {
		// SQLiteOpenHelper throws IllegalArgumentException if version is below 1; a null factory
		// selects the default cursor.
		super(context, "monitorcenter.db", factory, version);
		this.context = context;
	}

	
	/**
	 * SQLite does not enforce varchar(n) lengths, so text of any length fits. companylogo takes
	 * raw bytes as a BLOB, and chkHistoryDirectPath is the one Integer column.
	 */
	public void createUserInfoTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists "
				+ DbTables.userInfoTable
				+ "(_id Integer primary key autoincrement,"
				+ "username varchar(100),"
				+ "sendcmd varchar(50),"
				+ "usertype varchar(50),"
				+ "chkCurrentlocation varchar(100),"
				+ "chkarming varchar(100),"
				+ "chkemgerencyrelease varchar(100),"
				+ "chkStartkill varchar(100),"
				+ "companyname varchar(100),"
				+ "isaddnewaccount varchar(100),"
				+ "maxchildrencount varchar(100),"
				+ "companylogo BLOB,"
				+ "isaddgeofence varchar(100),"
				+ "chkHistoryDirectPath Integer)");
	}
	
	/**
	 * checked has INTEGER affinity, so a value bound as the text 1 is stored as the integer 1.
	 */
	public void createVehicleInfoTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists "
				+ DbTables.vehicleInfoTable
				+ "(_id Integer primary key autoincrement,"
				+ "deviceid varchar(100),"
				+ "vehicleno varchar(100),"
				+ "pwd varchar(100),"
				+ "ip_extend varchar(100),"
				+ "ip_internal varchar(100),"
				+ "userid varchar(100),"
				+ "checked Integer)");
	}
	
	/**
	 * Holds only username and eventno beside the _id key, with no userid column.
	 */
	public void createAlertEventNoTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.alertEventNoTable
				+ "(_id Integer primary key autoincrement,"
				+ "username varchar(100),"
				+ "eventno varchar(100))");
	}

	/**
	 * eventinfo is the only varchar(200) column; is_testing is Integer.
	 */
	public void createAlertWarmInfoTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.alertWarmInfoTable
				+ "(_id Integer primary key autoincrement,"
				+ "alerttime varchar(100),"
				+ "eventno varchar(100),"
				+ "eventinfo varchar(200),"
				+ "vehiclealias varchar(100),"
				+ "deviceid varchar(100),"
				+ "location varchar(100),"
				+ "lat varchar(100),"
				+ "lon varchar(100),"
				+ "event_english varchar(100),"
				+ "speed varchar(100),"
				+ "odometer varchar(100),"
				+ "userid varchar(100),"
				+ "is_testing Integer)");
	}
	
	/**
	 * The table name is the literal lockscreen instead of a DbTables field. It matches the literal
	 * in onUpgrade's drop and the path of DbTables.LockScreenTable.contentUri.
	 */
	public void createLockScreenTable(SQLiteDatabase db){
		db.execSQL("create table if not exists lockscreen("
				+ "_id Integer primary key autoincrement,"
				+ "lockscreen Integer,"
				+ "kaiscreen Integer,"
				+ "armisstop Integer,"
				+ "isjiesuo Integer,"
				+ "create_time varchar(50))");
	}
	
	/**
	 * username is declared varchar(200) here and varchar(100) in other tables; the length has no
	 * effect in SQLite.
	 */
	public void createAlertEventSelectTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.alertEventSelectTable
				+ "(_id Integer primary key autoincrement,"
				+ "username varchar(200),"
				+ "eventno varchar(100),"
				+ "userid varchar(100))");
	}
	
	/**
	 * speed and lock_row have INTEGER affinity, so they compare as numbers. latitude, longitude
	 * and every other field are stored as text and compare as strings, so in an ORDER BY on such a
	 * column the text 9 sorts after 10.
	 */
	public void createLiveTrackingTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.liveTrackingTable
				+ "(_id Integer primary key autoincrement,"
				+ "status varchar(100),"
				+ "ignition varchar(100),"
				+ "engine varchar(100),"
				+ "power varchar(100),"
				+ "alert varchar(100),"
				+ "arm varchar(100),"
				+ "gpsdatetime varchar(100),"
				+ "vehicleno varchar(100),"
				+ "latitude varchar(100),"
				+ "longitude varchar(100),"
				+ "location varchar(100),"
				+ "speed Integer,"
				+ "fuel varchar(100),"
				+ "odometer varchar(100),"
				+ "gsm varchar(100),"
				+ "gps varchar(100),"
				+ "mode varchar(100),"
				+ "eventinfo varchar(100),"
				+ "eventno varchar(100),"
				+ "drivername varchar(100),"
				+ "idleTime varchar(100),"
				+ "totalacc varchar(100),"
				+ "deviceid varchar(100),"
				+ "vehicletype varchar(100),"
				+ "maintenance varchar(100),"
				+ "pto varchar(100),"
				+ "trailer varchar(100),"
				+ "battery varchar(100),"
				+ "batterylow varchar(100),"
				+ "angle varchar(100),"
				+ "tpms varchar(100),"
				+ "twosim varchar(100),"
				+ "companyname varchar(100),"
				+ "mobileno varchar(100),"
				+ "nextmaintenance varchar(100),"
				+ "contact1mobile varchar(100),"
				+ "brake varchar(100),"
				+ "bleconnected varchar(100),"
				+ "trailerno varchar(100),"
				+ "tpmsgpsdatetime varchar(100),"
				+ "tel varchar(100),"
				+ "userid varchar(100),"
				+ "email varchar(100),"
				+ "lock_row Integer,"
				+ "vin varchar(100),"
				+ "profilePhoto varchar(200),"
				+ "dsw_profilePhoto varchar(200)," 
				+ "temperature varchar(200))");
	}
	/**
	 * Repeats the column list of createLiveTrackingTable exactly; a change to one list is not
	 * reflected in the other.
	 */
	public void createHistoryLiveTrackingTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.historyLiveTrackingTable
				+ "(_id Integer primary key autoincrement,"
				+ "status varchar(100),"
				+ "ignition varchar(100),"
				+ "engine varchar(100),"
				+ "power varchar(100),"
				+ "alert varchar(100),"
				+ "arm varchar(100),"
				+ "gpsdatetime varchar(100),"
				+ "vehicleno varchar(100),"
				+ "latitude varchar(100),"
				+ "longitude varchar(100),"
				+ "location varchar(100),"
				+ "speed Integer,"
				+ "fuel varchar(100),"
				+ "odometer varchar(100),"
				+ "gsm varchar(100),"
				+ "gps varchar(100),"
				+ "mode varchar(100),"
				+ "eventinfo varchar(100),"
				+ "eventno varchar(100),"
				+ "drivername varchar(100),"
				+ "idleTime varchar(100),"
				+ "totalacc varchar(100),"
				+ "deviceid varchar(100),"
				+ "vehicletype varchar(100),"
				+ "maintenance varchar(100),"
				+ "pto varchar(100),"
				+ "trailer varchar(100),"
				+ "battery varchar(100),"
				+ "batterylow varchar(100),"
				+ "angle varchar(100),"
				+ "tpms varchar(100),"
				+ "twosim varchar(100),"
				+ "companyname varchar(100),"
				+ "mobileno varchar(100),"
				+ "nextmaintenance varchar(100),"
				+ "contact1mobile varchar(100),"
				+ "brake varchar(100),"
				+ "bleconnected varchar(100),"
				+ "trailerno varchar(100),"
				+ "tpmsgpsdatetime varchar(100),"
				+ "tel varchar(100),"
				+ "userid varchar(100),"
				+ "email varchar(100),"
				+ "lock_row Integer,"
				+ "vin varchar(100),"
				+ "profilePhoto varchar(200),"
				+ "dsw_profilePhoto varchar(200),"
				+ "temperature varchar(200))");
	}
    /**
     * Columns appear in a different order from DbTables.MaintenanceTable, which does no harm since
     * queries address columns by name; is_do_maintenance is the only Integer column.
     */
    public void createMaintenanceTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.maintenanceInfoTable
                + "(_id Integer primary key autoincrement,"
                + "deviceid varchar(100),"
                + "createin varchar(100),"
                + "tirelocation varchar(100),"
                + "maintenancemileage varchar(100),"
                + "maintenanceruntime varchar(100),"
                + "currentodometer varchar(100),"
                + "currentruntime varchar(100),"
                + "remark varchar(100),"
                + "userid varchar(100),"
                + "isvalid varchar(100),"
                + "tireno varchar(100),"
                + "username varchar(100),"
                + "startodometer varchar(100),"
                + "is_do_maintenance Integer)");
    }

    /**
     * images holds raw bytes as a BLOB.
     */
    public void createPoiTypeTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.poiTypeInfoTable
                + "(_id Integer primary key autoincrement,"
                + "poitype varchar(100),"
                + "images BLOB,"
                + "userid varchar(100))");
    }
    /**
     * pointinfo is declared varchar(300) and images BLOB; SQLite stores text of any length
     * regardless of the declared size.
     */
    public void createPoiListTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.poiListTable
                + "(_id Integer primary key autoincrement,"
                + "poiname varchar(100),"
                + "pointinfo varchar(300),"
                + "description varchar(100),"
                + "poitype varchar(100),"
                + "username varchar(100),"
                + "zoomlevel varchar(100),"
                + "increate varchar(100),"
                + "images BLOB,"
                + "userid varchar(100))");
    }
    /**
     * endtime is declared varchar(300) and starttime varchar(100); both are stored as plain text
     * of any length.
     */
    public void createOilPriceTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.oilPriceListTable
                + "(_id Integer primary key autoincrement,"
                + "starttime varchar(100),"
                + "endtime varchar(300),"
                + "petrol varchar(100),"
                + "diesel varchar(100))");
    }
    /**
     * Columns are spelled device_id and lngitude here, unlike deviceid and longitude in the
     * tracking tables, and queries against this table must use these spellings.
     */
    public void createFuelReportTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.fuelReportTable
                + "(_id Integer primary key autoincrement,"
                + "device_id varchar(100),"
                + "gpsdatetime varchar(300),"
                + "tankvolume varchar(100),"
                + "gaddress varchar(100),"
                + "odometer varchar(100),"
                + "idletime varchar(100),"
                + "oilname varchar(100),"
                + "price varchar(100),"
                + "acc varchar(100),"
                + "speed varchar(100),"
                + "idlefuel varchar(100),"
                + "eventno varchar(100),"
                + "tankvolume1 varchar(100),"
                + "tankvolume2 varchar(100),"
                + "state1 varchar(100),"
                + "state2 varchar(100),"
                + "latitude varchar(100),"
                + "lngitude varchar(100),"
                + "userid varchar(100))");
    }

    /**
     * Holds a name and a userid per row, separate from the fuller get_geofence_list table built by
     * createGeofenceListTable.
     */
    public void createGeofenceTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.geofenceTable
                + "(_id Integer primary key autoincrement,"
                + "geofencename varchar(100),"
                + "userid varchar(50))");
    }

    /**
     * Uses device_id and longitude, so its spelling differs from the fuel report table's lngitude;
     * DbTables.RefuelReportTable names only some of these columns.
     */
    public void createRefuelReportTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.refuelReportTable
                + "(_id Integer primary key autoincrement,"
                + "device_id varchar(100),"
                + "gpsdatetime varchar(300),"
                + "volume varchar(100),"
                + "gaddress varchar(100),"
                + "odometer varchar(100),"
                + "oilname varchar(100),"
                + "price varchar(100),"
                + "acc varchar(100),"
                + "speed varchar(100),"
                + "eventno varchar(200),"
                + "balance varchar(200),"
                + "latitude varchar(200),"
                + "longitude varchar(200),"
                + "actrefuel varchar(200),"
                + "userid varchar(200))");
    }

    /**
     * pointinfo is varchar(300) as in the POI table; center and radius are text, so numeric work
     * on them needs conversion after reading.
     */
    public void createGeofenceListTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.geofenceListTable
                + "(_id Integer primary key autoincrement,"
                + "geofencename varchar(100),"
                + "geofencetype varchar(100),"
                + "center varchar(100),"
                + "pointinfo varchar(300),"
                + "radius varchar(100),"
                + "description varchar(100),"
                + "indate varchar(100),"
                + "zoomlevel varchar(100),"
                + "speed varchar(100),"
                + "ishighway varchar(100),"
                + "usercompanyguid varchar(100),"
                + "userid varchar(100))");
    }

	/**
	 * The column is event_info with an underscore, unlike eventinfo in the alert and tracking
	 * tables.
	 */
	public void createHistoryTriggerStatusTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.historyTriggerStatusTable
				+ "(_id Integer primary key autoincrement,"
				+ "eventno varchar(50),"
				+ "deviceid varchar(50),"
				+ "event_info varchar(50))");
	}

    /**
     * One varchar(100) column per status flag plus userid. Spellings such as maintenace_mode and
     * extermal_alarm_trigger must match DbTables.VehicleStatusSettingTable, which copies them.
     */
    public void createVehicleStatusSettingTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.vehicleStatusSettingTable
                + "(_id Integer primary key autoincrement,"
                + "panic varchar(100),"
                + "idle_phase_tow varchar(100),"
                + "anti_car_jacking varchar(100),"
                + "maintenace_mode varchar(100),"
                + "store_forward_report varchar(100),"
                + "pto varchar(100),"
                + "over_speeding varchar(100),"
                + "trailer_detached varchar(100),"
                + "toll_card_removed varchar(100),"
                + "out_of_the_temperature varchar(100),"
                + "alarm varchar(100),"
                + "idle_phase_one varchar(100),"
                + "duty_on varchar(100),"
                + "engine_running varchar(100),"
                + "shock_sensor_trigger varchar(100),"
                + "valet_mode varchar(100),"
                + "trunk_open varchar(100),"
                + "safety_belt_open varchar(100),"
                + "ign_on varchar(100),"
                + "extermal_alarm_trigger varchar(100),"
                + "power_off varchar(100),"
                + "low_fuel_tank varchar(100),"
                + "monitor_mode varchar(100),"
                + "gsm_antenna_cut varchar(100),"
                + "container_door_open varchar(100),"
                + "starter_kill varchar(100),"
                + "arm varchar(100),"
                + "hood_open varchar(100),"
                + "aux_sensor_trigger varchar(100),"
                + "water_invade_fuel_sensor_tow varchar(100),"
                + "low_battery varchar(100),"
                + "moving varchar(100),"
                + "door_open varchar(100),"
                + "gps_antenna_cut varchar(100),"
                + "water_invade_fuel_sensor_one varchar(100),"
                + "fix_time_report_fixdistance_report varchar(100),"
                + "userid varchar(100))");
    }

    /**
     * sendcmd is varchar(50), the same declared size as in the user table; this table keeps no
     * userid column.
     */
    public void createNetworkCommandTable(SQLiteDatabase db){
        db.execSQL("create table if not exists "
                + DbTables.networkCommandTable
                + "(_id Integer primary key autoincrement,"
                + "commandmsg varchar(100),"
                + "sendcmd varchar(50),"
                + "recvcmd varchar(50),"
                + "send_date varchar(100))");
    }

	/**
	 * Besides latlngs, adds number_no, which DbTables.TrajectoryTable does not name.
	 */
	public void createTrajectoryTable(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ DbTables.trajectoryTable
				+ "(_id Integer primary key autoincrement,"
				+ "latlngs varchar(50),"
				+ "number_no varchar(50))");
	}

	/**
	 * Runs once, when the file has no version stored yet, inside the first database open.
	 * SQLiteOpenHelper wraps it in a transaction, so if any statement throws, none of the tables
	 * are kept and the version is not stored.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createUserInfoTable(db);
		this.createVehicleInfoTable(db);
		this.createAlertEventNoTable(db);
		this.createAlertWarmInfoTable(db);
		this.createLiveTrackingTable(db);
		this.createHistoryLiveTrackingTable(db);
        this.createMaintenanceTable(db);
		this.createAlertEventSelectTable(db);
        this.createPoiTypeTable(db);
        this.createGeofenceListTable(db);
        this.createPoiListTable(db);
        this.createNetworkCommandTable(db);
        this.createOilPriceTable(db);
        this.createFuelReportTable(db);
        this.createRefuelReportTable(db);
		this.createVehicleStatusSettingTable(db);
		this.createGeofenceTable(db);
		this.createLockScreenTable(db);
		this.createHistoryTriggerStatusTable(db);
		this.createTrajectoryTable(db);
	}

	/**
	 * Replaces every table instead of migrating it, so all cached rows are lost on a version
	 * increase; SQLiteOpenHelper runs this in the same transaction as the version change. Lowering
	 * the version never reaches this method, because the base onDowngrade throws SQLiteException
	 * by default.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// SQLiteOpenHelper calls onUpgrade only when newVersion exceeds the stored version, so
		// this guard passes on that path. A direct call with equal or lower numbers does nothing:
		// with oldVersion 3 and newVersion 3, both the clearing and the drops are skipped.
		if (newVersion>oldVersion){
			// The preference file is named montitorcenter, spelled differently from the
			// monitorcenter.db file. clear followed by commit removes every key in it
			// synchronously, before any table is dropped.
			SharedPreferences sp = context.getSharedPreferences("montitorcenter",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			// Tables are dropped first because every create statement uses IF NOT EXISTS; without
			// the drop, an old table would survive with its old columns and the new definition
			// would be skipped. The twenty drops match the twenty creates below one for one.
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.userInfoTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.vehicleInfoTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.alertEventNoTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.alertWarmInfoTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.alertEventSelectTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.liveTrackingTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.historyLiveTrackingTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.maintenanceInfoTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.poiTypeInfoTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.geofenceListTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.poiListTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.networkCommandTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.oilPriceListTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.fuelReportTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.refuelReportTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.vehicleStatusSettingTable);
            db.execSQL("DROP TABLE IF EXISTS "+DbTables.geofenceTable);
			// Literal name, matching createLockScreenTable.
			db.execSQL("DROP TABLE IF EXISTS lockscreen");
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.historyTriggerStatusTable);
			db.execSQL("DROP TABLE IF EXISTS "+DbTables.trajectoryTable);

			// Recreates the same twenty tables as onCreate, in the same order. A table added to
			// onCreate also needs a drop above and a create here, or upgraded installs will not
			// have it.
			this.createUserInfoTable(db);
			this.createVehicleInfoTable(db);
			this.createAlertEventNoTable(db);
			this.createAlertWarmInfoTable(db);
			this.createLiveTrackingTable(db);
			this.createHistoryLiveTrackingTable(db);
			this.createMaintenanceTable(db);
			this.createAlertEventSelectTable(db);
			this.createPoiTypeTable(db);
			this.createGeofenceListTable(db);
			this.createPoiListTable(db);
			this.createNetworkCommandTable(db);
			this.createOilPriceTable(db);
			this.createFuelReportTable(db);
			this.createRefuelReportTable(db);
			this.createVehicleStatusSettingTable(db);
			this.createGeofenceTable(db);
			this.createLockScreenTable(db);
			this.createHistoryTriggerStatusTable(db);
			this.createTrajectoryTable(db);
			
		}
	}

}
