/*
 * Part of the tracking-server stand-in (see TrackingServer): the report methods, computed from
 * the seed's positions of the requested vehicles, time range and thresholds.
 */
package standin;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Reports {
    private final Seed seed;

    Reports(Seed seed) {
        this.seed = seed;
    }

    private static String first(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.containsKey(name)) {
                return p.get(name);
            }
        }
        return null;
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static Map<String, String> row(Object... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return row;
    }

    private static String time(Map<String, String> point) {
        return point.get("gpsdatetime");
    }

    private static double value(Map<String, String> point, String column) {
        return Double.parseDouble(point.get(column));
    }

    private static long minutes(Map<String, String> from, Map<String, String> to) {
        return Duration.between(at(from), at(to)).toMinutes();
    }

    private static String km(double km) {
        return String.format(java.util.Locale.US, "%.1f", km);
    }

    /**
     * The runs of consecutive positions of one day for which the test holds, as [first, end] pairs:
     * a run ends at the vehicle's next position, the one that ends it; where that one falls on
     * another day, or there is none, at its last matching position.
     */
    private static List<Map<String, String>[]> runs(List<Map<String, String>> track, java.util.function.Predicate<Map<String, String>> test) {
        List<Map<String, String>[]> out = new ArrayList<>();
        Map<String, String> start = null, last = null;
        for (Map<String, String> point : track) {
            boolean sameDay = start != null && time(point).startsWith(time(last).substring(0, 10));
            if (start != null && (!test.test(point) || !sameDay)) {
                out.add(pair(start, sameDay ? point : last));
                start = null;
            }
            if (test.test(point)) {
                start = start == null ? point : start;
                last = point;
            }
        }
        if (start != null) {
            out.add(pair(start, last));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String>[] pair(Map<String, String> a, Map<String, String> b) {
        return new Map[]{a, b};
    }

    /** A run's positions in the track, from its first to its end. */
    private static List<Map<String, String>> within(List<Map<String, String>> track, Map<String, String>[] run) {
        return track.subList(track.indexOf(run[0]), track.indexOf(run[1]) + 1);
    }

    /** The highest speed of the positions for which the test holds. */
    private static double top(List<Map<String, String>> points, java.util.function.Predicate<Map<String, String>> test) {
        double max = 0;
        for (Map<String, String> q : points) {
            if (test.test(q)) {
                max = Math.max(max, value(q, "speed"));
            }
        }
        return max;
    }

    /** Fuel used over consecutive positions: the sum of the falls between them; a refuel's rise is not counted. */
    private static double falls(List<Map<String, String>> points) {
        double used = 0;
        for (int i = 1; i < points.size(); i++) {
            used += Math.max(0, value(points.get(i - 1), "fuel") - value(points.get(i), "fuel"));
        }
        return used;
    }

    /** The positions of a track per day (yyyy-MM-dd). */
    private static TreeMap<String, List<Map<String, String>>> days(List<Map<String, String>> track) {
        TreeMap<String, List<Map<String, String>>> days = new TreeMap<>();
        for (Map<String, String> point : track) {
            days.computeIfAbsent(time(point).substring(0, 10), k -> new ArrayList<>()).add(point);
        }
        return days;
    }

    /** Whether a position is in a fence as the app stores it: in its circle, or in its polygon when it has no positive radius. */
    private static boolean inside(Map<String, String> fence, Map<String, String> point) {
        if (number(fence.get("radius"), 0) <= 0) {
            return inPolygon(fence.get("pointinfo"), value(point, "lat"), value(point, "lon"));
        }
        if (fence.get("center").isEmpty()) {
            return false;
        }
        String[] c = fence.get("center").split(",");
        return distanceKm(Double.parseDouble(c[0]), Double.parseDouble(c[1]), value(point, "lat"), value(point, "lon")) * 1000
                <= number(fence.get("radius"), 0);
    }

    /** Ray casting: whether the point is inside the polygon of "lat,lng" vertices separated by ";". */
    private static boolean inPolygon(String points, double lat, double lon) {
        String[] v = points.isEmpty() ? new String[0] : points.split(";");
        boolean in = false;
        for (int i = 0, j = v.length - 1; i < v.length; j = i++) {
            String[] a = v[i].split(","), b = v[j].split(",");
            double aLat = Double.parseDouble(a[0]), aLon = Double.parseDouble(a[1]);
            double bLat = Double.parseDouble(b[0]), bLon = Double.parseDouble(b[1]);
            if ((aLat > lat) != (bLat > lat) && lon < (bLon - aLon) * (lat - aLat) / (bLat - aLat) + aLon) {
                in = !in;
            }
        }
        return in;
    }

    /** The rows of a report method, one list per vehicle; null for any other method. */
    String answer(String method, Map<String, String> p) {
        // commands add positions while a report reads them
        synchronized (seed) {
            return rows(method, p);
        }
    }

    private String rows(String method, Map<String, String> p) {
        if (!vehicleRows(method, p, null, null, new ArrayList<Map<String, String>>(), new ArrayList<Map<String, String>>())) {
            return null;
        }
        // by location, Dids names the geofences and every vehicle of the user is reported
        boolean byLocation = method.equals("fn_GeofenceByLocReport");
        List<Map<String, String>> vehicles = byLocation ? seed.vehiclesOf(p.get("username"))
                : seed.vehicles(first(p, "Dids", "Did", "DeviceIDs", "DeviceID"));
        LocalDateTime from = Seed.time(first(p, "StartTime", "dStart", "Start", "starttime", "dtStart"));
        LocalDateTime to = Seed.time(first(p, "EndTime", "dEnd", "end", "endtime", "dtEnd"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> vehicle : vehicles) {
            String no = vehicle.get("vehicleno");
            List<Map<String, String>> track = seed.track(vehicle.get("deviceid"), from, to);
            if (!vehicleRows(method, p, vehicle, no, track, rows)) {
                return null;
            }
        }
        return Seed.table("Table", rows);
    }

    private boolean vehicleRows(String method, Map<String, String> p, Map<String, String> vehicle, String no,
            List<Map<String, String>> track, List<Map<String, String>> rows) {
        String device = vehicle == null ? "" : vehicle.get("deviceid");
        switch (method) {
            case "fn_AlertReport":
            case "fn_AccidentReport":
            case "fn_HarshBrakeReport":
            case "fn_SuddenAcclerationReport": {
                String kind = method.equals("fn_AccidentReport") ? "Accident" : method.equals("fn_HarshBrakeReport") ? "Harsh Brake"
                        : method.equals("fn_SuddenAcclerationReport") ? "Sudden Acceleration" : "";
                for (Map<String, String> point : track) {
                    if (!point.get("eventno").isEmpty() && point.get("event").contains(kind)) {
                        rows.add(row("vehicleno", no, "time", time(point), "eventno", point.get("eventno"), "event", point.get("event"),
                                "location", point.get("location"), "speed", point.get("speed"), "drivername", vehicle.get("drivername")));
                    }
                }
                return true;
            }
            case "fn_GetIdleReport": {
                double over = number(p.get("OverIdle"), 0);
                for (Map<String, String>[] run : runs(track, q -> "1".equals(q.get("acc")) && "0".equals(q.get("speed")))) {
                    if (minutes(run[0], run[1]) >= over) {
                        rows.add(row("vehicleno", no, "start", time(run[0]), "end", time(run[1]), "duration", minutes(run[0], run[1]),
                                "location", run[0].get("location"), "odometer", run[0].get("odometer"), "drivername", vehicle.get("drivername")));
                    }
                }
                return true;
            }
            case "fn_JourneyReport":
            case "fn_OdometerReportByTrip":
                for (Map<String, String>[] run : runs(track, q -> "1".equals(q.get("acc")))) {
                    double max = top(within(track, run), q -> "1".equals(q.get("acc")));
                    double km = value(run[1], "odometer") - value(run[0], "odometer");
                    long duration = minutes(run[0], run[1]);
                    rows.add(row("vehicleno", no, "start", time(run[0]), "end", time(run[1]), "startlocation", run[0].get("location"),
                            "endlocation", run[1].get("location"), "distance", km(km), "duration", duration, "maxspeed", (int) max,
                            "avgspeed", duration == 0 ? 0 : Math.round(km * 60 / duration),
                            "fuelused", km(falls(within(track, run))),
                            "drivername", vehicle.get("drivername")));
                }
                return true;
            case "fn_MaintenanceReport":
                for (Map<String, String> tire : seed.tires) {
                    LocalDateTime created = Seed.time(tire.get("createin"));
                    if (tire.get("deviceid").equals(device)) {
                        rows.add(row("vehicleno", no, "time", tire.get("createin"), "description", tire.get("tirelocation") + " " + tire.get("tireno"),
                                "cost", tire.get("maintenancemileage"), "status", created.isAfter(LocalDateTime.now()) ? "Planned" : "Recorded",
                                "remark", tire.get("remark"), "drivername", vehicle.get("drivername")));
                    }
                }
                return true;
            case "fn_SpeedReport": {
                double limit = number(p.get("Speed"), 0);
                for (Map<String, String> point : track) {
                    if (value(point, "speed") > limit) {
                        rows.add(row("vehicleno", no, "time", time(point), "speed", point.get("speed"), "location", point.get("location"),
                                "status", "Over " + (int) limit));
                    }
                }
                return true;
            }
            case "fn_ViolationReport": {
                double limit = number(p.get("Speed"), Double.MAX_VALUE);
                LocalTime banStart = clock(p.get("BanStart")), banEnd = clock(p.get("BanEnd"));
                java.util.function.Predicate<Map<String, String>> over = q -> value(q, "speed") > limit;
                for (Map<String, String>[] run : runs(track, over)) {
                    rows.add(violation(no, run, "Over speed", limit, top(within(track, run), over)));
                }
                if (banStart != null && banEnd != null) {
                    java.util.function.Predicate<Map<String, String>> ban = q -> value(q, "speed") > 0 && banned(at(q).toLocalTime(), banStart, banEnd);
                    for (Map<String, String>[] run : runs(track, ban)) {
                        rows.add(violation(no, run, "Driving in banned hours", limit, top(within(track, run), ban)));
                    }
                }
                return true;
            }
            case "fn_PTOReport":
            case "fn_GetExceptionPTOReport":
                for (Map<String, String>[] run : runs(track, q -> "1".equals(q.get("pto")) && (method.equals("fn_PTOReport") || value(q, "speed") > 0))) {
                    rows.add(row("vehicleno", no, "start", time(run[0]), "end", time(run[1]), "duration", minutes(run[0], run[1]),
                            "reason", method.equals("fn_PTOReport") ? "PTO on" : "PTO on while moving"));
                }
                return true;
            case "fn_TrailerDetachedReport":
                for (int i = 1; i < track.size(); i++) {
                    if ("1".equals(track.get(i - 1).get("trailer")) && "0".equals(track.get(i).get("trailer"))) {
                        rows.add(row("vehicleno", no, "time", time(track.get(i)), "location", track.get(i).get("location"), "trailer", "T-" + device));
                    }
                }
                return true;
            case "fn_GetTMPSReport": {
                double pressure = number(p.get("pressure"), 0);
                for (Map<String, String> point : track) {
                    if (pressure == 0 || value(point, "tpms") < pressure) {
                        rows.add(row("vehicleno", no, "time", time(point), "pressure", point.get("tpms"), "location", point.get("location"),
                                "status", value(point, "tpms") < 30 ? "Low" : "Normal"));
                    }
                }
                return true;
            }
            case "fn_GetAcconTripMileageReport":
            case "fn_GetCluthVsTripMileageReport":
            case "fn_GetIdletimeVsEngineReport":
            case "fn_OdometerReportByDay":
                for (Map.Entry<String, List<Map<String, String>>> day : days(track).entrySet()) {
                    List<Map<String, String>> points = day.getValue();
                    int clutch = 0;
                    for (Map<String, String> point : points) {
                        clutch += Integer.parseInt(point.get("clutch"));
                    }
                    rows.add(row("vehicleno", no, "time", day.getKey(), "accon", engineMinutes(points),
                            "idle", idleTotal(points), "clutch", clutch,
                            "distance", km(value(points.get(points.size() - 1), "odometer") - value(points.get(0), "odometer")),
                            "fuelused", km(falls(points)),
                            "drivername", vehicle.get("drivername")));
                }
                return true;
            case "fn_GetBatterVoltageReport":
            case "fn_GetEngineTemperatureReport":
            case "fn_GetAccpedalReport":
            case "fn_StatusReport":
                for (Map<String, String> point : track) {
                    Map<String, String> row = seed.positionRow(point);
                    row.put("time", time(point));
                    row.put("temperature", point.get("temperature"));
                    row.put("pedal", point.get("pedal"));
                    rows.add(row);
                }
                return true;
            case "fn_GetEngineInspectReport": {
                double idle = number(p.get("IdleTime"), Double.MAX_VALUE), rpm = number(p.get("RPM"), Double.MAX_VALUE),
                        temperature = number(p.get("Temperature"), Double.MAX_VALUE);
                for (int i = 0; i < track.size(); i++) {
                    Map<String, String> point = track.get(i);
                    long idleSoFar = idleMinutes(track.subList(0, i + 1));
                    String fault = value(point, "rpm") > rpm ? "High RPM" : value(point, "temperature") > temperature ? "High temperature"
                            : idleSoFar > idle ? "Long idle" : "";
                    if (!fault.isEmpty()) {
                        rows.add(row("vehicleno", no, "time", time(point), "rpm", point.get("rpm"), "temperature", point.get("temperature"),
                                "battery", point.get("battery"), "fuel", point.get("fuel"), "pedal", point.get("pedal"),
                                "odometer", point.get("odometer"), "fault", fault));
                    }
                }
                return true;
            }
            case "fn_GetFleetdetailReport":
            case "fn_GetFleetsummaryReport":
                for (Map<String, String>[] run : method.equals("fn_GetFleetdetailReport") ? runs(track, q -> "1".equals(q.get("acc")))
                        : dayRuns(track)) {
                    double km = value(run[1], "odometer") - value(run[0], "odometer");
                    double used = Math.max(0, value(run[0], "fuel") - value(run[1], "fuel"));
                    rows.add(row("vehicleno", no, "start", time(run[0]), "end", time(run[1]), "distance", km(km), "fuelbefore", run[0].get("fuel"),
                            "fuelafter", run[1].get("fuel"), "fuelused", km(used), "odometerstart", run[0].get("odometer"),
                            "odometerend", run[1].get("odometer"), "duration", minutes(run[0], run[1]), "fueltype", vehicle.get("vehicletype").equals("Van") ? "Petrol" : "Diesel",
                            "drivername", vehicle.get("drivername")));
                }
                return true;
            case "fn_GetRefuelReport":
                // a refuel: the fuel rises between two consecutive positions of the vehicle; a fuel drop
                // (event 42, Steal Fuel): it falls between two while the ignition is off, so no engine burnt it
                for (int i = 1; i < track.size(); i++) {
                    Map<String, String> point = track.get(i);
                    double volume = value(point, "fuel") - value(track.get(i - 1), "fuel");
                    boolean drop = volume < 0 && "0".equals(track.get(i - 1).get("acc"));
                    if (volume > 0 || drop) {
                        rows.add(row("vehicleno", no, "gpsdatetime", time(point), "volume", km(Math.abs(volume)), "balance", point.get("fuel"),
                                "gaddress", point.get("location"), "odometer", point.get("odometer"), "latitude", point.get("lat"),
                                "longitude", point.get("lon"), "oilname", vehicle.get("vehicletype").equals("Van") ? "Petrol" : "Diesel",
                                "eventno", drop ? "42" : ""));
                    }
                }
                return true;
            case "fn_GeofenceByDidReport":
            case "fn_GeofenceByLocReport":
            case "fn_unAuthorizeReport":
            case "fn_SpeedZoneReport":
            case "fn_RouteDevationReport":
                for (Map<String, String> fence : seed.geofences) {
                    if (method.equals("fn_GeofenceByLocReport") && !java.util.Arrays.asList(p.get("Dids").split(",")).contains(fence.get("geofencename"))) {
                        continue;
                    }
                    boolean assigned = java.util.Arrays.asList(fence.get("devices").split(",")).contains(device);
                    java.util.function.Predicate<Map<String, String>> test;
                    if (method.equals("fn_RouteDevationReport")) {
                        if (!assigned || !fence.get("geofencetype").contains("Route")) {
                            continue;
                        }
                        test = q -> value(q, "speed") > 0 && !inside(fence, q);
                    } else if (method.equals("fn_SpeedZoneReport")) {
                        double limit = number(p.get("Speed"), Double.MAX_VALUE);
                        test = q -> inside(fence, q) && value(q, "speed") > limit;
                    } else if (method.equals("fn_unAuthorizeReport")) {
                        test = q -> !assigned && inside(fence, q);
                    } else {
                        test = q -> inside(fence, q);
                    }
                    for (Map<String, String>[] run : runs(track, test)) {
                        rows.add(row("vehicleno", no, "zone", fence.get("geofencename"), "start", time(run[0]), "end", time(run[1]),
                                "duration", minutes(run[0], run[1]), "location", run[0].get("location"), "speed", run[0].get("speed"),
                                "fuel", run[0].get("fuel"), "drivername", vehicle.get("drivername")));
                    }
                }
                return true;
            case "fn_GetHavesterDetail":
            case "fn_GetWorkOrderSummary":
                for (Map<String, String> order : seed.workOrders) {
                    List<Map<String, String>> during = seed.track(device, Seed.time(order.get("start")), Seed.time(order.get("end")));
                    // only the order's positions in the requested range: an order outside it has none
                    during.retainAll(track);
                    if (order.get("deviceid").equals(device) && !during.isEmpty()) {
                        rows.add(row("vehicleno", no, "farmer", order.get("farmer"), "start", order.get("start"), "end", order.get("end"),
                                "area", order.getOrDefault("area", "0"), "distance", km(value(during.get(during.size() - 1), "odometer") - value(during.get(0), "odometer")),
                                "location", during.get(0).get("location"), "drivername", vehicle.get("drivername")));
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private static Map<String, String> violation(String no, Map<String, String>[] run, String kind, double limit, double max) {
        return row("vehicleno", no, "start", time(run[0]), "end", time(run[1]), "type", kind, "maxspeed", max,
                "speedlimit", limit == Double.MAX_VALUE ? "" : (int) limit, "duration", minutes(run[0], run[1]),
                "distance", km(value(run[1], "odometer") - value(run[0], "odometer")));
    }

    private static LocalTime clock(String text) {
        try {
            return LocalTime.parse(text.trim().length() == 4 ? "0" + text.trim() : text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean banned(LocalTime at, LocalTime start, LocalTime end) {
        return start.isBefore(end) ? !at.isBefore(start) && at.isBefore(end) : !at.isBefore(start) || at.isBefore(end);
    }

    private static List<Map<String, String>[]> dayRuns(List<Map<String, String>> track) {
        List<Map<String, String>[]> out = new ArrayList<>();
        for (List<Map<String, String>> day : days(track).values()) {
            out.add(pair(day.get(0), day.get(day.size() - 1)));
        }
        return out;
    }

    private static long engineMinutes(List<Map<String, String>> track) {
        long minutes = 0;
        for (int i = 1; i < track.size(); i++) {
            if ("1".equals(track.get(i - 1).get("acc"))) {
                minutes += minutes(track.get(i - 1), track.get(i));
            }
        }
        return minutes;
    }

    private static long idleTotal(List<Map<String, String>> track) {
        long minutes = 0;
        for (int i = 1; i < track.size(); i++) {
            Map<String, String> q = track.get(i - 1);
            if ("1".equals(q.get("acc")) && "0".equals(q.get("speed"))) {
                minutes += minutes(q, track.get(i));
            }
        }
        return minutes;
    }

    static LocalDateTime at(Map<String, String> point) {
        return LocalDateTime.parse(point.get("gpsdatetime"), TrackingServer.TIME);
    }

    /** Minutes the engine has run at standstill up to the last position of the track. */
    static long idleMinutes(List<Map<String, String>> track) {
        long minutes = 0;
        for (int i = track.size() - 1; i > 0; i--) {
            Map<String, String> p = track.get(i - 1);
            if (!"1".equals(p.get("acc")) || !"0".equals(p.get("speed"))) {
                break;
            }
            minutes += Duration.between(at(p), at(track.get(i))).toMinutes();
        }
        return minutes;
    }

    /** Hours with the ignition on over a track. */
    static long engineHours(List<Map<String, String>> track) {
        long minutes = 0;
        for (int i = 1; i < track.size(); i++) {
            if ("1".equals(track.get(i - 1).get("acc"))) {
                minutes += Duration.between(at(track.get(i - 1)), at(track.get(i))).toMinutes();
            }
        }
        return minutes / 60;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
