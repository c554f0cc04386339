/*
 * Reporting contract: track page starts and custom key-value events, including an interval variant
 * returning an int, and set a custom user id.
 */
package com.tencent.tmf.sysweb.api.controller;

import android.content.Context;

import java.util.Properties;

public interface IReportController {
    void trackBeginPage(String pageName);

    void trackCustomKVEvent(Context context, String id, Properties kv);

    int trackCustomKVTimeIntervalEvent(Context context, int interval, String id, Properties kv);

    void setCustomUserId(String id);
}
