/*
 * Drives compliance scanning for the page and relays the results to Flutter through its
 * MtdChannelHandler. onCreate registers a scan listener, a compliance-status observer, a
 * feature-switch observer and a login listener on shared singletons, and onDestroy removes them.
 * On the first creation, gated by the static needInitCheck, onCreate loads the config, sets a
 * status and calls scanWithConfigs. The scan callbacks turn RiskInfo objects into maps per
 * scanType and register each SolveWay in the static solveWays map by hashCode, which
 * MtdChannelHandler uses later. A successful login operation re-arms the initial check.
 */
package mtd.handler;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import risk.info.RiskInfo;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;

import com.tencent.ioa.main.safe.model.SafeResultBean;
import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.compliance.ComplianceService;
import app.compliance.ReportRunnable;
import app.ioa.strategy.ConfigFetcher;
import app.log.LogWrapper;
import app.netutil.NullChecks;
import app.plugin.ChannelHandler;
import app.store.SettingsStore;
import featureflags.FeatureSwitches;
import flutter.channel.ChannelSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MtdModuleHandler extends ChannelHandler<MtdChannelHandler> {
    /**
     * This map is shared by all instances. Keys are the SolveWay hash codes sent to Flutter, so
     * two SolveWays with equal hash codes share one entry and the later one wins. startSafeCheck
     * clears it.
     */
    public static final HashMap<Integer, RiskInfo.SolveWay> solveWays = new HashMap<>();
    /**
     * Because this is static, the initial check runs only on the first onCreate, or on the next
     * onCreate after the login listener sets it again.
     */
    public static boolean needInitCheck = true;
    public MtdChannelHandler channelHandler;

    public ILoginService loginService;
    /**
     * onScanCancelled sets this flag, and onResume reads it and resets it. The field is volatile
     * so the write is visible to the thread that runs onResume.
     */
    public volatile boolean wifiScanFailed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // plugin comes from the base class. channelHandler must be set here before scanWithConfigs
        // runs, because scanWithConfigs sends messages through it.
        channelHandler = plugin;
        ComplianceService svc = ComplianceService.ServiceHolder.instance;
        ComplianceService.ComplianceListener callback = this.scanCallback;
        if (callback != null) {
            // svc.listeners is guarded by svc.lock, the same lock onDestroy uses when removing the
            // listener.
            synchronized (svc.lock) {
                svc.listeners.add(callback);
            }
        }
        svc.complianceStatus.addObserver(complianceObserver);
        FeatureSwitches switches = FeatureSwitches.getInstance();
        // The contains check keeps this handler from being registered twice if onCreate runs
        // again.
        if (!switches.observers.contains(this)) {
            switches.observers.add(this);
        }
        loginService = ServiceManager.with(ContextHolder.b).getService(ILoginService.class);
        loginService.addLoginStateListener(loginListener);

        if (needInitCheck) {
            // 主页面创建，未扫描，调用initSafeCheck
            LogWrapper.info("Main_MTDModuleHandler", "主页面创建，未扫描，调用initSafeCheck");
            ReentrantReadWriteLock configLock = ConfigFetcher.lock;
            svc.config = ConfigFetcher.InstanceHolder.instance.getComplianceConfig();
            LogWrapper.info("ComplianceService", "初始化，合规策略为：" + svc.config);
            ComplianceConfig config = svc.config;
            // The status is 3 when the config has scan configs and 5 when it is null or empty. The
            // status is set before the scan starts.
            if (config != null && !config.productScanConfigs().isEmpty()) {
                svc.updateComplianceStatus(3);
            } else {
                svc.updateComplianceStatus(5);
            }
            scanWithConfigs(svc.config);
            // Cleared so that later creations skip this block until the login listener sets it to
            // true again.
            needInitCheck = false;
        }
    }

    @Override
    public void onDestroy() {
        ComplianceService svc = ComplianceService.ServiceHolder.instance;
        svc.complianceStatus.removeObserver(complianceObserver);

        ComplianceService.ComplianceListener callback = this.scanCallback;
        if (callback != null) {
            synchronized (svc.lock) {
                svc.listeners.remove(callback);
            }
        }

        FeatureSwitches switches = FeatureSwitches.getInstance();
        if (switches.observers.contains(this)) {
            switches.observers.remove(this);
        }

        // loginService is only assigned in onCreate, so onCreate must run before onDestroy.
        loginService.removeLoginStateListener(loginListener);
    }

    @Override
    public void onResume() {
        // A rescan happens only when safe mode is on and a scan was cancelled since the last
        // resume. The flag is reset in every case.
        if (isSafeMode() && wifiScanFailed) {
            LogWrapper.info("Main_MTDModuleHandler","onResume, 安心模式，后台WiFi扫描未完成，开始扫描scanWithConfigs");
            scanWithConfigs(ComplianceService.ServiceHolder.instance.config);
        }
        wifiScanFailed = false;
    }

    /**
     * There are three outcomes. If there are scan configs and safe mode is on, any running MTD
     * scan stops and a new check starts. If there are scan configs and safe mode is off, the
     * result is cleared, message 3 is sent and the listeners stop. With no scan configs, the
     * report-only path sends 5.
     */
    public final void scanWithConfigs(ComplianceConfig config) {
        ArrayList<ScanConfig> configs = null;
        if (config != null) {
            // 检测配置不为空，说明需要检测，否则就是不用检测，只做上报
            configs = config.productScanConfigs();
        }
        if (configs != null && !configs.isEmpty()) {
            if (!isSafeMode()) {
                ComplianceService svc = ComplianceService.ServiceHolder.instance;
                svc.scanResult = null;
                channelHandler.sendScanMessage(3);
                svc.stopAppInstallListening();
                svc.stopWifiListening();
            } else {
                LogWrapper.info("Main_MTDModuleHandler","安心模式，合规配置检测进行, 大的检测项" + configs.size() + "个");
                IMTDScanService mtdScanService = ComplianceService.ServiceHolder.instance.mtdScanService;
                if (mtdScanService != null) {
                    mtdScanService.stopScan();
                }
                startSafeCheck();
            }
            return;
        }
        // 合规配置项为空，所以不用检测,只做上报
        LogWrapper.info("Main_MTDModuleHandler","合规配置项为空，所以不用检测,只做上报");
        // The four "no config" report entries are posted only when config itself is null. A config
        // with an empty scan list skips the report but still sends 5.
        if (config == null) {
            SafeResultBean resultBean = new SafeResultBean();
            resultBean.addReportRiskKey(7502, "", 1, 0, "no config");
            resultBean.addReportRiskKey(7503, "", 1, 0, "no config");
            resultBean.addReportRiskKey(7504, "", 1, 0, "no config");
            resultBean.addReportRiskApp(7505, null, 1, 0, "no config");
            // The report runs on the thread-pool handler after a 1000 ms delay.
            ServiceManager.with(ContextHolder.b).getService(IThreadPool.class).getHandler().postDelayed(new ReportRunnable(resultBean), 1000L);
        }
        ComplianceService svc = ComplianceService.ServiceHolder.instance;
        svc.scanResult = null;
        channelHandler.sendScanMessage(5);
        svc.stopAppInstallListening();
        svc.stopWifiListening();
    }

    /**
     * Reads the same per-user flag that MtdChannelHandler writes for update_safe_mode, so both
     * sides agree on the key.
     */
    public boolean isSafeMode() {
        String id = "" + ServiceManager.with(ContextHolder.b).getService(ILoginService.class).getUserInfo().id;
        return SettingsStore.SettingsStoreHolder.instance.isImEnabled(id);
    }

    /**
     * Sends Flutter the scan types from the current config, in config order; for example, configs
     * of types 1 and 4 give scanTypes [1, 4]. Does nothing when the list is null or empty.
     */
    public final void beginDetection() {
        ComplianceConfig config = ComplianceService.ServiceHolder.instance.config;
        ArrayList<ScanConfig> configs = null;
        if (config != null) {
            configs = config.productScanConfigs();
        }
        if (NullChecks.isEmptyList(configs)) {
            return;
        }
        ArrayList<Integer> scanTypes = new ArrayList<>();
        for (ScanConfig temp : configs) {
            scanTypes.add(temp.type);
        }
        MtdChannelHandler handler = plugin;
        HashMap<String, Object> params = new HashMap<>();
        params.put("scanTypes", scanTypes);
        ChannelSender sender = handler.methodChannel;
        if (sender != null) {
            sender.invokeOnMain("begin_detection", params);
        }
    }

    /**
     * Returns false with no side effects when the config is missing or has no scan configs.
     * Otherwise it clears old SolveWays so stale hashes stop resolving, starts the service scan
     * with scanCallback, and only then tells Flutter the types through beginDetection.
     */
    public boolean startSafeCheck() {
        ComplianceService svc = ComplianceService.ServiceHolder.instance;
        ComplianceConfig config = svc.config;
        ArrayList<ScanConfig> scanConfigs = null;
        if (config != null) {
            scanConfigs = config.productScanConfigs();
        }
        if (NullChecks.isEmptyList(scanConfigs)) {
            LogWrapper.info("Main_MTDModuleHandler", "安全检测配置为空，无法跳转到安全检测界面");
            return false;
        }
        solveWays.clear();
        svc.scanWithConfigs(scanConfigs, scanCallback);
        beginDetection();
        return true;
    }

    public final Observer<Integer> complianceObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer value) {
            // Status 3, 4 or 5 re-runs scanWithConfigs with the current config, status 0 only
            // re-sends the scan types, and any other value is ignored.
            if (value != 3 && value != 4 && value != 5) {
                if (value == 0) {
                    beginDetection();
                }
            } else {
                scanWithConfigs(ComplianceService.ServiceHolder.instance.config);
            }
        }
    };

    public final ComplianceService.ComplianceListener scanCallback = new ComplianceService.ComplianceListener() {

        public void onSingleScanStarted(int curScanType) {
            LogWrapper.info("Main_MTDModuleHandler", "检测进行中，开始单项检测 scanType = [" + curScanType + "]");

        }

        @Override
        public void onRiskReported(int scanType, ScanGroup scanResult) {
            // A null scanResult still sends an empty list for that type.
            final ArrayList<HashMap<String, Object>> riskInfoList = new ArrayList<>();
            if (scanResult != null) {
                for (RiskInfo riskInfo : scanResult.risks) {
                    HashMap<String, Object> infoHashMap = new HashMap<>();
                    infoHashMap.put("riskLevel", riskInfo.riskLevel);
                    infoHashMap.put("riskName", riskInfo.info);
                    infoHashMap.put("riskDes", riskInfo.desc);
                    //如果建议不为空再添加
                    if(!NullChecks.isEmpty(riskInfo.advice)){
                        infoHashMap.put("solveSuggestion", riskInfo.advice);
                    }
                    //如果按钮的处理提示不为空再添加
                    if(!NullChecks.isEmpty(riskInfo.buttonText)){
                        infoHashMap.put("solveTip", riskInfo.buttonText);
                    }
                    if(!NullChecks.isNull(riskInfo.riskSolveWay)){
                        // The same hashCode is both the value sent to Flutter and the solveWays
                        // key, which lets deliver_solve_way map Flutter's choice back to this
                        // object.
                        infoHashMap.put("riskSolveWay", riskInfo.riskSolveWay.hashCode());
                        solveWays.put(riskInfo.riskSolveWay.hashCode(), riskInfo.riskSolveWay);
                    }
                    riskInfoList.add(infoHashMap);

                }
            }
            plugin.sendScanResult(scanType, riskInfoList);
            LogWrapper.info("Main_MTDModuleHandler", "检测进行中，完成单项检测 scanType = [" + scanType + "]" + ", 检测结果 = [" + scanResult + "]");
        }

        @Override
        public void onScanFinished(ArrayList<Integer> scanTypeList, ArrayList<RiskInfo> scanResult) {
            // Groups risks by scanType, first adding an empty list for each listed type so that
            // types with no risks still send an empty result. Every risk's scanType must appear in
            // scanTypeList, since its list is fetched and added to directly.
            SparseArray<ArrayList<RiskInfo>> array = new SparseArray<ArrayList<RiskInfo>>();
            for (int i = 0; i < scanTypeList.size(); i++) {
                array.put(scanTypeList.get(i), new ArrayList<>());
            }
            if (scanResult != null) {
                for (RiskInfo risk : scanResult) {
                    array.get(risk.scanType).add(risk);
                }
            }

            // SparseArray keeps keys in ascending order, so results go out sorted by scanType
            // rather than in list order; for example, scanTypeList [5, 2] sends 2 first, then 5.
            for (int i = 0; i < array.size(); i++) {
                int scanType = array.keyAt(i);
                ArrayList<RiskInfo> riskList = array.get(scanType);
                MtdChannelHandler handler = plugin;
                final ArrayList<HashMap<String, Object>> riskInfoList = new ArrayList<>();
                if (!NullChecks.isEmptyList(riskList)) {
                    for (RiskInfo demo : riskList) {
                        HashMap<String, Object> infoHashMap = new HashMap<>();
                        infoHashMap.put("riskLevel", demo.riskLevel);
                        infoHashMap.put("riskName", demo.info);
                        infoHashMap.put("riskDes", demo.desc);
                        // Unlike onRiskReported, these final results also carry dangerType, taken
                        // from scanLevel.
                        infoHashMap.put("dangerType", demo.scanLevel);
                        //如果建议不为空再添加
                        if(!NullChecks.isEmpty(demo.advice)){
                            infoHashMap.put("solveSuggestion", demo.advice);
                        }
                        //如果按钮的处理提示不为空再添加
                        if(!NullChecks.isEmpty(demo.buttonText)){
                            infoHashMap.put("solveTip", demo.buttonText);
                        }
                        if(!NullChecks.isNull(demo.riskSolveWay)){
                            infoHashMap.put("riskSolveWay", demo.riskSolveWay.hashCode());
                            solveWays.put(demo.riskSolveWay.hashCode(), demo.riskSolveWay);
                        }
                        riskInfoList.add(infoHashMap);
                    }
                }
                handler.sendScanResult(scanType, riskInfoList);
            }
        }

        @Override
        public void onScanCancelled() {
            LogWrapper.debug("Main_MTDModuleHandler", "扫描回调 onWiFiScanFailed");
            // Records the cancellation so the next onResume can rescan if safe mode is on.
            wifiScanFailed = true;
        }
    };

    public final ILoginService.LoginStateListener loginListener = new ILoginService.LoginStateListener(){
        @Override
        public void onLoginStateChanged(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // Only operation 101 with code 0 stops the running MTD scan and sets needInitCheck. A
            // missing key_ret_code defaults to 1, so it never counts as success.
            int oper = bundle.getInt("key_ret_type");
            int errorCode = bundle.getInt("key_ret_code", 1);
            if (oper == 101 && errorCode == 0) {
                IMTDScanService svc = ComplianceService.ServiceHolder.instance.mtdScanService;
                if (svc != null) {
                    svc.stopScan();
                }
                needInitCheck = true;
            }
        }
    };
}
