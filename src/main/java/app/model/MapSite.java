/*
 * Carries one map item's details as public String fields, plus an int speed and a LatLng location.
 * The clustering library places the item through getPosition, which returns location; the latitude
 * and longitude strings are stored apart from it and never used to build it, so setLocation must
 * be called for the item to have a position. getSnippet returns null, like getTitle.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

public class MapSite implements com.google.maps.android.clustering.ClusterItem {
    /**
     * All fields are public, so callers can read or write them directly without the setters; every
     * String field starts null.
     */
    public String email;
    public String kindName;
    public String name;
    public String odometer;
    /**
     * Free text, kept apart from the LatLng in location.
     */
    public String locationText;
    public String address;
    public String icon;
    public String battery;
    public String endTime;
    public String lane;
    public String alias;
    public String plate;
    public String fare;
    public String vehicleNo;
    public String trailerNo;
    public String quota;
    public String fuel;
    public String eventNo;
    public String arm;
    public String phone;
    public String gpsDateTime;
    public String companyName;
    public String vehicleType;
    public String ignition;
    /**
     * Held as text only; nothing here turns it into location, so it can differ from what
     * getPosition returns. The same holds for longitude.
     */
    public String latitude;
    /**
     * Written by setKey and read by getKey.
     */
    public String key;
    public String longitude;
    public String idleTime;
    public String tel;
    public String district;
    public String angle;
    public String brand;
    public String city;
    public String origin;
    public String number;
    public String maintenance;
    public String mode;
    public String deviceId;
    public String tpms;
    public String trailer;
    public String vin;
    public String eventInfo;

    public void setNote(String s) {}

    public void setEmail(String s) { email = s; }

    public void setKindName(String s) { kindName = s; }

    public void setName(String s) { name = s; }

    public void setOdometer(String s) { odometer = s; }

    public void setLocationText(String s) { locationText = s; }

    public void setAddress(String s) { address = s; }

    public void setIcon(String s) { icon = s; }

    public void setBattery(String s) { battery = s; }

    public void setEndTime(String s) { endTime = s; }

    public void setLane(String s) { lane = s; }

    public void setAlias(String s) { alias = s; }

    public void setPlate(String s) { plate = s; }

    public void setFare(String s) { fare = s; }

    public void setVehicleNo(String s) { vehicleNo = s; }

    public void setTrailerNo(String s) { trailerNo = s; }

    public void setQuota(String s) { quota = s; }

    public void setFuel(String s) { fuel = s; }

    public String getDeviceId() { return deviceId; }

    public String getEventInfo() {
        return eventInfo;
    }

    public String getEventNo() {
        return eventNo;
    }

    public String getGpsDateTime() {
        return gpsDateTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getKey() {
        return key;
    }

    /**
     * The position comes from location, not from the latitude and longitude strings, and is null
     * until setLocation is called.
     */
    @Override
    public LatLng getPosition() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * Public fields declared among the methods; state is read through getState.
     */
    public String state;

    /**
     * The single object behind both getPosition and getLocation.
     */
    public LatLng location;
    public String tag;
    /**
     * speed is an int, so an unset speed reads 0 rather than null.
     */
    public int speed;

    public String getState() {
        return state;
    }

    public String getLocationText() {
        return locationText;
    }

    public int getSpeed() {
        return speed;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    /**
     * Returns the same value as getPosition.
     */
    public LatLng getLocation() {
        return location;
    }

    public void setEventNo(String eventNo) {
        this.eventNo = eventNo;
    }

    /**
     * Of all the setters, only this one changes what getPosition returns.
     */
    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setArm(String arm) {
        this.arm = arm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGpsDateTime(String gpsDateTime) {
        this.gpsDateTime = gpsDateTime;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    /**
     * Updates only the text field; getPosition's result is unchanged.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMaintenance(String maintenance) {
        this.maintenance = maintenance;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * deviceId is held as a String, as the replies and the live-tracking table give it.
     */
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setTpms(String tpms) {
        this.tpms = tpms;
    }

    public void setTrailer(String trailer) { this.trailer = trailer; }

    public void setVin(String vin) { this.vin = vin; }

    public void setEventInfo(String eventInfo) { this.eventInfo = eventInfo; }

    /**
     * Always null, so no snippet is offered through the ClusterItem interface.
     */
    @Override
    public String getSnippet() { return null; }

    /**
     * The title is always null; the driver's name is held in name.
     */
    @Override
    public String getTitle() { return null; }
}
