package app.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds a marker's index, name, snippet, position and icon bytes.
 */
public class MapMarker implements com.google.maps.android.clustering.ClusterItem {
    private int index;
    private String name;
    private String snippet;
    private LatLng position;
    private byte[] icon;

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same field as getPosition. Both are null until setPosition is called.
     */
    public LatLng getLatLng() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public String getTitle() { return null; }
}
