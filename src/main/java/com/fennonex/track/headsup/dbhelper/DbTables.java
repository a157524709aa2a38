/*
 * Holds the SQLite table names and column names of the local tracking cache, plus a content Uri
 * per table for reaching those rows through a content provider. The top-level String fields name
 * the tables. MonitorDbHelper uses them in its create and drop statements, and each nested class
 * builds its Uri by appending one of them to a single shared authority. The column constants in
 * the nested classes must equal, letter for letter, the literal column names written in
 * MonitorDbHelper's create statements, because nothing ties the two together at compile time.
 */
package com.fennonex.track.headsup.dbhelper;

import android.net.Uri;

public class DbTables {
	/**
	 * These table names are plain static fields that are not final. Each nested contentUri reads
	 * its name once, when that class is first initialized. A value assigned here afterwards
	 * changes the SQL that MonitorDbHelper builds later, but not a Uri that was already built.
	 */
	public static String userInfoTable = "user_info";
	public static String vehicleInfoTable = "vehicle_info";
	/**
	 * MonitorDbHelper creates and drops this table, but no nested class or Uri below refers to it;
	 * fuelReportTable and historyTriggerStatusTable are in the same position.
	 */
	public static String alertEventNoTable = "alert_event_no";
	public static String alertWarmInfoTable = "alert_warm_info";
	/**
	 * The stored table name is this exact string. After a rename, a fresh database gets the new
	 * table, while onUpgrade in an existing database drops only by the new name, so rows under the
	 * old name stay in place.
	 */
	public static String liveTrackingTable = "get_livetracking_final_postion";
	public static String historyLiveTrackingTable = "get_history_livetracking_final_postion";
	public static String maintenanceInfoTable = "maintenance_info";
	public static String alertEventSelectTable = "alert_event_select";
    public static String poiTypeInfoTable = "poi_type_info";
    public static String geofenceListTable = "get_geofence_list";
    public static String poiListTable = "fn_getpoilist";
    public static String networkCommandTable = "networkcommand";
    public static String oilPriceListTable = "fn_get_oilprice_list";
    public static String fuelReportTable = "fn_getfuelreport";
    public static String refuelReportTable = "fn_getrefuelreport";
    public static String geofenceTable = "fn_getgeofence";
    public static String vehicleStatusSettingTable = "vehicle_status_select_report_setting";
    public static String historyTriggerStatusTable="historytriggerstatus";
    public static String trajectoryTable="trajectory";


