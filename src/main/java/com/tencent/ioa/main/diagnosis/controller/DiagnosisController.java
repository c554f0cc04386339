/*
 * Runs a set of network and service checks for a diagnosis list and reports each outcome to both
 * the check's model and its view model. onPrepare registers each view model and schedules a list
 * reload and an observer on the main thread. onDiagnose picks the check by checkType, probes URLs
 * or system state, and writes checkResultDetail, checkLogs and checkRet. It copies the code and
 * detail text into the view model and, for the local network, short-connection, VPN and gateway
 * checks, posts status flags to the gateway service's worker. onFinish schedules another reload,
 * and a single shared instance comes from InstanceHolder.
 */
package com.tencent.ioa.main.diagnosis.controller;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Observer;

import app.bootstrap.ClientIpService;
import app.bootstrap.TenantIdManager;
import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import netstate.NetworkMonitor;
import app.ngn.DiagnosisManager;
import app.ngn.NgnService;
import app.ngn.PolicyFetcher;
import app.network2.NetworkService;
import app.store.SettingsStore;
import com.tencent.ioa.R;
import feature.FeatureToggle;
import app.util2.AppUtil;
import app.netutil.CommonUtils;
import com.tencent.ioa.main.diagnosis.model.ConsoleDiagModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticModel;
import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import diagnosis.DiagnosisResultCallback;
import diagnosis.DiagnosisTask;
import diagnosis.ObserveTask;
import diagnosis.OpenDiagnosisClickListener;
import diagnosis.PolicyUpdateClickListener;

import featureflags.FeatureSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the delegate that DiagnosticModel calls to prepare, run and finish a check, and as an
 * androidx Observer whose every change triggers a list reload. checkRet uses 1 for pass and 2 for
 * fail, 0 when no server address could be obtained, and 3 for rows that only show information and
 * carry a click listener.
 */
public class DiagnosisController implements DiagnosticModel.DiagnosisExecuteDelegate, Observer
{
    /**
     * DiagnosisPostTask casts this to DiagnosisListProvider.DiagnosisAdapter, so any value
     * assigned here must be that adapter or the posted reload throws ClassCastException; while it
     * is null, onPrepare, onFinish and postTask post no reload.
     */
    public DiagnosisListener listener;
    public final Handler workHandler;
    public final Handler mainHandler;
    /**
     * Grows by one entry per onPrepare call, in preparation order, and null view models are stored
     * too.
     */
    public final List<DiagnosticViewModel> models = new ArrayList();
    public final List<FinishCallback> callbacks = new ArrayList();
    public final AtomicBoolean isRunning = new AtomicBoolean(false);
    public final AtomicBoolean isCancelled = new AtomicBoolean(false);
    /**
     * The local network check resets this to 0 whenever a connection is found; if it was 1 at that
     * moment, the check first shows the network-restored toast.
     */
    public int networkState = 0;
    public long lastRunTime;
    /** The internet sites that check 5 tries in turn (a setting: tests point them at this machine). */
    public static String baiduUrl = "https://www.baidu.com";
    public static String bingUrl = "https://www.bing.com";
    public static String qqUrl = "https://www.qq.com";

    /**
     * Sends a command request to the given URLs and blocks the calling thread until the callback
     * answers or 60 seconds pass. Case 12 reads first == 0 as success. An empty list returns (1,
     * "url is empty") without any request.
     */
    public final Pair<Integer, String> sendDiagCommand(List<String> urls) {
        if (urls.size() == 0) {
            return new Pair<>(1, "url is empty");
        }
        List<Pair<Integer, String>> results = new ArrayList();
        // A new lock per call, handed to the callback, so two concurrent calls never wait on the
        // same monitor.
        Object lock = new Object();
        synchronized (lock) {
            try {
                NetworkService.InstanceHolder.instance.requestWithCmd(urls, false, "\u8bca\u65ad\u68c0\u6d4b", new DiagnosisResultCallback(results, lock));
                // the callback fills results; wait at most one minute for it
                lock.wait(60000L);
            } catch (Exception ex) {
                // Any exception, including an interrupted wait, is only logged; control then falls
                // through to the results check below.
                LogWrapper.error("Main_Diagnosis", "\u8bca\u65ad\u68c0\u6d4b 6003 catch exception: " + ex.getMessage());
            }
        }
        // Only the first entry counts; if the callback added nothing within the wait, the result
        // is (1, "unknown"), which case 12 treats as a failure.
        Pair<Integer, String> pair = results.size() > 0 ? results.get(0) : new Pair<>(1, "unknown");
        return pair;
    }

    /**
     * Probes a single URL through UrlAccessChecker and returns its success flag, passing logBuffer
     * through to the checker. When the checker leaves a non-null first result, statusBuilder gets
     * one entry: URL:<url>, a newline, DNS:<dns>, two spaces, then Cost:<n>ms. For example, a 120
     * ms probe ends in Cost:120ms.
     */
    public final boolean testUrlAccess(String url, StringBuffer logBuffer, StringBuilder statusBuilder) {
        List<String> urls = new ArrayList();
        urls.add(url);
        List<UrlAccessChecker.AccessResult> results = new ArrayList();
        boolean success = UrlAccessChecker.Holder.INSTANCE.checkAccess(urls, 10, logBuffer, results);
        if (results.size() > 0) {
            UrlAccessChecker.AccessResult result = results.get(0);
            if (result != null) {
                statusBuilder.append("URL:");
                statusBuilder.append(result.url);
                statusBuilder.append("\n");
                statusBuilder.append("DNS:");
                statusBuilder.append(result.formatDns());
                statusBuilder.append("  ");
                statusBuilder.append("Cost:");
                statusBuilder.append(result.costMs);
                statusBuilder.append("ms");
            }
        }
        return success;
    }

