/*
 * Holds one trailer connection: trailer id, plate number, connect time and status, each with a
 * getter and setter, all text and null until set.
 */
package com.fennonex.track.dswwebapp.bean;

public class TrailerRecord {

    private String trailerId;
    private String plateNumber;
    private String connectTime;
    private String status;

    public String getConnectTime() {
        return connectTime;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getTrailerId() {
        return trailerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrailerId(String trailerId) {
        this.trailerId = trailerId;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * setIndex, setNote, setRemark and setFooter take a value and store nothing, so only the four
     * fields above can be read back.
     */
    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

    public void setRemark(String remark)
    {}

    public void setFooter(String footer)
    {}

}
