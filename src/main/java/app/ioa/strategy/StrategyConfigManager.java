/*
 * Turns a downloaded policy response into per-business settings kept in SettingsStore, and
 * rebuilds typed objects from those cached settings for callers. parseStrategyData checks the
 * response, records the policy version and md5, then handles each BusinessList entry by its
 * BusinessId. It writes strings, ints and flags to the store and posts LiveData or LiveValue
 * notifications when some of them change. It ends by reporting a result Bundle through
 * sendRequestResult. loadLocalComplianceConfig and getHomePageApps later re-read the raw
 * "140_config" and "145_config" strings, and getHomePageApps filters apps against cached
 * accessible-area data.
 */
package app.ioa.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.ioa.main.strategyconfig.model.IntranetIpConfig;
import com.tencent.ioa.main.strategyconfig.model.ProtectionConfig;
import com.tencent.ioa.main.strategyconfig.model.ThirdPartWifiConfig;

import app.bootstrap.ClientIpService;
import app.companyconfig.CompanyConfig;
import feature.FeatureToggle;
import framework.FrameworkHost;
import app.util2.LiveValue;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.IpAddressUtils;
import app.network2.NetworkService;
import app.ngn.ServerInfo;
import app.store.SettingsStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, created through StrategyConfigHolder; its public notification fields and
 * complianceConfig are read and written by other code directly.
 */
public class StrategyConfigManager {

    /**
     * SetPriorityList配置变化时通知
     */
    public final MutableLiveData<Boolean> priorityListChanged = new MutableLiveData<>();
    /**
     * Set to false by the constructor and again at the start of each parse; the code here only
     * ever posts false.
     */
    public final MutableLiveData<Boolean> parseRunning = new MutableLiveData<>();

    /**
     * 办公工具(145)配置变化时通知
     */
    public final LiveValue<Boolean> officeToolsChanged = new LiveValue<>(null);
    /**
     * Posted true by a parse only when the NgnSwitch value differs from the one already stored.
     */
    public final LiveValue<Boolean> ngnSwitchChanged = new LiveValue<>(null);
    /**
     * Starts false and is posted true every time a ThirdPartWifiWifiConfig entry is parsed,
     * whether or not its content changed.
     */
    public final LiveValue<Boolean> thirdPartWifiChanged = new LiveValue<>(false);
    public final SettingsStore store;
    /**
     * In-memory compliance settings, filled by the 140 business in parseStrategyData and returned
     * first by loadLocalComplianceConfig; clearCache does not reset it.
     */
    public ComplianceConfig complianceConfig;

    /**
     * postValue hands the value to the main thread, so getValue may not yet return false right
     * after construction.
     */
    private StrategyConfigManager() {
        this.store = SettingsStore.SettingsStoreHolder.instance;
        priorityListChanged.postValue(false);
        parseRunning.postValue(false);
    }

    /**
     * Resets the stored version of every business id that parseStrategyData handles to 0 and
     * blanks the policy md5. Because loadLocalComplianceConfig needs a non-empty md5, a later load
     * from the store returns null until a new policy is parsed. The same holds unless
     * complianceConfig is already set in memory.
     */
    public void clearCache() {
        store.setBusinessStatus("104", 0);
        store.setBusinessStatus("105", 0);
        store.setBusinessStatus("147", 0);
        store.setBusinessStatus("140", 0);
        store.setBusinessStatus("162", 0);
        store.setBusinessStatus("151", 0);
        store.setBusinessStatus("145", 0);
        store.setBusinessStatus("190", 0);
        store.setPolicyMd5("");
        store.kv.setString("key_wifi_cert_url", "");
        store.kv.setString("KEY_WiFi_ssid", "");
        store.kv.setString("key_wifienable", "");
        store.kv.setString("key_ngn_group_switch_closed", "");
    }

    /**
     * Returns the in-memory config if present; otherwise it rebuilds one from the stored
     * "140_config" JSON, using the stored policy md5. The rebuilt object is not assigned to
     * complianceConfig, so each call re-parses. Each call also rewrites the "140" business version
     * as a side effect of parseComplianceConfig.
     */
    public ComplianceConfig loadLocalComplianceConfig() {
        if (this.complianceConfig != null) {
            return this.complianceConfig;
        }

        ComplianceConfig rslt = null;
        String configJson = store.kv.getString("140_config", "");
        String md5 = SettingsStore.SettingsStoreHolder.instance.getPolicyMd5();

        LogWrapper.info("Main_IOAStrategyConfig", "加载合规检测本地配置，配置md5: " + md5 + ", 内容为: " + configJson);

        // Both the raw config and the md5 must be non-empty; a missing md5 alone makes this return
        // null.
        if (!TextUtils.isEmpty(configJson) && !TextUtils.isEmpty(md5)) {
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(configJson);
            } catch (JSONException e) {
            }

            // Malformed stored JSON leaves jObj null and the method returns null without logging
            // the parse error.
            if (jObj != null) {
                rslt = parseComplianceConfig(jObj, md5);
            }
        }

