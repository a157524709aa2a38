/*
 * Bundles the style and position of one drawn shape (a polygon, point or circle at a latitude and
 * longitude) into a Parcelable value. Values are set once through the constructor and read back
 * through a few getters.
 */
package com.fennonex.track.dswwebapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawingOption implements Parcelable {


    /**
     * Parcelled by ordinal, so the declaration order of these constants defines the numbers 0 to 2
     * written for them.
     */
    public enum DrawingType {
        POLYGON, POINT, CIRCLE
    }

    /**
     * Boxed types may be null; they go through writeValue and readValue so that null survives the
     * round trip.
     */
    private Double latitude;
    private Double longitude;
    private float strokeWidth;
    private int fillColor;
    private int strokeColor;
    private int alpha;
    private Boolean clickable;
    private Boolean visible;
    private Boolean filled;
    private DrawingType type;

    /**
     * Stores every argument as given, with no checks, so null boxed values and any int colors or
     * alpha are accepted.
     */
    public DrawingOption(Double latitude, Double longitude, float strokeWidth,
                         int fillColor, int strokeColor, int alpha, Boolean clickable,
                         Boolean visible, Boolean filled, DrawingType type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.strokeWidth = strokeWidth;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.alpha = alpha;
        this.clickable = clickable;
        this.visible = visible;
        this.filled = filled;
        this.type = type;
    }

    public DrawingType getType() {
        return type;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeFloat(this.strokeWidth);
        dest.writeInt(this.fillColor);
        dest.writeInt(this.strokeColor);
        dest.writeInt(this.alpha);
        dest.writeValue(this.clickable);
        dest.writeValue(this.visible);
        dest.writeValue(this.filled);
        // A null type is written as -1; otherwise its ordinal is written, so CIRCLE becomes 2.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected DrawingOption(Parcel in) {
        // readValue returns Object, so each boxed field is cast back; the reads mirror the
        // writeToParcel order exactly.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.strokeWidth = in.readFloat();
        this.fillColor = in.readInt();
        this.strokeColor = in.readInt();
        this.alpha = in.readInt();
        this.clickable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.filled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int tmpType = in.readInt();
        // -1 restores null; any other value indexes values(), so 2 yields CIRCLE.
        this.type = tmpType == -1 ? null : DrawingType.values()[tmpType];
    }

    public static final Creator<DrawingOption> CREATOR = new Creator<DrawingOption>() {
        @Override
        public DrawingOption createFromParcel(Parcel source) {
            return new DrawingOption(source);
        }

        @Override
        public DrawingOption[] newArray(int size) {
            return new DrawingOption[size];
        }
    };
}
