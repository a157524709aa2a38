/*
 * Part of the tracking-server stand-in (see TrackingServer): the seed data set, loaded from
 * seed.xml, and the replies of the account, vehicle, position, geofence, POI, oil price, work
 * order, tire and alert methods, computed from it. Inserts and deletes change it in memory.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

class Seed {
    final String issue;
    final List<Map<String, String>> accounts, vehicles, points, geofences, poiTypes, pois, oilPrices, workOrders, tires, places;
    /** "deviceid,eventno,time" of the alerts the web side has acknowledged. */
    final List<String> acknowledged = new ArrayList<>();
    /** user name to the event numbers the user chose to be alerted of. */
    final Map<String, String> alertEvents = new LinkedHashMap<>();

    Seed(File file, LocalDate today) {
        try {
            Document document = TrackingServer.parse(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            issue = TrackingServer.elements(document, "issue").get(0).getAttribute("text");
            accounts = load(document, "account", today);
            vehicles = load(document, "vehicle", today);
            points = load(document, "point", today);
            geofences = load(document, "geofence", today);
            poiTypes = load(document, "poitype", today);
            pois = load(document, "poi", today);
            oilPrices = load(document, "oilprice", today);
            workOrders = load(document, "workorder", today);
            tires = load(document, "tire", today);
            places = load(document, "place", today);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + file + " unreadable", e);
        }
    }

    /** Reads each element's attributes; "day offset HH:mm" times become dates. */
    private static List<Map<String, String>> load(Document document, String name, LocalDate today) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Element element : TrackingServer.elements(document, name)) {
            Map<String, String> row = new LinkedHashMap<>();
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                String value = attributes.item(i).getNodeValue();
                if (value.matches("-?\\d+ \\d\\d:\\d\\d")) {
                    String[] parts = value.split(" ");
                    value = today.plusDays(Integer.parseInt(parts[0])).atTime(LocalTime.parse(parts[1])).format(TrackingServer.TIME);
                }
                row.put(attributes.item(i).getNodeName(), value);
            }
            if (row.containsKey("day")) {
                row.put("gpsdatetime", today.plusDays(Integer.parseInt(row.remove("day")))
                        .atTime(LocalTime.parse(row.remove("time"))).format(TrackingServer.TIME));
            }
            out.add(row);
        }
        return out;
    }

    Map<String, String> account(String user) {
        for (Map<String, String> account : accounts) {
            if (account.get("username").equalsIgnoreCase(user == null ? "" : user.trim())) {
                return account;
            }
        }
        return null;
    }

    List<Map<String, String>> vehiclesOf(String user) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> vehicle : vehicles) {
            if (Arrays.asList(vehicle.get("users").split(" ")).contains(user)) {
                out.add(vehicle);
            }
        }
        return out;
    }

    /** The vehicle with this device id or vehicle number. */
    Map<String, String> vehicle(String id) {
        for (Map<String, String> vehicle : vehicles) {
            if (vehicle.get("deviceid").equals(id.trim()) || vehicle.get("vehicleno").equalsIgnoreCase(id.trim())) {
                return vehicle;
            }
        }
        return null;
    }

    /** The vehicles a comma-separated list of device ids or vehicle numbers names. */
    List<Map<String, String>> vehicles(String ids) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Map<String, String> vehicle = id.trim().isEmpty() ? null : vehicle(id);
            if (vehicle != null && !out.contains(vehicle)) {
                out.add(vehicle);
            }
        }
        return out;
    }

    /** The positions of a device between two times, in time order. */
    List<Map<String, String>> track(String deviceId, LocalDateTime from, LocalDateTime to) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> point : points) {
            LocalDateTime at = LocalDateTime.parse(point.get("gpsdatetime"), TrackingServer.TIME);
            if (point.get("deviceid").equals(deviceId) && (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))) {
                out.add(point);
            }
        }
        out.sort((a, b) -> a.get("gpsdatetime").compareTo(b.get("gpsdatetime")));
        return out;
    }

    Map<String, String> latest(String deviceId) {
        List<Map<String, String>> track = track(deviceId, null, null);
        return track.isEmpty() ? null : track.get(track.size() - 1);
    }

    /**
     * A command sent over the WebSocket: the device reports its status code as a new position, a
     * second after its last one (the app looks for it in the minute after the position it sent from).
     * It replaces the status of the device's earlier command, so the status the app finds is this one.
     */
    synchronized void recordCommand(String deviceId, String type) {
        points.removeIf(q -> q.get("deviceid").equals(deviceId) && q.get("event").startsWith("Command "));
        Map<String, String> last = latest(deviceId);
        if (last == null) {
            return;
        }
        String code = type.equals("Y01") ? "401" : type.equals("XA3") ? "303" : type.equals("XA5") ? "305" : type.equals("XA6") ? "306" : "4608";
        Map<String, String> point = new LinkedHashMap<>(last);
        point.put("gpsdatetime", LocalDateTime.parse(last.get("gpsdatetime"), TrackingServer.TIME).plusSeconds(1).format(TrackingServer.TIME));
        point.put("eventno", code);
        point.put("event", "Command " + type);
        points.add(point);
    }

    /** The row of one position, under the live-tracking table's column names. */
    Map<String, String> positionRow(Map<String, String> point) {
        Map<String, String> vehicle = vehicle(point.get("deviceid"));
        boolean acc = "1".equals(point.get("acc"));
        int speed = Integer.parseInt(point.get("speed"));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("deviceid", point.get("deviceid"));
        row.put("vehicleno", vehicle.get("vehicleno"));
        row.put("gpsdatetime", point.get("gpsdatetime"));
        row.put("latitude", point.get("lat"));
        row.put("longitude", point.get("lon"));
        row.put("speed", String.valueOf(speed));
        row.put("angle", point.get("angle"));
        row.put("status", !acc ? "Stop" : speed > 0 ? "Moving" : "Idle");
        // states as a DataSet's booleans: the external power is cut when its battery is removed (112),
        // the alarm armed while the ignition is off
        row.put("ignition", String.valueOf(acc));
        row.put("engine", String.valueOf(acc));
        row.put("power", String.valueOf(!point.get("eventno").equals("112")));
        row.put("arm", String.valueOf(!acc));
        row.put("battery", point.get("battery"));
        // a boolean too, as the vehicle info dialog reads it: below 12 V
        row.put("batterylow", String.valueOf(Double.parseDouble(point.get("battery")) < 12.0));
        // the alert icon of the event: 1 power cut, 2 SOS, 3 steal fuel, 4 alarm, 5 crash, 6 towed, else 0
        row.put("alert", String.valueOf(Arrays.asList("112", "150", "42", "222", "182", "138").indexOf(point.get("eventno")) + 1));
        row.put("eventno", point.get("eventno"));
        row.put("eventinfo", point.get("event"));
        row.put("location", point.get("location"));
        row.put("fuel", point.get("fuel"));
        row.put("odometer", point.get("odometer"));
        row.put("pto", point.get("pto"));
        row.put("trailer", point.get("trailer"));
        row.put("tpms", point.get("tpms"));
        row.put("drivername", vehicle.get("drivername"));
        row.put("vehicletype", vehicle.get("vehicletype"));
        row.put("mobileno", vehicle.get("mobileno"));
        row.put("vin", vehicle.get("vin"));
        row.put("idleTime", String.valueOf(Reports.idleMinutes(track(point.get("deviceid"), null,
                LocalDateTime.parse(point.get("gpsdatetime"), TrackingServer.TIME)))));
        return row;
    }

    /** The places whose name or address holds the query's words. */
    List<Map<String, String>> places(String query) {
        List<Map<String, String>> out = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase();
        for (Map<String, String> place : places) {
            String text = (place.get("name") + " " + place.get("address")).toLowerCase();
            if (!q.isEmpty() && Arrays.stream(q.split("\\s+")).allMatch(text::contains)) {
                out.add(place);
            }
        }
        return out;
    }

    static LocalDateTime time(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim().replace('T', ' ').replace('/', '-');
        t = t.replaceAll("([+-]\\d\\d:\\d\\d|Z)$", "");
        for (String pattern : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d", "d-M-yyyy H:m:s", "d-M-yyyy H:m", "d-M-yyyy"}) {
            try {
                DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern);
                return pattern.contains("H") ? LocalDateTime.parse(t, format) : LocalDate.parse(t, format).atStartOfDay();
            } catch (RuntimeException next) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("unreadable time " + text);
    }

    static String dotNet(String time) {
        return time(time).atZone(java.time.ZoneId.systemDefault()).toOffsetDateTime()
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME).replace("Z", "+00:00");
    }

    /** SQL LIKE's % and _ as a regular expression, ignoring case. */
    static boolean like(String value, String pattern) {
        // An empty or null pattern matches every value in this stub, whereas SQL LIKE with an
        // empty pattern matches only an empty string.
        if (pattern == null || pattern.isEmpty()) {
            return true;
        }
        String regex = ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }

    static String table(String rowName, List<? extends Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("<NewDataSet>");
        for (Map<String, String> row : rows) {
            row(out, rowName, row);
        }
        return out.append("</NewDataSet>").toString();
    }

    static void row(StringBuilder out, String rowName, Map<String, String> row) {
        out.append('<').append(rowName).append('>');
        for (Map.Entry<String, String> column : row.entrySet()) {
            if (!column.getKey().equals("users")) {
                // A null value is written here as an empty element, because escape turns null into
                // "", whereas a .NET DataSet's XML leaves out the element of a null column
                // altogether.
                out.append('<').append(column.getKey()).append('>').append(TrackingServer.escape(column.getValue()))
                        .append("</").append(column.getKey()).append('>');
            }
        }
        out.append("</").append(rowName).append('>');
    }

    private static Map<String, String> pick(Map<String, String> from, String... columns) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String column : columns) {
            row.put(column, from.getOrDefault(column, ""));
        }
        return row;
    }

    /** The replies of the list, insert and delete methods; null for any other method. */
    synchronized String answer(String method, Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        switch (method) {
            case "fn_GetLiveTracking":
                for (Map<String, String> vehicle : vehicles(p.get("Did"))) {
                    Map<String, String> last = latest(vehicle.get("deviceid"));
                    if (last != null) {
                        rows.add(positionRow(last));
                    }
                }
                return table("Table", rows);
            case "fn_GetHistory":
                for (Map<String, String> vehicle : vehicles(p.get("Did"))) {
                    for (Map<String, String> point : track(vehicle.get("deviceid"), time(p.get("Start")), time(p.get("end")))) {
                        rows.add(positionRow(point));
                    }
                }
                return table("Table", rows);
            case "fn_GetGeofenceList":
                for (Map<String, String> fence : geofences) {
                    if (owns(fence, p.get("UserName")) && Seed.like(fence.get("geofencename"), p.get("fenceName"))
                            && (!"1".equals(p.get("gType")) || fence.get("geofencetype").contains("Zone"))) {
                        rows.add(pick(fence, "geofencename", "geofencetype", "center", "pointinfo", "radius", "description",
                                "indate", "zoomlevel", "speed", "ishighway"));
                    }
                }
                return table("Table", rows);
            case "fn_GetGeofence":
                for (Map<String, String> fence : geofences) {
                    if (owns(fence, p.get("UserName")) && fence.get("geofencetype").contains("Customer")) {
                        rows.add(pick(fence, "geofencename"));
                    }
                }
                return table("Table", rows);
            case "fn_InsertGeofence": {
                // 0 added, -1 the name is taken, -2 the account's quota of geofences is used up
                String name = p.getOrDefault("GeofenceName", "").trim();
                Map<String, String> account = account(p.get("Username"));
                if (name.isEmpty() || find(geofences, "geofencename", name) != null) {
                    return "-1";
                }
                long owned = geofences.stream().filter(fence -> owns(fence, p.get("Username"))).count();
                if (account == null || owned >= Integer.parseInt(account.get("geofencequota"))) {
                    return "-2";
                }
                Map<String, String> fence = new LinkedHashMap<>();
                fence.put("geofencename", name);
                fence.put("geofencetype", p.getOrDefault("GeoFenceType", "Customer Location"));
                fence.put("center", p.getOrDefault("center", ""));
                fence.put("pointinfo", p.getOrDefault("pointinfo", ""));
                fence.put("radius", p.getOrDefault("radius", "0"));
                fence.put("description", p.getOrDefault("Description", ""));
                fence.put("indate", TrackingServer.now());
                fence.put("zoomlevel", p.getOrDefault("Zoom", ""));
                fence.put("speed", p.getOrDefault("speed", ""));
                fence.put("ishighway", p.getOrDefault("isHighway", "0"));
                fence.put("devices", "");
                fence.put("users", p.getOrDefault("Username", ""));
                geofences.add(fence);
                return "0";
            }
            case "fn_DeleteGeofence":
                return geofences.remove(find(geofences, "geofencename", p.get("fenceName"))) ? "0" : "-1";
            case "fn_GetVehicleByGeofenceName": {
                Map<String, String> fence = find(geofences, "geofencename", p.get("FenceName"));
                for (Map<String, String> vehicle : vehicles(fence == null ? "" : fence.get("devices"))) {
                    rows.add(pick(vehicle, "vehicleno", "deviceid"));
                }
                return table("Table", rows);
            }
            case "fn_InsertGeofenceManage": {
                // 0 set, -1 no such geofence
                Map<String, String> fence = find(geofences, "geofencename", p.get("geoFenceName"));
                if (fence == null) {
                    return "-1";
                }
                StringBuilder devices = new StringBuilder();
                for (Map<String, String> vehicle : vehicles(p.get("DeviceIDs"))) {
                    devices.append(devices.length() == 0 ? "" : ",").append(vehicle.get("deviceid"));
                }
                fence.put("devices", devices.toString());
                return "0";
            }
            case "fn_GetPOIList":
                for (Map<String, String> poi : pois) {
                    if (poi.get("username").equalsIgnoreCase(p.getOrDefault("UserName", "")) && like(poi.get("poiname"), p.get("POIName"))) {
                        rows.add(pick(poi, "poiname", "pointinfo", "description", "poitype", "username", "zoomlevel", "increate"));
                    }
                }
                return table("Table", rows);
            case "fn_InsertPOI": {
                // 0 added, -1 the name is taken
                String name = p.getOrDefault("poiName", "").trim();
                if (name.isEmpty() || find(pois, "poiname", name) != null) {
                    return "-1";
                }
                Map<String, String> poi = new LinkedHashMap<>();
                poi.put("poiname", name);
                poi.put("pointinfo", p.getOrDefault("pointInfo", ""));
                poi.put("description", p.getOrDefault("desc", ""));
                poi.put("poitype", p.getOrDefault("ptype", ""));
                poi.put("zoomlevel", p.getOrDefault("ZoomLevel", ""));
                poi.put("username", p.getOrDefault("userName", ""));
                poi.put("increate", TrackingServer.now());
                pois.add(poi);
                return "0";
            }
            case "fn_DeletePOI":
                return pois.remove(find(pois, "poiname", p.get("poiName"))) ? "0" : "-1";
            case "fn_GetPOIType":
                return table("Table", poiTypes);
            case "fn_GetOilPriceList":
                return table("Table", oilPrices);
            case "fn_GetWorkingOrder":
                for (Map<String, String> order : workOrders) {
                    if (order.get("username").equalsIgnoreCase(p.getOrDefault("UserName", ""))) {
                        Map<String, String> row = pick(order, "farmer", "deviceid", "farmname", "croptype", "area", "contact");
                        row.put("farmertitle", order.get("farmer") + " " + order.getOrDefault("farmname", ""));
                        row.put("vehicleno", vehicle(order.get("deviceid")).get("vehicleno"));
                        // .NET's DateTime with the server's offset, as the work order list reads it
                        row.put("start", dotNet(order.get("start")));
                        row.put("end", dotNet(order.get("end")));
                        rows.add(row);
                    }
                }
                return table("Table", rows);
            case "fn_AddWorkingOrder":
                return addWorkOrder(p);
            case "fn_DeleteWorkingOrder":
                for (Map<String, String> order : workOrders) {
                    LocalDateTime start = time(p.get("dtStart"));
                    if (order.get("farmer").equals(p.get("Farmer")) && order.get("deviceid").equals(p.get("DeviceID"))
                            && start != null && time(order.get("start")).equals(start)) {
                        workOrders.remove(order);
                        return "0";
                    }
                }
                return "-1";
            case "fn_GetTireMaintenanceByDevcieID":
                for (Map<String, String> tire : tires) {
                    if (tire.get("deviceid").equals(p.get("DeviceID"))) {
                        rows.add(tireRow(tire));
                    }
                }
                return table("Table", rows);
            case "fn_InsertTireMaintenance": {
                Map<String, String> vehicle = vehicle(p.getOrDefault("DeviceID", ""));
                if (vehicle == null) {
                    return "false";
                }
                Map<String, String> tire = find(tires, "tireno", p.get("TireNo"));
                if (tire == null) {
                    tire = new LinkedHashMap<>();
                    tires.add(tire);
                }
                tire.put("deviceid", vehicle.get("deviceid"));
                tire.put("tirelocation", p.getOrDefault("TireLocation", ""));
                tire.put("tireno", p.getOrDefault("TireNo", ""));
                tire.put("startodometer", p.getOrDefault("CurrentOdometer", "0"));
                tire.put("maintenancemileage", p.getOrDefault("MMileage", "0"));
                tire.put("maintenanceruntime", p.getOrDefault("RunTime", "0"));
                tire.put("remark", p.getOrDefault("reMark", ""));
                tire.put("username", p.getOrDefault("UserName", ""));
                tire.put("createin", TrackingServer.now());
                return "true";
            }
            case "fn_GetMaintenanceAlert":
                for (Map<String, String> vehicle : vehiclesOf(p.getOrDefault("UserName", ""))) {
                    for (Map<String, String> tire : tires) {
                        Map<String, String> row = tire.get("deviceid").equals(vehicle.get("deviceid")) ? tireRow(tire) : null;
                        if (row != null && "1".equals(row.get("is_do_maintenance"))) {
                            row.put("vehicleno", vehicle.get("vehicleno"));
                            row.put("location", latest(vehicle.get("deviceid")).get("location"));
                            row.put("status", "Due");
                            row.put("recorddate", p.getOrDefault("currDate", ""));
                            rows.add(row);
                        }
                    }
                }
                return table("Table", rows);
            case "fn_InsertAlertEvent":
                alertEvents.put(p.getOrDefault("UserName", ""), p.getOrDefault("EventNLists", ""));
                return "true";
            case "fn_checkAlertInHistory": {
                // open: a position of the device has the event at that time and it is not acknowledged
                String key = alert(p.getOrDefault("DeviceID", ""), p.getOrDefault("EventNo", ""), p.get("gpsDatetime"));
                for (Map<String, String> point : points) {
                    if (alert(point.get("deviceid"), point.get("eventno"), point.get("gpsdatetime")).equals(key)) {
                        return acknowledged.contains(key) ? "false" : "true";
                    }
                }
                return "false";
            }
            case "fn_UpdateWebAlertInHistory": {
                String[] devices = p.getOrDefault("DeviceIDs", "").split(",");
                String[] events = p.getOrDefault("EventNos", "").split(",");
                String[] times = p.getOrDefault("gpsDatetimes", "").split(",");
                for (int i = 0; i < Math.min(devices.length, Math.min(events.length, times.length)); i++) {
                    acknowledged.add(alert(devices[i], events[i], times[i]));
                }
                return "true";
            }
            default:
                return null;
        }
    }

    /** 0 added; 1 the start time is unreadable or inside another order of the device; 2 the end time. */
    private String addWorkOrder(Map<String, String> p) {
        Map<String, String> vehicle = vehicle(p.getOrDefault("DeviceID", ""));
        LocalDateTime start, end;
        try {
            start = time(p.get("dtStart"));
        } catch (RuntimeException e) {
            return "1";
        }
        try {
            end = time(p.get("dtEnd"));
        } catch (RuntimeException e) {
            return "2";
        }
        if (vehicle == null || start == null) {
            return "1";
        }
        if (end == null || !end.isAfter(start)) {
            return "2";
        }
        for (Map<String, String> order : workOrders) {
            if (order.get("deviceid").equals(vehicle.get("deviceid")) && start.isBefore(time(order.get("end"))) && end.isAfter(time(order.get("start")))) {
                return "1";
            }
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("farmer", p.getOrDefault("Farmer", ""));
        order.put("deviceid", vehicle.get("deviceid"));
        order.put("start", start.format(TrackingServer.TIME));
        order.put("end", end.format(TrackingServer.TIME));
        order.put("username", p.getOrDefault("UserName", ""));
        workOrders.add(order);
        return "0";
    }

    /** A tire entry with the vehicle's current odometer and whether its maintenance is due. */
    private Map<String, String> tireRow(Map<String, String> tire) {
        Map<String, String> row = pick(tire, "deviceid", "createin", "tirelocation", "tireno", "startodometer", "maintenancemileage",
                "maintenanceruntime", "remark", "username");
        Map<String, String> last = latest(tire.get("deviceid"));
        double odometer = last == null ? 0 : Double.parseDouble(last.get("odometer"));
        row.put("currentodometer", String.valueOf(odometer));
        row.put("currentruntime", String.valueOf(Reports.engineHours(track(tire.get("deviceid"), time(tire.get("createin")), null))));
        row.put("isvalid", "1");
        boolean due = odometer - Double.parseDouble(tire.get("startodometer")) >= Double.parseDouble(tire.get("maintenancemileage"));
        row.put("is_do_maintenance", due ? "1" : "0");
        return row;
    }

    /** The offset the app writes after an alert's clock (none for a seed time). */
    private static final java.util.regex.Pattern OFFSET = java.util.regex.Pattern.compile("[+-]\\d\\d:\\d\\d$");

    /**
     * The key of an alert: its device, event and time (as the seed writes it). The app writes an
     * alert's time as a clock with its offset after it: that instant on the seed's clock, which is
     * the zone the positions are served in.
     */
    private static String alert(String device, String event, String time) {
        LocalDateTime at = time(time);
        java.util.regex.Matcher offset = OFFSET.matcher(time == null ? "" : time.trim());
        if (at != null && offset.find()) {
            at = at.atOffset(java.time.ZoneOffset.of(offset.group())).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime();
        }
        return device.trim() + "," + event.trim() + "," + (at == null ? "" : at.format(TrackingServer.TIME));
    }

    private boolean owns(Map<String, String> fence, String user) {
        return Arrays.asList(fence.get("users").split(" ")).contains(user == null ? "" : user);
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value == null ? null : value.trim())) {
                return row;
            }
        }
        return null;
    }
}
