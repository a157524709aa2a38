/*
 * Holds one speed entry as strings: plate number, speed, location, status and time, each stored as
 * given.
 */
package com.fennonex.track.dswwebapp.bean;

public class SpeedRecord {
	private String plateNumber;
	private String speed;
	private String location;
	private String status;
	private String time;

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the value set through setTime; the class has no getTime.
	 */
	public String getEndTime() {
		return time;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	/**
	 * The body is empty, so the remark is not stored.
	 */
	public void setRemark(String remark){

	}

}
