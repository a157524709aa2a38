/*
 * Holds two groups of text data: the farm itself (name, crop, area, contact) and a work order.
 * Each stored field has its own getter and setter, and any field not set reads null.
 */
package com.fennonex.track.dswwebapp.bean;

public class FarmerEntry {
    private String farmName;
    private String cropType;
    private String area;
    private String contact;
    // one work order: the farmer, the vehicle and its working period
    private String farmer;
    private String farmerTitle;
    /**
     * deviceId and vehicleNo are kept apart, so either can be set without the other.
     */
    private String deviceId;
    private String vehicleNo;
    /**
     * startTime and endTime are text; the period's length needs both to be parsed, and nothing
     * here checks that the end comes after the start.
     */
    private String startTime;
    private String endTime;

    public String getArea() {
        return area;
    }

    public String getContact() {
        return contact;
    }

    public String getFarmName() {
        return farmName;
    }

    public String getCropType() {
        return cropType;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    /**
     * Unlike the other setters, setNote keeps nothing, so a note can't be read back.
     */
    public void setNote(String note)
    {}

    public String getFarmer() {
        return farmer;
    }

    public void setFarmer(String farmer) {
        this.farmer = farmer;
    }

    public String getFarmerTitle() {
        return farmerTitle;
    }

    public void setFarmerTitle(String farmerTitle) {
        this.farmerTitle = farmerTitle;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
