/*
 * Groups a list of WorkReport entries under one date string.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class WorkReportRecord {
    public String date;
    public List<WorkReport> workReports;
}
