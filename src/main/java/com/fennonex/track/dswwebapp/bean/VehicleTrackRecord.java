/*
 * Holds one track point of a vehicle as eight strings: vehicle id, plate number, driver name,
 * location, time, status, speed and odometer. Each setter stores its argument unchanged, so speed
 * and odometer carry whatever format and units the caller supplies.
 */
package com.fennonex.track.dswwebapp.bean;

public class VehicleTrackRecord {

	/**
	 * Kept apart from plateNumber; nothing in this class links the two.
	 */
	private String vehicleId;

	private String plateNumber;

	private String driverName;

	private String location;

	private String time;

	private String status;// 车辆状态

	private String speed;

	private String odometer;

	public String getVehicleId() {
		return vehicleId;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getLocation() {
		return location;
	}

	public String getSpeed() {
		return speed;
	}

	public String getTime() {
		return time;
	}

	public String getOdometer() {
		return odometer;
	}

	public String getStatus() {
		return status;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * setVersion, setRemark and setComment have empty bodies, so none of these three values is
	 * kept on the record.
	 */
	public void setVersion(int version) {
	}

	public void setRemark(String remark) {
	}

	public void setComment(String comment) {
	}

}
