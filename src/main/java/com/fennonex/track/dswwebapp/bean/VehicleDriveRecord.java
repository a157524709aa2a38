/*
 * Holds a plate number, driver name, time, speed and fuel as strings behind getter and setter
 * pairs, storing each value unchanged.
 */
package com.fennonex.track.dswwebapp.bean;

public class VehicleDriveRecord {

	private String plateNumber;
	private String driverName;
	private String time;
	private String speed;
	private String fuel;

	public String getDriverName() {
		return driverName;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getFuel() {
		return fuel;
	}

	public String getTime() {
		return time;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	/**
	 * The body is empty, so the page index is not stored.
	 */
	public void setPageIndex(int pageIndex) {
	}

	/**
	 * The body is empty, so the note is not stored, and no getter reads one back.
	 */
	public void setNote(String note){

    }
}
