package com.tencent.bugly.common.reporter.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Bugly report (com.tencent.bugly.common.reporter.data.ReportData): who, what kind,
 * its parameters, attached files and upload strategy; dbId is its row once stored (0 before).
 */
public class ReportData {

    public final String uin;
    public final int reportType;
    public final String eventName;
    private final JSONObject params;
    private final ReportStrategy reportStrategy = new ReportStrategy();
    private final List<String> files = new ArrayList<>();
    private boolean shouldRecordLinkData;
    private int dbId;

    public ReportData(String uin, int reportType, String eventName, JSONObject params) {
        this.uin = uin;
        this.reportType = reportType;
        this.eventName = eventName;
        this.params = params == null ? new JSONObject() : params;
    }

    public ReportStrategy getReportStrategy() {
        return reportStrategy;
    }

    /** Attaches a file; delete/zip tell whether it goes after upload and whether it is zipped first. */
    public void addFile(String path, boolean deleteAfterUpload, boolean zip) {
        files.add(path);
    }

    public List<String> getFiles() {
        return files;
    }

    public void setShouldRecordLinkData(boolean record) {
        shouldRecordLinkData = record;
    }

    public boolean shouldRecordLinkData() {
        return shouldRecordLinkData;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int id) {
        dbId = id;
    }

    public JSONObject getParams() {
        return params;
    }
}
