package app.model;

/**
 * Only label, count and width are kept. Count and width start at 0 and label at null.
 */
public class TableRecord {
    private String label;
    private int count;
    private int width;

    public void setNote(String note) {}

    public void setLabel(String s) { label = s; }

    public void setHeight(int height) {}

    public void setCount(int i) {count = i;}

    public int getCount() { return count; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public String getLabel() {
        return label;
    }

    /** What a table cell shows. */
    @Override
    public String toString() {
        return label;
    }
}
