/*
 * Runs device security scans and keeps their results cached in the shared ScanService, keyed by
 * scan type. The code treats type 1 as the app-risk group and type 2 as the network or Wi-Fi
 * group. Scans run through scanner.scanAsync, and the outcomes are posted on the main-thread
 * handler through ScanResultDispatcher. A Wi-Fi observer clears the cached type-2 risks when Wi-Fi
 * disconnects, and schedules a delayed Wi-Fi rescan when it connects. A package broadcast receiver
 * forwards installs and uninstalls to the registered ScanCallbacks. Results pushed in through
 * report() are stored and passed on to the auto-scan listeners.
 */
package com.tencent.temm.mtd.service.scan;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.module.StringResIds;

import app.risk.AppRiskInfo;

import app.packageinfo.PackageScanner;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.annotation.AutoServices;
import com.tencent.tmf.android.application.ContextHolder;

import app.netutil.CommonUtils;

import debug.DebugLogger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.LogWrapper;

import app.vpn.service.LogUtils;

import app.packages.NetworkConfig;
import app.packages.WifiStateEvent;

import callback.AutoScanListener;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import com.tencent.temm.mtd.service.scan.autoscan.TimerScanWorker;
import java.util.concurrent.TimeUnit;
import callback.ScanCallback;

import risk.info.RiskInfo;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

import mtd.scan.ScanFinishDispatcher;
import mtd.scan.ScanListener;
import mtd.scan.ScanResultDispatcher;
import mtd.scan.ScanService;

import notice.ReleaseTask;

import app.util2.AppUtil;

@AutoServices(interfaces = {IMTDScanService.class, ScanListener.class})
public class MTDScanService implements IMTDScanService, ScanListener {

    private static final String MTDConst_MTDScanService = "MTDConst_MTDScanService";

    private static final String MTDConst_ScanServiceInner = "MTDConst_ScanServiceInner";

    // Guarded by synchronizing on the list itself in addAutoScanListener, removeAutoScanListener
    // and report.
    public final List<AutoScanListener> autoScanListeners = new ArrayList<>(0);

    // Holds the cached scan results that postScanResult, the Wi-Fi observer and the package
    // receiver read and change.
    public final ScanService scanner = new ScanService();

    // Only stored and returned here; no scan path in this class checks it.
    public boolean scanEnabled = false;

    // Copy-on-write, so the package receiver can loop over it while the main-thread handler adds
    // or removes entries.
    public CopyOnWriteArrayList<ScanCallback> callbacks = new CopyOnWriteArrayList<>();

    // Created on the first registration and dropped again by stopPackageMonitor.
    public PackageChangeReceiver packageReceiver;

    // Stops registerPackageReceiver from registering the receiver twice; stopPackageMonitor resets
    // it.
    public boolean packageMonitorRegistered = false;

    public boolean wifiMonitorRegistered = false;

    // Null until setPackageNames is first called, so getPackageNames may return null.
    public List<String> packageNames;

