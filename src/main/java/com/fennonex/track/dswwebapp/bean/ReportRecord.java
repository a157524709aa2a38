/*
 * Carries one report row with plate, driver, location, time, remark and a numeric cost, each with
 * its own getter and setter.
 */
package com.fennonex.track.dswwebapp.bean;

/**
 * Report row whose cost is a float that reads 0 if never set. The other fields are text and read
 * null until set.
 */
public class ReportRecord {
    /**
     * A float keeps about seven significant digits, so 123456.78 is stored as 123456.78125, the
     * nearest float, and sums over many rows can drift.
     */
    private float cost;
    private String plateNumber;
    private String location;
    private String time;
    private String driverName;
    private String remark;

    public float getCost() {
        return cost;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * setIndex keeps nothing, so a row's place in a list is not recorded here.
     */
    public void setIndex(int index)
    {}
}
