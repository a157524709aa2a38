/*
 * Collects shape settings step by step and turns them into a DrawingOption in build. Each setter
 * returns the same builder so calls can be chained, and the set-prefixed methods route through the
 * short-named ones. Fields keep their values between build calls, so one builder can produce
 * several options that share settings.
 */
package com.fennonex.track.dswwebapp.bean;

import android.content.Context;
import android.graphics.Color;

public class DrawingOptionBuilder {

    /**
     * Boxed, so they stay null until latLng or setPosition is called; build passes them on as they
     * are.
     */
    private Double latitude;
    private Double longitude;
    private float strokeWidth = 14;
    /**
     * The fill is fully transparent and the outline opaque black unless changed.
     */
    private int fillColor = Color.argb(0, 0, 0, 0);
    private int strokeColor = Color.argb(0xFF, 0, 0, 0);
    private int alpha = 10;
    private Boolean clickable = true;
    private Boolean filled = false;
    /**
     * Copies clickable once, when the builder is created, so it starts true; setEnabled later
     * changes clickable only.
     */
    private Boolean visible = clickable;
    private DrawingOption.DrawingType type = DrawingOption.DrawingType.POLYGON;

    public DrawingOptionBuilder latLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }
    public DrawingOptionBuilder strokeColor(int color)
    {
        this.strokeColor=color;
        return this;
    }
    public DrawingOptionBuilder alpha(int alpha)
    {
        this.alpha=alpha;
        return this;
    }
    public DrawingOptionBuilder type(DrawingOption.DrawingType type)
    {
        this.type = type;
        return this;
    }

    public DrawingOptionBuilder fillColor(int color)
    {
        this.fillColor=color;
        return this;
    }

    public DrawingOptionBuilder filled(Boolean filled)
    {
        this.filled=filled;
        return this;
    }

    public DrawingOptionBuilder setPosition(double latitude, double longitude)
    {
        return latLng(latitude, longitude);
    }

    public DrawingOptionBuilder setFillColor(int color)
    {
        return fillColor(color);
    }

    public DrawingOptionBuilder setStrokeColor(int color)
    {
        return strokeColor(color);
    }

    public DrawingOptionBuilder setStrokeWidth(float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * A disabled shape takes no taps.
     */
    public DrawingOptionBuilder setEnabled(Boolean enabled)
    {
        this.clickable = enabled;
        return this;
    }

    public DrawingOptionBuilder setDrawingType(DrawingOption.DrawingType type)
    {
        return type(type);
    }

    public DrawingOption build(Context context)
    {
        if(type == DrawingOption.DrawingType.POINT)
        {
            // The false is written into the field, so every later build call on this builder also
            // passes false, whatever the type is then.
            visible = false;
        }
        return new DrawingOption(latitude, longitude, strokeWidth, fillColor, strokeColor, alpha, clickable, visible, filled, type);
    }
}
