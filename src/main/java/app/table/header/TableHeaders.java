/*
 * Public static arrays hold the header labels for the vehicle status, tire, geofence, alarm, fuel
 * and refuel tables, plus the list of tire position codes.
 */
package app.table.header;

public class TableHeaders {
    /**
     * These arrays are public, static and not final, so a change made to them by any caller is
     * seen by every other user.
     */
    public static String[] vehicleStatusHeaders = new String[]{"lock_icon", "Status", "Ign", "Eng", "Arm", "Time Location",
            "Speed", "PTO", "Trailer", "Alert"};
    public static String[] tireHeaders = new String[]{"Tire Location", "Tire No.", "Date/Time", "Mileage", "Run Time", "Edit"};
    /**
     * Holds 26 codes in this order: L1–L7, L21–L71, R21–R71, then R1–R7, and an index into the
     * array picks its code by that order.
     */
    public static String[] tirePositions = new String[]{"L1", "L2", "L3", "L4", "L5", "L6", "L7", "L21",
            "L31", "L41", "L51", "L61", "L71", "R21", "R31", "R41", "R51", "R61", "R71",
            "R1", "R2", "R3", "R4", "R5", "R6", "R7"};
    public static String[] geofenceHeaders = new String[]{"No", "Location Name", "Description", "Action"};
    public static String[] alarmHeaders = new String[]{"No", "Location Name", "Type", "Speed", "Description", "Is Highway", "Action", "Setting"};
    public static String[] fuelHeaders = new String[]{"Date(From)", "Date(to)", "Petrol", "Diesel"};
    public static String[] refuelHeaders = new String[]{"NO", "Time", "Location", "Before Refueling (Litre)", "After Refueling (Litre)", "Current Refueling (Litre)", "Amount (RM)", "Actual (Litre)", "Actual Amount (RM)", "+/- Diff (Litre)", "+/- Diff (RM)", "+/- Diff (%)"};
}
