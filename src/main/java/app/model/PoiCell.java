package app.model;

/**
 * One cell of the POI, geofence and zone tables. The key names the database column the cell
 * shows (set as key or name), the text is what the cell shows (set as text or value, read as
 * text or title), and the id is the record's.
 */
public class PoiCell {
    private int id;
    private int type;
    private String key;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.key = name;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.text = value;
    }

    @Override
    public String toString() {
        return text;
    }
}
