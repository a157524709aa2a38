/*
 * Holds one position fix for a device or vehicle: longitude and latitude as text, plus an address,
 * time, device id and vehicle number, each set and read through its own pair of methods.
 */
package com.fennonex.track.dswwebapp.bean;

public class LocationEntity {
    /**
     * Coordinates are text, so using them on a map means parsing them to numbers first, with the
     * caller handling null or malformed text.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String time;
    private String deviceId;
    private String vehicleNo;

    public String getLatitude() {
        return latitude;
    }

    public String getTime() {
        return time;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

}
