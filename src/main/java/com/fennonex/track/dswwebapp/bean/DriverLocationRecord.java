package com.fennonex.track.dswwebapp.bean;

/**
 * One maintenance alert: the vehicle number, the tire (its location and number), the location,
 * the status and the record date, stored as given strings, with no parsing or range checks.
 */
public class DriverLocationRecord {
    private String tire;
    private String status;
    private String location;
    private String recordDate;
    private String vehicleNo;

    public String getLocation() {
        return location;
    }

    public String getTire() {
        return tire;
    }

    public void setTire(String tire) {
        this.tire = tire;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setRemark(String remark){

    }
}
