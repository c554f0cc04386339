/*
 * Turns raw scanner output into display-ready risk groups and keeps the latest group for each scan
 * type in one shared map. convertScanResults walks each scanner result and builds an app, network,
 * system or blocked-app group according to its scan type. It hands each built group to
 * storeResults, then reports this call's groups to an optional listener. getResults and hasRisk
 * read and edit that same map, and every access locks on the map itself, so a scan thread can
 * store groups while other threads read. scanAsync only launches a ScanTask on a new thread and
 * does not wait for it.
 */
package mtd.scan;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bean.AppRisk;
import app.bean.BlackAppRisk;
import app.bean.NetworkRisk;
import risk.info.RiskInfo;
import scanmodel.ScanConfig;
import scanmodel.ScanGroup;
import app.bean.SystemRisk;
import callback.AutoScanListener;
import callback.ScanCallback;
import app.risk2.Scanner;
import app.log.LogWrapper;
import app.module.DrawableResIds;
import app.module.StringResIds;
import app.risk.AppRiskInfo;
import app.risk3.AppUninstallSolveWay;
import app.risk3.BlackAppUninstallSolveWay;
import app.solve.SystemRiskSolveWay;
import app.risk3.WifiDisconnectSolveWay;
import appscan.AppInfo;
import risk.ScanResult2;
import risk.SystemRiskItem;
import risk.WifiRiskItem;

/**
 * The worker thread started by scanAsync receives this instance, so that thread and any caller
 * share the same results map.
 */
public class ScanService {

    /**
     * Holds the latest group for each scan type: 1 app, 2 network, 3 system, 4 blocked apps. A new
     * group for a type replaces the old one, and every read and write here locks on this object,
     * so any new code that touches it must synchronize on it too.
     */
    public final SparseArray<ScanGroup> results;
    /**
     * Refers to the most recent scan thread; each scanAsync call that has configs overwrites it,
     * so earlier threads are no longer reachable through this field.
     */
    public Thread worker;
    public AtomicBoolean scanning;

    public ScanService() {
        results = new SparseArray<>();
        scanning = new AtomicBoolean();
    }

    /**
     * Returns a snapshot taken under the lock, so callers can iterate it while a scan keeps
     * storing. Only the map is copied: the ScanGroup objects are the same instances held in
     * results, so a change made to a group object is seen through both.
     */
    public SparseArray<ScanGroup> getResults() {
        SparseArray<ScanGroup> copy = new SparseArray<>();
        // Copying under the same lock that writers use keeps keyAt and valueAt consistent with
        // size for the whole loop.
        synchronized (results) {
            for (int i = 0; i < results.size(); i++)
                copy.put(results.keyAt(i), results.valueAt(i));
            return copy;
        }
    }

    /**
     * ret is the empty array created here; for an empty request it is what the callback receives,
     * otherwise it is passed to ScanTask together with this service and the callback.
     */
    public void scanAsync(final List<ScanConfig> scanConfigs, final ScanCallback callback) {
        final SparseArray<ScanGroup> ret = new SparseArray<>();
        // A null or empty list never starts a thread: the callback fires at once on the caller's
        // thread with code 0 and an empty array.
        if (scanConfigs == null || scanConfigs.isEmpty()) {
            callback.onScanFinished(0, ret);
            return;
        }
        // Each call starts a fresh thread even if an earlier one is still running; nothing here
        // stops or joins the old one.
        worker = new Thread(new ScanTask(this, scanConfigs, callback, ret));
        worker.start();
    }

    /**
     * Despite its name, this removes the package's entries from the app group (type 1) and the
     * blocked-app group (type 4), and returns true if either removal reported true. Both edits
     * happen under one lock, so a scan cannot store a new group between them.
     */
    public boolean hasRisk(final String pkgName) {
        synchronized (results) {
            boolean hasRisk = false;
            ScanGroup sg = results.get(1);
            if (sg != null) {
                hasRisk = sg.removeRisk(pkgName);
                // When the group has no risks left, or a null list, it is replaced by a fresh
                // group with id 0, level 0 and an empty list, so the stored group carries level 0
                // once nothing remains.
                if ((sg.risks != null ? sg.risks.size() : 0) <= 0)
                    results.put(1, new ScanGroup(0, 1, ContextHolder.b.getString(StringResIds.mtd_api_app_risk), 0, new ArrayList<RiskInfo>()));
            }
            sg = results.get(4);
            if (sg != null) {
                // This removal runs before hasRisk is checked, so group 4 is cleaned even when
                // group 1 already matched.
                boolean blackAppHasRisk = sg.removeRisk(pkgName);
                // A true from group 1 is kept; otherwise group 4's answer is taken. For example,
                // false from group 1 and true from group 4 gives true.
                if (!hasRisk)
                    hasRisk = blackAppHasRisk;
                // Applies the same emptying rule as group 1, using the empty title that
                // convertScanResults also gives type 4.
                if ((sg.risks != null ? sg.risks.size() : 0) <= 0)
                    results.put(4, new ScanGroup(0, 4, "", 0, new ArrayList<RiskInfo>()));
            }
            return hasRisk;
        }
    }

