/*
 * Holds one row of a fuel and trip report as text: who drove which vehicle, when, how far and how
 * fast, what fuel was added at what price and cost, and the odometer and tank levels before and
 * after. No field is derived from another here. Distance, totalCost and the fuel levels are stored
 * as given, so they agree only if the caller makes them agree. Every value is a String, null until
 * set, and needs parsing before any arithmetic.
 */
package com.fennonex.track.dswwebapp.bean;

public class FuelReportItem {
    private String status;
    private String odometerEnd;
    private String totalCost;
    private String endTime;
    /**
     * Named with a capital letter, unlike the other fields; setTimestamp and getTimestamp write
     * and read it directly.
     */
    private String Timestamp;
    /**
     * driverId with driverName, and vehicleId with plateNumber, are independent pairs; setting one
     * does not fill its partner.
     */
    private String driverId;
    private String tripDuration;
    private String vehicleId;
    /**
     * tag, remark and notes are three separate free-text fields, each with its own getter and
     * setter.
     */
    private String tag;
    private String remark;
    private String plateNumber;
    private String startTime;
    private String driverName;
    /**
     * fuelLevelBefore, fuelLevelAfter and fuelAdded are three separate values; nothing in this
     * class keeps them consistent with each other.
     */
    private String fuelLevelBefore;
    private String location;
    private String maxSpeed;
    private String idleTime;
    private String distance;
    private String fuelAdded;
    private String fuelPrice;
    private String averageSpeed;

    /**
     * odometerStart and odometerEnd are stored apart from distance and are not used to fill it.
     */
    private String odometerStart;

    private String fuelLevelAfter;

    private String notes;
    /**
     * speedLimit sits beside maxSpeed and averageSpeed, but no comparison is made here; whether a
     * limit was passed is for the reader to decide.
     */
    private String speedLimit;
    /**
     * Capitalised like Timestamp; setFuelStation assigns its lower-case parameter to it.
     */
    private String FuelStation;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFuelPrice(String fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setFuelStation(String fuelStation) {
        this.FuelStation = fuelStation;
    }

    public String getFuelLevelBefore() {
        return fuelLevelBefore;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getTripDuration() {
        return tripDuration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFuelAdded() {
        return fuelAdded;
    }

    public String getOdometerEnd() {
        return odometerEnd;
    }

    public String getOdometerStart() {
        return odometerStart;
    }

    public String getDistance() {
        return distance;
    }

    public void setFuelAdded(String fuelAdded) {
        this.fuelAdded = fuelAdded;
    }

    public void setOdometerEnd(String odometerEnd) {
        this.odometerEnd = odometerEnd;
    }

    public void setOdometerStart(String odometerStart) {
        this.odometerStart = odometerStart;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFuelPrice() {
        return fuelPrice;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }


    public String getFuelStation() {
        return FuelStation;
    }

    public void setFuelLevelBefore(String fuelLevelBefore) {
        this.fuelLevelBefore = fuelLevelBefore;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getStatus() {
        return status;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getTag() {
        return tag;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setTripDuration(String tripDuration) {
        this.tripDuration = tripDuration;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getFuelLevelAfter() {
        return fuelLevelAfter;
    }

    public void setTimestamp(String timestamp) {
        // The field and parameter differ only in case, so this plain assignment writes the field;
        // renaming the parameter to Timestamp would make it assign to itself.
        Timestamp = timestamp;
    }

    public void setFuelLevelAfter(String fuelLevelAfter) {
        this.fuelLevelAfter = fuelLevelAfter;
    }

    public String getNotes() {
        return notes;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    /**
     * setLabel and the four setters after it take a value and keep none; label, category, code,
     * unit and result code can't be read back from this class.
     */
    public void setLabel(String label) {}

    public void setCategory(String category)
    {}

    public void setCode(String code)
    {}

    public void setUnit(String unit)
    {}

    public void setResultCode(String resultCode)
    {}
}
