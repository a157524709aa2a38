package com.fennonex.track.dswwebapp.bean;

/**
 * One maintenance entry. Cost is text, so summing needs parsing, and the caller must handle a null
 * or non-numeric cost.
 */
public class MaintenanceRecord {
    private String plateNumber;
    private String driverName;
    private String location;
    private String vehicleId;
    private String time;
    private String cost;
    private String description;
    private String status;
    private String remark;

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
     * setNote and setExtra store nothing, so a note passed here is lost. remark is the field that
     * keeps free text.
     */
    public void setNote(String note)
    {}

    public void setExtra(String extra)
    {}
}
