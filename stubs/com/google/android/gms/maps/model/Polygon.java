// Stand-in for the Google Maps SDK (not served here): a polygon that GoogleMap keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> owner;
    private final Runnable changed;
    /**
     * Points and colours are fixed once made here, unlike the SDK's Polygon, which has setPoints,
     * setFillColor, setStrokeColor and setStrokeWidth.
     */
    private final List<LatLng> points;
    private final int fillColor, strokeColor;
    private final float strokeWidth;

    public Polygon(PolygonOptions options, List<Polygon> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        points = new ArrayList<>(options.getPoints());
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
    }

    public List<LatLng> getPoints() { return points; }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }

    public void remove() {
        if (owner.remove(this)) changed.run();
    }
}
