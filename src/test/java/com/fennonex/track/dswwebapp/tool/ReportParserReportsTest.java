/*
 * Drives each ReportParser entry point with a service reply built by ProtocolTest's call and
 * stream helpers. It checks the records each parser returns and, where a file name is given, the
 * .xls sheets written under the external storage's monitor folder. The TreeMap results are keyed
 * by the vehicle numbers that vehicles() supplies. The window fields are sent in each request and
 * passed again as the parser's period arguments. sheets() reopens a workbook with jxl, so it must
 * run after the parser call that wrote that file name.
 */
package com.fennonex.track.dswwebapp.tool;

import static com.fennonex.track.dswwebapp.tool.ProtocolTest.call;
import static com.fennonex.track.dswwebapp.tool.ProtocolTest.stream;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.fennonex.track.dswwebapp.ServedClass;
import com.fennonex.track.dswwebapp.bean.AlarmRecord;
import com.fennonex.track.dswwebapp.bean.Cluth_Entity;
import com.fennonex.track.dswwebapp.bean.FuelReportItem;
import com.fennonex.track.dswwebapp.bean.ReportRecord;
import com.fennonex.track.dswwebapp.bean.SpeedRecord;
import com.fennonex.track.dswwebapp.bean.Vehicle_Info_Entity;
import com.fennonex.track.dswwebapp.bean.VehicleDriveRecord;
import com.fennonex.track.dswwebapp.bean.SpeedEventRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.TreeMap;

import jxl.Sheet;
import jxl.Workbook;

/** Reports computed by the stand-in, parsed into the screens' records and written to the .xls they show. */
@RunWith(RobolectricTestRunner.class)
public class ReportParserReportsTest extends ServedClass {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * LocalDate's ISO text plus a midnight time gives the yyyy-MM-dd HH:mm:ss form the requests
     * use; the window starts three days back and ends at tomorrow's midnight, so all of today is
     * inside it.
     */
    final String begin = LocalDate.now().minusDays(3) + " 00:00:00";
    final String end = LocalDate.now().plusDays(1) + " 00:00:00";

    /**
     * Builds vehicle entities with only their number set; those numbers are the keys the
     * map-returning parsers group their records under.
     */
    static ArrayList<Vehicle_Info_Entity> vehicles(String... numbers) {
        ArrayList<Vehicle_Info_Entity> vehicles = new ArrayList<>();
        for (String number : numbers) {
            Vehicle_Info_Entity vehicle = new Vehicle_Info_Entity();
            vehicle.setVehicleNo(number);
            vehicles.add(vehicle);
        }
        return vehicles;
    }

