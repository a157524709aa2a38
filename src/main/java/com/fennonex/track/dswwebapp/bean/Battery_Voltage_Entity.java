/*
 * Holds one row of a three-column table of time and battery voltage readings with a row number,
 * declared for the table library and carried between components as a Parcelable.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(count = true, name = "")
public class Battery_Voltage_Entity implements Parcelable {

    /**
     * ids 1 to 3 order the columns; the name strings are shown as headers exactly as written.
     */
    @SmartColumn(id = 1, name = "No")
    private int number;
    @SmartColumn(id = 2, name = "Time")
    private String time;
    @SmartColumn(id = 3, name = "Battery Volctage(V)")
    private String batteryVoltage;


    public Battery_Voltage_Entity() {
    }

    /**
     * Only settable; no getter for number is declared.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One int and two strings, in the order the parcel constructor expects; a change here must
        // be mirrored there.
        dest.writeInt(this.number);
        dest.writeString(this.time);
        dest.writeString(this.batteryVoltage);
    }

    protected Battery_Voltage_Entity(Parcel in) {
        this.number = in.readInt();
        this.time = in.readString();
        this.batteryVoltage = in.readString();
    }

    /**
     * Rebuilds instances from parcels through the protected constructor.
     */
    public static final Creator<Battery_Voltage_Entity> CREATOR = new Creator<Battery_Voltage_Entity>() {
        @Override
        public Battery_Voltage_Entity createFromParcel(Parcel source) {
            return new Battery_Voltage_Entity(source);
        }

        @Override
        public Battery_Voltage_Entity[] newArray(int size) {
            return new Battery_Voltage_Entity[size];
        }
    };

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }
}