    /**
     * Converts each scanner result in order and stores each built group as it goes. After the loop
     * it calls the listener once, passing only this call's groups. If two results share a scan
     * type, the later one replaces the earlier in both maps. A null listener only skips the
     * report; the stored results are updated regardless.
     */
    public void convertScanResults(final AutoScanListener autoScanListener, final Scanner.ScanResult... scanResults) {
        // This is the map passed to the listener; unlike results, it holds only groups from this
        // call.
        SparseArray<ScanGroup> scanGroupMap = new SparseArray<>();
        ScanGroup scanGroup;
        for (Scanner.ScanResult scanResult : scanResults) {
            LogWrapper.debug("MTDConst_ScanServiceInner", "处理扫描结果 scan=" + scanResult.scanType);
            switch (scanResult.scanType) {
                // Handles app risks. Variables declared in this case stay in scope for the cases
                // below, which is why those cases assign risks and riskList before using them.
                case 1:
                    ArrayList<RiskInfo> appGroupItems = new ArrayList<>();
                    List<?> riskList = scanResult.results;
                    // With a null result list the group gets id -1 and level 0; otherwise it takes
                    // the scanner's retCode as its id and level as its level.
                    int scanGroupId = -1;
                    int risks = 0;
                    if (riskList != null) {
                        scanGroupId = scanResult.retCode;
                        risks = scanResult.level;
                        // Entries that are not a ScanResult2 with an AppRiskInfo detail are
                        // skipped silently, so the group can end up empty even when the list was
                        // not.
                        for (Object obj : riskList) {
                            if (obj instanceof ScanResult2) {
                                ScanResult2 res = (ScanResult2) obj;
                                if (res.riskDetail instanceof AppRiskInfo) {
                                    AppRiskInfo appRiskInfo = (AppRiskInfo) res.riskDetail;

                                    // Picks the icon by level: 3 gives ic_high, 2 gives ic_middle,
                                    // and any other level, including 1 or 0, gives ic_low.
                                    int resId = DrawableResIds.ic_low;
                                    if (appRiskInfo.getRiskLevel() == 3) {
                                        resId = DrawableResIds.ic_high;
                                    } else if (appRiskInfo.getRiskLevel() == 2) {
                                        resId = DrawableResIds.ic_middle;
                                    }

                                    // Maps the classify flag to an event name; a flag outside 1 to
                                    // 10 leaves it empty. The next switch must cover the same
                                    // flags so that the event name and its text stay paired.
                                    String riskEvent = "";
                                    switch (appRiskInfo.classifyFlags()) {
                                        case 6:
                                            riskEvent = "SystemDamage";
                                            break;
                                        case 5:
                                            riskEvent = "TariffConsumption";
                                            break;
                                        case 4:
                                            riskEvent = "MaliciousSpread";
                                            break;
                                        case 3:
                                            riskEvent = "PrivacyFetch";
                                            break;
                                        case 1:
                                            riskEvent = "MaliciousDeduction";
                                            break;
                                        case 2:
                                            riskEvent = "RemoteControl";
                                            break;
                                        case 9:
                                            riskEvent = "UnofficialApp";
                                            break;
                                        case 7:
                                            riskEvent = "DeceptionFraud";
                                            break;
                                        case 8:
                                            riskEvent = "Hooliganism";
                                            break;
                                        case 10:
                                            riskEvent = "OtherHiddenDangerApp";
                                            break;
                                    }

                                    // Maps the same flags as above to localized category text; an
                                    // unmatched flag leaves it empty.
                                    String riskInfo = "";
                                    switch (appRiskInfo.classifyFlags()) {
                                        case 6:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_damage_system);
                                            break;
                                        case 5:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_deduction);
                                            break;
                                        case 4:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_spread);
                                            break;
                                        case 3:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_privacy);
                                            break;
                                        case 1:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_charges);
                                            break;
                                        case 2:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_control);
                                            break;
                                        case 9:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_not_official);
                                            break;
                                        case 7:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_fraud);
                                            break;
                                        case 8:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_rogue);
                                            break;
                                        case 10:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_app_other_risk);
                                            break;
                                    }

                                    // Builds the description from the prefix plus the app name,
                                    // falling back to the package name when the name is null or
                                    // empty; for example, a null name with package "x.y" gives the
                                    // prefix followed by "x.y".
                                    String riskDesc = ContextHolder.b.getString(StringResIds.mtd_app_risk_pre) + (!TextUtils.isEmpty(appRiskInfo.appName) ? appRiskInfo.appName : appRiskInfo.packageName);
                                    String riskSolveDesc = ContextHolder.b.getString(StringResIds.mtd_app_uninstall_desc);
                                    String riskButtonText = ContextHolder.b.getString(StringResIds.mtd_app_uninstall_btn);
                                    String packageName = appRiskInfo.packageName;
                                    String softwareName = appRiskInfo.appName;
                                    // The type argument 1 matches the group type, and the
                                    // uninstall action is bound to this package.
                                    AppRisk riskInfo2 = new AppRisk(riskEvent,
                                            1, appRiskInfo.getRiskLevel(),
                                            riskInfo, riskDesc,
                                            resId,
                                            riskSolveDesc,
                                            riskButtonText,
                                            new AppUninstallSolveWay(packageName),
                                            softwareName,
                                            packageName
                                    );
                                    LogWrapper.info("MTD.CallbackBeanConverter", "添加一条APP风险:" + riskInfo2);
                                    appGroupItems.add(riskInfo2);
                                }
                            }
                        }
                    }
                    // An empty item list forces level 0 even if the scanner reported a higher
                    // level, so a group never carries a level without items behind it.
                    if (appGroupItems.isEmpty()) {
                        scanGroup = new ScanGroup(scanGroupId, 1, ContextHolder.b.getString(StringResIds.mtd_api_app_risk), 0, new ArrayList<RiskInfo>());
                    } else {
                        scanGroup = new ScanGroup(scanGroupId, 1, ContextHolder.b.getString(StringResIds.mtd_api_app_risk), risks, appGroupItems);
                    }
                    break;
                // Handles network risks, using the same id and level rules as the app case.
                case 2:
                    // Must be reassigned here because the declaration sits in case 1, and jumping
                    // to this label skips its initializer.
                    risks = 0;
                    int wifiGroupId = -1;
                    ArrayList<RiskInfo> wifiGroupItems = new ArrayList<>();
                    riskList = scanResult.results;
                    if (riskList != null) {
                        wifiGroupId = scanResult.retCode;
                        risks = scanResult.level;
                        for (Object obj : riskList) {
                            if (obj instanceof ScanResult2) {
                                ScanResult2 res = (ScanResult2) obj;
                                if (res.riskDetail instanceof WifiRiskItem) {
                                    WifiRiskItem wifiRiskItem = (WifiRiskItem) res.riskDetail;

                                    // Uses the same level-to-icon mapping as the app case.
                                    int resId = DrawableResIds.ic_low;
                                    if (wifiRiskItem.getLevel() == 3) {
                                        resId = DrawableResIds.ic_high;
                                    } else if (wifiRiskItem.getLevel() == 2) {
                                        resId = DrawableResIds.ic_middle;
                                    }

                                    // Danger types 1 to 4 and 6 to 8 get a description; type 5 or
                                    // any other value leaves it empty.
                                    String riskDesc = "";
                                    switch (wifiRiskItem.getDangerType()) {
                                        case 1:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_arp_desc);
                                            break;
                                        case 2:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_dns_desc);
                                            break;
                                        case 3:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_fake_wifi_desc);
                                            break;
                                        case 4:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_sslstrip_desc);
                                            break;
                                        case 7:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_vpn_desc);
                                            break;
                                        case 8:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_http_proxy_desc);
                                            break;
                                        case 6:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_wifi_attack_device_desc);
                                            break;
                                    }

                                    // Types 7 and 8 get no disconnect text; every other type,
                                    // including unknown ones, gets it.
                                    String riskDisconnect = "";
                                    switch (wifiRiskItem.getDangerType()) {
                                        case 7:
                                        case 8:
                                            break;
                                        default:
                                            riskDisconnect = ContextHolder.b.getString(StringResIds.mtd_disconnect);
                                            break;
                                    }

                                    // Always assigned: types 7 and 8 get their own cancel text,
                                    // and every other type gets the close-Wi-Fi text.
                                    String riskInfo;
                                    switch (wifiRiskItem.getDangerType()) {
                                        case 7:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_vpn_cancel);
                                            break;
                                        case 8:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_http_proxy_cancel);
                                            break;
                                        default:
                                            riskInfo = ContextHolder.b.getString(StringResIds.mtd_close_wifi);
                                            break;
                                    }

                                    // Built from the item's riskName, risk label and BSSID plus
                                    // the texts chosen above; every danger type, 7 and 8 included,
                                    // gets a WifiDisconnectSolveWay action.
                                    NetworkRisk wifiNetworkRiskItem = new NetworkRisk(wifiRiskItem.riskName,
                                            2,
                                            wifiRiskItem.getLevel(),
                                            wifiRiskItem.getRiskLabel(),
                                            riskDesc,
                                            resId,
                                            riskInfo,
                                            riskDisconnect,
                                            new WifiDisconnectSolveWay(),
                                            wifiRiskItem.bssid);
                                    LogWrapper.info("MTD.CallbackBeanConverter", "添加一条网络风险:" + wifiNetworkRiskItem);
                                    wifiGroupItems.add(wifiNetworkRiskItem);
                                }
                            }
                        }
                    }
                    // An empty list forces level 0, as in the app case.
                    if (wifiGroupItems.isEmpty()) {
                        scanGroup = new ScanGroup(wifiGroupId, 2, ContextHolder.b.getString(StringResIds.mtd_api_network_risk), 0, new ArrayList<RiskInfo>());
                    } else {
                        scanGroup = new ScanGroup(wifiGroupId, 2, ContextHolder.b.getString(StringResIds.mtd_api_network_risk), risks, wifiGroupItems);
                    }
                    break;
                // Handles system risks, using the same id, level and skip rules as the app case.
                case 3:
                    risks = 0;
                    int systemGroupId = -1;
                    ArrayList<RiskInfo> systemGroupItems = new ArrayList<>();
                    riskList = scanResult.results;
                    if (riskList != null) {
                        systemGroupId = scanResult.retCode;
                        risks = scanResult.level;
                        for (Object obj : riskList) {
                            if (obj instanceof ScanResult2) {
                                ScanResult2 scanResult2 = (ScanResult2) obj;
                                if (scanResult2.riskDetail instanceof SystemRiskItem) {
                                    SystemRiskItem systemRisk = (SystemRiskItem) scanResult2.riskDetail;

                                    int resId = DrawableResIds.ic_low;
                                    if (systemRisk.getLevel() == 3)
                                        resId = DrawableResIds.ic_high;
                                    else if (systemRisk.getLevel() == 2)
                                        resId = DrawableResIds.ic_middle;

                                    // Scan type 8 gets an uninstall action built from detail2;
                                    // every other type gets a SystemRiskSolveWay keyed by the scan
                                    // type.
                                    RiskInfo.SolveWay sw;
                                    switch (systemRisk.scanType) {
                                        case 8:
                                            sw = new AppUninstallSolveWay(systemRisk.detail2);
                                            break;
                                        default:
                                            sw = new SystemRiskSolveWay(systemRisk.scanType);
                                            break;
                                    }

                                    // Types 2 and 5 share the root solve text; a type outside 1 to
                                    // 8 leaves the text empty.
                                    String riskDesc = "";
                                    switch (systemRisk.scanType) {
                                        case 4:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_usb_debug_solve_desc);
                                            break;
                                        case 1:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_vulnerable_solve_desc);
                                            break;
                                        case 7:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_developer_mode_solve_desc);
                                            break;
                                        case 2:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_root_solve_desc);
                                            break;
                                        case 8:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_attack_solve_desc);
                                            break;
                                        case 5:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_root_solve_desc);
                                            break;
                                        case 6:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_simulator_solve_desc);
                                            break;
                                        case 3:
                                            riskDesc = ContextHolder.b.getString(StringResIds.mtd_sys_device_mgr_solve_desc);
                                            break;
                                    }

                                    // Here the event and description come from the item itself,
                                    // and the button text is always empty.
                                    SystemRisk systemRiskInfo = new SystemRisk(systemRisk.title,
                                            3,
                                            systemRisk.getLevel(), systemRisk.getRiskEvent(),
                                            systemRisk.getRiskDesc(), resId,
                                            riskDesc,
                                            "",
                                            sw
                                    );
                                    LogWrapper.info("MTD.CallbackBeanConverter", "添加一条系统风险:" + systemRiskInfo);
                                    systemGroupItems.add(systemRiskInfo);
                                }
                            }
                        }
                    }
                    // Applies the same empty-list rule, forcing level 0.
                    if (systemGroupItems.isEmpty()) {
                        scanGroup = new ScanGroup(systemGroupId, 3, ContextHolder.b.getString(StringResIds.mtd_api_system_risk), 0, new ArrayList<RiskInfo>());
                    } else {
                        scanGroup = new ScanGroup(systemGroupId, 3, ContextHolder.b.getString(StringResIds.mtd_api_system_risk), risks, systemGroupItems);
                    }
                    break;
                // Handles blocked apps. Unlike the other cases, the scanner's level is ignored:
                // the group level is fixed at 3 when items exist and 0 when none do.
                case 4:
                    ArrayList<RiskInfo> blackAppItems = new ArrayList<>();
                    riskList = scanResult.results;
                    int blackAppGroupId = -1;
                    if (riskList != null) {
                        blackAppGroupId = scanResult.retCode;
                        for (Object obj : riskList) {
                            if (obj instanceof ScanResult2) {
                                ScanResult2 scanResult2 = (ScanResult2) obj;
                                // Only AppInfo details are kept; other detail types are dropped.
                                if (scanResult2.riskDetail instanceof AppInfo) {
                                    AppInfo appInfo = (AppInfo) scanResult2.riskDetail;
                                    // Every entry is built at level 3 with the ic_banned_app icon
                                    // and an uninstall action for its own package; the package
                                    // name, label and version name come from the AppInfo.
                                    BlackAppRisk blackAppRiskInfo = new BlackAppRisk(appInfo.packageName,
                                            4,
                                            3,
                                            ContextHolder.b.getString(StringResIds.mtd_api_untrusted_software),
                                            appInfo.appLabel,
                                            DrawableResIds.ic_banned_app,
                                            ContextHolder.b.getString(StringResIds.mtd_app_uninstall_desc),
                                            ContextHolder.b.getString(StringResIds.mtd_app_uninstall_btn),
                                            new BlackAppUninstallSolveWay(appInfo.packageName),
                                            appInfo.packageName,
                                            appInfo.appLabel,
                                            appInfo.versionName
                                    );
                                    blackAppItems.add(blackAppRiskInfo);
                                }
                            }
                        }
                    }
                    // The group title is empty in both branches, matching the empty placeholder
                    // that hasRisk stores for type 4.
                    if (blackAppItems.isEmpty()) {
                        scanGroup = new ScanGroup(blackAppGroupId, 4, "", 0, new ArrayList<RiskInfo>());
                    } else {
                        scanGroup = new ScanGroup(blackAppGroupId, 4, "", 3, blackAppItems);
                    }
                    break;
                // Unknown scan types yield no group: nothing reaches the listener map, and
                // storeResults receives a single null element, which it skips.
                default:
                    scanGroup = null;
                    break;
            }

            LogWrapper.debug("MTDConst_ScanServiceInner", "scan:" + scanResult.scanType + ",是否有风险:" + (scanGroup != null));
            // Empty groups are still stored and reported, so a clean scan replaces an older group
            // that had risks.
            if (scanGroup != null) {
                scanGroupMap.put(scanResult.scanType, scanGroup);
            }
            // Storing inside the loop makes each group visible to getResults as soon as it is
            // built, before the listener is called.
            storeResults(scanGroup);
        }

        // The result code is always 0 here; nothing in the conversion reports a failure.
        if (autoScanListener != null)
            autoScanListener.onResult(0, scanGroupMap);
    }

    /**
     * Stores each non-null group under its type, replacing any group of that type, while a null
     * array does nothing. The method is final, so subclasses cannot change how the shared map is
     * written.
     */
    public final void storeResults(ScanGroup... input) {
        if (input == null)
            return;
        // Locks the map for the whole batch, so a reader sees either all of the groups passed in
        // or none of them.
        synchronized (results) {
            for (int i = 0; i < input.length; i++) {
                // unknown scan types produce no group
                if (input[i] != null)
                    results.put(input[i].type, input[i]);
            }
        }
    }
}
