/*
 * Pairs a name with an int type and passes both through a Parcel, name first.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Gefence_Name_Entity implements Parcelable {

    private String name;
    /**
     * Defaults to 0 when built with the no-arg constructor; setType accepts any int.
     */
    private int type = 0;

    public Gefence_Name_Entity() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the string, then the int; the parcel constructor reads them in this same order.
        dest.writeString(this.name);
        dest.writeInt(this.type);
    }

    public int getType() {
        return type;
    }

    protected Gefence_Name_Entity(Parcel in) {
        this.name = in.readString();
        this.type = in.readInt();
    }

    /**
     * Platform entry point that rebuilds instances from a parcel.
     */
    public static final Creator<Gefence_Name_Entity> CREATOR = new Creator<Gefence_Name_Entity>() {
        @Override
        public Gefence_Name_Entity createFromParcel(Parcel source) {
            return new Gefence_Name_Entity(source);
        }

        @Override
        public Gefence_Name_Entity[] newArray(int size) {
            return new Gefence_Name_Entity[size];
        }
    };

    public void setType(int type) {
        this.type = type;
    }
}
