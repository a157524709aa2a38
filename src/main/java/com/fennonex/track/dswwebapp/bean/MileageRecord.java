/*
 * Holds one trip's mileage figures for a vehicle: start and end time, start and end odometer, trip
 * distance and fuel used, all as text with a getter and setter each.
 */
package com.fennonex.track.dswwebapp.bean;

public class MileageRecord {
    private String vehicleId;
    private String startTime;
    private String endTime;
    private String fuelUsed;
    /**
     * tripDistance is stored as given, not derived from odometerEnd minus odometerStart, so the
     * two can disagree.
     */
    private String tripDistance;
    private String odometerEnd;

    private String odometerStart;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFuelUsed() {
        return fuelUsed;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public String getOdometerEnd() {
        return odometerEnd;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOdometerStart() {
        return odometerStart;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setFuelUsed(String fuelUsed) {
        this.fuelUsed = fuelUsed;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public void setOdometerEnd(String odometerEnd) {
        this.odometerEnd = odometerEnd;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOdometerStart(String odometerStart) {
        this.odometerStart = odometerStart;
    }

    /**
     * setIndex takes a row index and keeps nothing, so the record carries no position of its own.
     */
    public void setIndex(int index)
    {}
}