    /**
     * Reads the workbook a parser wrote as monitor/<fileName> in external storage and returns its
     * sheets; jxl throws if no parser wrote that name first.
     */
    static Sheet[] sheets(String fileName) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "monitor/" + fileName);
        return Workbook.getWorkbook(file).getSheets();
    }

    @Test
    public void analysisReportsApplyTheirThresholdsPerVehicle() throws Exception {
        ArrayList<Vehicle_Info_Entity> both = vehicles("ABC-101", "ABC-102");
        // A 100 km/h threshold is sent for both vehicles, and only ABC-101 has records above it.
        TreeMap<String, ArrayList<SpeedRecord>> speeding = ReportParser.parseSpeedReport(context, stream(call("fn_SpeedReport",
                "Speed", "100", "Dids", "ABC-101,ABC-102", "StartTime", begin, "EndTime", end, "userName", "demo")),
                both, begin, end, begin, end, "speed.xls");
        assertEquals("[ABC-101]", speeding.keySet().toString());
        assertEquals(2, speeding.get("ABC-101").size());
        assertEquals("112", speeding.get("ABC-101").get(0).getSpeed());
        // One sheet per vehicle, named after it: a header row plus ABC-101's two records gives
        // three rows, with the speed heading in column 2.
        Sheet[] sheets = sheets("speed.xls");
        assertEquals("ABC-101", sheets[0].getName());
        assertEquals(3, sheets[0].getRows());
        assertEquals("Speed (km/h)", sheets[0].getCell(2, 0).getContents());

        // Both devices are requested but only ABC-102 is in the vehicle list passed here, and the
        // map holds ABC-102 alone.
        TreeMap<String, ArrayList<AlarmRecord>> alerts = ReportParser.parseAlertReport(context, stream(call("fn_AlertReport",
                "Dids", "ABC-101,ABC-102", "StartTime", begin, "EndTime", end)), vehicles("ABC-102"), begin, end, begin, end, "alerts.xls");
        assertEquals("[ABC-102]", alerts.keySet().toString());
        assertEquals("Panic", alerts.get("ABC-102").get(0).getAlarmType());

        // The ban window 10:30 to 11:30 and the limits go into the request and again, in the same
        // order, as the parser's arguments.
        TreeMap<String, ArrayList<SpeedEventRecord>> violations = ReportParser.parseViolationReport(context, stream(call("fn_ViolationReport",
                "Dids", "ABC-101", "StartTime", begin, "EndTime", end, "BanStart", "10:30", "BanEnd", "11:30", "Speed", "200",
                "ContinueHours", "4", "DriverHours", "8", "WorkHours", "10", "unRoad", "0", "unStop", "0", "IdleMinute", "30")),
                both, begin, end, "10:30", "11:30", "200", "4", "8", "10", "0", "0", "30", begin, end, "violations.xls");
        assertEquals(2, violations.get("ABC-101").size());
        // Row 1 is the first record below the header; its column 1 holds the kind of violation.
        assertEquals("Driving in banned hours", sheets("violations.xls")[0].getCell(1, 1).getContents());

        // each of ABC-101's six idles lasts an hour, from its position to the vehicle's next one
        assertEquals(0, ReportParser.parseIdleReport(context, stream(call("fn_GetIdleReport", "Did", "ABC-101", "start", begin,
                "end", end, "OverIdle", "61")), both, begin, end, begin, end, null, "61").size());
        // With each idle lasting 60 minutes, an OverIdle of 61 keeps none of them and 59 keeps all
        // six.
        assertEquals(6, ReportParser.parseIdleReport(context, stream(call("fn_GetIdleReport", "Did", "ABC-101", "start", begin,
                "end", end, "OverIdle", "59")), both, begin, end, begin, end, null, "59").get("ABC-101").size());
    }

    @Test
    public void zoneHazardAndSpecialReports() throws Exception {
        ArrayList<Vehicle_Info_Entity> all = vehicles("ABC-101", "ABC-102", "HV-201");
        String dids = "ABC-101,ABC-102,HV-201";
        TreeMap<String, ArrayList<VehicleDriveRecord>> zone = ReportParser.parseZoneReport(context, stream(call("fn_SpeedZoneReport",
                "Dids", dids, "StartTime", begin, "EndTime", end, "Speed", "65", "userName", "demo")), all, begin, end, begin, end,
                "Speed Zone Report", "zone.xls");
        // the requested 65 km/h, not the zone's own 60: of ABC-101's 62 and 66 in the zone, only the 66
        assertEquals("[ABC-101]", zone.keySet().toString());
        assertEquals(1, zone.get("ABC-101").size());
        // Column 1 of the first data row names the zone the record was in.
        assertEquals("City Speed Zone", sheets("zone.xls")[0].getCell(1, 1).getContents());
        // Of the three vehicles, only one has harsh-brake records, so the map has a single key.
        assertEquals(1, ReportParser.parseHarshBrakeReport(context, stream(call("fn_HarshBrakeReport", "Dids", dids, "StartTime", begin,
                "EndTime", end)), all, begin, end, begin, end, null).size());
        assertEquals(1, ReportParser.parseTrailerDetachedReport(context, stream(call("fn_TrailerDetachedReport", "Dids", dids,
                "StartTime", begin, "EndTime", end)), all, begin, end, begin, end, null).get("HV-201").size());
        assertEquals(1, ReportParser.parsePtoReport(context, stream(call("fn_PTOReport", "Dids", dids, "StartTime", begin,
                "EndTime", end)), all, begin, end, begin, end, null).get("HV-201").size());
    }

    @Test
    public void dailyFuelAndHarvesterReportsComputeTheirFigures() throws Exception {
        // The clutch report covers one vehicle and returns a flat list: three records, the first
        // with times "2", written below a header as four sheet rows.
        ArrayList<Cluth_Entity> clutch = ReportParser.parseCluthReport(context, stream(call("fn_GetCluthVsTripMileageReport",
                "Did", "ABC-101", "dStart", begin, "dEnd", end)), "ABC-101", begin, end, begin, end, "clutch.xls");
        assertEquals(3, clutch.size());
        assertEquals("2", clutch.get(0).getTimes());
        assertEquals(4, sheets("clutch.xls")[0].getRows());

        // The fleet summary is requested by device id 860002 but labelled with vehicle number
        // ABC-102; the two price strings follow the period, and the first item's price comes back
        // as 2.0 and its total cost with two decimals.
        ArrayList<FuelReportItem> fuel = ReportParser.parseReport(context, stream(call("fn_GetFleetsummaryReport", "Dids", "860002",
                "StartTime", begin, "EndTime", end)), "ABC-102", "860002", begin, end, "2.00", "3.00", "Fleet Management Summary Report",
                begin, end, "fuel.xls");
        assertEquals(3, fuel.size());
        assertEquals("2.0", fuel.get(0).getFuelPrice());
        assertEquals("30.00", fuel.get(0).getTotalCost());

        // In this overload the title comes before the vehicle list, and the last two arguments are
        // a rate of 10 and the unit acre; the float cost is written to column 6 with two decimals.
        TreeMap<String, ArrayList<ReportRecord>> orders = ReportParser.parse(context, "Work Order Summary Report", vehicles("HV-201"),
                stream(call("fn_GetWorkOrderSummary", "DeviceIDs", "860003", "dtStart", begin, "dtEnd", end)), begin, end, begin, end,
                "harvest.xls", "10", "acre");
        assertEquals(2, orders.get("HV-201").size());
        assertEquals(125f, orders.get("HV-201").get(0).getCost(), 0.01f);
        assertEquals("125.00", sheets("harvest.xls")[0].getCell(6, 1).getContents());
    }

    /** The request parameters of a report call over the three vehicles and the test's period. */
    Object[] over(String devices, Object... more) {
        // The six fixed entries form three name/value pairs and more's pairs follow them, so
        // over(dids, "temperature", "0", "pressure", "30") yields ten entries.
        Object[] params = new Object[6 + more.length];
        System.arraycopy(new Object[]{"Dids", devices, "StartTime", begin, "EndTime", end}, 0, params, 0, 6);
        System.arraycopy(more, 0, params, 6, more.length);
        return params;
    }

    @Test
    public void everyOtherReportParserTurnsItsReplyIntoRecordsAndSheets() throws Exception {
        ArrayList<Vehicle_Info_Entity> all = vehicles("ABC-101", "ABC-102", "HV-201");
        String dids = "ABC-101,ABC-102,HV-201";
        // From here on most calls pass a null file name, so only the returned records are checked;
        // the geofence report's fence.xls is the one sheet read.
        assertEquals(3, ReportParser.parseJourneyReport(context, stream(call("fn_JourneyReport", over(dids))), all, begin, end, begin, end, null).size());
        assertEquals(1, ReportParser.parseMaintenanceReport(context, stream(call("fn_MaintenanceReport", over(dids))), all, begin, end, begin, end, null).size());
        assertEquals("[ABC-102]", ReportParser.parseAccidentReport(context, stream(call("fn_AccidentReport", over(dids))), all, begin, end, begin, end, null).keySet().toString());
        assertEquals("[ABC-101]", ReportParser.parseSuddenAccelerationReport(context, stream(call("fn_SuddenAcclerationReport", over(dids))), all, begin, end, begin, end, null).keySet().toString());
        assertEquals("[HV-201]", ReportParser.parsePtoExceptionReport(context, stream(call("fn_GetExceptionPTOReport", over(dids))), all, begin, end, begin, end, null).keySet().toString());
        assertEquals("[ABC-101]", ReportParser.parseTpmsReport(context, stream(call("fn_GetTMPSReport", over(dids, "temperature", "0", "pressure", "30"))),
                all, begin, end, begin, end, null).keySet().toString());
        assertEquals("[HV-201]", ReportParser.parseRouteDeviationReport(context, stream(call("fn_RouteDevationReport", over(dids))), all, begin, end, begin, end, null).keySet().toString());
        // The unauthorised-access reply goes through the same zone parser as the speed-zone
        // report, told apart only by the title argument.
        assertEquals("[ABC-101]", ReportParser.parseZoneReport(context, stream(call("fn_unAuthorizeReport", over(dids))), all, begin, end, begin, end, "UnAuthorised Report", null).keySet().toString());
        // The geofence reply uses the overload without a title; ABC-101's three records plus a
        // header give the sheet four rows.
        assertEquals(3, ReportParser.parse(context, stream(call("fn_GeofenceByDidReport", over(dids))), all, begin, end, begin, end, "fence.xls")
                .get("ABC-101").size());
        assertEquals(4, sheets("fence.xls")[0].getRows());
        assertEquals(3, ReportParser.parseTripReport(context, stream(call("fn_OdometerReportByTrip", over(dids))), all, begin, end, begin, end, null).size());
        ArrayList<com.fennonex.track.dswwebapp.bean.EventRecord> days = ReportParser.parseDayReport(context, stream(call("fn_OdometerReportByDay",
                over(dids))), all, begin, end, begin, end, null).get("HV-201");
        assertEquals(3, days.size());
        // yesterday's falls (2.5 l five times) without its refuel's rise
        assertEquals("12.5", days.get(1).getFuel());
        // the van's 20 positions less its three events, none turned on in the (unsaved) status settings
        assertEquals(17, ReportParser.parseReport(context, stream(call("fn_StatusReport", over(dids))), all, begin, end, begin, end, null).get("ABC-102").size());
        // The engine inspection limits (idle time 100, RPM 2500, temperature 85) are sent with the
        // request and passed again between the two period pairs.
        assertEquals(17, ReportParser.parseReport(context, stream(call("fn_GetEngineInspectReport", "DeviceIDs", dids, "StartTime", begin, "EndTime", end,
                "IdleTime", "100", "RPM", "2500", "Temperature", "85")), all, begin, end, "100", "2500", "85", begin, end, null).size());
        // Single-vehicle reports take Did, dStart and dEnd; the (Object[]) cast hands these six
        // strings over as the varargs themselves, without javac's inexact-argument warning.
        String[] oneVehicle = {"Did", "ABC-101", "dStart", begin, "dEnd", end};
        // The ACC-on trip mileage call names its window StartTime and EndTime instead of dStart
        // and dEnd.
        assertEquals(3, ReportParser.parseReport(context, stream(call("fn_GetAcconTripMileageReport", "Did", "ABC-101", "StartTime", begin, "EndTime", end)),
                "ABC-101", begin, end, begin, end, null).size());
        assertEquals(3, ReportParser.parseIdleTimeVsEngineReport(context, stream(call("fn_GetIdletimeVsEngineReport", (Object[]) oneVehicle)),
                "ABC-101", begin, end, begin, end, null).size());
        // Engine temperature and battery voltage each return twenty records for ABC-101.
        assertEquals(20, ReportParser.parseEngineTemperatureReport(context, stream(call("fn_GetEngineTemperatureReport", (Object[]) oneVehicle)),
                "ABC-101", begin, end, begin, end, null).size());
        assertEquals(20, ReportParser.parseBatteryVoltageReport(context, stream(call("fn_GetBatterVoltageReport", (Object[]) oneVehicle)),
                "ABC-101", begin, end, begin, end, null).size());
        // The fleet detail overload mirrors the summary one: vehicle number, device id, period,
        // two price strings, title.
        assertEquals(3, ReportParser.parseReport(context, stream(call("fn_GetFleetdetailReport", over("860001"))), "ABC-101", "860001", begin, end,
                "2", "3", "Fleet Management Detail Report", begin, end, null).size());
        // The harvester detail report uses the same title-first overload as the work-order
        // summary, with the same rate and unit.
        assertEquals(2, ReportParser.parse(context, "Harvester Detail Report", vehicles("HV-201"), stream(call("fn_GetHavesterDetail",
                "DeviceIDs", "860003", "dtStart", begin, "dtEnd", end)), begin, end, begin, end, null, "10", "acre").get("HV-201").size());
    }
}
