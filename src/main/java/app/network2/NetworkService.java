/*
 * Sends the app's GET and POST requests through the HttpProxy singleton and reduces every outcome
 * to a Bundle holding request_result and ret_msg for a ResultCallback. The constructor installs a
 * NetworkMonitor and a StrategyLoader into HttpProxy and configures NGNCore's SM SSL, so creating
 * the instance also sets up those shared proxy fields. For POST replies, the ret or RetCode field
 * becomes request_result, so callers see 0 only when the server reports success; GET success is
 * always 0. Reports are queued through ReportSender rather than sent directly.
 */
package app.network2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ngn.NGNCore;
import com.tencent.ngn.NGNSMSSLConfig;

import app.zennerex.NetworkMonitor;

import app.network.ProxyRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import callback.CallbackListener;
import feature.FeatureToggle;
import debug.DebugLogger2;
import text.StringBuilders;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.log.LogWrapper;
import report.ReportSender;
import app.util2.FileUtils;
import vpn.helpers.VpnUtils;

// 网络请求的集合
public class NetworkService {

    /**
     * Starts true and is only ever set to true; the constructor just logs it.
     */
    public static boolean saasEnabled = true;

    /**
     * The interface field is initialised once, on first access, with a null monitor argument.
     */
    public interface InstanceHolder {
        NetworkService instance = new NetworkService(null);
    }

    public interface ResultCallback {
        void onResponse(Bundle bundle);
    }

    /**
     * Builds its own NetworkMonitor bound to this instance and does not use the argument for it.
     */
    public NetworkService(final NetworkMonitor fileMonitor) {
        String prefix = "";
        if (FeatureToggle.isSaas()) {
            saasEnabled = true;
            prefix = "Saas版";
        }
        DebugLogger2.infoWithFlag(
                StringBuilders.of(prefix, ", 内置SPA能力？"),
                saasEnabled,
                "NGN_NgnService");

        HttpProxy.Holder.instance.dnsServer = new NetworkMonitor(this);

        // 跳过证书认证
        NGNSMSSLConfig config = new NGNSMSSLConfig();
        config.skipVerify(true);
        NGNCore.enableSMSSL(config);

        HttpProxy.Holder.instance.httpDnsService = new StrategyLoader(this);
    }

    public void requestWithCmd(List<String> urls, boolean useMultiIP, String prefix, final ResultCallback callback) {
        int cmd = 6003;
        // The adjusted cmd goes into both the headers and the request tag, so both carry the same
        // value.
        int adjustedCmd = CommonUtils.addCmdOffset(cmd);

        Map<String, String> headers = HttpProxy.Holder.instance.buildHeaders(adjustedCmd, "main");
        sendGet(adjustedCmd, urls, headers, useMultiIP, prefix, callback);
    }

    public void reportDeviceMark(String deviceMark) {
        // An empty or null mark returns before anything is queued.
        if (TextUtils.isEmpty(deviceMark)) {
            LogWrapper.info("Main_NetworkService", "deviceMark is null");
            return;
        }

        JSONObject reportJobject = new JSONObject();
        String reportData = "";
        try {
            reportJobject.put("Type", 0);
            reportJobject.put("DeviceMark", deviceMark);
            reportData = reportJobject.toString();
        } catch (JSONException e) {
            LogWrapper.info("Main_NetworkService", "deviceMarkReport, err: " + Log.getStackTraceString(e));
        }
        // reportData stays empty only when building the JSON threw.
        if (TextUtils.isEmpty(reportData)) {
            LogWrapper.info("Main_NetworkService", "reportTerminalId, reportData is null");
            return;
        }

        int cmd = 7301;
        ReportSender.enqueueReport(cmd, reportData);
        LogWrapper.info("Main_NetworkService", "上报终端树终端信息 deviceMarkReport, 请求cmd: " + cmd + ", data = " + reportData);
    }

    // 上报策略版本
    public void reportPolicyVersion(int reportType, String policyVersion) {
        // An empty policy version is dropped, and so is a failed JSON build, just below.
        if (TextUtils.isEmpty(policyVersion)) {
            LogWrapper.info("Main_NetworkService", "reportPolicyVersion policyVer is null");
            return;
        }
        String reportData = "";
        try {
            JSONObject reportJobject = new JSONObject();
            reportJobject.put("Type", reportType);
            reportJobject.put("PolicyVer", policyVersion);
            reportData = reportJobject.toString();
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(reportData)) {
            LogWrapper.info("Main_NetworkService", "上报策略版本, reportPolicyVersion data is null.");
            return;
        }
        int cmd = 7056;
        LogWrapper.info("Main_NetworkService", "上报策略版本, reportPolicyVersion 请求cmd: " + cmd + ", data = " + reportData);
        ReportSender.enqueueReport(cmd, reportData);
    }

