/*
 * Wraps the MTD scan service to run compliance scans, turn their results into a sorted risk list
 * and a device compliance status, and pass scan events to listeners. The constructor registers one
 * shared callback. When a scan finishes, it copies the risks of flagged groups, sorts them,
 * filters them against the cached policy through splitMTDResultBean, posts the status, notifies
 * the listeners list and schedules reports. It then adjusts package and WiFi listening and stores
 * a root flag. scanWithConfigs starts a scan whose own ScanCallback answers a single caller
 * listener from the latest scanResult. The policy in config, pendingFirstScan and unchangedCount
 * are shared with ConfigChangeObserver, which caches policies and starts scans.
 */
package app.compliance;

import android.util.Log;
import android.util.SparseArray;

import app.bean.AppRisk;
import mtd.AvRiskKeys;
import mtd.NetworkRiskKeys;
import risk.info.RiskInfo;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;
import mtd.SystemRiskKeys;

import debug.DebugLog;
import debug.DebugLogger2;
import app.log.LogWrapper;
import app.util2.LiveValue;
import app.store.SettingsStore;

import com.tencent.ioa.main.safe.model.SafeResultBean;
import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.ioa.main.strategyconfig.model.ProtectionConfig;
import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 合规检测服务封装
 */
public class ComplianceService {

    private static final String TAG = "ComplianceService";

    /**
     * Obtained once in the constructor; scans, listener registration and the stop methods below
     * are each skipped when it is null.
     */
    public IMTDScanService mtdScanService;
    /**
     * Starts true and is cleared at the start of each onScanFinished of the shared callback,
     * whatever the result code; ConfigChangeObserver reads it to decide whether a first policy
     * load still needs a scan and whether manual mode shows status 3 or 4.
     */
    public boolean pendingFirstScan = true; // 首次合规扫描/检测逻辑未触发标记
    /**
     * Changed only by ConfigChangeObserver, which counts unchanged policy notifications up to 10
     * to throttle its log.
     */
    public int unchangedCount = 0;
    /**
     * Holds the codes documented on updateComplianceStatus and starts at -1;
     * updateComplianceStatus posts new values only once a compliance mode key exists for the user.
     */
    public LiveValue<Integer> complianceStatus = new LiveValue<Integer>(-1);
    /**
     * Read when filtering risks, choosing which events to watch and scheduling reports; before the
     * first policy load it is null, so a finished scan finds no blocking risks.
     */
    public ComplianceConfig config; // 合规配置
    /**
     * Latched: once the store key is found it stays true and the lookup is skipped; until then
     * every status update re-reads the store.
     */
    public boolean complianceModeSet = false; // 用户是否设置 合规模式

    /**
     * Replaced by the shared callback on result codes 1 and 2, and read by ScanCallback to answer
     * a per-call listener; null until the first such finish.
     */
    public ScanResult2 scanResult; // 最新的合规检测结果

    /**
     * Receives every event of the shared callback; a listener that is also in this list is not
     * answered again by a per-call ScanCallback on finish.
     */
    public ArrayList<ComplianceListener> listeners = new ArrayList<>();
    public Object lock = new Object();

