/*
 * Replacement of ksoap2's PropertyInfo (ksoap2 is not served): a named request parameter.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object type;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
