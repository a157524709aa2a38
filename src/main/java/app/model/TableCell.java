package app.model;

/**
 * One cell of the tire maintenance table: the column key, the shown value, the cell's type and
 * the record id (set as row, read as id).
 */
public class TableCell {
    private String key;
    private String value;
    private int type;
    private int row;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getId() {
        return row;
    }

    @Override
    public String toString() {
        return value;
    }
}