    /**
     * Registers one shared callback on the scan service; when the service is missing, nothing is
     * registered and the scan paths below never run.
     */
    public ComplianceService() {
        mtdScanService = ServiceManager.with(ContextHolder.appContext).getService(IMTDScanService.class);

        if (null != mtdScanService) {
            // 合规检测
            mtdScanService.addCallback(new callback.ScanCallback() {
                @Override
                public void onPackageChanged(String appPackageName) {//当有Package add的时候
                    if (isSafeMode()) {
                        LogWrapper.info(TAG, "监听到应用安装或者覆盖安装了，安心模式，进行应用扫描和软件基线扫描");
                        // Works on the holder's singleton rather than the enclosing instance.
                        ComplianceService service = ServiceHolder.instance;
                        ComplianceConfig temConfig = service.config;
                        if (temConfig != null && (temConfig.isAvProtectionEnable() || temConfig.isAppSafeProtectionEnable())) {
                            ArrayList<ScanConfig> scanConfigList = new ArrayList<>();
                            if (temConfig.isAvProtectionEnable()) {
                                scanConfigList.add(ScanConfig.create(1));
                            }
                            ScanConfig blackAppListConfig = temConfig.getBlackAppListConfig();
                            if (blackAppListConfig != null) {
                                scanConfigList.add(blackAppListConfig);
                            }
                            if (service.mtdScanService != null) {
                                if (scanConfigList.size() > 0) {
                                    LogWrapper.info(TAG, "合规检测, 开始 scanWithConfigsAndNotifyWithCache");

                                    // 以合规配置进行检测
                                    service.mtdScanService.scanWithCacheAndNotify(scanConfigList, service.new ScanCallback(null));
                                } else {
                                    updateComplianceStatusOf(service, 5);
                                }
                            }
                        }
                    } else {
                        LogWrapper.info(TAG, "监听到应用安装或者覆盖安装了，手动模式，不进行扫描");
                    }
                }

                // 扫描结束回调
                @Override
                public void onScanFinished(int resultCode, SparseArray<ScanGroup> results) {
                    LogWrapper.debug(TAG, "合规检测, 扫描回调 MTD onScanFinish: resultCode = [" + resultCode + "], results = [" + results + "]");

                    // 清除待扫描状态标识
                    pendingFirstScan = false;

                    // SparseArray keys come out in ascending order and are passed to listeners as
                    // the scanned product codes.
                    ArrayList<Integer> scanProductCodes = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        int scanProductCode = results.keyAt(i);
                        scanProductCodes.add(scanProductCode);
                    }

                    // 1-安全，无风险; 2-有风险
                    if (resultCode == 1) {
                        // 没有扫描出合规风险/mtd定义的风险
                        LogWrapper.info(TAG, "合规检测, 未扫描出合规风险/mtd 扫描结果为安全");
                        // A safe result carries a null risk list and zero counts; its status field
                        // stays 0 while complianceStatus becomes 2.
                        scanResult = new ScanResult2(null, 0, 0, 0, 0);

                        updateComplianceStatus(2);
                        for (ComplianceListener listener : listeners) {
                            listener.onScanFinished(scanProductCodes, new ArrayList<>());
                        }
                        // 上报安全结果
                        ComplianceReporter.scheduleComplianceReport(config);
                    } else if (resultCode == 2) {
                        // 2-有风险
                        ArrayList<RiskInfo> tmpRiskList = new ArrayList<>();
                        // Counts every risk in groups with riskLevel > 0. Risks that are later
                        // ignored or not blocking are included.
                        int totalRiskCount = 0; // 所有检测结果共计的风险个数，包含不合规的风险
                        // Taken from the individual risks' levels, not from the group level.
                        int maxRiskLevel = 0;

                        // 汇总扫描到的 mtd+合规检测的结果
                        for (int j = 0; j < results.size(); j++) {
                            // Each risk is copied field by field, so the sort and the blockType
                            // marks set by splitMTDResultBean touch only the copies, which become
                            // scanResult.risks. AppRisk entries also carry the app name and
                            // version, which splitMTDResultBean reports for app risks.
                            ScanGroup scanGroup = results.get(results.keyAt(j));
                            // A group whose riskLevel is 0 is skipped even if its risk list is
                            // not empty.
                            if (scanGroup != null && scanGroup.riskLevel > 0 && scanGroup.risks.size() > 0) {
                                for (int k = 0; k < scanGroup.risks.size(); k++) {
                                    totalRiskCount++;
                                    RiskInfo riskInfo = scanGroup.risks.get(k);
                                    RiskInfo tmp_riskInfo = new RiskInfo();
                                    tmp_riskInfo.info = riskInfo.info;
                                    tmp_riskInfo.desc = riskInfo.desc;
                                    tmp_riskInfo.advice = riskInfo.advice;
                                    tmp_riskInfo.buttonText = riskInfo.buttonText;
                                    tmp_riskInfo.riskSolveWay = riskInfo.riskSolveWay;
                                    tmp_riskInfo.riskKey = riskInfo.riskKey;
                                    tmp_riskInfo.scanType = riskInfo.scanType;
                                    tmp_riskInfo.riskLevel = riskInfo.riskLevel;
                                    if (riskInfo instanceof AppRisk) {
                                        AppRisk appRiskInfo = (AppRisk) riskInfo;
                                        tmp_riskInfo.appName = appRiskInfo.appName;
                                        tmp_riskInfo.appVersion = appRiskInfo.appVersion;
                                    }
                                    if (tmp_riskInfo.riskLevel > maxRiskLevel) {
                                        // 取风险项中的最大值
                                        maxRiskLevel = tmp_riskInfo.riskLevel;
                                    }
                                    tmpRiskList.add(tmp_riskInfo);
                                }
                            }
                        }

                        // Any Throwable from sorting is swallowed, so the results are still
                        // published in whatever order the list then has.
                        try {
                            // 风险排序
                            Collections.sort(tmpRiskList, new RiskItemComparator(ComplianceService.this));
                        } catch (Throwable throwable) {
                            // ignore
                        }

                        // The status starts at 0 and is set below; the argument order puts status
                        // before complianceRiskCount.
                        scanResult = new ScanResult2(tmpRiskList, totalRiskCount, maxRiskLevel, 0, 0);

                        // Reached when code 2 came with no group that has both a riskLevel above 0
                        // and a non-empty risk list.
                        if (totalRiskCount <= 0) {
                            //没有风险
                            scanResult.status = 2;
                            updateComplianceStatus(2);
                            for (ComplianceListener listener : listeners) {
                                listener.onScanFinished(scanProductCodes, new ArrayList<>());
                            }
                            // 上报安全结果
                            ComplianceReporter.scheduleComplianceReport(config);
                        } else {
                            // 有风险，通过合规策略对比进行筛选
                            SafeResultBean riskBean = splitMTDResultBean(tmpRiskList, config);

                            // A config of null yields a bean without a compliance list, which
                            // counts as 0 blocking risks and leads to status 2.
                            int complianceRiskCount = (null != riskBean && null != riskBean.mComplianceRiskList) ? riskBean.mComplianceRiskList.size() : 0;
                            DebugLog.logInt("合规检测, 通过合规策略比对后，阻断类风险数：" + complianceRiskCount + "，原始合规风险/mtd风险数：", scanResult.allRiskCount, TAG);

                            if (complianceRiskCount <= 0) {
                                //没有不合规的风险
                                scanResult.status = 1;
                                updateComplianceStatus(2);
                            } else {
                                //有不合规的风险
                                scanResult.status = 1;
                                // 设置合规风险个数
                                scanResult.complianceRiskCount = complianceRiskCount;
                                // Example: 5 collected risks, 2 of them in enabled categories that
                                // do not ignore their keys, give allRiskCount 5,
                                // complianceRiskCount 2 and status 1.
                                updateComplianceStatus(1);
                            }

                            // Listeners get the sorted copies, with blockType 2 on the blocking
                            // ones, whether or not any risk blocks.
                            for (ComplianceListener listener : listeners) {
                                listener.onScanFinished(scanProductCodes, scanResult.risks);
                            }

                            // 上报
                            int finalTotalRiskCount = scanResult.allRiskCount;
                            int finalMaxRiskLevel = scanResult.maxRiskLevel;

                            // riskBean is not null here, because the risk list holds
                            // totalRiskCount entries, which is above 0; the report task is posted
                            // to the pool's handler with a 1000 ms delay.
                            IThreadPool threadPool = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class);

                            SafeReportTask riskTask = new SafeReportTask(riskBean, finalTotalRiskCount, finalMaxRiskLevel);
                            threadPool.getHandler().postDelayed(riskTask, 1000L);
                        }
                    }

                    // Reached for every result code; codes other than 1 and 2 leave scanResult,
                    // the status and the listeners untouched and only run the steps below.
                    ComplianceConfig complianceConfig = config;
                    // 检测完毕后，根据当前安全模式、用户设置的保护策略是否开启来设置需要监听的行为
                    try {
                        // In safe mode, package events are watched only while AV or app-safety
                        // protection is on, and WiFi changes only while network protection is on;
                        // a null config leaves both as they are. Outside safe mode both are
                        // stopped. Exceptions are logged so the root summary still runs.
                        if (isSafeMode()) {
                            if (complianceConfig != null) {
                                if (complianceConfig.isAvProtectionEnable() || complianceConfig.isAppSafeProtectionEnable()) {
                                    if (mtdScanService != null) {
                                        LogWrapper.info(TAG, "监听系统应用安装/卸载事件");
                                        mtdScanService.registerPackageReceiver(); // 监听系统应用安装事件
                                    }
                                } else {
                                    stopAppInstallListening(); // 停止监听系统应用安装事件
                                }
                                // 根据网络策略设置监听 WiFi 连接变化情况
                                if (complianceConfig.isNetworkProtectionEnable()) {
                                    if (mtdScanService != null) {
                                        LogWrapper.info(TAG, "监听系统WiFi连接变化事件");
                                        mtdScanService.registerWifiListener();
                                    }
                                } else {
                                    stopWifiListening(); // 停止监听wifi变化
                                }
                            }
                        } else {
                            stopAppInstallListening(); // 停止监听系统应用安装事件
                            stopWifiListening(); // 停止监听wifi变化
                        }
                    } catch (Exception e) {
                        LogWrapper.info(TAG, "catch exception: " + Log.getStackTraceString(e));
                    }

                    // Runs for every result code, after listeners have been notified.
                    summarizeAndReportRootFromMTDResult(results);
                }

                // 风险项回调函数
                @Override
                public void onScanProgress(int checkKey, ScanGroup scanGroup) {
                    // Progress, cancel and status events are forwarded unchanged to every
                    // registered listener.
                    for (ComplianceListener listener : listeners) {
                        listener.onRiskReported(checkKey, scanGroup);
                    }
                }

                // 取消回调函数
                @Override
                public void onScanFinish() {
                    for (ComplianceListener listener : listeners) {
                        listener.onScanCancelled();
                    }
                }

                // 状态回调函数
                @Override
                public void onStatusChanged(int status) {
                    for (ComplianceListener listener : listeners) {
                        listener.onStatusChanged(status);
                    }
                }
            });
        }
    }

    /**
     * Updates the given service rather than the enclosing one; the anonymous callback calls it
     * with the holder's singleton.
     */
    private static void updateComplianceStatusOf(ComplianceService service, int status) {
        service.updateComplianceStatus(status);
    }

    /**
     * 是否安全模式
     */
    public boolean isSafeMode() {
        // The user key is the logged-in user's id turned into a string by concatenation, e.g. id
        // 42 gives "42"; updateComplianceStatus builds its store key the same way.
        String uid = "" + ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo().id;
        return SettingsStore.SettingsStoreHolder.instance.isImEnabled(uid);
    }

    /**
     * A non-empty config list starts a scan and then sets status 0. A null or empty list calls the
     * listener once with null codes and risks, then sets status 5. Without a scan service nothing
     * happens and the listener is never called.
     */
    public void scanWithConfigs(List<ScanConfig> scanConfigs, ComplianceListener listener) {
        if (null != mtdScanService) {
            if (scanConfigs != null && scanConfigs.size() > 0) {
                LogWrapper.info(TAG, "合规检测, 开始 scanWithConfigs");
                mtdScanService.scanWithConfigs(scanConfigs, new ScanCallback(listener));

                updateComplianceStatus(0);
            } else {
                if (listener != null) {
                    listener.onScanFinished(null, null);
                }
                updateComplianceStatus(5);
            }
        }
    }

    /**
     * Per-call callback that answers one caller listener; each method does nothing when that
     * listener is null.
     */
    public class ScanCallback extends callback.ScanCallback {
        public ComplianceListener listener;

        public ScanCallback(ComplianceListener listener) {
            super();

            this.listener = listener;
        }

        @Override
        public void onScanFinished(int resultCode, SparseArray<ScanGroup> results) {
            // Returns when the listener is also registered in listeners, because the shared
            // callback already calls each registered listener when a scan finishes.
            if (listeners.contains(listener)) {
                return;
            }

            if (listener != null) {
                // Answers with the latest scanResult rather than the results argument; before any
                // result exists, an empty result with null risks is sent.
                ScanResult2 result = scanResult;
                if (null == result) {
                    result = new ScanResult2(null, 0, 0, 0, 0);
                }

                LogWrapper.debug(TAG, "合规检测, 回调上层业务[complianceStatus: " + result.status + ", all risk count: " + result.allRiskCount
                        + ", compliance risk count: " + result.complianceRiskCount + "]");

                ArrayList<Integer> scanProductCodes = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    int scanProductCode = results.keyAt(i);
                    scanProductCodes.add(scanProductCode);
                }

                listener.onScanFinished(scanProductCodes, result.risks);
            }
        }

        @Override
        public void onScanProgress(int checkKey, ScanGroup scanGroup) {
            if (listener != null) {
                listener.onRiskReported(checkKey, scanGroup);
            }
        }

        @Override
        public void onScanFinish() {
            if (listener != null) {
                listener.onScanCancelled();
            }
        }

        @Override
        public void onStatusChanged(int status) {
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    /**
     * One finished scan: risks are the sorted copies, allRiskCount includes non-blocking risks,
     * complianceRiskCount counts only blocking ones, and the shared callback sets status to 0, 1
     * or 2.
     */
    public static class ScanResult2 {
        public ArrayList<RiskInfo> risks;
        public int allRiskCount;
        public int maxRiskLevel;
        public int complianceRiskCount; // 合规风险个数
        public int status;

        /**
         * Parameter order puts status before complianceRiskCount, unlike the field order.
         */
        public ScanResult2(ArrayList<RiskInfo> risks, int allRiskCount, int maxRiskLevel, int status, int complianceRiskCount) {
            this.risks = risks;
            this.allRiskCount = allRiskCount;
            this.maxRiskLevel = maxRiskLevel;
            this.complianceRiskCount = complianceRiskCount;
            this.status = status;

        }
    }

    /**
     * 设备合规状态变化回调
     */
    public static class ComplianceListener {
        // results结果包含的类别值是mtd sdk定义的类别值
        public void onScanFinished(ArrayList<Integer> scanProductCodes, ArrayList<RiskInfo> risks) {

        }

        /**
         * Each callback is an empty default, so subclasses override only the events they need.
         */
        public void onRiskReported(int checkKey, ScanGroup scanGroup) {

        }

        public void onStatusChanged(int status) {

        }

        public void onScanCancelled() {

        }
    }

    /**
     * 更新设备合规状态
     *
     * @param status 1-不合规/待优化; 2-合规/已安全; 3-待检测; 4-待重检测; 0-检测中; 5-合规策略为空; -1 未知
     */
    public final void updateComplianceStatus(int status) {
        // The mode key combines a fixed prefix with the user id string; while it is absent, every
        // status is dropped and only logged.
        if (!complianceModeSet) {
            String uid = "" + ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo().id;
            complianceModeSet = SettingsStore.SettingsStoreHolder.instance.store.contains("KEY_I_ME_P_" + uid);
        }

        if (complianceModeSet) {
            LogWrapper.info(TAG, "更新设备合规状态：" + status + "（1待优化/不合规，2安全/合规，3待检测，4待重检测，0检测中，5合规策略为空，-1未知）");
            complianceStatus.postValue(status);
        } else {
            DebugLog.logInt("未设置合规扫描模式，忽略更新设备合规状态：", status, TAG);
        }
    }

    /**
     * Checks categories in order: system, network, AV keys, then app risks. For each enabled
     * category every matching risk adds a report key and becomes blocking, joining the compliance
     * list with blockType 2, unless the category ignores its key. App risks count only with
     * scanType 4 and block only when isRiskBlackApp accepts the key, which is also reported as the
     * package name. Returns null for a null or empty list, and a bean with no compliance list when
     * config is null.
     */
    private SafeResultBean splitMTDResultBean(ArrayList<RiskInfo> riskInfo, ComplianceConfig config) {
        if (riskInfo != null && riskInfo.size() > 0) {

            SafeResultBean safeRiskBean = new SafeResultBean();
            ArrayList<RiskInfo> complianceRiskList = new ArrayList<>();
            if (config != null) {
                // 合规风险信息的集合
                safeRiskBean.mComplianceRiskList = complianceRiskList;
                for (RiskInfo info : riskInfo) {
                    if (null == info) {
                        continue;
                    }

                    if (SystemRiskKeys.keys.contains(info.riskKey)) {
                        // 系统类
                        if (config.isSystemProtectionEnable()) {
                            safeRiskBean.addReportRiskKey(7502, info.riskKey, 1, 2, "");
                            if (!config.mSystemProtection.isIgnore(info.riskKey)) {
                                complianceRiskList.add(info);

                                info.blockType = 2;
                            }
                        }
                    } else if (NetworkRiskKeys.keys.contains(info.riskKey)) {
                        // 网络类
                        if (config.isNetworkProtectionEnable()) {
                            safeRiskBean.addReportRiskKey(7503, info.riskKey, 1, 2, "");
                            if (!config.mNetworkProtection.isIgnore(info.riskKey)) {
                                complianceRiskList.add(info);

                                info.blockType = 2;
                            }
                        }
                    } else if (AvRiskKeys.keys.contains(info.riskKey)) {
                        // 杀毒类
                        if (config.isAvProtectionEnable()) {
                            safeRiskBean.addReportRiskKey(7504, info.riskKey, 1, 2, "");
                            if (!config.mAVProtection.isIgnore(info.riskKey)) {
                                complianceRiskList.add(info);

                                info.blockType = 2;
                            }
                        }
                    } else {
                        // 应用安全
                        boolean isAppRiskInfo = info.scanType == 4;
                        if (isAppRiskInfo && config.isAppSafeProtectionEnable()) {
                            ProtectionConfig.AppSafeInfo appSafeInfo = new ProtectionConfig.AppSafeInfo();
                            appSafeInfo.mAppName = info.appName;
                            appSafeInfo.mPkgName = info.riskKey;
                            appSafeInfo.mVersion = info.appVersion;

                            safeRiskBean.addReportRiskApp(7505, appSafeInfo, 1, 2, "");
                            if (config.isRiskBlackApp(info.riskKey)) {
                                complianceRiskList.add(info);

                                info.blockType = 2;
                            }
                        }
                    }
                }

                // 补充另外一类 "合规检测安全" & "不需要合规检测"的
                safeRiskBean.addSafeOrUncheckReportBean(config);
            }

            return safeRiskBean;

        } else {
            return null;
        }
    }

    // 根据mtd检测结果，分析判断是否root
    private void summarizeAndReportRootFromMTDResult(SparseArray<ScanGroup> scanResult) {
        // Sets the flag when any group of type 3 holds a risk whose key matches SystemRoot,
        // ignoring case, with level 3 or more; 1 or 0 is stored on every call, so a clean scan
        // clears an earlier flag.
        boolean isRoot = false;
        int cnt = scanResult.size();
        for (int k = 0; k < cnt; ++k) {
            ScanGroup scanGroup = scanResult.get(scanResult.keyAt(k));
            if (scanGroup != null && scanGroup.type == 3) {
                if (scanGroup.risks != null && scanGroup.risks.size() > 0) {
                    int size = scanGroup.risks.size();
                    for (int l = 0; l < size; l++) {
                        RiskInfo riskInfo = scanGroup.risks.get(l); // 判断是否Root
                        if ("SystemRoot".equalsIgnoreCase(riskInfo.riskKey)
                                && riskInfo.riskLevel >= 3) {
                            isRoot = true;
                        }
                    }
                }
            }
        }

        DebugLogger2.logBoolean("checkAndReportRootFromMTDResult/setRootFromMTDResult isRoot = ", isRoot, TAG);
        SettingsStore.SettingsStoreHolder.instance.store.putInt("key_device_is_root", isRoot ? 1 : 0);
    }

    /**
     * Interface fields are implicitly static and final, so the singleton, and the callback its
     * constructor registers, are created when this field is first accessed.
     */
    public interface ServiceHolder {
        ComplianceService instance = new ComplianceService();
    }

    public final void stopAppInstallListening() {
        if (mtdScanService != null) {
            LogWrapper.info(TAG, "停止（如有）监听系统应用安装/卸载事件");
            mtdScanService.stopPackageMonitor();
        }
    }

    public final void stopWifiListening() {
        if (mtdScanService != null) {
            LogWrapper.info(TAG, "停止（如有）监听系统WiFi连接变化事件");
            mtdScanService.scanInBackground();
        }
    }
}
