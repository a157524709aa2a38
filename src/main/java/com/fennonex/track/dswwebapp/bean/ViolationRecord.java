package com.fennonex.track.dswwebapp.bean;

/**
 * One row of the violation report: the same record as SpeedEventRecord, under the name that the
 * report screen and ReportParser use.
 */
public class ViolationRecord extends SpeedEventRecord {
}