        return rslt;
    }

    /**
     * 获取6621协议中，配置的实际内容
     * @param jObj json对象
     * @return 配置的实际内容，类型是JSONArray
     */
    public final JSONArray getConfigArray(JSONObject jObj) {
        // A missing Data object, a missing Configs array and an empty Configs array all give null,
        // so callers need only one null check.
        JSONObject data = jObj.optJSONObject("Data");
        if (data == null) {
            return null;
        }
        JSONArray configs = data.optJSONArray("Configs");
        if (configs == null || configs.length() <= 0) {
            return null;
        }
        return configs;
    }

    /**
     * Builds the home-page shortcuts from the stored 145 business. The method returns null when
     * that data, the appmgr entry or its homepageapp array is missing or empty. Otherwise it
     * returns a list of maps with appName, destUrl and icon. The list holds only Android hyperlink
     * apps whose destination host and port fall inside a cached accessible area.
     */
    public ArrayList<HashMap<String, Object>> getHomePageApps() {
        ArrayList<HashMap<String, Object>> rslt = null;
        String dataStr = store.kv.getString("145_config", "");
        if (TextUtils.isEmpty(dataStr)) {
            return rslt;
        }

        JSONObject jObj = null;
        try {
            jObj = new JSONObject(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj == null) {
            return rslt;
        }

        JSONArray configs = getConfigArray(jObj);
        if (configs == null) {
            return rslt;
        }

        JSONObject appmgrDetail = null;
        // Only the first Configs entry named "appmgr" is used; any later one is ignored.
        for (int i = 0; i < configs.length(); i++) {
            JSONObject appmgr = configs.optJSONObject(i);
            if (appmgr == null) {
                continue;
            }

            String name = appmgr.optString("Name");
            if (TextUtils.equals(name, "appmgr")) {
                appmgrDetail = appmgr.optJSONObject("Details");
                break;
            }
        }

        if (appmgrDetail == null) {
            return rslt;
        }
        JSONArray apps = appmgrDetail.optJSONArray("homepageapp");
        if (apps == null) {
            return rslt;
        }

        int len = apps.length();
        // An empty homepageapp array gives null rather than an empty list; from here on a non-null
        // list is returned.
        if (len <= 0) {
            return rslt;
        }

        rslt = new ArrayList<>(len);
        List<ServerInfo> accessibleAreaList = null;
        boolean accessibleAreaListInit = false;
        String host = null;
        int port = 0;
        SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
        // The icon server is the SCS gateway on port 443 when that feature is on, and the company
        // address and port from settings otherwise.
        if (FeatureToggle.isScsGatewayEnabled()) {
            host = CommonUtils.getScsGatewayUrl(settings.getPinCode());
            port = 443;
        } else {
            host = settings.getCompanyIp();
            port = settings.getCompanyPort();
        }
        // Each icon URL is this prefix plus the app's icon field; an icon value of "a.png" becomes
        // the host URL followed by "/client/img/resource_office/a.png".
        String iconRootPrefix = CommonUtils.buildHostUrl(host, port) + "/client/img/resource_office/";
        for (int i = 0; i < len; i++) {
            JSONObject appObj = apps.optJSONObject(i);
            if (appObj == null) {
                continue;
            }

            // The variable os first holds apptype; an app is kept only if apptype is "hyperlink"
            // and os is "android", in that order.
            String os = appObj.optString("apptype");
            if (!TextUtils.equals(os, "hyperlink")) {
                continue;
            }

            os = appObj.optString("os");
            if (!TextUtils.equals(os, "android")) {
                continue;
            }

            String desturl = appObj.optString("desturl");
            if (TextUtils.isEmpty(desturl)) {
                continue;
            }

            // desturl is reduced to a lowercase host and a port in one of four ways. The ways are
            // a full URL, "host[:port]/path", a bare "host", or "host:port". A missing port means
            // 80, or 443 for https.
            String domain = null;
            int port2 = 0;
            Pair<String, Integer> destpp = null;
            if (desturl.startsWith("http") || desturl.startsWith("https")) {
                URL url = null;
                try {
                    url = new URL(desturl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url != null) {
                    domain = url.getHost();
                    if (!TextUtils.isEmpty(domain)) {
                        port2 = url.getPort();
                        if (port2 < 0) {
                            if (desturl.startsWith("https")) {
                                port2 = 443;
                            } else {
                                port2 = 80;
                            }
                        }
                        destpp = Pair.create(domain.toLowerCase(), port2);
                    }
                }
            } else if (desturl.contains("/")) {
                // Only the part before the first slash is used. "h:8443/app" gives ("h", 8443),
                // and "h/app" gives ("h", 80).
                String[] split = desturl.split("/");
                domain = split[0];
                if (!domain.contains(":")) {
                    port2 = 80;
                } else {
                    String[] ds = domain.split(":");
                    domain = ds[0];
                    try {
                        // A non-numeric port becomes -1, which the check below rejects.
                        port2 = Integer.parseInt(ds[1]);
                    } catch (Exception e) {
                        port2 = -1;
                        e.printStackTrace();
                    }
                }
                destpp = Pair.create(domain.toLowerCase(), port2);
            } else if (!desturl.contains(":")) {
                // A bare name such as "wiki" gives ("wiki", 80).
                domain = desturl;
                port2 = 80;
                destpp = Pair.create(domain.toLowerCase(), port2);
            } else {
                // "h:9000" gives ("h", 9000); only the first two colon-separated parts are looked
                // at.
                String[] split = desturl.split(":");
                domain = split[0];
                try {
                    port2 = Integer.parseInt(split[1]);
                } catch (Exception e) {
                    port2 = -1;
                    e.printStackTrace();
                }
                destpp = Pair.create(domain.toLowerCase(), port2);
            }

            LogWrapper.info("Main_IOAStrategyConfig", "getHomePageApps, pair: " + destpp);
            if (destpp == null) {
                continue;
            }

            String destHost = destpp.first;
            int destPort = destpp.second;
            LogWrapper.info("Main_IOAStrategyConfig", "getHomePageApps, destHost: " + destHost + " destPort: " + destPort + " destUrl: " + desturl);
            // Apps with no usable host or a negative port are dropped; the areas are not loaded
            // for them.
            if (TextUtils.isEmpty(destHost) || destPort < 0) {
                continue;
            }

            // The cached area list is parsed once, on the first app that gets this far, and reused
            // for the rest of the loop.
            if (!accessibleAreaListInit) {
                // 从本地缓存的NGN可访问区域数据解析服务列表
                accessibleAreaList = null;
                String areaData = SettingsStore.SettingsStoreHolder.instance.kv.getString("key_ngn_accessible_area_data", "");
                if (!TextUtils.isEmpty(areaData)) {
                    JSONArray areas = null;
                    try {
                        areas = new JSONArray(areaData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (areas != null) {
                        int areaCount = areas.length();
                        if (areaCount > 0) {
                            accessibleAreaList = new ArrayList<>(areaCount);
                            for (int areaIndex = 0; areaIndex < areaCount; areaIndex++) {
                                JSONObject area = areas.optJSONObject(areaIndex);
                                if (area != null) {
                                    String connAddr = area.optString("connaddr", "").toLowerCase();
                                    String areaType = area.optString("type", "");
                                    // A port filter applies only when its flag is "1". The v1 pair
                                    // takes priority, then the plain pair, and otherwise the ports
                                    // are "". An empty ports string splits into one empty entry,
                                    // which the matcher below treats as any port.
                                    String connPorts = "1".equals(area.optString("filterport_v1", ""))
                                            ? area.optString("connport_v1", "")
                                            : "1".equals(area.optString("filterport", ""))
                                            ? area.optString("connport", "") : "";
                                    accessibleAreaList.add(new ServerInfo(connAddr, connPorts.split(";"), areaType));
                                }
                            }
                        }
                    }
                }
                LogWrapper.info("Main_IOAStrategyConfig", "getHomePageApps, accessibleAreaList.size: " + (accessibleAreaList != null ? accessibleAreaList.size() : 0));
                // Marked done even when nothing was parsed, so a bad or empty cache is not re-read
                // for later apps.
                accessibleAreaListInit = true;
            }

            boolean isInsideNGNPolicy = false;
            // When the cache yields no areas, the method returns at the first app reaching this
            // point. Nothing has been added by then, so the result is an empty list.
            if (CommonUtils.isCollectionEmpty(accessibleAreaList)) {
                return rslt;
            }

            // Each area is tried in turn until one matches both port and host; the code reads
            // sInfo.addresses as the port entries, sInfo.name as the address and sInfo.extra as
            // the area type.
            if (!CommonUtils.isCollectionEmpty(accessibleAreaList)) {
                for (int j = 0; j < accessibleAreaList.size(); j++) {
                    ServerInfo sInfo = accessibleAreaList.get(j);
                    if (sInfo == null) {
                        continue;
                    }

                    // 端口匹配：单个端口或"起-止"端口范围，空表示不限制
                    boolean ret = false;
                    String[] prts = sInfo.addresses;
                    // Example: the entries "443;8000-8100" match port 8080 through the range and
                    // port 443 exactly. An entry like "-80" has an empty side and matches any
                    // port. Entries that fail to parse are skipped by the empty catch, and an area
                    // with no entries matches every port.
                    if (prts != null && prts.length > 0) {
                        for (int k = 0; k < prts.length; k++) {
                            try {
                                String[] ports = prts[k].split("-");
                                if (ports.length == 1) {
                                    if (TextUtils.isEmpty(ports[0])) {
                                        ret = true;
                                        break;
                                    } else {
                                        if (Integer.parseInt(ports[0]) == destPort) {
                                            ret = true;
                                            break;
                                        } else {
                                            ret = false;
                                        }
                                    }
                                } else if (ports.length == 2) {
                                    if (TextUtils.isEmpty(ports[0]) || TextUtils.isEmpty(ports[1])) {
                                        ret = true;
                                        break;
                                    } else {
                                        int portStart = Integer.parseInt(ports[0]);
                                        int portEnd = Integer.parseInt(ports[1]);
                                        if (destPort >= portStart && destPort <= portEnd) {
                                            ret = true; break;
                                        } else {
                                            ret = false;
                                        }
                                    }
                                } else {
                                    ret = false;
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        ret = true;
                    }

                    // After a port match the host decides. A dotted IPv4 host, with the first
                    // octet 1 to 255 and no leading zeros, is compared only against ip-type areas.
                    // Any other host is compared only against domain-type areas.
                    if (ret == true) {
                        boolean isManualConfig = false;
                        String ipStr = "^([1-9]|([1-9][0-9])|(1[0-9][0-9])|(2[0-4][0-9])|(25[0-5]))(\\.([0-9]|([1-9][0-9])|(1[0-9][0-9])|(2[0-4][0-9])|(25[0-5]))){3}$";
                        if (Pattern.matches(ipStr, destHost)) {
                            isManualConfig = true;
                        }

                        // Example: the wildcard name "*.corp.com" becomes ^(.*?)\.corp\.com$,
                        // which matches "a.corp.com" but not "corp.com". Both sides were
                        // lowercased when parsed, so the comparison ignores case.
                        if (sInfo.extra.contains("domain") && !isManualConfig) {
                            if (sInfo.name.contains("*")) {
                                if (TextUtils.isEmpty(destHost)) {
                                    ret = false;
                                } else {
                                    // 通配符域名转换为正则匹配
                                    ret = Pattern.matches("^" + sInfo.name.replace(".", "\\.").replace("*", "(.*?)") + "$", destHost);
                                }
                            } else {
                                ret = TextUtils.equals(sInfo.name, destHost);
                            }
                        } else if (sInfo.extra.contains("ip") && isManualConfig) {
                            ret = false;
                            // An ip-type name is a semicolon-separated list of single addresses or
                            // "start-end" ranges; the first entry that matches stops the scan.
                            String[] ips = sInfo.name.split(";");
                            if (ips != null && ips.length > 0) {
                                for (int h = 0; h < ips.length; h++) {
                                    String ip = ips[h];
                                    if (!TextUtils.isEmpty(ip)) {
                                        String ipRegex = "^([1-9]|([1-9][0-9])|(1[0-9][0-9])|(2[0-4][0-9])|(25[0-5]))(\\.([0-9]|([1-9][0-9])|(1[0-9][0-9])|(2[0-4][0-9])|(25[0-5]))){3}$";
                                        if (Pattern.matches(ipRegex, ip)) {
                                            ret = TextUtils.equals(ip, destHost);
                                        } else {
                                            String[] splitip = ip.split("-");
                                            if (splitip.length != 2) {
                                                ret = false;
                                            } else {
                                                String startIP = splitip[0];
                                                String endIP = splitip[1];
                                                String[] split1 = startIP.split("\\.");
                                                String[] split2 = endIP.split("\\.");
                                                String[] splitCurrent = destHost.split("\\.");
                                                try {
                                                    // IP地址按各段转换为整数后比较范围
                                                    int startInt = Integer.parseInt(split1[0]) * 256 * 256 * 256 +
                                                            Integer.parseInt(split1[1]) * 256 * 256 +
                                                            Integer.parseInt(split1[2]) * 256 +
                                                            Integer.parseInt(split1[3]);
                                                    int endInt = Integer.parseInt(split2[0]) * 256 * 256 * 256 +
                                                            Integer.parseInt(split2[1]) * 256 * 256 +
                                                            Integer.parseInt(split2[2]) * 256 +
                                                            Integer.parseInt(split2[3]);
                                                    int currentInt = Integer.parseInt(splitCurrent[0]) * 256 * 256 * 256 +
                                                            Integer.parseInt(splitCurrent[1]) * 256 * 256 +
                                                            Integer.parseInt(splitCurrent[2]) * 256 +
                                                            Integer.parseInt(splitCurrent[3]);

                                                    if (currentInt >= startInt && currentInt <= endInt) {
                                                        ret = true;
                                                    } else {
                                                        ret = false;
                                                    }

                                                } catch (Exception e) {
                                                    // A range with fewer than four numeric octets on any
                                                    // side counts as no match.
                                                    ret = false;
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        if (ret) {
                                            break;
                                        } else {
                                            continue;
                                        }
                                    }

                                }
                            }
                        } else {
                            // An area whose type does not fit the kind of host (domain vs IP)
                            // never matches.
                            ret = false;
                        }

                        if (ret){
                            isInsideNGNPolicy = true;
                            break;
                        }
                    }
                }
            }

            LogWrapper.info("Main_IOAStrategyConfig", "getHomePageApps, isInsideNGNPolicy: " + isInsideNGNPolicy + " destUrl: " + desturl);
            // Only apps inside at least one area are returned; the raw desturl is kept unchanged
            // in the map.
            if (isInsideNGNPolicy) {
                HashMap<String, Object> app = new HashMap<>();
                app.put("appName", appObj.optString("appname"));
                app.put("destUrl", desturl);
                app.put("icon", iconRootPrefix + appObj.optString("icon"));
                rslt.add(app);
            }
        }

        return rslt;
    }

    /**
     * The stored string is the last NgnSwitch value from a parse. The switch counts as open unless
     * that value is exactly "0", so an unset or cleared value such as "" counts as open, and so
     * does "1".
     */
    public boolean isNgnGroupSwitchOpen() {
        String enableStr = store.kv.getString("key_ngn_group_switch_closed", "");
        return TextUtils.isEmpty(enableStr) || !TextUtils.equals("0", enableStr);
    }

    /**
     * Builds compliance settings from one business entry. The "140" version is stored even when
     * null is returned for a missing Configs array. Entries without a Name or a Details object are
     * skipped. The four known names fill matching fields; a later entry with the same name
     * replaces an earlier one, and unknown names are ignored.
     */
    public final ComplianceConfig parseComplianceConfig(JSONObject jObj, String md5) {
        ComplianceConfig rslt = new ComplianceConfig();

        int version = jObj.optInt("Version");
        rslt.mRawConfigMd5 = md5;
        store.setBusinessStatus("140", version);

        JSONArray configs = getConfigArray(jObj);
        if (configs == null) {
            return null;
        }

        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            String name = config.optString("Name");
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            JSONObject detail = config.optJSONObject("Details");
            if (detail == null) {
                continue;
            }

            int enable = config.optInt("Enable");
            String guid = config.optString("GUID");

            ProtectionConfig protection = new ProtectionConfig();
            protection.mName = name;
            protection.mEnable = enable;
            protection.mGuid = guid;

            // The three protection types read an Operation object from Details, while the app-safe
            // type reads an items array.
            if (TextUtils.equals(name, "Mobile_SystemProtection")) {
                rslt.mSystemProtection = protection;
                protection.parseOperationInfo(detail.optJSONObject("Operation"));
            } else if (TextUtils.equals(name, "Mobile_NetworkProtection")) {
                rslt.mNetworkProtection = protection;
                protection.parseOperationInfo(detail.optJSONObject("Operation"));
            } else if (TextUtils.equals(name, "Mobile_AVProtection")) {
                rslt.mAVProtection = protection;
                protection.parseOperationInfo(detail.optJSONObject("Operation"));
            } else if (TextUtils.equals(name, "Mobile_AppSafe")) {
                rslt.mAppSafeProtection = protection;
                protection.parseItems(detail.optJSONArray("items"));
            }
        }

        return rslt;
    }

    /**
     * 收到6621拉取的策略数据，此处开始解析
     *
     * @param tag       contextTag
     * @param data      6621返回的字符串
     * @param callback  请求的回调
     */
    public void parseStrategyData(String tag, String data, NetworkService.ResultCallback callback) {
        // The response is checked in order: valid JSON, then RetCode 0, then a non-empty
        // PolicyMd5. Each failure reports its own negative code and returns before anything is
        // stored.
        LogWrapper.info("Main_IOAStrategyConfig", "[" + tag + "] 6621iOA策略数据开始解析");
        // Both flags are reset before parsing, so a SetPriorityList entry later in this response
        // reports only its own change.
        priorityListChanged.postValue(false);
        parseRunning.postValue(false);

        JSONObject jObj = null;
        try {
            jObj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObj == null) {
            sendRequestResult(-66215003, "数据不是JSON结构", callback);
            return;
        }

        int retCode = jObj.optInt("RetCode", -1);
        if (retCode != 0) {
            sendRequestResult(-66215004, "RetCode无效，RetCode：" + retCode, callback);
            return;
        }

        String md5 = jObj.optString("PolicyMd5");
        if (TextUtils.isEmpty(md5)) {
            sendRequestResult(-66215005, "PolicyMd5为空", callback);
            return;
        }

        String policyVer = jObj.optString("PolicyVer");
        JSONArray bizList = jObj.optJSONArray("BusinessList");
        // A valid response with no PolicyVer or no businesses still reports 0, but nothing is
        // stored, not even the md5.
        if (TextUtils.isEmpty(policyVer) || bizList == null || bizList.length() <= 0) {
            sendRequestResult(0, "PolicyVer or BusinessList为空，可能配置已经拉取过了，服务器不下发", callback);
            return;
        }

        // The policy version key carries the app's version code, so an app version code of 120
        // writes "key_IOA_Policy_Ver120".
        store.kv.setString("key_IOA_Policy_Ver" + FrameworkHost.FrameworkHostHolder.instance.info.getVersionCode(), policyVer);
        // The md5 is saved before the businesses are handled; the 140 business passes the same md5
        // into its config.
        store.setPolicyMd5(md5);

        NetworkService.InstanceHolder.instance.reportPolicyVersion(1, policyVer);

        for (int i = 0; i < bizList.length(); i++) {
            JSONObject biz = bizList.optJSONObject(i);

            // Entries that are not objects or lack BusinessId are skipped, and ids with no case
            // fall to default and are ignored.
            if (biz == null || !biz.has("BusinessId")) {
                continue;
            }

            int type = biz.optInt("BusinessId");
            LogWrapper.info("Main_IOAStrategyConfig", "[" + tag + "] 解析6621iOA全局策略，业务Id：" + type + ", 数据: " + biz);

            switch (type) {
                // Only the first Update_Version_Android entry that yields a usable URL is saved;
                // the inner break ends the scan.
                case 105: {
                    int updateVer = biz.optInt("Version");
                    store.setBusinessStatus("105", updateVer);

                    JSONArray updateConfigs = getConfigArray(biz);
                    if (updateConfigs != null) {
                        for (int j = 0; j < updateConfigs.length(); j++) {
                            JSONObject updateConfig = updateConfigs.optJSONObject(j);
                            if (updateConfig == null || !TextUtils.equals(updateConfig.optString("Name"), "Update_Version_Android")) {
                                continue;
                            }
                            JSONObject updateDetail = updateConfig.optJSONObject("Details");
                            if (updateDetail == null) {
                                continue;
                            }
                            String fullUrl = updateDetail.optString("FullUrl");
                            String url = updateDetail.optString("Url");
                            if (TextUtils.isEmpty(fullUrl) && TextUtils.isEmpty(url)) {
                                continue;
                            }

                            String fileUrl;
                            String fileMd5;
                            String fullMd5;
                            // With only Url, the file URL is the first DownLoadSvr server followed
                            // by Url, using Md5. The full-package fields are blanked. With no
                            // servers everything is empty, nothing is saved, and the next entry is
                            // tried.
                            if (TextUtils.isEmpty(fullUrl)) {
                                List downloadServers = CommonUtils.getServersByType("DownLoadSvr");
                                if (!CommonUtils.isCollectionEmpty(downloadServers)) {
                                    fileUrl = (String) downloadServers.get(0) + url;
                                    fileMd5 = updateDetail.optString("Md5");
                                } else {
                                    fileUrl = "";
                                    fileMd5 = "";
                                }
                                fullUrl = "";
                                fullMd5 = "";
                            } else {
                                fullMd5 = updateDetail.optString("FullMd5");
                                String fullPath = fullUrl.startsWith("http://")
                                        ? fullUrl.replace("http://", "").trim()
                                        : fullUrl.startsWith("https://")
                                        ? fullUrl.replace("https://", "").trim() : fullUrl;
                                List downloadServers = CommonUtils.getServersByType("DownLoadSvr");
                                if (!CommonUtils.isCollectionEmpty(downloadServers)) {
                                    fileUrl = (String) downloadServers.get(0) + "/store/package/" + fullPath;
                                    fileMd5 = fullMd5;
                                } else {
                                    fileUrl = "";
                                    fileMd5 = "";
                                }
                            }

                            // A non-empty FullUrl is saved even when no download server was found
                            // and fileUrl is empty.
                            if (!TextUtils.isEmpty(fileUrl) || !TextUtils.isEmpty(fullUrl)) {
                                String newVersion = updateDetail.optString("Version");
                                int isDeprecated = updateDetail.optInt("IsDeprecated", 0);
                                store.kv.setString("key_update_app_full_file_url", fullUrl);
                                store.kv.setString("key_update_app_full_file_md5", fullMd5);
                                store.kv.setString("key_update_app_file_url", fileUrl);
                                store.kv.setString("key_update_app_file_md5", fileMd5);
                                store.kv.setString("key_update_app_new_version", newVersion);
                                store.kv.setInt("key_update_is_deprecated", isDeprecated);
                                break;
                            }
                        }
                    }
                    break;
                }
                // The 104 business holds several independent named entries; each one writes only
                // its own keys.
                case 104: {
                    int ver1 = biz.optInt("Version");
                    store.setBusinessStatus("104", ver1);

                    JSONArray configs = getConfigArray(biz);
                    if (configs != null) {
                        for (int i2 = 0; i2 < configs.length(); i2++) {
                            JSONObject config2 = configs.optJSONObject(i2);
                            if(config2 != null) {
                                String name = config2.optString("Name");
                                if (TextUtils.equals(name, "QMUUpdateType")) {
                                    JSONObject jsonObject = config2.optJSONObject("Details");
                                    // QMUUpdateType is saved only when Details has TimeType.
                                    // Modify and Value come from the entry itself, while the time
                                    // fields come from Details; missing time fields are stored as
                                    // 0.
                                    if (jsonObject != null && jsonObject.has("TimeType")) {
                                        int timeType = jsonObject.optInt("TimeType");
                                        int day = jsonObject.optInt("Day");
                                        int hour = jsonObject.optInt("Hour");
                                        int hourEnd = jsonObject.optInt("HourEnd");
                                        int minute = jsonObject.optInt("Minute");
                                        int minuteEnd = jsonObject.optInt("MinuteEnd");
                                        int modifySwitch = config2.optInt("Modify");
                                        String type2 = config2.optString("Value");
                                        store.kv.setInt("KEY_UPDATE_MOdifySwitch", modifySwitch);
                                        store.kv.setString("KEY_UPDATE_TYPE", type2);
                                        store.kv.setInt("KEY_UPDATE_TIME_TYPE", timeType);
                                        store.kv.setInt("KEY_UPDATE_DAY", day);
                                        store.kv.setInt("KEY_UPDATE_HOUR", hour);
                                        store.kv.setInt("KEY_UPDATE_HOUR_END", hourEnd);
                                        store.kv.setInt("KEY_UPDATE_MINUTE", minute);
                                        store.kv.setInt("KEY_UPDATE_MINUTEEND", minuteEnd);
                                        continue;
                                    } else {
                                        continue;
                                    }
                                } else if(TextUtils.equals(name, "ConfigSync")) {

                                    JSONObject detail2 = config2.optJSONObject("Details");
                                    // The sync interval in minutes is stored only when
                                    // SyncIntervalMin is present; otherwise the old value stays.
                                    if (detail2 != null && detail2.has("SyncIntervalMin")) {
                                        int intervalMin = detail2.optInt("SyncIntervalMin");
                                        LogWrapper.info("Main_IOAStrategyConfig", "parseNGNPolicyUpdateConfig  intervalMin = " + intervalMin);
                                        store.kv.setInt("KEY_NGN_POLICY_UPDATE_INTERVAL_MIN", intervalMin);
                                    }
                                } else if(TextUtils.equals(name, "SetPriorityList")) {

                                    JSONObject detail2 = config2.optJSONObject("Details");
                                    if (detail2 != null) {
                                        JSONArray priorityList = detail2.optJSONArray("PriorityList");
                                        if(priorityList != null){
                                            // The stored list is the PriorityList JSON only when
                                            // Enable is 1 and "" otherwise, so disabling clears
                                            // it. The change flag compares the old and new
                                            // strings: going from "" to a list posts true. Without
                                            // a PriorityList array nothing is stored or posted.
                                            String oldPriorityListStr = store.kv.getString("key_set_priority_list_data", "");
                                            String newPriorityListStr = "";
                                            int setVpnEnable = detail2.optInt("Enable");
                                            if(setVpnEnable == 1){
                                                newPriorityListStr = priorityList.toString();
                                            }
                                            store.kv.setString("key_set_priority_list_data", newPriorityListStr);
                                            boolean isSetListChange = !TextUtils.equals(oldPriorityListStr, newPriorityListStr);
                                            LogWrapper.info("Main_IOAStrategyConfig", "parseSetPriorityList SetId优先级配置变化：isSetListChange = " + isSetListChange);
                                            priorityListChanged.postValue(isSetListChange);
                                        }
                                    }

                                } else if(TextUtils.equals(name, "ClientDLSetting")) {

                                    JSONObject detail2 = config2.optJSONObject("Details");
                                    if (detail2 != null && detail2.has("ClientDlMode")) {
                                        // ClientDlMode is stored only when the key exists; a
                                        // non-numeric value is stored as -1.
                                        int clientDlModel = detail2.optInt("ClientDlMode", -1);
                                        store.kv.setInt("KEY_CLIENT_DL_MODEL", clientDlModel);
                                    }

                                } else if(TextUtils.equals(name, "ThirdPartWifiWifiConfig")) {

                                    // The whole raw entry, not just Details, is saved under
                                    // key_third_part_wifi_conf.
                                    store.kv.putString("key_third_part_wifi_conf", config2.toString());
                                    JSONObject detail2 = config2.optJSONObject("Details");
                                    String name2 = config2.optString("Name");
                                    int setVpnEnable = detail2 != null ? detail2.optInt("Enable") : 0;
                                    ThirdPartWifiConfig thirdPartWifiConfig = new ThirdPartWifiConfig(name2, setVpnEnable);
                                    JSONArray wifiConfigs = detail2 != null ? detail2.optJSONArray("WifiConfigs") : null;
                                    for(int i3 = 0; wifiConfigs != null && i3 < wifiConfigs.length(); i3++) {
                                        JSONObject wificonfig = wifiConfigs.optJSONObject(i3);
                                        thirdPartWifiConfig.addWifiConfigBean(wificonfig.optString("WifiName"),
                                                wificonfig.optString("WifiDesc"),
                                                wificonfig.optString("AuthServerAddr"),
                                                wificonfig.optInt("AuthServerPort"),
                                                wificonfig.optBoolean("AuthServerHttpsSwitch"));
                                    }
                                    thirdPartWifiChanged.postValue(true);
                                }

                            }
                        }
                        break;
                    } else {
                        break;
                    }
                }
                // Both the parsed object and the raw entry are kept. loadLocalComplianceConfig
                // re-parses that raw string when the field is empty. A response whose 140 entry
                // has no Configs sets the field to null.
                case 140: {
                    this.complianceConfig = parseComplianceConfig(biz, md5);
                    store.kv.setString("140_config", biz.toString());
                    break;
                }
                // This case has no braces, so its variables share the switch block's scope.
                // ClientLogin sets the IAM flag true only when IamLogoutSwitch is exactly "1".
                case 162:
                    int ver2 = biz.optInt("Version");
                    store.setBusinessStatus("162", ver2);

                    JSONArray configs2 = getConfigArray(biz);
                    if (configs2 != null) {
                        for(int i4 = 0; i4 < configs2.length(); i4++) {
                            JSONObject config17 = configs2.optJSONObject(i4);
                            if(config17 != null) {
                                String name2 = config17.optString("Name");
                                if (!TextUtils.isEmpty(name2)) {
                                    if (TextUtils.equals(name2, "ClientLogin")) {
                                        JSONObject detail2 = config17.optJSONObject("Details");
                                        if (detail2 != null) {
                                            String iamLogoutSwitch = detail2.optString("IamLogoutSwitch");
                                            boolean clearIamConfig = TextUtils.equals("1", iamLogoutSwitch);
                                            store.kv.setBoolean("key_clear_iam_login_config", clearIamConfig);
                                        }
                                    } else if(TextUtils.equals(name2, "NgnSwitch")){
                                        // The stored value is what isNgnGroupSwitchOpen reads, so
                                        // a new "0" turns the switch off.
                                        String ngnSwitchStatus = config17.optString("Value");
                                        LogWrapper.info("Main_IOAStrategyConfig", "parseNGNGroupSwitch: ngnSwitchStatus：" + ngnSwitchStatus);
                                        String oldStatus = store.kv.getString("key_ngn_group_switch_closed", "");
                                        if(!TextUtils.equals(ngnSwitchStatus, oldStatus)){
                                            store.kv.setString("key_ngn_group_switch_closed", ngnSwitchStatus);
                                            ngnSwitchChanged.postValue(true);
                                        } else {
                                            // An unchanged NgnSwitch goes on to the entries after
                                            // it, such as NGNHttpsMultiplex.
                                            continue;
                                        }
                                    } else if(TextUtils.equals(name2, "NGNHttpsMultiplex")) {
                                        // Multiplexing is enabled only when Value is "open" in any
                                        // letter case; any other value, including a missing one,
                                        // disables it.
                                        String ngnSwitchStatus = config17.optString("Value");
                                        boolean isEnable = "open".equalsIgnoreCase(ngnSwitchStatus);
                                        SettingsStore.SettingsStoreHolder.instance.kv.setBoolean("key_ngn_multiplex_enable", isEnable);
                                    }
                                }
                            }
                        }
                        break;
                    } else {
                        break;
                    }

                // The version is always stored. The raw entry replaces 145_config and the
                // office-tools notification fires only when its string form differs.
                // getHomePageApps reads the new string on its next call.
                case 145: {
                    int officeToolsVer = biz.optInt("Version");
                    LogWrapper.info("Main_IOAStrategyConfig", "parseOfficeToolsConfig: 办公工具解析，版本：" + officeToolsVer);
                    store.setBusinessStatus(String.valueOf(145), officeToolsVer);

                    String data2 = store.kv.getString("145_config", "");
                    String data3 = biz.toString();

                    if (!TextUtils.equals(data2, data3)) {
                        store.kv.setString("145_config", data3);
                        this.officeToolsChanged.postValue(true);
                    }
                    break;
                }
                // The raw entry is stored, and then the client's location is recomputed from the
                // IP filter in that entry.
                case 190: {
                    int ver = biz.optInt("Version");
                    LogWrapper.info("Main_IOAStrategyConfig", "parseIntranetIpConfig: 企业内网IP策略解析，版本：" + ver);
                    store.setBusinessStatus(String.valueOf(190), ver);

                    String intranetData = biz.toString();
                    if (!TextUtils.isEmpty(intranetData)) {
                        store.kv.setString("190_config", intranetData);
                        // 根据内网IP策略更新客户端所在位置
                        CompanyConfig companyConfig = CompanyConfig.InstanceHolder.instance;
                        StrategyConfigManager strategyConfigManager = StrategyConfigHolder.instance;
                        if (intranetData == null) {
                            intranetData = strategyConfigManager.store.kv.getString("190_config", "");
                        }
                        String filter = null;
                        IntranetIpConfig intranetIpConfig = null;
                        if (!TextUtils.isEmpty(intranetData)) {
                            intranetIpConfig = IntranetIpConfig.instanceWithJson(intranetData);
                        }
                        if (intranetIpConfig != null) {
                            filter = intranetIpConfig.getIpFilter();
                        }
                        // With a filter, the client's high-availability IP is tested against it.
                        // The state becomes 201 when the IP is in range and 200 when it is out of
                        // range or unknown.
                        if (!TextUtils.isEmpty(filter)) {
                            String clientIp = ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp();
                            boolean inDomain = !TextUtils.isEmpty(clientIp) ? IpAddressUtils.isIpInAnyRange(clientIp, filter) : false;
                            companyConfig.connectionState.setValue(inDomain ? 201 : 200);
                            LogWrapper.info("Main_CompanyConfig", "updateClientLocation, judged by 6621-190 IntranetIpConfig更新：客户端位于内网？"
                                    + inDomain + "(" + companyConfig.connectionState + "), clientIp: " + clientIp
                                    + ", ipFilter: " + filter);
                        } else {
                            // Without a filter, the state becomes -1 unless it is currently 100 or
                            // 101, which are left as they are.
                            int statusValue = companyConfig.connectionState.value.intValue();
                            if (statusValue != 101 && statusValue != 100) {
                                companyConfig.connectionState.setValue(-1);
                            }
                            StringBuilder a2 = new StringBuilder();
                            a2.append("updateClientLocation, 6621-190 IntranetIpConfig is null / it's content is null, after(");
                            a2.append(companyConfig.connectionState);
                            a2.append(")");
                            LogWrapper.info("Main_CompanyConfig", a2.toString());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Success is reported once, after every business entry has been handled.
        sendRequestResult(0, "", callback);
    }

    /**
     * The callback is called directly, so a null callback throws NullPointerException. The result
     * code goes under "request_result" and the message under "ret_msg".
     */
    public final void sendRequestResult(int retCode, String retMsg, NetworkService.ResultCallback callback) {
        LogWrapper.info("Main_IOAStrategyConfig", "sendRequestResult: retCode = " + retCode + ", retMsg = " + retMsg);
        Bundle bundle = new Bundle();
        bundle.putInt("request_result", retCode);
        bundle.putString("ret_msg", retMsg);
        callback.onResponse(bundle);
    }

    /**
     * Interface fields are implicitly static final. The manager is created once, when the holder
     * is first used, and JVM class initialization guards that creation across threads.
     */
    public interface StrategyConfigHolder {
        StrategyConfigManager instance = new StrategyConfigManager();
    }
}
