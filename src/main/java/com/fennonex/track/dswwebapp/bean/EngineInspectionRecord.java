/*
 * Holds one engine inspection as text: readings such as rpm, temperatures, pressures, levels and
 * voltage sit beside identity fields (serial, model, inspector, date), free-form notes and a
 * status. Every value is a String stored and read without parsing. A caller that needs numbers
 * must convert them itself and handle null or non-numeric text, and a field never set reads null.
 */
package com.fennonex.track.dswwebapp.bean;

public class EngineInspectionRecord {
    /**
     * Status, hours, load and the fault code are stored exactly as given, with no range or format
     * check.
     */
    private String status;
    private String hours;
    private String engineLoad;
    private String faultCode;
    private String inspectionDate;
    private String pedalPosition;

    /**
     * Readings from coolantTemp down to throttlePosition have no unit field beside them, so any
     * unit has to travel inside the text value itself.
     */
    private String coolantTemp;
    private String mileage;
    private String speedLimit;
    private String engineSerial;
    private String boostPressure;
    private String inspectorName;
    private String oilLevel;
    private String oilPressure;
    private String fuelLevel;
    private String intakeTemp;
    private String exhaustTemp;
    private String batteryVoltage;
    private String lastService;
    private String notes;
    private String engineModel;
    private String rpm;
    private String throttlePosition;

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }

    public String getStatus() {
        return status;
    }

    public String getEngineLoad() {
        return engineLoad;
    }

    public String getFaultCode() {
        return faultCode;
    }

    /**
     * inspectionDate and lastService are plain text; comparing them as strings orders them by
     * characters, so ordering by date needs parsing first.
     */
    public void setInspectionDate(String inspectionDate) {
        this.inspectionDate = inspectionDate;
    }

    public String getInspectionDate() {
        return inspectionDate;
    }

    public String getCoolantTemp() {
        return coolantTemp;
    }

    public String getMileage() {
        return mileage;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setOilLevel(String oilLevel) {
        this.oilLevel = oilLevel;
    }

    public void setOilPressure(String oilPressure) {
        this.oilPressure = oilPressure;
    }

    /**
     * engineSerial and engineModel identify the engine; no field in this class ties them to a
     * vehicle.
     */
    public void setEngineSerial(String engineSerial) {
        this.engineSerial = engineSerial;
    }

    public String getEngineSerial() {
        return engineSerial;
    }

    public void setFuelLevel(String fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public void setBoostPressure(String boostPressure) {
        this.boostPressure = boostPressure;
    }

    public void setExhaustTemp(String exhaustTemp) {
        this.exhaustTemp = exhaustTemp;
    }

    public String getExhaustTemp() {
        return exhaustTemp;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getLastService() {
        return lastService;
    }

    public String getNotes()
    {
        return notes;
    }

    public String getEngineModel() {
        return engineModel;
    }

    public String getInspectorName() {
        return inspectorName;
    }

    public void setLastService(String lastService) {
        this.lastService = lastService;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEngineModel(String engineModel) {
        this.engineModel = engineModel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEngineLoad(String engineLoad) {
        this.engineLoad = engineLoad;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getThrottlePosition() {
        return throttlePosition;
    }

    public void setCoolantTemp(String coolantTemp) {
        this.coolantTemp = coolantTemp;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setPedalPosition(String pedalPosition) {
        this.pedalPosition = pedalPosition;
    }

    public String getPedalPosition() {
        return pedalPosition;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public String getHours() {
        return hours;
    }

    public String getOilLevel() {
        return oilLevel;
    }

    public String getOilPressure() {
        return oilPressure;
    }

    public void setIntakeTemp(String intakeTemp) {
        this.intakeTemp = intakeTemp;
    }

    public String getIntakeTemp() {
        return intakeTemp;
    }

    /**
     * rpm is text like the rest, so "0" and null differ: null means it was never set.
     */
    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getRpm() {
        return rpm;
    }

    public String getBoostPressure() {
        return boostPressure;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * setUnit, setCategory, setSource, setRecordId, setCheckedBy and setResultCode take a value
     * and keep none of it. A unit or record id given this way can't be read back, and checkedBy
     * does not reach inspectorName.
     */
    public void setUnit(String unit)
    {}

    public void setCategory(String category)
    {}

    public void setSource(String source)
    {}

    public void setRecordId(String recordId)
    {}

    public void setCheckedBy(String checkedBy)
    {}

    public void setResultCode(String resultCode)
    {}
}
