package com.fennonex.track.dswwebapp.bean;

/**
 * One row of the PTO report: the same record as PtoExceptionEntity, under the name that the
 * report screen and ReportParser use.
 */
public class PtoReportEntity extends PtoExceptionEntity {
}
