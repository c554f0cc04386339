/*
 * Sends HTTP GET requests one after another with OkHttp to test whether URLs are reachable,
 * recording the time and DNS addresses for each. The shared instance comes from Holder.INSTANCE
 * and has no fields, so all results live in the caller's StringBuffer and optional result list.
 * checkAccess builds a new client for each URL, stops at the first 200 response, and after each
 * attempt resolves the host separately to fill an AccessResult. The log is one bracketed group
 * with "; " between attempts, and NgnChecker embeds it in its own logs.
 */
package com.tencent.ioa.main.diagnosis.controller;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.log.LogWrapper;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UrlAccessChecker {

    private UrlAccessChecker() {
    }

    public interface Holder {
        UrlAccessChecker INSTANCE = new UrlAccessChecker();
    }

    /**
     * Describes one attempt: the elapsed milliseconds, the URL and the addresses its host resolved
     * to, which stays empty when the lookup was skipped or failed.
     */
    public static class AccessResult {
        public long costMs;
        public String url;
        public List<String> ips = new ArrayList<>();

        public String formatDns() {
            StringBuilder sb = new StringBuilder();
            if (ips.size() <= 0) {
                sb.append("[fail]");
            } else {
                sb.append("[");
                for (int i = 0; i < ips.size(); i++) {
                    sb.append(ips.get(i));
                    if (i != ips.size() - 1) {
                        sb.append(", ");
                    }
                }
                sb.append("]");
            }
            return sb.toString();
        }
    }

    /**
     * 请求指定url。
     *
     * @param urlList     url列表，0优先，排列请求，返回success后，跳出。
     * @param timeoutSecs 连接超时时间（秒），不大于0时使用10。
     * @param logs        输出日志。
     * @return true: 请求返回200  false: 请求失败（非200 / Exception）
     */
    public boolean checkAccess(List<String> urlList, int timeoutSecs, StringBuffer logs, List<AccessResult> accessResultList) {
        // ret always reflects only the most recent attempt, because the loop ends on the first
        // true.
        boolean ret = false;
        logs.append("[");
        for (int i = 0; i < urlList.size(); i++) {
            String urlStr = urlList.get(i);
            long startMs = System.currentTimeMillis();
            // logStart marks where this attempt's text begins, so the DNS-skip test below inspects
            // only this URL's log and not earlier attempts.
            int logStart = logs.length();
            // A non-positive timeout is replaced by 10 seconds; the read timeout is fixed at 15
            // seconds.
            timeoutSecs = timeoutSecs <= 0 ? 10 : timeoutSecs;
            try {
                OkHttpClient.Builder client = new OkHttpClient.Builder();
                client.connectTimeout(timeoutSecs, TimeUnit.SECONDS);
                client.readTimeout(15L, TimeUnit.SECONDS);
                OkHttpClient okClient = client.build();
                String userAgent = String.format("Mozilla/5.0 (Linux; Android %s; moto g(7) play) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.79 Mobile Safari/537.36", Build.VERSION.RELEASE);
                URL url = new URL(urlStr);
                Request.Builder request = new Request.Builder();
                request.addHeader("User-Agent", userAgent);
                request.method("GET", null);
                request.url(HttpUrl.get(url.toString()));
                // execute() blocks until the response or a timeout, so the caller must not be on
                // Android's main thread. Any status other than 200, such as 204 or 404, counts as
                // failure.
                int code = okClient.newCall(request.build()).execute().code();
                logs.append("access ").append(urlStr).append(", code:").append(code);
                ret = code == 200;
            } catch (Throwable e) {
                // Only the first stack-trace line, which holds the exception class and message, is
                // logged; getMessage() is used if that line is empty.
                String stackTrace = Log.getStackTraceString(e);
                try {
                    String[] exline = stackTrace.split("\n");
                    stackTrace = exline[0];
                } catch (Exception ignore) {
                }
                if (TextUtils.isEmpty(stackTrace)) {
                    stackTrace = e.getMessage();
                }
                logs.append("access ").append(urlStr).append(", catch:").append(stackTrace);
                ret = false;
            }
            // The cost covers building the client and running the request, or failing it, but not
            // the DNS lookup that follows.
            long cost_ms = System.currentTimeMillis() - startMs;
            //======================= start compute dns =======================
            AccessResult accessResult = new AccessResult();
            accessResult.costMs = cost_ms;
            accessResult.url = urlStr;
            // The result is added before its addresses are filled, so the caller's list holds the
            // same object that is completed below.
            if (accessResultList != null) {
                accessResultList.add(accessResult);
            }
            try {
                boolean isValidRequest = true;
                //排除无网情况下，不需计算。只看本次访问的日志。
                if (!ret && logs.substring(logStart).contains("No address associated with hostname")) {
                    isValidRequest = false;
                }
                if (isValidRequest) {
                    // This lookup is separate from the one OkHttp made for the request. For an
                    // IP-literal host, getAllByName returns the literal itself.
                    InetAddress[] inetAddresses = InetAddress.getAllByName(new URL(urlStr).getHost());
                    for (InetAddress inetAddress : inetAddresses) {
                        String ip = inetAddress.getHostAddress();
                        accessResult.ips.add(ip);
                    }
                }
            } catch (Exception e) {
                // A failed lookup is only logged and leaves ips empty, so formatDns() gives
                // "[fail]".
                LogWrapper.error("NetAccessController", "获取域名对应的ip地址失败，exception：" + e);
            }
            logs.append(", DNS:").append(accessResult.formatDns()).append(", Cost:").append(accessResult.costMs).append("ms");
            //======================= finish compute dns =======================
            if (ret) {
                break;
            }
            // The separator goes only between attempts, never after the last URL in the list.
            if (i < urlList.size() - 1) {
                logs.append("; ");
            }
        }
        logs.append("]");
        return ret;
    }

    public static class TrustAllCertsManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new java.security.cert.X509Certificate[0];
        }
    }

}
