/*
 * Holds one refuel as three text values, the time, the station name and the amount, each with one
 * getter and one setter; any of them reads null until it is set.
 */
package com.fennonex.track.dswwebapp.bean;

public class RefuelRecord {
    private String time;
    private String stationName;
    private String fuelAmount;
    // Getter 和 Setter 方法
    public String getFuelAmount() {
        return fuelAmount;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTime() {
        return time;
    }

    public void setFuelAmount(String fuelAmount) {
        this.fuelAmount = fuelAmount;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
