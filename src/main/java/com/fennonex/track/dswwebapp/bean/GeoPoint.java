package com.fennonex.track.dswwebapp.bean;

/**
 * The constructor sets only column and row. width and height stay 0.0 until assigned.
 */
public class GeoPoint {
	public double width;
	public double height;

	public double column;
	public double row;

	public GeoPoint(double column, double row) {
		this.column = column;
		this.row = row;
	}
}
