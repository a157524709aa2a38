/*
 * Gathers one maintenance entry as text: which vehicle and driver, where and when, what was done,
 * its status and remark, and, for tire work, the extra tire and distance fields. Values are stored
 * as passed and read back unchanged; none is checked or derived from another.
 */
package com.fennonex.track.dswwebapp.bean;

/**
 * One maintenance entry. Cost is text, so summing needs parsing, and the caller must handle a null
 * or non-numeric cost. A tire's entry also has its number, position, odometer and runtime figures.
 */
public class MaintenanceRecord {
    private String plateNumber;
    private String driverName;
    private String location;
    /**
     * vehicleId and plateNumber are set independently, so a record may carry either, both or
     * neither.
     */
    private String vehicleId;
    /**
     * time is a single text stamp with no enforced format, so sorting by it as a string is right
     * only if every writer uses the same fixed-width form.
     */
    private String time;
    private String cost;
    private String description;
    private String status;
    private String remark;
    /**
     * tireNo and tireLocation stay null unless set, as on entries where no tire is involved, so
     * readers should expect null there.
     */
    private String tireNo;
    private String tireLocation;
    /**
     * startOdometer, currentOdometer, maintenanceMileage, maintenanceRuntime and currentRuntime
     * are separate readings. Nothing here subtracts one from another, so any distance or time
     * since service is the caller's work.
     */
    private String startOdometer;
    private String maintenanceMileage;
    private String maintenanceRuntime;
    private String currentOdometer;
    private String currentRuntime;
    private String serialNo;

    public String getRemark() {
        return remark;
    }

    public String getCost() {
        return cost;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getTime() {
        return time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * setNote and setExtra take a value and keep none, so neither can be read back; text that must
     * be read later is kept only by setRemark or setDescription.
     */
    public void setNote(String note)
    {}

    public void setExtra(String extra)
    {}

    public String getTireNo() {
        return tireNo;
    }

    public void setTireNo(String tireNo) {
        this.tireNo = tireNo;
    }

    public String getTireLocation() {
        return tireLocation;
    }

    public void setTireLocation(String tireLocation) {
        this.tireLocation = tireLocation;
    }

    public String getStartOdometer() {
        return startOdometer;
    }

    public void setStartOdometer(String startOdometer) {
        this.startOdometer = startOdometer;
    }

    public String getMaintenanceMileage() {
        return maintenanceMileage;
    }

    public void setMaintenanceMileage(String maintenanceMileage) {
        this.maintenanceMileage = maintenanceMileage;
    }

    public String getMaintenanceRuntime() {
        return maintenanceRuntime;
    }

    public void setMaintenanceRuntime(String maintenanceRuntime) {
        this.maintenanceRuntime = maintenanceRuntime;
    }

    public String getCurrentOdometer() {
        return currentOdometer;
    }

    public void setCurrentOdometer(String currentOdometer) {
        this.currentOdometer = currentOdometer;
    }

    public String getCurrentRuntime() {
        return currentRuntime;
    }

    public void setCurrentRuntime(String currentRuntime) {
        this.currentRuntime = currentRuntime;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
