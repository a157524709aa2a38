package com.fennonex.track.dswwebapp.bean;

/**
 * Position and state for one driver, keyed by driverId rather than by a driver name. Location,
 * status and speed are stored as given strings, with no parsing or range checks.
 */
public class DriverLocationRecord {
    private String driverId;
    private String plateNumber;
    private String location;
    private String status;
    private String speed;

    public String getLocation() {
        return location;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getSpeed() {
        return speed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setRemark(String remark){

    }
}
