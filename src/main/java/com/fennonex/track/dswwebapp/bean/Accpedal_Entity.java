/*
 * Holds one row of a three-column table (number, time and accpedal value) for the table library,
 * and can be passed through a Parcel.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(count = true, name = "")
public class Accpedal_Entity implements Parcelable {

    /**
     * Column ids 1 to 3 set display order; the names are the header labels.
     */
    @SmartColumn(id = 1, name = "No")
    private int number;
    @SmartColumn(id = 2, name = "Time")
    private String time;
    @SmartColumn(id = 3, name = "Accpedal")
    private String accpedal;

    public Accpedal_Entity() {
    }

    /**
     * number can be set but has no getter; it still travels in the parcel.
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
        // Writes an int, then two strings; the protected constructor reads them back in exactly
        // this order.
        dest.writeInt(this.number);
        dest.writeString(this.time);
        dest.writeString(this.accpedal);
    }

    protected Accpedal_Entity(Parcel in) {
        this.number = in.readInt();
        this.time = in.readString();
        this.accpedal = in.readString();
    }

    /**
     * Platform hook that calls the parcel constructor for each element or sizes an array.
     */
    public static final Creator<Accpedal_Entity> CREATOR = new Creator<Accpedal_Entity>() {
        @Override
        public Accpedal_Entity createFromParcel(Parcel source) {
            return new Accpedal_Entity(source);
        }

        @Override
        public Accpedal_Entity[] newArray(int size) {
            return new Accpedal_Entity[size];
        }
    };

    public String getAccpedal() {
        return accpedal;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public void setAccpedal(String accpedal) {
        this.accpedal = accpedal;
    }
}
