/*
 * A field-only holder with no logic. Unset ints stay 0, and the strings and checkDetail stay null,
 * until the caller fills them.
 */
package com.tencent.ioa.main.diagnosis.model;

import java.util.List;

/**
 * The diagnosis report sent to the console as cmd 7048, serialized to JSON field by field.
 */
public class DiagnosticReportModel {
    public String mid;
    public int checkTime;
    public int checkScenes;
    public int checkResult;
    public List<DiagnosticModel> checkDetail;
    public String clientVersion;
    public String publicIP;
}
