/*
 * Wraps a single text value, returned by both getText and toString, which is null until setText is
 * called.
 */
package app.model;

public class Label {
    private String text;

    public void setHint(String s) {}

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTag(int i) {}

    public void setPriority(int priority) {}

    /** What a table cell shows. */
    @Override
    public String toString() {
        return text;
    }
}
