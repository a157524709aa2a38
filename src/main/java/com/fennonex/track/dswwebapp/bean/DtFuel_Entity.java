/*
 * Carries one fuel record, made of an int number and nineteen strings, between components as a
 * Parcelable. Values are set and read through paired accessors, except that number has only a
 * getter and is filled only from a parcel, so a default-constructed instance keeps 0 there.
 * writeToParcel and the parcel constructor move all twenty fields in one fixed order, which is the
 * whole format; no field is computed from another.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DtFuel_Entity implements Parcelable {

    /**
     * Starts at 0 and changes only through the parcel constructor, since no setter is declared.
     */
    private int number;
    /**
     * All values below are kept as strings, so any numeric parsing or units are the caller's
     * concern.
     */
    private String time;
    private String fuelLevel;
    private String fuelAmount;
    private String fuelAdded;
    private String fuelConsumption;
    private String fuelPrice;
    private String fuelMileage;
    private String fuelRemark;

    /**
     * This second group follows the first in the parcel as well; the write and read sequences list
     * fields in declaration order.
     */
    private String fuelType;
    private String fuelVolume;
    private String fuelWeight;
    private String fuelCost;
    private String fuelOdometer;
    private String fuelLocation;
    private String fuelStation;
    private String fuelEndTime;
    private String fuelStartTime;
    private String fuelState;
    private String fuelStatus;

    /**
     * Leaves every string null and number 0; callers fill fields through the setters.
     */
    public DtFuel_Entity() {
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getFuelStatus() {
        return fuelStatus;
    }

    public String getTime() {
        return time;
    }

    public String getFuelCost() {
        return fuelCost;
    }

    public String getFuelAdded() {
        return fuelAdded;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public String getFuelWeight() {
        return fuelWeight;
    }

    public String getFuelPrice() {
        return fuelPrice;
    }

    public String getFuelEndTime() {
        return fuelEndTime;
    }

    public String getFuelStartTime() {
        return fuelStartTime;
    }

    /**
     * Returns 0 unless the instance was rebuilt from a parcel that carried another number.
     */
    public int getNumber() {
        return number;
    }

    public String getFuelConsumption() {
        return fuelConsumption;
    }

    public String getFuelMileage() {
        return fuelMileage;
    }

    /**
     * fuelState and fuelStatus are distinct fields, each with its own accessors and parcel slot.
     */
    public void setFuelState(String fuelState) {
        this.fuelState = fuelState;
    }

    public String getFuelState() {
        return fuelState;
    }

    public String getFuelVolume() {
        return fuelVolume;
    }

    public String getFuelLocation() {
        return fuelLocation;
    }

    public void setFuelAmount(String fuelAmount) {
        this.fuelAmount = fuelAmount;
    }

    public String getFuelAmount() {
        return fuelAmount;
    }

    public String getFuelOdometer() {
        return fuelOdometer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty writes: one int, then nineteen strings in declaration order. Adding, removing or
        // moving a field means changing this and the parcel constructor together, or the reads
        // shift and every later field gets its neighbour's value.
        dest.writeInt(this.number);
        dest.writeString(this.time);
        dest.writeString(this.fuelLevel);
        dest.writeString(this.fuelAmount);
        dest.writeString(this.fuelAdded);
        dest.writeString(this.fuelConsumption);
        dest.writeString(this.fuelPrice);
        dest.writeString(this.fuelMileage);
        dest.writeString(this.fuelRemark);
        dest.writeString(this.fuelType);
        dest.writeString(this.fuelVolume);
        dest.writeString(this.fuelWeight);
        dest.writeString(this.fuelCost);
        dest.writeString(this.fuelOdometer);
        dest.writeString(this.fuelLocation);
        dest.writeString(this.fuelStation);
        dest.writeString(this.fuelEndTime);
        dest.writeString(this.fuelStartTime);
        dest.writeString(this.fuelState);
        dest.writeString(this.fuelStatus);
    }

    protected DtFuel_Entity(Parcel in) {
        // Reads back in exactly the write order; readString returns null for a string written as
        // null, so unset fields stay unset.
        this.number = in.readInt();
        this.time = in.readString();
        this.fuelLevel = in.readString();
        this.fuelAmount = in.readString();
        this.fuelAdded = in.readString();
        this.fuelConsumption = in.readString();
        this.fuelPrice = in.readString();
        this.fuelMileage = in.readString();
        this.fuelRemark = in.readString();
        this.fuelType = in.readString();
        this.fuelVolume = in.readString();
        this.fuelWeight = in.readString();
        this.fuelCost = in.readString();
        this.fuelOdometer = in.readString();
        this.fuelLocation = in.readString();
        this.fuelStation = in.readString();
        this.fuelEndTime = in.readString();
        this.fuelStartTime = in.readString();
        this.fuelState = in.readString();
        this.fuelStatus = in.readString();
    }

    /**
     * Lets the platform rebuild instances and arrays; createFromParcel defers to the protected
     * constructor.
     */
    public static final Creator<DtFuel_Entity> CREATOR = new Creator<DtFuel_Entity>() {
        @Override
        public DtFuel_Entity createFromParcel(Parcel source) {
            return new DtFuel_Entity(source);
        }

        @Override
        public DtFuel_Entity[] newArray(int size) {
            return new DtFuel_Entity[size];
        }
    };

    /**
     * The setters below only assign; no value is validated or trimmed.
     */
    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public void setFuelStatus(String fuelStatus) {
        this.fuelStatus = fuelStatus;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFuelCost(String fuelCost) {
        this.fuelCost = fuelCost;
    }

    public void setFuelAdded(String fuelAdded) {
        this.fuelAdded = fuelAdded;
    }

    public void setFuelLevel(String fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public void setFuelWeight(String fuelWeight) {
        this.fuelWeight = fuelWeight;
    }

    public void setFuelPrice(String fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public void setFuelEndTime(String fuelEndTime) {
        this.fuelEndTime = fuelEndTime;
    }

    public void setFuelStartTime(String fuelStartTime) {
        this.fuelStartTime = fuelStartTime;
    }

    public void setFuelConsumption(String fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public void setFuelMileage(String fuelMileage) {
        this.fuelMileage = fuelMileage;
    }

    public void setFuelRemark(String fuelRemark) {
        this.fuelRemark = fuelRemark;
    }

    public String getFuelRemark() {
        return fuelRemark;
    }

    public void setFuelVolume(String fuelVolume) {
        this.fuelVolume = fuelVolume;
    }

    public void setFuelLocation(String fuelLocation) {
        this.fuelLocation = fuelLocation;
    }

    /**
     * fuelStation sits between fuelLocation and fuelEndTime in the parcel sequence.
     */
    public void setFuelStation(String fuelStation) {
        this.fuelStation = fuelStation;
    }

    public String getFuelStation() {
        return fuelStation;
    }

    public void setFuelOdometer(String fuelOdometer) {
        this.fuelOdometer = fuelOdometer;
    }
}
