package app.model;

/**
 * One cell of the tire maintenance table: the column key, the shown value, the cell's type and
 * the record id.
 */
public class TableCell {
    private String key;
    private String value;
    private int type;
    private int id;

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

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return value;
    }
}
