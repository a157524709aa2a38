/*
 * Describes one vehicle record with device, user and address fields: ten strings plus the int type
 * and checkState, carried between components as a Parcelable. Fields are public and can be read or
 * written directly, and setters and a few getters cover most of them as well.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Vehicle_Info_Entity implements Parcelable {
    /**
     * Public, so direct writes bypass the setters; since the setters only assign, both paths give
     * the same result.
     */
    public String vehicleNo;
    public String model;
    public String brand;
    public String engineNo;
    public String vin;
    public String owner;
    /**
     * Explicitly 0 by default; checkState also defaults to 0 as an unset int field.
     */
    public int type = 0;
    public String deviceId;
    public String userId;
    public String ipInternal;
    public String ipExtend;
    public int checkState;

    /**
     * Reads six strings, the int type, then the device, user and addresses and the check state,
     * in the same order writeToParcel writes them.
     */
    protected Vehicle_Info_Entity(Parcel in) {
        this.vehicleNo = in.readString();
        this.model = in.readString();
        this.brand = in.readString();
        this.engineNo = in.readString();
        this.vin = in.readString();
        this.owner = in.readString();
        this.type = in.readInt();
        this.deviceId = in.readString();
        this.userId = in.readString();
        this.ipInternal = in.readString();
        this.ipExtend = in.readString();
        this.checkState = in.readInt();
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleNo() {
        return this.vehicleNo;
    }

    public String getModel() {
        return this.model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }


    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings, the type, four strings, then checkState; the protected constructor
        // reads in this order, so a new field must be added at the same position in both.
        dest.writeString(this.vehicleNo);
        dest.writeString(this.model);
        dest.writeString(this.brand);
        dest.writeString(this.engineNo);
        dest.writeString(this.vin);
        dest.writeString(this.owner);
        dest.writeInt(this.type);
        dest.writeString(this.deviceId);
        dest.writeString(this.userId);
        dest.writeString(this.ipInternal);
        dest.writeString(this.ipExtend);
        dest.writeInt(this.checkState);
    }

    public int getType() {
        return type;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * deviceId has both a getter and a setter; vin, engineNo, brand, owner, userId and the two
     * address fields have setters only.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIpInternal(String ipInternal) {
        this.ipInternal = ipInternal;
    }

    public void setIpExtend(String ipExtend) {
        this.ipExtend = ipExtend;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    /**
     * Leaves every string null and both ints 0 until setters or direct writes fill them.
     */
    public Vehicle_Info_Entity() {
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor, and sizes arrays for the
     * platform.
     */
    public static final Parcelable.Creator<Vehicle_Info_Entity> CREATOR = new Creator<Vehicle_Info_Entity>() {
        public Vehicle_Info_Entity createFromParcel(Parcel source) {
            return new Vehicle_Info_Entity(source);
        }

        public Vehicle_Info_Entity[] newArray(int size) {
            return new Vehicle_Info_Entity[size];
        }
    };

}
