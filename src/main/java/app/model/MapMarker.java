/*
 * Marker data for map clustering, where the value given to setPosition is what both getPosition
 * and getLatLng return, and getTitle always returns null.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds a marker's drawable id, row id, snippet, position and icon bytes.
 */
public class MapMarker implements com.google.maps.android.clustering.ClusterItem {
    private int drawableId;
    private String id;
    private String snippet;
    /**
     * Null until setPosition is called, so a clusterer reading getPosition earlier gets null.
     */
    private LatLng position;
    /**
     * Held by reference; setIcon and getIcon pass the same array, so changes to it are seen
     * through either.
     */
    private byte[] icon;

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
