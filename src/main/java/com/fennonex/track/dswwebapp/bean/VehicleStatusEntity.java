/*
 * Holds a vehicle status snapshot as text. It covers identity (vehicle id, plate, driver),
 * readings (speed, odometer, fuel level, engine hours), an alarm's type and time, location and
 * time, and free text in remark, note, extra and footer. Every stored field has a getter and a
 * setter; setIndex, setCode and setUnit take a value and keep none.
 */
package com.fennonex.track.dswwebapp.bean;

public class VehicleStatusEntity {
    private String status;
    private String engineHours;
    private String vehicleId;

    private String remark;
    /**
     * time and alarmTime are different fields; updating the status time leaves the alarm time as
     * it was.
     */
    private String time;
    private String location;
    /**
     * alarmType and alarmTime are set separately, so one may be present without the other; nothing
     * pairs them.
     */
    private String alarmType;

    private String speed;
    private String driverName;
    private String odometer;
    private String fuelLevel;

    private String plateNumber;

    /**
     * note, remark, extra and footer are four independent stored text fields, unlike classes in
     * this package whose setNote or setExtra keep nothing.
     */
    private String note;

    private String alarmTime;


    private String extra;

    private String footer;


    public String getStatus() {
        return status;
    }

    public String getEngineHours() {
        return engineHours;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public void setFuelLevel(String fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public String getExtra() {
        return extra;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getNote() {
        return note;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEngineHours(String engineHours) {
        this.engineHours = engineHours;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIndex(int index)
    {}
    public void setCode(String code)
    {}
    /**
     * setUnit keeps nothing, so units for speed, odometer or fuel level can only travel inside the
     * text values themselves.
     */
    public void setUnit(String unit)
    {}
}
