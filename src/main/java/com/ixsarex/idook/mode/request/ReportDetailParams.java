/*
 * Request with uId, dycId and two time strings, stTime and edTime, unset until assigned.
 */
package com.ixsarex.idook.mode.request;

public class ReportDetailParams extends BaseParams{
    public String uId;
    public String dycId;
    public String edTime;
    public String stTime;
}
