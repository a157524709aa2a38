/*
 * Holds one place result as ten strings: name, title, type, coordinates, city fields, district,
 * photo and address. All but type and photo have setters, and address, coordinates and title have
 * getters. The values are passed through a Parcel.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Textsearch_PlaceSearchEntity implements Parcelable {
    private String name;
    private String title;
    /**
     * type and photo have no setters; they get values only from a parcel and are otherwise null.
     */
    private String type;
    /**
     * Kept as strings, so getLatitude and getLongitude return the text exactly as set.
     */
    private String latitude;
    private String longitude;
    private String city;
    private String cityName;
    private String district;
    private String photo;
    private String address;

    /**
     * All ten strings start null.
     */
    public Textsearch_PlaceSearchEntity() {}

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.city);
        // district is written before cityName, the reverse of their declaration order; the
        // constructor reads in this same order, which is what must be preserved.
        dest.writeString(this.district);
        dest.writeString(this.cityName);
        dest.writeString(this.photo);
        dest.writeString(this.address);
    }

    protected Textsearch_PlaceSearchEntity(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.cityName = in.readString();
        this.photo = in.readString();
        this.address = in.readString();
    }

    /**
     * Rebuilds instances from parcels through the protected constructor.
     */
    public static final Creator<Textsearch_PlaceSearchEntity> CREATOR = new Creator<Textsearch_PlaceSearchEntity>() {
        @Override
        public Textsearch_PlaceSearchEntity createFromParcel(Parcel source) {
            return new Textsearch_PlaceSearchEntity(source);
        }

        @Override
        public Textsearch_PlaceSearchEntity[] newArray(int size) {
            return new Textsearch_PlaceSearchEntity[size];
        }
    };

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * setLatitude and setLongitude are separate calls, so a caller setting one coordinate can
     * leave the other stale or null.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
