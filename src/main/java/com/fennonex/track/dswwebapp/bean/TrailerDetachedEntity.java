/*
 * Holds one detach event linking a vehicle id, a trailer id and the detach time, all text; the six
 * other setters, from setIndex to setFooter, take a value and keep none of it.
 */
package com.fennonex.track.dswwebapp.bean;

public class TrailerDetachedEntity {
    private String vehicleId;
    private String trailerId;
    /**
     * detachTime is a plain string with no format check.
     */
    private String detachTime;

    public String getTrailerId() {
        return trailerId;
    }

    public String getDetachTime() {
        return detachTime;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setTrailerId(String trailerId) {
        this.trailerId = trailerId;
    }

    public void setDetachTime(String detachTime) {
        this.detachTime = detachTime;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

    public void setRemark(String remark)
    {}

    public void setStatus(String status)
    {}

    public void setExtra(String extra)
    {}

    public void setFooter(String footer)
    {}
}
