package com.fennonex.track.dswwebapp.bean;

/**
 * area is text, so any unit travels inside the value.
 */
public class FarmerEntry {
    private String farmName;
    private String cropType;
    private String area;
    private String contact;

    public String getArea() {
        return area;
    }

    public String getContact() {
        return contact;
    }

    public String getFarmName() {
        return farmName;
    }

    public String getCropType() {
        return cropType;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    /**
     * setNote stores nothing, and no getter returns a note.
     */
    public void setNote(String note)
    {}

}
