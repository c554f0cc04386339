package com.tencent.bugly.common.reporter.data;

/** Stand-in for Bugly's upload strategy (com.tencent.bugly.common.reporter.data): when a report may go out. */
public class ReportStrategy {

    public enum UploadStrategy {
        UPLOAD_ANY,
        UPLOAD_WIFI,
        UPLOAD_NEXT_LAUNCH
    }

    private UploadStrategy uploadStrategy = UploadStrategy.UPLOAD_ANY;

    public ReportStrategy setUploadStrategy(UploadStrategy strategy) {
        uploadStrategy = strategy;
        return this;
    }

    public UploadStrategy getUploadStrategy() {
        return uploadStrategy;
    }
}
