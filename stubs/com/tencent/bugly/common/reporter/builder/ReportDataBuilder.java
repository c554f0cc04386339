package com.tencent.bugly.common.reporter.builder;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.common.meta.UserMeta;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Bugly's report builder (com.tencent.bugly.common.reporter.builder): the common report fields. */
public class ReportDataBuilder {

    /** The client's identity in a report: app id, user and run. */
    public static String getClientIdentify(UserMeta meta) {
        return meta.appId + "_" + meta.uin + "_" + meta.getUniqueID();
    }

    public static JSONObject makeAttributes() {
        try {
            return new JSONObject().put("model", Build.MODEL).put("os_version", Build.VERSION.RELEASE)
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject makeParam(Context app, String category, String name, UserMeta meta) {
        try {
            return new JSONObject().put("category", category).put("name", name).put("app_id", meta.appId)
                    .put("app_version", meta.appVersion).put("uin", meta.uin).put("client_identify", getClientIdentify(meta))
                    .put("package", app == null ? "" : app.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
