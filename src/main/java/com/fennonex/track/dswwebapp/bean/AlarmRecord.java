/*
 * Carries one alarm as eight text fields that a caller fills through setters and reads through the
 * matching getters. Nothing is parsed or checked, so times and levels stay in whatever text form
 * they were given, and any field not set reads null.
 */
package com.fennonex.track.dswwebapp.bean;

public class AlarmRecord {
    /**
     * alarmId is a String, so ids must be compared with equals rather than ==.
     */
    private String alarmId;
    private String alarmTime;
    private String plateNumber;
    private String alarmType;
    private String alarmLevel;
    private String description;
    private String handler;
    private String remark;

    public String getDescription() {
        return description;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getHandler() {
        return handler;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public String getRemark() {
        return remark;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * From here to the end of the class the setters keep no state: title, header, footer, index,
     * status, note and extra are taken and dropped, so this class can't give them back.
     */
    public void setTitle(String title)
    {}

    public void setHeader(String header)
    {}

    public void setFooter(String footer)
    {}

    public void setIndex(int index)
    {}

    public void setStatus(String status)
    {}

    public void setNote(String note)
    {}

    public void setExtra(String extra)
    {}
}
