package app.model;

/**
 * Only label, rowId and rowLock are kept. rowId and rowLock start at 0 and label at null.
 */
public class TableRecord {
    private String label;
    private int rowId;
    private int rowLock;

    public void setNote(String note) {}

    public void setLabel(String s) { label = s; }

    public void setHeight(int height) {}

    public void setRowId(int i) {rowId = i;}

    public int getRowId() { return rowId; }

    public int getRowLock() { return rowLock; }

    public void setRowLock(int rowLock) { this.rowLock = rowLock; }

    public String getLabel() {
        return label;
    }

    /** What a table cell shows. */
    @Override
    public String toString() {
        return label;
    }
}
