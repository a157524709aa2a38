/*
 * Converts a WGS-84 position to GCJ-02 by adding latitude and longitude offsets. The offsets come
 * from polynomial-plus-sine series of the point's distance from 105°E, 35°N and are turned into
 * degrees with the radii of curvature of the ellipsoid given by a and ee. Points outside a fixed
 * latitude/longitude box come back unchanged.
 */
package com.fennonex.track.dswwebapp.tool;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.fennonex.track.dswwebapp.bean.LatLngPoint;

/**
 * 描述：WGS-84 坐标转换为 GCJ-02 坐标
 */
public class CoordinateConverter {
    /**
     * x is the longitude offset and y the latitude offset from the reference point, in degrees;
     * both series take them in this order.
     */
    private static double transformLat(double x, double y) {
        double ret = (-100.0 + 2.0 * x) + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    public static LatLngPoint wgs84ToGcj02(double latitude, double longitude) {
        LatLngPoint latLngPoint = new LatLngPoint();
        if (outOfChina(latitude, longitude)) {
            latLngPoint.setLatitude(latitude);
            latLngPoint.setLongitude(longitude);
            return latLngPoint;
        } else {
            // Both series share the same arguments, so the caller must pass the longitude
            // difference first even for the latitude shift.
            double dLat = transformLat(longitude - 105.0, latitude - 35.0);
            double dLng = transformLng(longitude - 105.0, latitude - 35.0);
            double radLat = latitude / 180.0 * PI;
            // magic becomes 1 - ee·sin²φ, the common term in both radii of curvature below.
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = sqrt(magic);
            // Dividing by the meridian radius a(1-ee)/magic^1.5 times π/180 turns the latitude
            // shift into degrees.
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * PI);
            // For longitude the radius of the parallel, a/√magic·cos φ, is used instead, so the
            // shift in degrees grows toward higher latitudes.
            dLng = (dLng * 180.0) / (a / sqrtMagic * cos(radLat) * PI);
            double mgLat = latitude + dLat;
            double mgLng = longitude + dLng;

            latLngPoint.setLatitude(mgLat);
            latLngPoint.setLongitude(mgLng);
            return latLngPoint;
        }
    }

    private static final double PI = Math.PI;
    /**
     * a is the ellipsoid's semi-major axis and ee its squared eccentricity, as the radius formulas
     * above use them.
     */
    private static final double a = 6378245.0;
    private static final double ee = 0.00669342162296594323;

    /**
     * A plain rectangle test with exclusive comparisons, so a point lying exactly on a bound is
     * still converted.
     */
    private static boolean outOfChina(double lat, double lon) {
        // 纬度0.8293~55.8271,经度72.004~137.8347
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
