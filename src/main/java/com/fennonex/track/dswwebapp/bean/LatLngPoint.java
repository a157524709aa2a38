/*
 * Holds a latitude and longitude pair with value equality, so points can act as keys in hash-based
 * collections. Both coordinates are 0.0 until they are set.
 */
package com.fennonex.track.dswwebapp.bean;

public class LatLngPoint {


    private double latitude;

    private double longitude;


    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        // Also returns false for null, because null is not an instance of any type.
        if (!(o instanceof LatLngPoint)) {
            return false;
        }
        LatLngPoint point = (LatLngPoint) o;
        if (point.getLongitude() == longitude && point.getLatitude() == latitude) {
            return true;

        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same coordinate.
        long lat = Double.doubleToLongBits(latitude + 0.0d);
        long lng = Double.doubleToLongBits(longitude + 0.0d);
        // Folds each 64-bit pattern to 32 bits by xoring its two halves, then combines them as 31
        // * latHash + lngHash. For (0.0, 0.0) both bit patterns are 0, so the result is 0.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        // Produces text such as Point [lat=1.5, lng=2.0].
        return "Point [lat=" + latitude + ", lng=" + longitude + "]";
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
