package com.fennonex.track.dswwebapp.bean;

/**
 * The constructor sets only latitude and longitude. mapX and mapY stay 0.0 until assigned.
 */
public class GeoPoint {
	public double mapX;
	public double mapY;

	public double latitude;
	public double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
