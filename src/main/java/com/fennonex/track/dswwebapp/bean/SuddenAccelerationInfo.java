/*
 * Holds one sudden acceleration event: time, driver, location, speed and plate, all text with a
 * getter and setter each, null until set.
 */
package com.fennonex.track.dswwebapp.bean;

public class SuddenAccelerationInfo {
    private String time;
    private String driverName;
    private String location;
    /**
     * speed is the only reading kept; it is text, so any threshold test needs parsing first.
     */
    private String speed;
    private String plateNumber;

    public String getTime() {
        return time;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * setIndex, setNote, setStatus and setRemark keep nothing they are given.
     */
    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

    public void setStatus(String status)
    {}

    public void setRemark(String remark)
    {}

}