    /**
     * useMultiIP is passed through request.finished, and code is 1 here versus 3 in sendPost.
     */
    public final void sendGet(int cmd, List<String> urls, Map<String, String> headers, boolean useMultiIP, String prefix, final ResultCallback callback) {
        final String logPrefix = prefix + " GET 请求cmd: " + cmd + ", ";

        LogWrapper.info("Main_NetworkService", logPrefix + "url: " + urls);
        if (CommonUtils.isCollectionEmpty(urls)) {
            ((VpnUtils) null).logMessage(logPrefix, "url is null", "Main_NetworkService");
            // The failure is delivered at once, on the caller's thread, before any request exists.
            deliverResult(1, "request url is empty", callback);
            return;
        }

        final ProxyRequest request = new ProxyRequest();
        request.tag = String.valueOf(cmd);
        request.urls = urls;
        request.finished = useMultiIP;
        request.addHeaders(headers);

        request.code = 1;
        HttpProxy.Holder.instance.requestNow(request, new CallbackListener() {
            @Override
            public void onData(Object data) {
                LogWrapper.info("Main_NetworkService", logPrefix + "onSuccess: " + data);
                // A GET reply counts as success (0) without looking inside it, unlike sendPost.
                deliverResult(0, (String) data, callback);
            }

            @Override
            public void onError(String errorMsg) {
                LogWrapper.info("Main_NetworkService", logPrefix + "onFail: " + errorMsg);
                deliverResult(1, errorMsg, callback);
            }
        });
    }

    public final void sendPostDefault(int cmd, List<String> urls, Map<String, String> headers, String body, String prefix, final ResultCallback callback) {
        // Posts with both the encrypt and sign flags false.
        sendPost(cmd, urls, false, false, headers, body, prefix, callback);
    }

    public final void sendPost(int cmd, List<String> urls, boolean encrypt, boolean sign, Map<String, String> headers, String body, String prefix, final ResultCallback callback) {
        final String logPrefix = prefix + " POST 请求cmd: " + cmd + ", ";
        if (CommonUtils.isCollectionEmpty(urls)) {
            ((VpnUtils) null).logMessage(logPrefix, "url is null", "Main_NetworkService");
            deliverResult(1, "request url is empty", callback);
            return;
        }

        final ProxyRequest request = new ProxyRequest();
        request.tag = String.valueOf(cmd);
        request.urls = urls;
        request.code = 3;
        request.jsonBody = body;
        // The encrypt flag travels in request.cancelled and the sign flag in request.aborted.
        request.cancelled = encrypt;
        request.aborted = sign;
        request.addHeaders(headers);

        HttpProxy.Holder.instance.requestNow(request, new CallbackListener() {
            @Override
            public void onError(String errorMsg) {
                LogWrapper.info("Main_NetworkService", logPrefix + "onFail: " + errorMsg);
                deliverResult(1, errorMsg, callback);
            }

            @Override
            public void onData(Object data) {
                // 返回的字符串解析为JSONObject
                JSONObject rootJson = FileUtils.parseJsonObject((String) data);

                // 分别判断是ret还是RetCode作为key的返回结果。
                int retCode = 1;
                // ret is preferred over RetCode, and a reply with neither keeps retCode at 1.
                if (rootJson.has("ret")) {
                    retCode = rootJson.optInt("ret", 1);
                } else if (rootJson.has("RetCode")) {
                    retCode = rootJson.optInt("RetCode", 1);
                }
                // Only a result of exactly 1 triggers a lowercase reparse. For example, {"Ret":0}
                // first yields 1, then parses as {"ret":0} and gives 0; a ret of 2 is kept as is.
                if (retCode == 1) {
                    // 处理大小写的问题
                    rootJson = FileUtils.parseJsonObject(((String) data).toLowerCase());
                    if (rootJson.has("ret")) {
                        retCode = rootJson.optInt("ret", 1);
                    } else if (rootJson.has("RetCode".toLowerCase())) {
                        retCode = rootJson.optInt("RetCode".toLowerCase(), 1);
                    }
                }
                // The callback receives the original text, never the lowercased copy.
                deliverResult(retCode, (String) data, callback);
            }
        });
    }

    // 统一处理返回结果
    public final void deliverResult(int code, String msg, ResultCallback resultCallback) {
        // Runs synchronously on whichever thread calls it, and resultCallback must be non-null.
        Bundle bundle = new Bundle();
        bundle.putInt("request_result", code);
        bundle.putString("ret_msg", msg);
        resultCallback.onResponse(bundle);
    }

}
