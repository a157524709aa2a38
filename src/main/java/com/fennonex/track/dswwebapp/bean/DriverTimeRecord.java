/*
 * Holds a plate number, a driver name and a report time as unchecked strings behind getter and
 * setter pairs.
 */
package com.fennonex.track.dswwebapp.bean;

public class DriverTimeRecord {
	private String plateNumber;
	private String driverName;
	private String reportTime;

	public String getReportTime() {
		return reportTime;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	/**
	 * The body is empty, so the page index passed in is not kept on the object.
	 */
	public void setPageIndex(int pageIndex) {
	}
}
