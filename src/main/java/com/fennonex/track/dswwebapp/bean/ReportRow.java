/*
 * Describes one row for a SmartTable table: the four annotated fields become its columns, and
 * remark and note ride along as plain data with getters and setters.
 */
package com.fennonex.track.dswwebapp.bean;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(count = true, name = "")
public class ReportRow {
    /**
     * The id values 2 to 5 fix the columns' order, so renumbering them moves where each column
     * appears.
     */
    @SmartColumn(id = 2, name = "Enter Time")
    private String enterTime;

    @SmartColumn(id = 3, name = "Exit Time")
    private String exitTime;

    @SmartColumn(id = 4,name = "Location")
    private String location;

    @SmartColumn(id = 5,name = "Duration")
    private String duration;


    private String remark;

    private String note;

    public String getRemark() {
        return remark;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }



    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * setIndex takes an index and keeps nothing; the row holds no index of its own.
     */
    public void setIndex(int index)
    {}
}
