// Stand-in for the Google Maps SDK (not served here): a circle that GoogleMap keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final Runnable changed;
    /**
     * Every field here is fixed once the circle is made, unlike the Maps SDK's Circle, which has
     * setCenter, setRadius, setFillColor, setStrokeColor and setStrokeWidth.
     */
    private final LatLng center;
    private final double radius;
    private final int fillColor, strokeColor;
    private final float strokeWidth;

    public Circle(CircleOptions options, List<Circle> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        center = options.getCenter();
        radius = options.getRadius();
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }

    public void remove() {
        if (owner.remove(this)) changed.run();
    }
}
