/*
 * Holds one accident entry as five text fields, each read back through its getter after its setter
 * stores it; every field reads null until it is set.
 */
package com.fennonex.track.dswwebapp.bean;

public class AccidentInfo {
    private String time;
    private String driverName;
    private String location;
    private String plateNumber;
    private String severity;

    public String getTime() {
        return time;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getLocation() {
        return location;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSeverity() {
        return severity;
    }

    /**
     * setIndex, setNote, setStatus, setExtra and setRemark accept a value and store nothing, so no
     * getter can return it and callers may pass anything, null included.
     */
    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

    public void setStatus(String status)
    {}

    public void setExtra(String extra)
    {}

    public void setRemark(String remark)
    {}

}
