/*
 * Holds one pressure report as text: pressure and status with the vehicle, location and time it
 * was taken; setIndex and setNote keep nothing.
 */
package com.fennonex.track.dswwebapp.bean;

public class TpmsReportEntity {
    /**
     * pressure carries no unit of its own and is never parsed here, so any threshold comparison is
     * the caller's work on the parsed text.
     */
    private String pressure;
    private String status;
    private String vehicleId;
    private String location;
    private String time;

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPressure() {
        return pressure;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTime(String time)
    {
        this.time=time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

}
