/*
 * Holds one row of a four-column table (number, time, trip mileage and times) for the table
 * library, and parcels those four values for passing between components.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(count = true, name = "")
public class Cluth_Entity implements Parcelable {


    /**
     * Columns render in id order, 1 to 4, under the given names.
     */
    @SmartColumn(id = 1, name = "No")
    private int number;
    @SmartColumn(id = 2, name = "Time")
    private String time;
    @SmartColumn(id = 3, name = "Trip Mileage(Km)")
    private String tripMileage;
    /**
     * times is a separate column from time; both are strings and easy to confuse when editing.
     */
    @SmartColumn(id = 4, name = "Times")
    private String times;

    public Cluth_Entity() {
    }

    /**
     * number can only be set, and it is kept through parcelling.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getTimes() {
        return times;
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
        // The write order (int, time, tripMileage, times) must match the reads in the parcel
        // constructor.
        dest.writeInt(this.number);
        dest.writeString(this.time);
        dest.writeString(this.tripMileage);
        dest.writeString(this.times);
    }

    protected Cluth_Entity(Parcel in) {
        this.number = in.readInt();
        this.time = in.readString();
        this.tripMileage = in.readString();
        this.times = in.readString();
    }

    /**
     * Lets the platform create instances and arrays from a parcel.
     */
    public static final Creator<Cluth_Entity> CREATOR = new Creator<Cluth_Entity>() {
        @Override
        public Cluth_Entity createFromParcel(Parcel source) {
            return new Cluth_Entity(source);
        }

        @Override
        public Cluth_Entity[] newArray(int size) {
            return new Cluth_Entity[size];
        }
    };

    public String getTripMileage() {
        return tripMileage;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public void setTripMileage(String tripMileage) {
        this.tripMileage = tripMileage;
    }
}