    /**
     * Posts a DiagnosisTask for the view model to the main thread with 0 as its third argument; a
     * null model is dropped before anything is posted.
     */
    public final void notifyModelUpdate(DiagnosticViewModel model) {
        if (model == null) {
            return;
        }
        mainHandler.post(new DiagnosisTask(this, model, 0));
    }

    /**
     * Posts a full list reload to the main thread only when a listener is attached; the task is
     * built with null, so the model argument does not reach it.
     */
    public final void postTask(DiagnosticViewModel model) {
        if (listener != null) {
            mainHandler.post(new DiagnosisPostTask(this, null));
        }
    }

    @Override
    public void onChanged(Object o) {
        // A change value that is not a String throws ClassCastException here before the reload is
        // requested.
        String paramStr = (String) o;
        postTask(null);
    }

    /**
     * Runs the check chosen by model.checkType and records its outcome twice. The model gets
     * checkResultDetail as the summary, checkLogs as the step log and checkRet as the code; vm
     * gets the same code through updateDiagResult and a display detail through updateDiagDetail.
     * Types outside 4 to 13 hit default and leave both untouched. Probes, command waits and a
     * sleep all run on the caller's thread.
     */
    @Override
    public void onDiagnose(DiagnosticModel model, DiagnosticViewModel vm) {
        DiagnosisManager diagManager;
        switch (model.checkType) {
            case 4: { // local network status
                // Becomes 1 only when an active network of a recognised connected kind is found;
                // this value alone decides pass (1) or fail (2).
                int status = 0;
                NetworkInfo ni = null;
                try {
                    // The active network is read only when CommonUtils reports a connection, so
                    // when offline ni stays null and the check fails.
                    if (CommonUtils.isNetworkConnected()) {
                        if (networkState == 1) {
                            String toastText = ContextHolder.c.getString(R.string.network_status_restore);
                            AppUtil.showToast(toastText, 1);
                        }
                        networkState = 0;
                        ni = NetworkMonitor.InstanceHolder.INSTANCE.getActiveNetworkInfo();
                    }
                } catch (Throwable ex) {
                    LogWrapper.warn("Main_Diagnosis", " getActiveNetworkInfo Exception---" + ex.getMessage());
                }
                String networkType = "\u65e0\u7f51\u7edc";
                if (ni != null) {
                    LogWrapper.warn("Main_Diagnosis", " getActiveNetworkInfo---" + ni);
                    // Types 1, 0 and 17 are the platform's ConnectivityManager TYPE_WIFI,
                    // TYPE_MOBILE and TYPE_VPN and count as connected without calling isConnected;
                    // any other type is judged by isConnected.
                    if (ni.getType() == 1) {
                        networkType = "WiFi\u7f51\u7edc";
                        status = 1;
                    } else if (ni.getType() == 0) {
                        networkType = "\u79fb\u52a8\u7f51\u7edc";
                        status = 1;
                    } else if (ni.getType() == 17) {
                        networkType = "VPN\u7f51\u7edc";
                        status = 1;
                    } else {
                        boolean connected = ni.isConnected();
                        if (!connected) {
                            networkType = "\u65e0\u7f51\u7edc";
                        } else {
                            status = 1;
                            networkType = "\u5176\u5b83\u7f51\u7edc";
                        }
                    }
                } else {
                    LogWrapper.warn("Main_Diagnosis", " getActiveNetworkInfo is null \n");
                }
                String clientIpStr = "";
                String localIp = ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp();
                boolean isOnline = CompanyConfig.InstanceHolder.instance.isOnline();
                // The client IP line is built only when an IP is known; its prefix is the intranet
                // or extranet label, chosen by CompanyConfig.isOnline.
                if (!TextUtils.isEmpty(localIp)) {
                    String typeStr = isOnline ? ContextHolder.appContext.getString(R.string.network_intranet)
                            : ContextHolder.appContext.getString(R.string.network_extranet);
                    StringBuilder sb = new StringBuilder();
                    sb.append(typeStr);
                    sb.append("\uff0c");
                    sb.append(ContextHolder.appContext.getString(R.string.network_client_ip));
                    sb.append(":[");
                    sb.append(localIp);
                    sb.append("]");
                    clientIpStr = sb.toString();
                }
                String proxyStr = "";
                try {
                    String localProxy = System.getProperty("http.proxyHost");
                    String httpProxy = System.getProperty("http.proxyPort");
                    String httpProxyHost = System.getProperty("https.proxyHost");
                    String httpsProxyPort = System.getProperty("https.proxyPort");
                    // The proxy line is built when either the http or the https host property is
                    // set; an unset host or port is appended as the text null.
                    if (!TextUtils.isEmpty(localProxy) || !TextUtils.isEmpty(httpProxyHost)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("System local proxy: [http: ");
                        sb.append(localProxy);
                        sb.append(":");
                        sb.append(httpProxy);
                        sb.append(", https: ");
                        sb.append(httpProxyHost);
                        sb.append(":");
                        sb.append(httpsProxyPort);
                        sb.append("]");
                        proxyStr = sb.toString();
                    }
                } catch (Exception ex) {
                    LogWrapper.error("Main_Diagnosis", "Diagnosis -- diagnoseSystemProxy, catch exception: " + ex.getMessage());
                    proxyStr = "";
                }
                try {
                    // Holds the check for one second before reporting; an interrupt only ends the
                    // pause early.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
                StringBuilder sb = new StringBuilder();
                sb.append("\u8bbe\u5907\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u4e3a\uff1a");
                sb.append(networkType);
                sb.append(" ");
                sb.append(clientIpStr);
                sb.append("\u3002\u7cfb\u7edf\u672c\u5730\u4ee3\u7406\uff1a");
                sb.append(proxyStr);
                // Summary and log get the same text here, unlike the other checks.
                model.checkLogs = model.checkResultDetail = sb.toString();
                int resultVal = (status != 0) ? 1 : 2;
                model.checkRet = resultVal;
                vm.updateDiagResult(resultVal);
                vm.diagRetStr = networkType;
                // On pass, the detail joins the IP line and the proxy line with a newline and adds
                // the proxy tip only when a proxy is set. If both lines are empty,
                // updateDiagDetail is not called at all.
                if (status != 0) {
                    String statusStr = "";
                    if (!TextUtils.isEmpty(clientIpStr)) {
                        statusStr = clientIpStr;
                    }
                    if (!TextUtils.isEmpty(proxyStr)) {
                        if (!TextUtils.isEmpty(clientIpStr)) {
                            statusStr = statusStr + "\n";
                        }
                        statusStr = statusStr + proxyStr;
                        statusStr = statusStr + "\n" + ContextHolder.appContext.getString(R.string.network_status_proxy_tips);
                    }
                    if (!TextUtils.isEmpty(statusStr)) {
                        vm.updateDiagDetail(statusStr);
                    }
                } else {
                    String errMsg = ContextHolder.appContext.getString(R.string.network_status_error);
                    vm.updateDiagDetail(errMsg);
                }
                NgnService ngnService = NgnService.NgnServiceHolder.instance;
                diagManager = ngnService.worker;
                if (diagManager != null) {
                    // 0 when the check passed, 1 when it failed
                    diagManager.networkFlag.postValue(status ^ 1);
                }
                break;
            }
            case 5: { // internet access
                // Tries three sites in order and stops at the first success. For example, if the
                // first fails and the second succeeds, the log holds two bracketed attempts and
                // the third site is never probed.
                StringBuffer logBuffer = new StringBuffer();
                StringBuilder statusBuilder = new StringBuilder();
                logBuffer.append("\u8bbf\u95ee\u767e\u5ea6\uff1a");
                logBuffer.append("[");
                boolean accessSuccess = testUrlAccess(baiduUrl, logBuffer, statusBuilder);
                logBuffer.append("]");
                String baiduResult = accessSuccess ? "\u6210\u529f" : "\u5931\u8d25";
                logBuffer.append(baiduResult);
                if (!accessSuccess) {
                    // Cleared before each retry, so the detail shows only the URL, DNS and cost of
                    // the site tried last.
                    statusBuilder = new StringBuilder();
                    logBuffer.append("\uff1b\u8bbf\u95ee\u5fc5\u5e94\uff1a");
                    logBuffer.append("[");
                    accessSuccess = testUrlAccess(bingUrl, logBuffer, statusBuilder);
                    logBuffer.append("]");
                    baiduResult = accessSuccess ? "\u6210\u529f" : "\u5931\u8d25";
                    logBuffer.append(baiduResult);
                    if (!accessSuccess) {
                        statusBuilder = new StringBuilder();
                        logBuffer.append("\uff1b\u8bbf\u95ee\u817e\u8baf\u7f51\uff1a");
                        logBuffer.append("[");
                        accessSuccess = testUrlAccess(qqUrl, logBuffer, statusBuilder);
                        logBuffer.append("]");
                        baiduResult = accessSuccess ? "\u6210\u529f" : "\u5931\u8d25";
                        logBuffer.append(baiduResult);
                    }
                }
                String pingResultStr = accessSuccess ? "\u8bbe\u5907\u5f53\u524d\u8bbf\u95ee\u5916\u7f51\u6b63\u5e38" : "\u8bbe\u5907\u5f53\u524d\u8bbf\u95ee\u5916\u7f51\u5f02\u5e38";
                model.checkResultDetail = pingResultStr;
                model.checkLogs = logBuffer.toString();
                int pingRet = accessSuccess ? 1 : 2;
                model.checkRet = pingRet;
                vm.updateDiagResult(pingRet);
                String testSiteTip = ContextHolder.appContext.getString(R.string.test_site);
                // The detail is the test-site label followed by that last entry, plus a newline
                // and the connectivity tip when all tried sites failed.
                String detailStr = testSiteTip + statusBuilder;
                if (!accessSuccess) {
                    detailStr = detailStr + "\n";
                    String errTip = ContextHolder.appContext.getString(R.string.network_connectivity_error);
                    detailStr = detailStr + errTip;
                }
                vm.updateDiagDetail(detailStr);
                break;
            }
            case 6: { // short connection servers
                StringBuffer shortLogBuffer = new StringBuffer("\u8bbf\u95ee\u77ed\u94fe\u670d\u52a1\u5668\uff1a");
                // The list is cast to ArrayList below, so getShortConnServers must return an
                // ArrayList or this check throws ClassCastException.
                List<String> shortServers = CommonUtils.getShortConnServers();
                List<UrlAccessChecker.AccessResult> shortResults = new ArrayList();
                int shortRet = 0;
                boolean shortSuccess = false;
                // An empty server list sets shortRet, so the check reports code 0 without probing.
                // Otherwise each host H becomes H/ioa/ping, and all of them go to the checker in
                // one call.
                if (((ArrayList) shortServers).size() <= 0) {
                    shortLogBuffer.append("\u5730\u5740\u4e3a\u7a7a");
                    shortRet = 1;
                } else {
                    List<String> shortUrls = new ArrayList(((ArrayList) shortServers).size());
                    Iterator shortIter = ((ArrayList) shortServers).iterator();
                    while (shortIter.hasNext()) {
                        String host = (String) shortIter.next();
                        StringBuilder hostSb = new StringBuilder();
                        hostSb.append(host);
                        hostSb.append("/ioa/ping");
                        shortUrls.add(hostSb.toString());
                    }
                    shortSuccess = UrlAccessChecker.Holder.INSTANCE.checkAccess(shortUrls, 10, shortLogBuffer, shortResults);
                    shortLogBuffer.append(shortSuccess ? "\u6210\u529f" : "\u5931\u8d25");
                }
                // shortRet is tested first, so an empty list always gets the address-failure text
                // and never the pass or fail text.
                String shortDetail = shortRet != 0 ? "\u77ed\u94fe\u670d\u52a1\u5730\u5740\u83b7\u53d6\u5931\u8d25" : (shortSuccess ? "\u77ed\u94fe\u670d\u52a1\u8fde\u901a\u6027\u6b63\u5e38" : "\u77ed\u94fe\u670d\u52a1\u8fde\u901a\u6027\u5f02\u5e38");
                model.checkResultDetail = shortDetail;
                model.checkLogs = shortLogBuffer.toString();
                int shortVal = (shortRet != 0) ? 0 : (shortSuccess ? 1 : 2);
                model.checkRet = shortVal;
                vm.updateDiagResult(shortVal);
                StringBuilder shortStatusBuilder = new StringBuilder();
                int si = 0;
                // Adds one URL, DNS and cost entry per checker result, with a newline between
                // entries and none after the last. For example, two results give two entries
                // joined by a single newline.
                while (si < shortResults.size()) {
                    UrlAccessChecker.AccessResult res = shortResults.get(si);
                    shortStatusBuilder.append("URL:");
                    shortStatusBuilder.append(res.url);
                    shortStatusBuilder.append("\n");
                    shortStatusBuilder.append("DNS:");
                    shortStatusBuilder.append(res.formatDns());
                    shortStatusBuilder.append("  ");
                    shortStatusBuilder.append("Cost:");
                    shortStatusBuilder.append(res.costMs);
                    shortStatusBuilder.append("ms");
                    if (si != shortResults.size() - 1) {
                        shortStatusBuilder.append("\n");
                    }
                    si++;
                }
                // The availability tip is also appended when the list was empty, because
                // shortSuccess then stays false.
                if (!shortSuccess) {
                    String tip = ContextHolder.appContext.getString(R.string.service_availability_tips);
                    shortStatusBuilder.append("\n");
                    shortStatusBuilder.append(tip);
                }
                vm.updateDiagDetail(shortStatusBuilder.toString());
                NgnService shortNgnService = NgnService.NgnServiceHolder.instance;
                diagManager = shortNgnService.worker;
                if (diagManager != null) {
                    // Posts 0 when the servers are reachable and 1 otherwise, which includes the
                    // empty-list case.
                    diagManager.ioaStatus.postValue(shortSuccess ? 0 : 1);
                }
                break;
            }
            case 7: { // policy update time
                // Always reports code 3 and attaches a PolicyUpdateClickListener, whatever the
                // time lookup returned.
                String lastUpdateTime = PolicyFetcher.Holder.instance.getLastUpdateTime();
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    String timeTip = ContextHolder.appContext.getString(R.string.last_update_time);
                    String timeStr = timeTip + lastUpdateTime;
                    model.checkResultDetail = "\u7b56\u7565\u66f4\u65b0\u65f6\u95f4\u4e3a\uff1a" + timeStr;
                    model.checkLogs = "\u7b56\u7565\u66f4\u65b0\u65f6\u95f4\u4e3a\uff1a" + timeStr;
                    String policyVersion = SettingsStore.SettingsStoreHolder.instance.store.getString("KEY_NGN_POLICY_VER", "");
                    StringBuilder verBuilder = new StringBuilder();
                    verBuilder.append(timeStr);
                    verBuilder.append("\n");
                    verBuilder.append(ContextHolder.appContext.getString(R.string.ngn_policy_version));
                    verBuilder.append("\u300c");
                    verBuilder.append(policyVersion);
                    verBuilder.append("\u300d");
                    // lastUpdateTime is reused to carry the row detail. It becomes the time line
                    // plus a policy version line read from KEY_NGN_POLICY_VER, with "" as the
                    // default.
                    lastUpdateTime = verBuilder.toString();
                } else {
                    model.checkResultDetail = "\u7b56\u7565\u66f4\u65b0\u65f6\u95f4\u83b7\u53d6\u5931\u8d25";
                    model.checkLogs = "\u7b56\u7565\u66f4\u65b0\u65f6\u95f4\u83b7\u53d6\u5931\u8d25";
                }
                model.checkRet = 3;
                vm.updateDiagResult(3);
                vm.updateDiagDetail(lastUpdateTime);
                vm.setOnClickListener(new PolicyUpdateClickListener(this, vm));
                break;
            }
            case 8: { // NGN feature authorization
                StringBuilder featureBuilder = new StringBuilder();
                // Pass (1) or fail (2) follows isNgnEnabled alone. The log keeps the labelled
                // line, while the summary is replaced by a fixed text only when the feature is
                // enabled.
                boolean enabled = FeatureSwitches.getInstance().isNgnEnabled();
                StringBuilder featureSb = new StringBuilder();
                featureSb.append("\u667a\u80fd\u7f51\u5173\u529f\u80fd\uff1a");
                featureSb.append(enabled ? "\u5df2\u6388\u6743" : "\u672a\u6388\u6743");
                String featureDetail = featureSb.toString();
                featureBuilder.append(featureDetail);
                String ngnStatusDetail = featureDetail;
                if (enabled) {
                    ngnStatusDetail = "\u667a\u80fd\u7f51\u5173\u529f\u80fd\u5df2\u6388\u6743";
                }
                model.checkResultDetail = ngnStatusDetail;
                model.checkLogs = featureBuilder.toString();
                int featureVal = enabled ? 1 : 2;
                model.checkRet = featureVal;
                vm.updateDiagResult(featureVal);
                vm.diagRetStr = !enabled ? "\u672a\u6388\u6743" : "\u5df2\u6388\u6743";
                break;
            }
            case 9: { // VPN and NGN tunnel
                StringBuilder vpnBuilder = new StringBuilder();
                boolean vpnOn = false;
                try {
                    // "connectivity" is Context.CONNECTIVITY_SERVICE and 17 is TYPE_VPN; any
                    // exception here leaves vpnOn false.
                    Object connObj = ContextHolder.appContext.getSystemService("connectivity");
                    ConnectivityManager cm = (ConnectivityManager) connObj;
                    NetworkInfo vpnInfo = cm.getNetworkInfo(17);
                    if (vpnInfo != null && vpnInfo.isConnected()) {
                        vpnOn = true;
                    }
                } catch (Exception ex) {
                    // treated as VPN not connected
                }
                // When the system query found no connected VPN, falls back to the network type
                // NetworkMonitor recorded, again compared with TYPE_VPN.
                if (!vpnOn && NetworkMonitor.InstanceHolder.INSTANCE.networkType == 17) {
                    vpnOn = true;
                }
                StringBuilder vpnStateSb = new StringBuilder();
                vpnStateSb.append("\u8bbe\u5907\u5f53\u524dVPN\u72b6\u6001\uff1a");
                vpnStateSb.append(vpnOn ? "\u5df2\u5f00\u542f" : "\u672a\u5f00\u542f");
                String vpnStateStr = vpnStateSb.toString();
                vpnBuilder.append(vpnStateStr);
                // vpnOn is narrowed step by step: first the system VPN is up, then the tunnel
                // service is connected, then, after two minutes of uptime, a tunnel ping returns
                // 0. The last value reached sets code 1 or 2 and the posted flags.
                if (vpnOn) {
                    NgnService ngnService2 = NgnService.NgnServiceHolder.instance;
                    vpnOn = ngnService2.isConnected();
                    vm.diagRetStr = !vpnOn ? "\u672a\u5f00\u542f" : "\u5df2\u5f00\u542f";
                    StringBuilder tunnelSb = new StringBuilder();
                    tunnelSb.append("\u8bbe\u5907\u5f53\u524dNGN\u96a7\u9053\uff1a");
                    tunnelSb.append(vm.diagRetStr);
                    vpnStateStr = tunnelSb.toString();
                    vpnBuilder.append("\uff1b");
                    vpnBuilder.append(vpnStateStr);
                    if (vpnOn) {
                        long craate = ngnService2.connectTime;
                        String formatTime = CommonUtils.formatDate(craate, "yyyy-MM-dd HH:mm:ss");
                        long diff = 0L;
                        // diff counts whole minutes since connectTime, truncated. For example, 150
                        // s gives 2 and triggers the ping, while 90 s gives 1 and skips it; a
                        // connectTime of 0 or less keeps diff at 0, so no ping runs.
                        if (craate > 0) {
                            long now = System.currentTimeMillis();
                            diff = (now - craate) / 60000L;
                        }
                        // started less than two minutes ago: no ping check yet
                        if (diff < 2L) {
                            vpnBuilder.append("\uff1bVPN\u7ec4\u4ef6\u542f\u52a8\u4e86");
                            vpnBuilder.append(diff);
                            vpnBuilder.append("\u5206\u949f @ ");
                            vpnBuilder.append(formatTime);
                            vm.updateDiagDetail("Start running at " + formatTime);
                            vpnStateStr = "\u667a\u80fd\u7f51\u5173\u8fd0\u884c\u6b63\u5e38";
                        } else {
                            // Only a ping result of 0 counts as success. On failure, the detail
                            // becomes the ping text plus a reboot tip, and the short result label
                            // becomes the vpn_error string.
                            int pingRet2 = NgnChecker.pingNgnTunnel("\u8bca\u65ad");
                            vpnOn = (pingRet2 == 0);
                            String pingPrefix = ContextHolder.c.getString(R.string.vpn_ping_event);
                            String pingResultStr = ContextHolder.c.getString(vpnOn ? R.string.vpn_ping_success : R.string.vpn_ping_failed);
                            StringBuilder pingSb = new StringBuilder();
                            pingSb.append(pingPrefix);
                            pingSb.append(pingResultStr);
                            String pingDetailStr = pingSb.toString();
                            vpnBuilder.append("\uff1b");
                            vpnBuilder.append(pingDetailStr);
                            if (!vpnOn) {
                                String finalDetail = pingDetailStr + "\n";
                                String rebootTip = ContextHolder.c.getString(R.string.vpn_ping_reboot_tips);
                                finalDetail = finalDetail + rebootTip;
                                vm.updateDiagDetail(finalDetail);
                                vm.diagRetStr = ContextHolder.c.getString(R.string.vpn_error);
                                vpnStateStr = finalDetail;
                            } else {
                                vpnStateStr = "\u667a\u80fd\u7f51\u5173\u8fd0\u884c\u6b63\u5e38";
                            }
                        }
                    }
                }
                // When the system VPN is off, the summary is still the plain VPN state line built
                // above.
                model.checkResultDetail = vpnStateStr;
                model.checkLogs = vpnBuilder.toString();
                int vpnVal = vpnOn ? 1 : 2;
                model.checkRet = vpnVal;
                vm.updateDiagResult(vpnVal);
                NgnService ngnService3 = NgnService.NgnServiceHolder.instance;
                diagManager = ngnService3.worker;
                // vpnStatus gets 0 when the final vpnOn holds and 1 otherwise; when the chain
                // fails, gatewayStatus is also set to 0.
                if (diagManager != null) {
                    diagManager.vpnStatus.postValue(vpnOn ? 0 : 1);
                    if (!vpnOn) {
                        diagManager.gatewayStatus.postValue(0);
                    }
                }
                break;
            }
            case 10: { // NGN gateway servers
                List<UrlAccessChecker.AccessResult> ngnResults = new ArrayList();
                StringBuffer ngnLogBuffer = new StringBuffer("\u8bbf\u95eeNGN\u7f51\u5173\u670d\u52a1\u5668\uff1a");
                StringBuilder ngnStatusBuilder = new StringBuilder();
                // Stays 0 when the URL list is empty or any exception is thrown, which maps to the
                // address-failure text and code 0; a completed probe sets it to 1 or 2.
                int ngnRet = 0;
                try {
                    List<String> ngnUrls = PolicyFetcher.Holder.instance.getNgnGatewayUrls();
                    // An empty list starts the detail with URL:null. The cast to ArrayList throws
                    // for any other list type, and that exception lands in the catch below.
                    if (((ArrayList) ngnUrls).size() == 0) {
                        ngnLogBuffer.append("\u4e3a\u7a7a");
                        ngnStatusBuilder.append("URL:null");
                    } else {
                        List<String> ngnPingUrls = new ArrayList();
                        Iterator ngnIter = ((ArrayList) ngnUrls).iterator();
                        while (ngnIter.hasNext()) {
                            String item = (String) ngnIter.next();
                            StringBuilder itemSb = new StringBuilder();
                            itemSb.append(item);
                            itemSb.append("/ioa/ping");
                            ngnPingUrls.add(itemSb.toString());
                        }
                        boolean ngnSuccess = UrlAccessChecker.Holder.INSTANCE.checkAccess(ngnPingUrls, 10, ngnLogBuffer, ngnResults);
                        String ngnLabel = ngnSuccess ? "\u6210\u529f" : "\u5931\u8d25";
                        ngnRet = ngnSuccess ? 1 : 2;
                        ngnLogBuffer.append(ngnLabel);
                    }
                } catch (Exception ngnEx) {
                    // Only the exception message goes into the log; ngnRet keeps its value of 0.
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(", catch exception: ");
                    sb2.append(ngnEx.getMessage());
                    ngnLogBuffer.append(sb2.toString());
                }
                String ngnDetail = ngnRet == 1 ? "\u667a\u80fd\u7f51\u5173\u670d\u52a1\u8fde\u901a\u6027\u6b63\u5e38" : (ngnRet == 2 ? "\u667a\u80fd\u7f51\u5173\u670d\u52a1\u8fde\u901a\u6027\u5f02\u5e38" : "\u667a\u80fd\u7f51\u5173\u670d\u52a1\u5730\u5740\u83b7\u53d6\u5931\u8d25");
                model.checkResultDetail = ngnDetail;
                model.checkLogs = ngnLogBuffer.toString();
                model.checkRet = ngnRet;
                vm.updateDiagResult(ngnRet);
                int ni2 = 0;
                while (ni2 < ngnResults.size()) {
                    UrlAccessChecker.AccessResult r = ngnResults.get(ni2);
                    ngnStatusBuilder.append("URL:");
                    ngnStatusBuilder.append(r.url);
                    ngnStatusBuilder.append("\n");
                    ngnStatusBuilder.append("DNS:");
                    ngnStatusBuilder.append(r.formatDns());
                    ngnStatusBuilder.append("  ");
                    ngnStatusBuilder.append("Cost:");
                    ngnStatusBuilder.append(r.costMs);
                    ngnStatusBuilder.append("ms");
                    // When SPA is enabled, each entry gains an extra SPA: line after the cost
                    // line.
                    if (FeatureToggle.isSpaEnabled()) {
                        ngnStatusBuilder.append("\n");
                        ngnStatusBuilder.append("SPA:");
                        ngnStatusBuilder.append((String) null);
                    }
                    if (ni2 != ngnResults.size() - 1) {
                        ngnStatusBuilder.append("\n");
                    }
                    ni2++;
                }
                vm.updateDiagDetail(ngnStatusBuilder.toString());
                NgnService ngnService4 = NgnService.NgnServiceHolder.instance;
                diagManager = ngnService4.worker;
                if (diagManager != null) {
                    // gatewayStatus gets 0 only for a reachable gateway (ngnRet 1); an empty list,
                    // an exception or a failed probe all post 1.
                    boolean ngnOn = (ngnRet == 1);
                    diagManager.gatewayStatus.postValue(ngnOn ? 0 : 1);
                }
                break;
            }
            // Informational row: code 3 plus an OpenDiagnosisClickListener, with no probing.
            case 11: // open diagnosis
                model.checkRet = 3;
                vm.updateDiagResult(3);
                vm.setOnClickListener(new OpenDiagnosisClickListener(this));
                break;
            case 12: { // console server
                // The model for type 12 must be a ConsoleDiagModel; any other model throws
                // ClassCastException here.
                ConsoleDiagModel consoleModel = (ConsoleDiagModel) model;
                String scsIp = consoleModel.ip;
                Integer scsPort = consoleModel.port;
                String pinCode = consoleModel.pinCode;
                List<UrlAccessChecker.AccessResult> scsResults = new ArrayList();
                StringBuffer scsLogBuffer = new StringBuffer("\u8bbf\u95ee\u603b\u63a7\u670d\u52a1\u5668\uff1a");
                scsLogBuffer.append("[");
                String scsBaseUrl = "";
                boolean scsSuccess = false;
                // without a pin code or ip the address stays empty and nothing is checked
                if (FeatureToggle.isTenantMode()) {
                    // Tenant mode builds the address from the pin code only; otherwise the address
                    // comes from ip and port, and the pin code is ignored.
                    if (!TextUtils.isEmpty(pinCode)) {
                        scsBaseUrl = CommonUtils.getScsGatewayUrl(pinCode);
                        List<String> scsUrls = new ArrayList();
                        scsUrls.add(scsBaseUrl);
                        scsSuccess = UrlAccessChecker.Holder.INSTANCE.checkAccess(scsUrls, 10, scsLogBuffer, scsResults);
                    }
                } else if (!TextUtils.isEmpty(scsIp)) {
                    scsBaseUrl = CommonUtils.buildHostUrl(scsIp, scsPort);
                    List<String> scsUrls2 = new ArrayList();
                    scsUrls2.add(scsBaseUrl);
                    scsSuccess = UrlAccessChecker.Holder.INSTANCE.checkAccess(scsUrls2, 10, scsLogBuffer, scsResults);
                }
                scsLogBuffer.append("]");
                String scsLabel = scsSuccess ? "\u6210\u529f" : "\u5931\u8d25";
                scsLogBuffer.append(scsLabel);
                UrlAccessChecker.AccessResult scsFirst = null;
                if (scsResults.size() > 0) {
                    scsFirst = scsResults.get(0);
                }
                StringBuilder scsResultBuilder = new StringBuilder();
                // Only the first checker result is shown, even when more were returned.
                if (scsFirst != null) {
                    scsResultBuilder.append("URL:");
                    scsResultBuilder.append(scsFirst.url);
                    scsResultBuilder.append("\n");
                    scsResultBuilder.append("DNS:");
                    scsResultBuilder.append(scsFirst.formatDns());
                    scsResultBuilder.append("  ");
                    scsResultBuilder.append("Cost:");
                    scsResultBuilder.append(scsFirst.costMs);
                    scsResultBuilder.append("ms");
                    if (FeatureToggle.isSpaEnabled()) {
                        scsResultBuilder.append("\n");
                        scsResultBuilder.append("SPA:");
                        scsResultBuilder.append((String) null);
                    }
                }
                // When an address exists, success also needs two command rounds. The first goes to
                // the command URLs built from the console address; if it returns 0, the second
                // goes to the short-connection servers. Any non-zero code, or an empty server
                // list, sets scsSuccess to false and replaces the label with Cmd 6003: plus the
                // error text, or with fail when the text is empty. For example, a first round of
                // (1, "unknown") gives Cmd 6003:unknown.
                if (!TextUtils.isEmpty(scsBaseUrl)) {
                    List<String> cmdUrls = CommonUtils.buildCmdUrls(scsBaseUrl, null);
                    Pair<Integer, String> cmdResult = sendDiagCommand(cmdUrls);
                    if (((Integer) cmdResult.first).intValue() == 0) {
                        List<String> shortCmdUrls = CommonUtils.getShortConnServers();
                        if (((ArrayList) shortCmdUrls).size() == 0) {
                            scsLabel = "Cmd 6003:shortConn is empty";
                            scsSuccess = false;
                        } else {
                            Pair<Integer, String> shortCmdResult = sendDiagCommand(CommonUtils.buildCmdUrlList(shortCmdUrls, null));
                            if (((Integer) shortCmdResult.first).intValue() == 0) {
                                scsLabel = "Cmd 6003:ok";
                            } else {
                                String shortErr = (String) shortCmdResult.second;
                                if (!TextUtils.isEmpty(shortErr)) {
                                    StringBuilder shortCmdSb = new StringBuilder();
                                    shortCmdSb.append("Cmd 6003:");
                                    shortCmdSb.append(shortErr);
                                    scsLabel = shortCmdSb.toString();
                                } else {
                                    scsLabel = "Cmd 6003:fail";
                                }
                                scsSuccess = false;
                            }
                        }
                    } else {
                        String cmdErr = (String) cmdResult.second;
                        if (!TextUtils.isEmpty(cmdErr)) {
                            StringBuilder cmdSb = new StringBuilder();
                            cmdSb.append("Cmd 6003:");
                            cmdSb.append(cmdErr);
                            scsLabel = cmdSb.toString();
                        } else {
                            scsLabel = "Cmd 6003:fail";
                        }
                        scsSuccess = false;
                    }
                    // The command label goes on its own line in the detail and in brackets in the
                    // log, after the probe outcome.
                    scsResultBuilder.append("\n");
                    scsResultBuilder.append(scsLabel);
                    scsLogBuffer.append("[");
                    scsLogBuffer.append(scsLabel);
                    scsLogBuffer.append("]");
                }
                // In tenant mode, a missing tenant ID adds its tip to both detail and log but does
                // not change the result code.
                if (FeatureToggle.isTenantMode()) {
                    if (TextUtils.isEmpty(TenantIdManager.TenantIdManagerHolder.instance.tenantId)) {
                        String tenantTip = ContextHolder.appContext.getString(R.string.tenant_id_pull_error);
                        scsResultBuilder.append("\n");
                        scsResultBuilder.append(tenantTip);
                        scsLogBuffer.append("[");
                        scsLogBuffer.append(tenantTip);
                        scsLogBuffer.append("]");
                    }
                }
                String finalScsDetail;
                if (TextUtils.isEmpty(scsBaseUrl)) {
                    finalScsDetail = "\u603b\u63a7\u5730\u5740\u83b7\u53d6\u5931\u8d25";
                } else {
                    finalScsDetail = scsSuccess ? "\u603b\u63a7\u8fde\u901a\u6027\u6b63\u5e38" : "\u603b\u63a7\u8fde\u901a\u6027\u5f02\u5e38";
                }
                model.checkResultDetail = finalScsDetail;
                model.checkLogs = scsLogBuffer.toString();
                // 0 when no address was built, otherwise 1 or 2 from the combined probe and
                // command result.
                int scsRet = TextUtils.isEmpty(scsBaseUrl) ? 0 : (scsSuccess ? 1 : 2);
                model.checkRet = scsRet;
                vm.updateDiagResult(scsRet);
                // The connectivity tip is also added when no address was built, because scsSuccess
                // then stays false.
                if (!scsSuccess) {
                    String connTip = ContextHolder.appContext.getString(R.string.general_control_connectivity_error);
                    scsResultBuilder.append("\n");
                    scsResultBuilder.append(connTip);
                }
                vm.updateDiagDetail(scsResultBuilder.toString());
                break;
            }
            case 13: { // IAM servers
                StringBuffer iamLogBuffer = new StringBuffer("\u8bbf\u95eeIAM\u670d\u52a1\u5668\uff1a");
                // Follows the same flow as the short-connection check, using getInternalServers.
                // An empty list gives code 0 without probing, and each host gets /ioa/ping
                // appended. Unlike that check, no status flag is posted.
                List<String> iamServers = CommonUtils.getInternalServers();
                List<UrlAccessChecker.AccessResult> iamResults = new ArrayList();
                int iamRet = 0;
                boolean iamSuccess = false;
                if (((ArrayList) iamServers).size() <= 0) {
                    iamLogBuffer.append("\u5730\u5740\u4e3a\u7a7a");
                    iamRet = 1;
                } else {
                    List<String> iamUrls = new ArrayList(((ArrayList) iamServers).size());
                    Iterator iamIter = ((ArrayList) iamServers).iterator();
                    while (iamIter.hasNext()) {
                        String host = (String) iamIter.next();
                        StringBuilder iamSb = new StringBuilder();
                        iamSb.append(host);
                        iamSb.append("/ioa/ping");
                        iamUrls.add(iamSb.toString());
                    }
                    iamSuccess = UrlAccessChecker.Holder.INSTANCE.checkAccess(iamUrls, 10, iamLogBuffer, iamResults);
                    String iamLabel = iamSuccess ? "\u6210\u529f" : "\u5931\u8d25";
                    iamLogBuffer.append(iamLabel);
                }
                String iamDetail = iamRet != 0 ? "IAM\u670d\u52a1\u5730\u5740\u83b7\u53d6\u5931\u8d25" : (iamSuccess ? "IAM\u670d\u52a1\u8fde\u901a\u6027\u6b63\u5e38" : "IAM\u670d\u52a1\u8fde\u901a\u6027\u5f02\u5e38");
                model.checkResultDetail = iamDetail;
                model.checkLogs = iamLogBuffer.toString();
                int iamVal = iamRet != 0 ? 0 : (iamSuccess ? 1 : 2);
                model.checkRet = iamVal;
                vm.updateDiagResult(iamVal);
                StringBuilder iamResultBuilder = new StringBuilder();
                int ii = 0;
                while (ii < iamResults.size()) {
                    UrlAccessChecker.AccessResult r = iamResults.get(ii);
                    iamResultBuilder.append("URL:");
                    iamResultBuilder.append(r.url);
                    iamResultBuilder.append("\n");
                    iamResultBuilder.append("DNS:");
                    iamResultBuilder.append(r.formatDns());
                    iamResultBuilder.append("  ");
                    iamResultBuilder.append("Cost:");
                    iamResultBuilder.append(r.costMs);
                    iamResultBuilder.append("ms");
                    if (ii != iamResults.size() - 1) {
                        iamResultBuilder.append("\n");
                    }
                    ii++;
                }
                // The availability tip is also appended for an empty server list, because
                // iamSuccess then stays false.
                if (!iamSuccess) {
                    String availTip = ContextHolder.appContext.getString(R.string.service_availability_tips);
                    iamResultBuilder.append("\n");
                    iamResultBuilder.append(availTip);
                }
                vm.updateDiagDetail(iamResultBuilder.toString());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Schedules a list reload on the main thread after a check ends, only when a listener is
     * attached.
     */
    @Override
    public void onFinish(DiagnosticViewModel model) {
        if (listener != null) {
            mainHandler.post(new DiagnosisPostTask(this, model));
        }
    }

    /**
     * Called before a check runs. The model is added to models first, so the reload posted next
     * already sees it. ObserveTask is queued after that reload and only for a non-null model,
     * although a null model is still stored in models.
     */
    @Override
    public void onPrepare(DiagnosticViewModel model) {
        models.add(model);
        if (listener != null) {
            mainHandler.post(new DiagnosisPostTask(this, model));
        }
        if (model != null) {
            mainHandler.post(new ObserveTask(this, model));
        }
    }

    /**
     * Private, so InstanceHolder.INSTANCE is the only instance. The worker thread comes from the
     * IThreadPool service and is started before getLooper, which returns null for a thread that
     * has not started.
     */
    private DiagnosisController() {
        HandlerThread workerThread = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class).newHandlerThread("diag", 0);
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The interface constant is initialised on the first access to InstanceHolder, so the JVM's
     * class-initialisation rules create the controller lazily and only once.
     */
    public interface InstanceHolder {
        DiagnosisController INSTANCE = new DiagnosisController();
    }

    public interface FinishCallback {
        void onFinish();
    }

    public interface DiagnosisListener {
    }
}
