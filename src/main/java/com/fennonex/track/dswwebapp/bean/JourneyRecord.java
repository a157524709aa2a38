package com.fennonex.track.dswwebapp.bean;

/**
 * One row of the journey report: the same record as RouteRecord, under the name that the report
 * screen and ReportParser use.
 */
public class JourneyRecord extends RouteRecord {
}