    /**
     * Column names for the user table. As built by createUserInfoTable, that table also holds
     * chkCurrentlocation, chkarming, chkemgerencyrelease and chkStartkill, which have no constant
     * here.
     */
    public static class UserTable{
		/**
		 * The Uri is the shared provider authority followed by one path segment, the table name,
		 * and it is fixed when UserTable is first loaded.
		 */
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+userInfoTable);
		/**
		 * Every table is created with an autoincrement _id key, so row ids are not reused after
		 * deletes; Android cursor adapters look for a column with this exact name.
		 */
		public static String idColumn = "_id";
		public static String username = "username";
		public static String sendCmd = "sendcmd";
		public static String userType = "usertype";
		public static String companyName = "companyname";
		public static String isAddNewAccount = "isaddnewaccount";
		public static String maxChildrenCount = "maxchildrencount";
		/**
		 * Stored in a BLOB column, unlike the varchar columns around it.
		 */
		public static String companyLogo = "companylogo";
		public static String isAddGeofence = "isaddgeofence";
		/**
		 * The name keeps its mixed case; SQLite matches column names without regard to case, so
		 * chkhistorydirectpath would resolve to the same Integer column.
		 */
		public static String chkHistoryDirectPath = "chkHistoryDirectPath";
	}
	
	public static class VehicleTable{
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+vehicleInfoTable);
		public static String idColumn = "_id";
		public static String deviceId = "deviceid";
		public static String vehicleNo = "vehicleno";
		public static String pwd = "pwd";
		public static String ipExtend = "ip_extend";
		public static String ipInternal = "ip_internal";
		public static String userId = "userid";
		/**
		 * Integer column in the schema, while every other non-key column of this table is
		 * varchar(100).
		 */
		public static String checked = "checked";
	}
	
	/**
	 * Column names for the alert table. The created table also has an eventinfo column, which this
	 * class does not name.
	 */
	public static class AlertWarmTable{
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+alertWarmInfoTable);
		public static String idColumn = "_id";
		public static String alertTime = "alerttime";
		public static String eventNo = "eventno";
		public static String vehicleAlias = "vehiclealias";
		public static String deviceId = "deviceid";
		public static String location = "location";
		public static String lat = "lat";
		public static String lon = "lon";
		public static String eventEnglish = "event_english";
		public static String speed = "speed";
		public static String odometer = "odometer";
		public static String userId = "userid";
		public static String isTesting = "is_testing";
	}
	
	/**
	 * Unlike the other nested classes, both the Uri path and the table name come from the literal
	 * lockscreen rather than a top-level field. MonitorDbHelper also writes that literal in its
	 * create and drop statements, so all three must be changed together.
	 */
	public static class LockScreenTable {
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/lockscreen");
		public static String lockScreen = "lockscreen";
		public static String kaiScreen = "kaiscreen";
		public static String armIsStop = "armisstop";
		public static String isJieSuo = "isjiesuo";
		public static String createTime = "create_time";
	}
	
	/**
	 * Column names for the live position table. createLiveTrackingTable also adds a temperature
	 * column that has no constant here; speed and lock_row are Integer columns and the rest are
	 * text.
	 */
	public static class LiveTrackingTable{
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+liveTrackingTable);
		public static String idColumn = "_id";
		public static String status = "status";
		public static String ignition = "ignition";
		public static String engine = "engine";
		public static String power = "power";
		public static String alert = "alert";
		public static String arm = "arm";
		public static String gpsDateTime = "gpsdatetime";
		public static String vehicleNo = "vehicleno";
		public static String latitude = "latitude";
		public static String longitude = "longitude";
		public static String location = "location";
		public static String speed = "speed";
		public static String fuel = "fuel";
		public static String odometer = "odometer";
		public static String gsm = "gsm";
		public static String gps = "gps";
		public static String mode = "mode";
		public static String eventInfo = "eventinfo";
		public static String eventNo = "eventno";
		public static String driverName = "drivername";
		/**
		 * Mixed-case name exactly as written in the schema, while the other columns here are lower
		 * case.
		 */
		public static String idleTime = "idleTime";
		public static String totalAcc = "totalacc";
		public static String deviceId = "deviceid";
		public static String vehicleType = "vehicletype";
		public static String maintenance = "maintenance";
		public static String pto = "pto";
		public static String trailer = "trailer";
		public static String battery = "battery";
		public static String batteryLow = "batterylow";
		public static String angle = "angle";
		public static String tpms = "tpms";
		public static String twoSim = "twosim";
		public static String companyName = "companyname";
		public static String mobileNo = "mobileno";
		public static String tel = "tel";
		public static String email = "email";
		public static String nextMaintenance = "nextmaintenance";
		public static String tpmsGpsDateTime = "tpmsgpsdatetime";
		public static String contact1Mobile = "contact1mobile";
		public static String brake = "brake";
		public static String bleConnected = "bleconnected";
		public static String profilePhoto = "profilePhoto";
		public static String dswProfilePhoto = "dsw_profilePhoto";
		public static String trailerNo = "trailerno";
		public static String userId = "userid";
		public static String lockRow = "lock_row";
		public static String vin = "vin";
	} 
	
	/**
	 * Names a subset of the history table's columns. That table has the same layout as the live
	 * tracking table, including location, fuel, odometer and temperature, which are not listed
	 * here.
	 */
	public static class HistoryLiveTrackingTable{
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+historyLiveTrackingTable);
		public static String idColumn = "_id";
		public static String status = "status";
		public static String ignition = "ignition";
		public static String engine = "engine";
		public static String power = "power";
		public static String alert = "alert";
		public static String arm = "arm";
		public static String gpsDateTime = "gpsdatetime";
		public static String vehicleNo = "vehicleno";
		public static String latitude = "latitude";
		public static String longitude = "longitude";
		public static String speed = "speed";
		public static String idleTime = "idleTime";
		public static String deviceId = "deviceid";
		public static String pto = "pto";
		public static String trailer = "trailer";
		public static String angle = "angle";
		public static String profilePhoto = "profilePhoto";
		public static String dswProfilePhoto = "dsw_profilePhoto";
		public static String userId = "userid";
		public static String lockRow = "lock_row";
	}
	
	/**
	 * Column names for the maintenance table. They are listed in a different order from the create
	 * statement, which does no harm because queries address columns by name.
	 */
	public static class MaintenanceTable{
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+maintenanceInfoTable);
		public static String idColumn = "_id";
		public static String deviceId = "deviceid";
		public static String createIn = "createin";
		public static String tireLocation = "tirelocation";
		public static String tireNo = "tireno";
		public static String startOdometer = "startodometer";
		public static String maintenanceMileage = "maintenancemileage";
		public static String maintenanceRunTime = "maintenanceruntime";
		public static String currentOdometer = "currentodometer";
		public static String currentRunTime = "currentruntime";
		public static String username = "username";
		public static String remark = "remark";
		public static String isValid = "isvalid";
		public static String userId = "userid";
		public static String isDoMaintenance = "is_do_maintenance";
	}
	
	/**
	 * Column names for the selected-alert table; the similar alert_event_no table holds username
	 * and eventno but no userid.
	 */
	public static class AlertEventSelectTable{
		public static final Uri contentUri = Uri
				.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+alertEventSelectTable);
		public static String idColumn = "_id";
		public static String username = "username";
		public static String eventNo = "eventno";
		public static String userId = "userid";
	}
    /**
     * The table also carries an autoincrement _id, which this class does not name; images is
     * stored as a BLOB.
     */
    public static class PoiTypeTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+poiTypeInfoTable);
        public static String poiType = "poitype";
        public static String images = "images";
        public static String userId = "userid";
    }
    /**
     * Column names for the cached geofence list. pointinfo is declared varchar(300), but SQLite
     * does not enforce declared lengths, so longer text is still stored.
     */
    public static class GeofenceListTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+geofenceListTable);
        public static String idColumn = "_id";
        public static String geofenceName = "geofencename";
        public static String geofenceType = "geofencetype";
        public static String center = "center";
        public static String pointInfo = "pointinfo";
        public static String radius = "radius";
        public static String description = "description";
        public static String inDate = "indate";
        public static String zoomLevel = "zoomlevel";
        public static String speed = "speed";
        public static String isHighway = "ishighway";
        public static String userCompanyGuid = "usercompanyguid";
        public static String userId = "userid";
    }

    /**
     * Maps to fn_getgeofence, a table separate from get_geofence_list, whose rows hold only a name
     * and a user id besides _id.
     */
    public static class GeofenceQueryTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+geofenceTable);
        public static String geofenceName = "geofencename";
        public static String userId = "userid";
    }
    /**
     * images is a BLOB column; the other columns are text.
     */
    public static class PoiListTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+poiListTable);
        public static String idColumn = "_id";
        public static String poiName = "poiname";
        public static String pointInfo = "pointinfo";
        public static String description = "description";
        public static String poiType = "poitype";
        public static String username = "username";
        public static String zoomLevel = "zoomlevel";
        public static String increate = "increate";
        public static String images = "images";
        public static String userId = "userid";
    }
    /**
     * Rows of this table carry no userid column.
     */
    public static class NetworkCommandTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+networkCommandTable);
        public static String idColumn = "_id";
        public static String commandMsg = "commandmsg";
        public static String sendCmd = "sendcmd";
        public static String recvCmd = "recvcmd";
        public static String sendDate = "send_date";
    }

    /**
     * Rows carry no userid column; endtime is declared varchar(300) and the other columns
     * varchar(100).
     */
    public static class OilPriceTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+oilPriceListTable);
        public static String idColumn = "_id";
        public static String startTime = "starttime";
        public static String endTime = "endtime";
        public static String petrol = "petrol";
        public static String diesel = "diesel";
    }

    /**
     * Names five of the refuel report columns; createRefuelReportTable also adds device_id,
     * odometer, latitude, longitude and others.
     */
    public static class RefuelReportTable{
        // The content Uri is parsed here but not kept.
        static {
            Uri.parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+refuelReportTable);
        }
        public static String idColumn = "_id";
        public static String gpsDateTime = "gpsdatetime";
        public static String volume = "volume";
        public static String gAddress = "gaddress";
        public static String balance = "balance";
    }

    /**
     * Each constant names one varchar(100) column of the status setting table built by
     * createVehicleStatusSettingTable.
     */
    public static class VehicleStatusSettingTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+vehicleStatusSettingTable);
        public static String panic = "panic";
        public static String idlePhaseTow = "idle_phase_tow";
        public static String antiCarJacking = "anti_car_jacking";
        /**
         * The value keeps the schema's spelling maintenace_mode, which differs from the Java name.
         * extermal_alarm_trigger and the tow suffixes below are copied as written too, and
         * changing either side alone makes lookups name a column that does not exist.
         */
        public static String maintenanceMode = "maintenace_mode";
        public static String storeForwardReport = "store_forward_report";
        public static String pto = "pto";
        public static String overSpeeding = "over_speeding";
        public static String trailerDetached = "trailer_detached";
        public static String tollCardRemoved = "toll_card_removed";
        public static String outOfTheTemperature = "out_of_the_temperature";
        public static String alarm = "alarm";
        public static String idlePhaseOne = "idle_phase_one";
        public static String dutyOn = "duty_on";
        public static String engineRunning = "engine_running";
        public static String shockSensorTrigger = "shock_sensor_trigger";
        public static String valetMode = "valet_mode";
        public static String trunkOpen = "trunk_open";
        public static String safetyBeltOpen = "safety_belt_open";
        public static String ignOn = "ign_on";
        public static String extermalAlarmTrigger = "extermal_alarm_trigger";
        public static String powerOff = "power_off";
        public static String lowFuelTank = "low_fuel_tank";
        public static String monitorMode = "monitor_mode";
        public static String gsmAntennaCut = "gsm_antenna_cut";
        public static String containerDoorOpen = "container_door_open";
        public static String starterKill = "starter_kill";
        public static String arm = "arm";
        public static String hoodOpen = "hood_open";
        public static String auxSensorTrigger = "aux_sensor_trigger";
        public static String waterInvadeFuelSensorTow = "water_invade_fuel_sensor_tow";
        public static String lowBattery = "low_battery";
        public static String moving = "moving";
        public static String doorOpen = "door_open";
        public static String gpsAntennaCut = "gps_antenna_cut";
        public static String waterInvadeFuelSensorOne = "water_invade_fuel_sensor_one";
        public static String fixTimeReportFixdistanceReport = "fix_time_report_fixdistance_report";
        public static String userId = "userid";
    }
    /**
     * The created table also has a number_no column not named here; latlngs is declared
     * varchar(50), a length SQLite does not enforce.
     */
    public static class TrajectoryTable{
        public static final Uri contentUri = Uri
                .parse("content://com.fennonex.track.dswwebapp_db.firstContentProvider/"+trajectoryTable);
        public static String idColumn = "_id";
        public static String latlngsColumn = "latlngs";
    }

}
