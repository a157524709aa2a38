package com.fennonex.track.dswwebapp.utils;

/**
 * A point of a route, with the turn made there as one of MapConstants.TURN_ICON_CODES' codes
 * (0 where the step names no known maneuver).
 */
public class RoutePoint {
    private final double lat;
    private final double lng;
    private final int turnCode;

    public RoutePoint(double lat, double lng) {
        this(lat, lng, 0);
    }

    public RoutePoint(double lat, double lng, int turnCode) {
        this.lat = lat;
        this.lng = lng;
        this.turnCode = turnCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getTurnCode() {
        return turnCode;
    }
}
