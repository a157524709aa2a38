/*
 * Describes one row of an event table that is rendered through the SmartTable annotations. The six
 * @SmartColumn fields become columns, while plate number, driver name and remark travel with the
 * row without being shown. Every value is a string, so speed and odometer are displayed exactly as
 * set.
 */
package com.fennonex.track.dswwebapp.bean;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(count = true, name = "")
public class EventTableRow {

	/**
	 * Column ids set the column order, so the table reads Time, Location, Status, Speed, Odometer
	 * (Km), Event. The gaps at 3 and 8 let a column be inserted without renumbering.
	 */
	@SmartColumn(id = 2, name = "Time")
	private String time;

	@SmartColumn(id = 4, name = "Location")
	private String location;

	@SmartColumn(id = 5, name = "Status")
	private String status;

	@SmartColumn(id = 6, name = "Speed")
	private String speed;

	@SmartColumn(id = 7, name = "Odometer (Km)")
	private String odometer;// 车辆车程

	@SmartColumn(id = 9, name = "Event")
	private String event;

	private String plateNumber;

	private String driverName;

	private String remark;

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getEvent() {
		return event;
	}

	public String getLocation() {
		return location;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
	/**
	 * This setter and the three below it have empty bodies, so row height, sort order, note and
	 * footer are not stored.
	 */
	public void setRowHeight(int rowHeight){

    }
	public void setSortOrder(int sortOrder){

    }

	public void setNote(String note){

    }
	public void setFooter(String footer){

    }
}