    //使用MainHandler
    public Handler handler = new Handler(ContextHolder.a.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent by WifiStateObserver 4 seconds after a Wi-Fi connection; arg1 set
            // to 1 means no SSID could be read.
            if (msg.what == 1) {
                if (msg.arg1 == 1) {//没有读取到AP
                    // With no SSID, no scan runs; only a finish notice with null data is
                    // dispatched.
                    handler.post(new ScanFinishDispatcher(MTDScanService.this,null));
                } else {
                    //重新扫描WiFi风险并刷新
                    scanWithCacheAndNotify(new ArrayList<ScanConfig>() {{
                        // Rescans only config 2 through scanWithCacheAndNotify, which keeps the
                        // other cached groups and reports the whole cache afterwards.
                        add(ScanConfig.create(2));
                    }}, null);
                }
            }
        }
    };

    // The code depends only on whether the cache is empty, not on risk levels: a cache holding one
    // group with riskLevel 0 still gives 2, and an empty cache gives 1.
    public static void postScanResult(MTDScanService service, ScanCallback callback) {
        SparseArray<ScanGroup> results = service.scanner.getResults();
        int code = results.size() > 0 ? 2 : 1;
        service.handler.post(new ScanResultDispatcher(service, callback, code, results));
    }

    @Override
    public void scanInBackground() {
        AppUtil.runOnMainThread(new ReleaseTask(this,1));
    }

    @Override
    public void addCallback(final ScanCallback callback) {
        if (callback == null) {
            return;
        }
        // Posting to the main handler makes every change to callbacks happen on one thread; the
        // contains check keeps each callback in the list once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        });
    }

    @Override
    public void removeCallback(final ScanCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removal is posted too, so it runs in order after any earlier add for the same
                // callback.
                if (callbacks.contains(callback)) {
                    callbacks.remove(callback);
                }
            }
        });
    }

    // The SSID and the time of the last Wi-Fi scan. Together they keep reconnects to the same
    // network from triggering a rescan more than once every 5 minutes.
    public String lastWifiAp = null;

    public long lastWifiTime = 0;

    @Override
    public void registerWifiListener() {
        // Calling this again after a successful registration does nothing.
        if (wifiMonitorRegistered) {
            return;
        }

        try {
            if (wifiObserver == null) {
                wifiObserver = new WifiStateObserver();
            }
            NetworkConfig.InstanceHolder.instance.wifiState.observe(wifiObserver);
            // The flag is set only after observe succeeds, so a failed attempt is logged and can
            // be retried by a later call.
            wifiMonitorRegistered = true;
            LogWrapper.info(MTDConst_MTDScanService, "监听系统WiFi连接变化事件");
        } catch (final Throwable t) {
            LogWrapper.info(MTDConst_MTDScanService, "监听系统WiFi连接变化事件 Exception:" + t.getMessage());
        }
    }

    // Created on the first registration and reused afterwards.
    public Observer wifiObserver;

    public class WifiStateObserver implements Observer {
        /**
         * Starts as UNKNOWN so the first disconnect event is handled; further disconnect events
         * are skipped until a connection sets the state to CONNECTED.
         */
        public NetworkInfo.State lastState = NetworkInfo.State.UNKNOWN;
        @Override
        public void onChanged(Object obj) {
            WifiStateEvent event = (WifiStateEvent) obj;
            if(event==null)return;
            if (!event.connected && lastState != NetworkInfo.State.DISCONNECTED) {
                //WiFi断开
                lastState = NetworkInfo.State.DISCONNECTED;
                LogWrapper.info(MTDConst_MTDScanService, "监听到了WiFi断开");
                //清除缓存的WiFi信息
                lastWifiAp = null;
                lastWifiTime = 0;
                //清除用户WiFi不安全的风险，如果有的话
                boolean flag = false;
                // Locks scanner.results during the read-and-replace so the type-2 group cannot
                // change between the check and the put.
                synchronized (scanner.results) {
                    ScanGroup scanTypeGroup = scanner.results.get(2);
                    if (scanTypeGroup != null
                            && scanTypeGroup.risks != null
                            && scanTypeGroup.risks.size() > 0) {
                        //有风险，则清空此分类风险
                        scanner.results.put(2,
                                new ScanGroup(0,
                                        2,
                                        ContextHolder.b.getString(StringResIds.mtd_api_network_risk),
                                        0,
                                        new ArrayList<>()));
                        flag = true;
                    }
                }
                // The refreshed cache is posted with a null callback only when a risk was actually
                // cleared.
                if(flag){
                    postScanResult(MTDScanService.this, null);
                }
            }

            // Connect events are not filtered by lastState; repeats are throttled below by SSID
            // and time instead.
            if (event.connected) {
                //WiFi连接上
                lastState = NetworkInfo.State.CONNECTED;
                String ap = CommonUtils.getWifiSsid();
                String bssid = CommonUtils.getWifiBssid();
                // An event without a BSSID is only logged.
                if(TextUtils.isEmpty(bssid)) {
                    LogWrapper.info(MTDConst_MTDScanService, "onReceive: bssid为空，不处理");
                } else if (!TextUtils.equals(ap, lastWifiAp) || lastWifiTime <= 0 || (System.currentTimeMillis() - lastWifiTime) >= 300000) {
                    //WiFi未连接过，或者 5分钟后 重连WiFi时触发一次检测
                    DebugLogger2.appendAndLog(new StringBuilder("监听到了WiFi连接, AP: [").append(ap).append("] @ [")
                            .append(bssid).append("], last: ["), lastWifiAp, "]", MTDConst_MTDScanService);
                    // A scan is scheduled when the SSID differs from lastWifiAp, when no earlier
                    // time is stored, or when at least 300000 ms (5 minutes) have passed. For
                    // example, reconnecting to the same SSID after 4 minutes is skipped, while
                    // after 6 minutes a scan is scheduled.
                    lastWifiAp = ap;
                    lastWifiTime = System.currentTimeMillis();
                    // Dropping any message 1 still pending means a burst of connect events ends in
                    // a single delayed handling.
                    handler.removeMessages(1);
                    Message msg = handler.obtainMessage(1);
                    // An empty SSID sets arg1 to 1, so handleMessage dispatches a finish notice
                    // instead of a scan; the log records the Wi-Fi connection state and whether
                    // location permission is held.
                    if (TextUtils.isEmpty(ap)) {
                        msg.arg1 = 1;
                        boolean wifiEnabled = CommonUtils.isWifiConnected();
                        boolean locationEnabled = ContextCompat.checkSelfPermission(ContextHolder.b, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        LogWrapper.info(MTDConst_MTDScanService, "监听到了WiFi连接, 但读取不到AP: [" + ap + "] @ [" + bssid + "], WiFi连接？" + wifiEnabled + ", 有地理位置？" + locationEnabled);
                    }
                    // The 4-second delay happens before the handler acts on the connection.
                    handler.sendMessageDelayed(msg, 4000);
                } else {
                    LogWrapper.info(MTDConst_MTDScanService, "监听到了WiFi连接, 同一个WiFi且5分钟内重复事件，不处理, AP: " + ap + " @ " + bssid);
                }
            }
        }
    }

    @Override
    public void registerPackageReceiver() {
        // Calling this again after a successful registration does nothing.
        if (packageMonitorRegistered) {
            return;
        }
        try {
            if (packageReceiver == null) {
                packageReceiver = new PackageChangeReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so the filter needs this scheme to match
            // them.
            filter.addDataScheme("package");
            ContextHolder.a.getApplicationContext().registerReceiver(packageReceiver, filter);
            packageMonitorRegistered = true;
            LogWrapper.info(MTDConst_MTDScanService, "监听系统应用安装/卸载事件");
        } catch (final Throwable t) {
            LogWrapper.info(MTDConst_MTDScanService, "监听系统应用安装/卸载事件 Exception:" + Log.getStackTraceString(t));
        }
    }

    public class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The package name is the scheme-specific part of the package: URI.
                String pkg = intent.getData().getSchemeSpecificPart();
                LogWrapper.info(MTDConst_MTDScanService, "监听到了应用安装/卸载事件" + " action: " + action + ", pkg: " + pkg);
                if (TextUtils.isEmpty(pkg)) {
                    return;
                }
                // EXTRA_REPLACING marks the removed and added broadcasts of an update. A fresh
                // install or a REPLACED broadcast counts as an install, while a removal that is
                // part of a replacement is ignored.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                //安装应用（全新安装和覆盖安装都算）
                if ((Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing || Intent.ACTION_PACKAGE_REPLACED.equals(action))) {
                    if (callbacks != null && callbacks.size() > 0) {
                        for (ScanCallback listener : callbacks) {
                            if (listener != null) {
                                listener.onPackageChanged(pkg);
                            }
                        }
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {//卸载应用
                    // When scanner.hasRisk reports a cached risk for the removed package, the
                    // cache is posted again with a null callback.
                    if(scanner.hasRisk(pkg)){
                        postScanResult(MTDScanService.this, null);
                    }

                    //如果已有应用风险分类，通知回调更新
                    boolean scanTypeGroup = scanner.results.get(1) != null;
                    // Listeners hear about removals only once an app-risk group (type 1) is
                    // cached.
                    if (scanTypeGroup) {
                        if (callbacks != null && callbacks.size() > 0) {
                            for (ScanCallback listener : callbacks) {
                                if (listener != null) {
                                    listener.onPackageChanged(pkg);
                                }
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                LogWrapper.info(MTDConst_MTDScanService, "监听到了应用安装/卸载事件" + " Exception:" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void stopPackageMonitor() {
        try {
            // Unregisters only if a registration is recorded. If unregisterReceiver throws, the
            // catch runs and the two fields below keep their values.
            if (packageMonitorRegistered && packageReceiver != null) {
                ContextHolder.a.getApplicationContext().unregisterReceiver(packageReceiver);
            }
            packageMonitorRegistered = false;
            packageReceiver = null;
            LogWrapper.info(MTDConst_MTDScanService, "停止（如有）监听系统应用安装/卸载事件");
        } catch (final Throwable t) {
            LogWrapper.info(MTDConst_MTDScanService, "停止（如有）监听系统应用安装/卸载事件 Exception:" + Log.getStackTraceString(t));
        }
    }

    @Override
    public void setPackageNames(List<String> pkgs, boolean skipSys) {
        // The list is created once and its contents replaced on each call; a null or empty pkgs
        // leaves it empty. skipSys is not read.
        if(packageNames == null) {
            packageNames = new ArrayList<>();
        }
        packageNames.clear();
        if(!CommonUtils.isCollectionEmpty(pkgs)) {
            packageNames.addAll(pkgs);
        }
    }


    @Override
    public void scanWithConfigs(final List<ScanConfig> configs,final ScanCallback callback) {

        // Clears every cached group before scanning, unlike scanWithCacheAndNotify, which keeps
        // the cache.
        scanner.results.clear();

        final long startTime = System.currentTimeMillis();
        LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigs start@" +startTime);
        ScanCallback callback_ = new ScanCallback() {
            @Override
            public void onScanFinished(int status, SparseArray<ScanGroup> results) {
                LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigs onCallback@" +startTime);
                ScanGroup[] groups = new ScanGroup[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    groups[i] = results.valueAt(i);
                    // A type-2 result records the current SSID and time, so the Wi-Fi observer
                    // will not rescan the same network within 5 minutes.
                    if (groups[i].type == 2) {
                        lastWifiAp = CommonUtils.getWifiSsid();
                        lastWifiTime = System.currentTimeMillis();
                    }
                }

                LogWrapper.info(MTDConst_MTDScanService, "scanWithConfigs的回调: " + (callback == null ? "null" : "not null"));
                LogUtils.appendLog(new StringBuilder("scanWithConfigs的结果:\n"), formatResults(groups), MTDConst_MTDScanService);
                if (callback != null) {
                    // With status 0, the code is 2 if any group has riskLevel above 0 and 1
                    // otherwise; any other status gives 0. For example, groups with risk levels 0
                    // and 3 give code 2.
                    if (status == 0) {
                        //反馈给用户安全
                        boolean flag = false;
                        for (int i = 0; i < results.size(); i++) {
                            ScanGroup item = results.get(results.keyAt(i));
                            if (item != null && item.riskLevel > 0) {
                                flag = true;
                                break;
                            }
                        }
                        int code = 1;
                        if (flag) {
                            code = 2;
                        }

                        // Only the groups from this scan are sent here, not the cache as a whole.
                        handler.post(new ScanResultDispatcher(MTDScanService.this,callback, code, results));
                    } else {
                        handler.post(new ScanResultDispatcher(MTDScanService.this,callback,0, results));
                    }
                }
            }

            @Override
            public void onScanProgress(int itemClassify, ScanGroup group) {
                LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigs onScanProgress@" +startTime + " type="+itemClassify);
                if (callback != null) {
                    callback.onScanProgress(itemClassify, group);
                }
            }

            @Override
            public void onScanProgressStart(int itemClassify) {
                LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigs onScanProgressStart@" +startTime + " type="+itemClassify);
                if (callback != null) {
                    callback.onScanProgressStart(itemClassify);
                }
            }
        };

        // The wrapper logs each event before passing it on to the caller's callback, which may be
        // null.
        scanner.scanAsync(configs, callback_);
    }

    @Override
    public void scanWithCacheAndNotify(final List<ScanConfig> configs,final ScanCallback callback) {

        final long startTime = System.currentTimeMillis();
        LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigsAndNotifyWithCache start@" +startTime);

        ScanCallback callback_ = new ScanCallback() {
            @Override
            public void onScanFinished(int status, SparseArray<ScanGroup> results) {
                LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigsAndNotifyWithCache onCallback@" +startTime);
                ScanGroup[] groups = new ScanGroup[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    groups[i] = results.valueAt(i);
                }

                LogWrapper.info(MTDConst_MTDScanService, "scanWithConfigsAndNotifyWithCache的回调: " + (callback == null ? "null" : "not null"));
                LogUtils.appendLog(new StringBuilder("scanWithConfigsAndNotifyWithCache的结果:\n"), formatResults(groups), MTDConst_MTDScanService);

                // Reports the whole cache through postScanResult, not just the groups from this
                // scan.
                postScanResult(MTDScanService.this, callback);
            }

            @Override
            public void onScanProgress(int itemClassify, ScanGroup group) {
                LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigsAndNotifyWithCache onScanProgress@" +startTime + " type="+itemClassify);
                if (callback != null) {
                    callback.onScanProgress(itemClassify, group);
                }
            }

            @Override
            public void onScanProgressStart(int itemClassify) {
                LogWrapper.debug(MTDConst_MTDScanService, "scanWithConfigsAndNotifyWithCache onScanProgressStart@" +startTime + " type="+itemClassify);
                if (callback != null) {
                    callback.onScanProgressStart(itemClassify);
                }
            }
        };

        scanner.scanAsync(configs, callback_);
    }

    @Override
    public void setScanEnabled(boolean enabled) {
        scanEnabled = enabled;
    }

    @Override
    public boolean isScanEnabled() {
        return scanEnabled;
    }

    @Override
    public List<AppRiskInfo> getListeners() {
        // Returns the AppRiskInfo list built by PackageScanner.collectAppInfos, passing true as
        // its flag.
        return PackageScanner.collectAppInfos(ContextHolder.a, true);
    }

    /**
     * 上报新扫描结果
     */
    @Override
    public void report(ScanGroup... newScanResults) {
        // The listeners are copied under the lock and notified outside it, so a listener can add
        // or remove listeners without waiting on the lock or changing the list mid-loop.
        List<AutoScanListener> localListeners = null;
        synchronized (autoScanListeners) {
            if (!autoScanListeners.isEmpty()) {
                localListeners = new ArrayList<>(autoScanListeners);
            }
        }
        LogWrapper.info(MTDConst_MTDScanService, "自动扫描的回调数:" + (localListeners == null ? 0 : localListeners.size()));
        LogUtils.appendLog(new StringBuilder("自动扫描的结果:\n"), formatResults(newScanResults), MTDConst_MTDScanService);

        //更新缓存
        //notify here
        if(localListeners != null) {
            // The new groups go into the cache only when at least one listener is registered, and
            // every listener then receives the whole cache with code 0.
            scanner.storeResults(newScanResults);
            SparseArray<ScanGroup> results = scanner.getResults();
            for (AutoScanListener localListener : localListeners) {
                LogWrapper.debug(MTDConst_ScanServiceInner, "notify auto scan callback to : " + localListener);
                localListener.onResult(0, results);
            }
        }
    }

    @Override
    @Deprecated
    public void addAutoScanListener(AutoScanListener listener) {
        // A listener already in the list is not added twice.
        synchronized (autoScanListeners) {
            if (!autoScanListeners.contains(listener)) {
                autoScanListeners.add(listener);
            }
        }
        // The auto-scan listeners hear from the 12-hourly background scan (TimerScanWorker).
        WorkManager.getInstance(ContextHolder.appContext).enqueueUniquePeriodicWork("TimerScanWorker",
                ExistingPeriodicWorkPolicy.KEEP, new PeriodicWorkRequest.Builder(TimerScanWorker.class, 12, TimeUnit.HOURS).build());
    }

    @Override
    public void stopScan() {
        ScanService scanner = this.scanner;
        // interrupt a running scan and mark it as stopped
        if (scanner.scanning.get()) {
            scanner.worker.interrupt();
            scanner.scanning.getAndSet(false);
        }
    }

    @Override
    @Deprecated
    public void removeAutoScanListener(AutoScanListener listener) {
        synchronized (autoScanListeners) {
            autoScanListeners.remove(listener);
        }
    }

    @Override
    public List<String> getPackageNames() {
        return packageNames;
    }

    // Writes one line per group. A group's risks are listed only when its riskLevel is above 0 and
    // it has at least one risk. A null or empty argument gives "空".
    public final String formatResults(ScanGroup... groups) {
        StringBuilder sb = new StringBuilder();
        if (groups != null && groups.length > 0 ) {
            for(int i=0; i<groups.length; i++){
                ScanGroup g = groups[i];
                sb.append("扫描类型：").append(g.type)
                        .append("，类型名：").append(g.name)
                        .append("，该类风险总等级：").append(g.riskLevel);
                if (g.riskLevel > 0 && g.risks.size() > 0) {
                    sb.append("，[");
                    for(int j=0; j<g.risks.size(); j++){
                        RiskInfo risk = g.risks.get(j);
                        sb.append("{风险项：").append(risk.info)
                                .append("，级别：").append(risk.riskLevel)
                                .append("，描述：").append(risk.desc)
                                .append("，处理建议：").append(risk.advice)
                                .append("，处理按钮文案：").append(risk.buttonText)
                                .append("}");
                        // A separator goes between risk entries but not after the last one.
                        if(j != g.risks.size()-1){
                            sb.append("，");
                        }
                    }
                    sb.append("]");
                }
                sb.append("\n");
            }
        } else {
            sb.append("空");
        }
        return sb.toString();
    }

}
