/*
 * Holds one vehicle event as six strings: plate number, driver name, event, time, fuel and
 * distance. Each setter stores its argument as given and each getter returns it, so fuel and
 * distance keep whatever format and units the caller supplies.
 */
package com.fennonex.track.dswwebapp.bean;

public class EventRecord {
	private String plateNumber;
	private String driverName;
	private String event;
	private String time;
	private String fuel;
	private String distance;

	public String getTime() {
		return time;
	}

	public String getFuel() {
		return fuel;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getEvent() {
		return event;
	}
	/**
	 * The body is empty, so the page index is not kept.
	 */
	public void setPageIndex(int pageIndex){

	}
	/**
	 * The body is empty, so the note is not kept, and no getter reads one back.
	 */
	public void setNote(String note){

	}
}
