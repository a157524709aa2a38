/*
 * Holds one route or trip as a wide set of text fields plus an int routeId: endpoints and times,
 * totals such as distance, duration, fuel and stop count, speed figures, and position, alarm and
 * signal details. Each field has a setter and a getter. None is computed from another, so values
 * agree only as far as the writer sets them.
 */
package com.fennonex.track.dswwebapp.bean;

public class RouteRecord {
    /**
     * The only numeric field: an int that reads 0 until setRouteId is called, so 0 can't be told
     * apart from an unset id.
     */
    private int routeId;
    private String plateNumber;
    private String driverName;
    /**
     * startPoint and endPoint are text, not coordinates; location and address further down are
     * separate fields and are not filled from them.
     */
    private String startPoint;
    private String endPoint;
    /**
     * startTime and endTime are stored apart from duration, which is not derived from them; a
     * reader comparing them must parse all three.
     */
    private String startTime;
    private String endTime;
    private String distance;
    private String duration;
    /**
     * maxSpeed, speed, avgSpeed and speedLimit are four independent values; nothing here checks
     * that maxSpeed is at least avgSpeed or flags a limit being passed.
     */
    private String maxSpeed;
    private String status;
    /**
     * remark and notes are separate text fields with separate accessors, so writing one leaves the
     * other as it was.
     */
    private String remark;
    private String notes;
    private String tripId;
    private String odometer;
    private String speedLimit;
    /**
     * tag, footer and extra are real stored fields here, unlike the setters of the same name that
     * keep nothing in other record classes of this package.
     */
    private String tag;
    private String idleTime;
    private String speed;
    /**
     * stopCount is text, so counting stops means parsing it; null means it was never set.
     */
    private String stopCount;
    private String fuelUsed;
    private String avgSpeed;
    private String footer;

    /**
     * location, vehicleId and time are single values alongside the start and end fields; setting
     * them changes no other field.
     */
    private String location;
    private String vehicleId;
    private String time;

    private String direction;

    /**
     * zone and alarmCode are kept as given; no lookup or validation happens in this class.
     */
    private String zone;
    private String alarmCode;
    private String extra;

    /**
     * signal and address are the last fields; their accessors are spread through the class rather
     * than placed next to the declarations.
     */
    private String signal;
    private String address;

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    /**
     * Takes any int, zero or negative included, with no check.
     */
    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getStopCount() {
        return stopCount;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTripId() {
        return tripId;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getDuration() {
        return duration;
    }

    public String getNotes() {
        return notes;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getZone() {
        return zone;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFooter() {
        return footer;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setFuelUsed(String fuelUsed) {
        this.fuelUsed = fuelUsed;
    }

    public String getFuelUsed() {
        return fuelUsed;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setStopCount(String stopCount) {
        this.stopCount = stopCount;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public String getSignal() {
        return signal;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Assigns the plate as given; like every setter here it accepts null.
     */
    public void setPlateNumber(String plateNumber)
    {
        this.plateNumber=plateNumber;
    }

}
