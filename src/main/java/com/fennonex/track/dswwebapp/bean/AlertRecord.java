package com.fennonex.track.dswwebapp.bean;

/**
 * One row of the alert report: the same record as AlarmRecord, under the name that the report
 * screen and ReportParser use.
 */
public class AlertRecord extends AlarmRecord {
}
