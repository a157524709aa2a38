/*
 * Stores four strings, first to fourth, each with its own getter and setter, and the four named
 * getters at the end return those same fields under other names.
 */
package app.model;

 public class CellData {
    /**
     * Read by both getFirst and getText; like the other three fields it stays null until its
     * setter is called.
     */
    private String first;
    private String second;
    private String third;
    private String fourth;

    public void setSuffix(String s) {}

    public void setSource(String s) {}

    public void setMemo(String s) {}

    public void setHeading(String s) {}

    public void setJoinKey(String s) {}

    public void setOption(String s) {}

    public void setPrefix(String s) {}

    public void setSummary(String s) {}

    public void setCaption(String s) {}

    public void setRank(int i) {}

    public void setPriority(int i) {}

    public void setKeyName(String s) {}

    public void setWeight(int i) {}

    public void setTagline(String s) {}

    public void setTarget(String s) {}

    public void setSubtitle(String s) {}

    public void setRoute(String s) {}

    public void setLabelText(String s) {}

    public void setImageName(String s) {}

    public void setQualifier(String s) {}

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFourth() {
        return fourth;
    }

    public String getFirst() {
        return first;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    // The refuel table reads the four stored values under these names: the cell text, the
    // product type, the item number and the item code.
    public String getText() { return first; }

    /**
     * Returns the same field as getSecond, so setSecond changes both results; the other named
     * getters pair with first, third and fourth the same way.
     */
    public String getProductType() { return second; }

    public String getItemNumber() { return third; }

    public String getItemCode() { return fourth; }
}
