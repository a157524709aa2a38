// Stand-in for the Google Maps SDK (not served here): a marker that GoogleMap keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final Runnable changed;
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Title, snippet, anchor and draggable are fixed once the marker is made here, while the SDK's
     * Marker has setTitle, setSnippet, setAnchor and setDraggable.
     */
    private final String title;
    private final String snippet;
    private final float anchorU, anchorV;
    private final boolean draggable;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        draggable = options.isDraggable();
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public boolean isDraggable() { return draggable; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed.run();
    }

    public void remove() {
        if (owner.remove(this)) changed.run();
    }
}
