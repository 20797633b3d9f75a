/*
 * One report record with user, app and session ids, a timestamp, statistics fields, report type,
 * sub-type and detail, which Gson serializes for the log upload.
 */
package com.edu.edumediasdk.LogReporting;

public class LogData {
    private String uid;
    private String appid;
    private String apptype;
    private String sid;
    private String date;
    private String statistics;
    private String statistics_result;
    private String report_type;
    private String sub_report_type;
    private String detail;

    public LogData(String uid, String appid, String sid, String date, String statistics, String statistics_result, String report_type, String sub_report_type, String detail) {
        this.uid = uid;
        this.appid = appid;
        // The platform is fixed rather than passed in, so every record reports android.
        this.apptype = "android";
        this.sid = sid;
        this.date = date;
        this.statistics = statistics;
        this.statistics_result = statistics_result;
        this.report_type = report_type;
        this.sub_report_type = sub_report_type;
        this.detail = detail;
    }
}
