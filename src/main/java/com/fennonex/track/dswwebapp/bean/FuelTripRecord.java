/*
 * Holds one trip's plate number, distance, fuel used and start and end times as strings. Nothing
 * checks the numbers or ties the end time to the start time.
 */
package com.fennonex.track.dswwebapp.bean;

public class FuelTripRecord {
	private String plateNumber;
	private String distance;
	private String fuelUsed;
	private String startTime;
	private String endTime;

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getDistance() {
		return distance;
	}

	public String getFuelUsed() {
		return fuelUsed;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setFuelUsed(String fuelUsed) {
		this.fuelUsed = fuelUsed;
	}

	/**
	 * The body is empty, so the extra value is not stored.
	 */
	public void setExtra(String extra){

	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * The body is empty, so the page size is not stored.
	 */
	public void setPageSize(int pageSize){

	}
}
