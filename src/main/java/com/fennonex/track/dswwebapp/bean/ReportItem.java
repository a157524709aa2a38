/*
 * Holds one label and value pair as text, both null until set; setIndex takes an index and keeps
 * nothing.
 */
package com.fennonex.track.dswwebapp.bean;

public class ReportItem {
    private String label;
    private String value;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {}

}
