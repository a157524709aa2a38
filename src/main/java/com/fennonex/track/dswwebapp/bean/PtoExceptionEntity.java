/*
 * Holds one PTO exception as a start time, end time and reason, all text; setIndex, setNote and
 * setRemark take a value and keep none.
 */
package com.fennonex.track.dswwebapp.bean;

public class PtoExceptionEntity {
    /**
     * The times are plain strings; nothing checks that the end follows the start.
     */
    private String startTime;
    private String endTime;
    private String reason;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReason() {
        return reason;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setIndex(int index)
    {}

    public void setNote(String note)
    {}

    public void setRemark(String remark)
    {}

}
