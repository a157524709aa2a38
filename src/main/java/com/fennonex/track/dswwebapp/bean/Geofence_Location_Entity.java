/*
 * Holds eleven string fields describing a location plus an int status, and moves them through a
 * Parcel. The class declares no accessors, so its fields are only filled by the parcel
 * constructor.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Geofence_Location_Entity implements Parcelable {

    private String provider;
    private String latitude;
    private String longitude;
    private String radius;
    private String city;
    private String district;
    private String province;
    private String street;
    private String poiName;
    private String timestamp;
    private String adcode;
    /**
     * Defaults to 0; a no-arg instance has this value and null strings.
     */
    private int status = 0;

    /**
     * Creates an instance with every string null and status 0.
     */
    public Geofence_Location_Entity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provider);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.radius);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.province);
        dest.writeString(this.street);
        dest.writeString(this.poiName);
        // adcode is written before timestamp even though timestamp is declared first; the parcel
        // constructor uses the same adcode-then-timestamp order, and both sides must keep
        // agreeing.
        dest.writeString(this.adcode);
        dest.writeString(this.timestamp);
        dest.writeInt(this.status);
    }

    protected Geofence_Location_Entity(Parcel in) {
        this.provider = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.radius = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.province = in.readString();
        this.street = in.readString();
        this.poiName = in.readString();
        this.adcode = in.readString();
        this.timestamp = in.readString();
        this.status = in.readInt();
    }

    /**
     * Lets the platform rebuild instances and arrays from a parcel.
     */
    public static final Creator<Geofence_Location_Entity> CREATOR = new Creator<Geofence_Location_Entity>() {
        @Override
        public Geofence_Location_Entity createFromParcel(Parcel source) {
            return new Geofence_Location_Entity(source);
        }

        @Override
        public Geofence_Location_Entity[] newArray(int size) {
            return new Geofence_Location_Entity[size];
        }
    };
}
