package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Place search result made only of string fields, any of which may be null. name, type and photo
 * have no setters here.
 */
public class Textsearch_PlaceSearchEntity implements Parcelable {
    private String name;
    private String location;
    private String type;
    private String tel;
    private String province;
    private String city;
    private String cityName;
    private String district;
    private String photo;
    private String address;

    public Textsearch_PlaceSearchEntity() {}

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getProvince() {
        return province;
    }

    public String getLocation() {
        return location;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLocation(String location) {
        this.location = location;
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

    /**
     * district is written before cityName, which differs from the field declaration order. The
     * Parcel constructor reads in this same order, and swapping either side would exchange the two
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.location);
        dest.writeString(this.type);
        dest.writeString(this.tel);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.cityName);
        dest.writeString(this.photo);
        dest.writeString(this.address);
    }

    /**
     * Mirrors writeToParcel: district comes before cityName.
     */
    protected Textsearch_PlaceSearchEntity(Parcel in) {
        this.name = in.readString();
        this.location = in.readString();
        this.type = in.readString();
        this.tel = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.cityName = in.readString();
        this.photo = in.readString();
        this.address = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR.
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

    public void setTel(String tel) {
        this.tel = tel;
    }
}
