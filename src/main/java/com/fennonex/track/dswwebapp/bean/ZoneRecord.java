/*
 * Holds one zone entry for a vehicle: plate number, zone, address, start and end times and status,
 * all as strings. Nothing checks that the end time comes after the start time.
 */
package com.fennonex.track.dswwebapp.bean;

public class ZoneRecord {
	private String plateNumber;
	private String zone;
	private String address;
	private String endTime;// 结束时间
	private String startTime;// 开始时间
	private String status;

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getZone() {
		return zone;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address){
		this.address=address;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * The body is empty, so the page size is not stored.
	 */
	public void setPageSize(int pageSize){

	}
	/**
	 * The body is empty, so the extra value is not stored.
	 */
	public void setExtra(String extra){

	}
}
