/*
 * Holds one row of a four-column table (number, time, trip mileage and accOnMinutes) declared
 * through table annotations, and moves it between components as a Parcelable.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(count = true, name = "")
public class Acc_On_Trip_Entity implements Parcelable {


    /**
     * The id values fix column order from left to right, and the name values become the header
     * text.
     */
    @SmartColumn(id = 1, name = "No")
    private int number;
    @SmartColumn(id = 2, name = "Time")
    private String time;
    @SmartColumn(id = 3, name = "Trip Mileage(Km)")
    private String tripMileage;
    @SmartColumn(id = 4, name = "Acc On(min)")
    private String accOnMinutes;



    public Acc_On_Trip_Entity() {
    }

    /**
     * Only a setter exists for number; the value is still written to and read from the parcel.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getAccOnMinutes() {
        return accOnMinutes;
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
        // Field order here is the wire format: the parcel constructor must read the same four
        // values in the same order, or every later field shifts.
        dest.writeInt(this.number);
        dest.writeString(this.time);
        dest.writeString(this.tripMileage);
        dest.writeString(this.accOnMinutes);
    }

    protected Acc_On_Trip_Entity(Parcel in) {
        this.number = in.readInt();
        this.time = in.readString();
        this.tripMileage = in.readString();
        this.accOnMinutes = in.readString();
    }

    /**
     * Used by the platform to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<Acc_On_Trip_Entity> CREATOR = new Parcelable.Creator<Acc_On_Trip_Entity>() {
        @Override
        public Acc_On_Trip_Entity createFromParcel(Parcel source) {
            return new Acc_On_Trip_Entity(source);
        }

        @Override
        public Acc_On_Trip_Entity[] newArray(int size) {
            return new Acc_On_Trip_Entity[size];
        }
    };

    public String getTripMileage() {
        return tripMileage;
    }

    public void setAccOnMinutes(String accOnMinutes) {
        this.accOnMinutes = accOnMinutes;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public void setTripMileage(String tripMileage) {
        this.tripMileage = tripMileage;
    }
}
