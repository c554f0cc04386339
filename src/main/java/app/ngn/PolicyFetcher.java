/*
 * Turns a server policy response into a JSON array of SDK routing policies, publishes it through
 * policyLiveData, and keeps related data in SettingsStore. parsePolicyJson checks the response,
 * skips work when the md5/client-IP/online key has not changed, and passes each business entry
 * with BusinessId 143 to parsePolicyConfig. That method sends each config's accessible areas
 * through convertToSdkPolicy, which adds the built-in server and diagnose policies and then the
 * per-area policies. Output is in V2 format (NgnConfigJson) or V1 format (ProxyConfigBuilder),
 * chosen by NgnService's themisEnabled flag. The single instance lives in Holder, its handler runs
 * on the thread-pool looper, and listeners are called from a copy taken under listenerLock.
 */
package app.ngn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.bootstrap.ClientIpService;
import app.bootstrap.MainService;
import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import errors.ErrorLogger;
import app.zennerex.CommonUtils;
import app.network2.IpAddressUtils;
import app.network2.NetworkService;
import risk.info.StatusInfo;
import app.store.SettingsStore;
import app.util2.FileUtils;
import app.util2.LiveValue;
import app.util2.SetValueTask;

import com.tencent.ioa.ngn.model.SCNGNConfBody;
import com.tencent.ioa.ngn.model.SmartGateDetailBean;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFetcher {

    private static final String LOG_TAG = "NGN_PolicyFetcher";

    /**
     * Built in the constructor on the thread-pool service's looper; postPolicyMessage queues
     * what=1 messages on it.
     */
    public final Handler handler;
    /**
     * Receives bundles from postResult, which are set through the LiveValue's own handler and not
     * on the caller's thread.
     */
    public final LiveValue<Bundle> resultEvent = new LiveValue<>(null);
    /**
     * Holds the serialized SDK policy array. parsePolicyJson also reads it: while its value is
     * empty or unset, a policy is parsed again even if its key matches.
     */
    public final MutableLiveData<String> policyLiveData = new MutableLiveData<>();
    /**
     * Key in the form md5-clientIP-online from the last policy accepted for parsing; it is reset
     * to null when parsing throws so that the next call tries again.
     */
    public String lastPolicyKey = null;

    /**
     * Posted TRUE by parsePolicyConfig whenever a config's accessible-area JSON differs from the
     * copy stored in SettingsStore.
     */
    public final LiveValue<Boolean> updateEvent = new LiveValue<>(null);
    /**
     * Only read under listenerLock; notifyListeners iterates over a snapshot, not this list.
     */
    public final List<PolicyListener> listeners = new ArrayList<>();
    public final Object listenerLock = new Object();

    /**
     * The instance is created the first time Holder.instance is read, because the interface is
     * initialized on that first access.
     */
    public interface Holder {
        PolicyFetcher instance = new PolicyFetcher();
    }

    /**
     * parsePolicyConfig replaces its contents with the list it passed to convertToSdkPolicy as
     * filterUrlForCheck, which holds at most five domain connect addresses.
     */
    public final ArrayList<String> connectIpList = new ArrayList<>();

    /**
     * Private, so Holder.instance is the only way to obtain the object.
     */
    private PolicyFetcher() {
        new HashMap<>();
        // The looper comes from the IThreadPool service, so handler work runs on that looper's
        // thread.
        Looper looper = ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class).getLooper();
        handler = new PolicyFetcherHandler(this, looper);
    }

    /**
     * Callback that notifyListeners calls with the result flag it was given.
     */
    public interface PolicyListener {

        void onPolicyChanged(boolean ok);
    }


    // ==========================================

    public static void parsePolicyJson(PolicyFetcher policyFetcher, String respData, boolean save, String _reqTime) {
        // Validates respData step by step and returns early, with a log line, at the first missing
        // or bad field. If respData is null or empty the method returns without doing or logging
        // anything. Any exception, including one thrown inside a callee that does not catch it,
        // clears lastPolicyKey.
        String policyVer;
        JSONArray businessListJson;
        try {
            if (!TextUtils.isEmpty(respData)) {
                JSONObject policyJson = new JSONObject(respData);
                // A response without RetCode is rejected before the code itself is read, because
                // optInt would return 0 for a missing key and let the response pass.
                if (!policyJson.has("RetCode")) {
                    LogWrapper.error(LOG_TAG, "NGN策略, 服务器数据返回有问题，retCode ");
                    return;
                }
                int retCode = policyJson.optInt("RetCode");
                if (retCode != 0) {
                    LogWrapper.error(LOG_TAG, "NGN策略, 服务器数据返回有问题，retCode = " + retCode);
                    return;
                }
                if (!policyJson.has("BusinessList")) {
                    LogWrapper.error(LOG_TAG, "NGN策略, BusinessList 为空，可能配置已经拉取过了，服务器不下发");
                    return;
                }
                // PolicyMd5 is required because it forms the first part of the dedupe key and is
                // persisted with the data.
                if (!policyJson.has("PolicyMd5")) {
                    LogWrapper.error(LOG_TAG, "NGN策略, 协议有问题，PolicyMd5 为空");
                    return;
                }
                String policyMd5 = policyJson.getString("PolicyMd5");
                // PolicyVer is optional; when it is absent an empty string is logged, stored and
                // reported in its place.
                if (policyJson.has("PolicyVer")) {
                    policyVer = policyJson.getString("PolicyVer");
                } else {
                    policyVer = "";
                }
                // If BusinessList is present but is not an array, getJSONArray throws, the
                // variable becomes null, and the flow ends at the BusinessList-empty log below.
                try {
                    businessListJson = policyJson.getJSONArray("BusinessList");
                } catch (JSONException ex) {
                    LogWrapper.error(LOG_TAG, "NGN策略, parseNgnPolicy 异常 err = " + Log.getStackTraceString(ex));
                    businessListJson = null;
                }
                if (businessListJson != null && businessListJson.length() > 0) {
                    // Read here only for the log line; parsePolicyConfig reads the same flag again
                    // when it builds the policies.
                    boolean parseV2 = NgnService.NgnServiceHolder.instance.themisEnabled;
                    String clientIP = ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp();
                    boolean online = CompanyConfig.InstanceHolder.instance.isOnline();
                    LogWrapper.info(LOG_TAG, "[" + _reqTime + "]" + "-----NGN策略，6622版本信息: " + policyMd5 + "|" + policyVer + ", isFromServer: " + save + ". parseNgnPolicy" + (parseV2 ? "V2" : "V1") + ". 客户端位于内网？" + (online ? "内网" : "外网") + "----");
                    // save is true only for data fresh from the server. Cached replays do not
                    // touch the update time, which is stored in whole epoch seconds for
                    // getLastUpdateTime.
                    if (save) {
                        int epochSecond = (int) (System.currentTimeMillis() / 1000);
                        SettingsStore.SettingsStoreHolder.instance.store.putInt("KEY_NGN_POLICY_UPDATE_TIME", epochSecond);
                    }
                    String policyKey = policyMd5 + "-" + clientIP + "-" + online;
                    if (!TextUtils.equals(policyKey, policyFetcher.lastPolicyKey) || TextUtils.isEmpty(policyKey) || TextUtils.isEmpty(policyFetcher.policyLiveData.getValue())) {
                        // The key is recorded before the business entries are parsed.
                        // parsePolicyConfig catches its own errors, so a failure there still
                        // leaves this key set.
                        policyFetcher.lastPolicyKey = policyKey;
                        // The raw response, md5 and version are persisted, and the version is
                        // reported with type 2, only for server data; replays parse without
                        // writing anything.
                        if (save) {
                            SettingsStore.SettingsStoreHolder.instance.store.putString("KEY_NGN_POLICY_DATA", respData);
                            NetworkService.InstanceHolder.instance.reportPolicyVersion(2, policyVer);
                            SettingsStore.SettingsStoreHolder.instance.store.putString("KEY_NGN_POLICY_MD5", policyMd5);
                            SettingsStore.SettingsStoreHolder.instance.store.putString("KEY_NGN_POLICY_VER", policyVer);
                        }
                        // Only entries with BusinessId 143 are parsed. Each matching entry runs
                        // parsePolicyConfig on its own and publishes its own policy string, so the
                        // last matching entry decides the final value.
                        for (int i = 0; i < businessListJson.length(); i++) {
                            JSONObject businessJson = businessListJson.optJSONObject(i);
                            if (businessJson != null && businessJson.has("BusinessId") && businessJson.optInt("BusinessId") == 143) {
                                policyFetcher.parsePolicyConfig(businessJson);
                            }
                        }
                        return;
                    }
                    LogWrapper.info(LOG_TAG, "[" + _reqTime + "]NGN策略, parseNGNPolicy, 不重复解析策略。同一个策略/同样的环境参数 已解析过[" + policyKey + "]");
                    return;
                }
                LogWrapper.error(LOG_TAG, "NGN策略, BusinessList 为空，可能配置已经拉取过了，服务器不下发");
                return;
            }
            // 不处理
        } catch (Exception e) {
            // Clearing the key makes the next response be parsed in full, even one with the same
            // md5 and environment.
            policyFetcher.lastPolicyKey = null;
            LogWrapper.error(LOG_TAG, new StringBuilder().append("NGN策略, parseNgnPolicy 异常 err = ").append(Log.getStackTraceString(e)).toString());
        }
    }

    /**
     * Copies the list under the lock and calls the listeners outside it, on the caller's thread. A
     * listener may then add or remove listeners during the callback without breaking the
     * iteration.
     */
    public static void notifyListeners(PolicyFetcher policy, boolean result) {
        List<PolicyListener> listenersCopy;
        synchronized (policy.listenerLock) {
            listenersCopy = new ArrayList<>(policy.listeners);
        }
        for (PolicyListener listener : listenersCopy) {
            listener.onPolicyChanged(result);
        }
    }

    /**
     * Packs the result code under "request_result" and the message under "ret_msg", then sets the
     * bundle on resultEvent through a task posted to that LiveValue's handler.
     */
    public static void postResult(PolicyFetcher policy, int resultCode, String msg) {
        Bundle data = new Bundle();
        data.putInt("request_result", resultCode);
        data.putString("ret_msg", msg);
        LiveValue<Bundle> event = policy.resultEvent;
        SetValueTask task = new SetValueTask(event, data);
        event.handler.post(task);
    }

    /**
     * Appends policies to sdkPolicies; it does not replace it. The server and diagnose policies
     * come first and are added even when businessList is empty. Each area with a non-empty
     * connaddr adds one V1 policy, or up to two V2 policies. Any exception is logged and stops the
     * loop; the policies already appended stay, but the connect IPs are not saved.
     */
    public final void convertToSdkPolicy(JSONArray businessList, JSONArray sdkPolicies, List<SmartGateDetailBean> smartGateDetails, boolean isV2, ArrayList<String> filterUrlForCheck) {
        try {
            StatusInfo currentSet = MainService.MainServiceHolder.instance.getCurrentSet();
            String clientIP = ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp();
            buildIoaServerPolicy(sdkPolicies, smartGateDetails, isV2);
            buildDiagnosePolicy(sdkPolicies, isV2);
            if (businessList == null || businessList.length() <= 0) {
                LogWrapper.info(LOG_TAG, "changeJsonToSdkPolicy, 没有业务资源策略，只封装iOA默认策略");
                return;
            }
            // Local lists, not the field of the same name. They are written to SettingsStore after
            // the loop, so each call overwrites the values stored by the previous call.
            ArrayList<String> connectIpList = new ArrayList<>();
            ArrayList<String> connectIpSegList = new ArrayList<>();
            boolean online = CompanyConfig.InstanceHolder.instance.isOnline();
            LogWrapper.info(LOG_TAG, "changeJsonToSdkPolicy----" + (isV2 ? "V2" : "V1") + "----客户端处于" + (online ? "内网" : "外网"));
            for (int i = 0; i < businessList.length(); i++) {
                // An element that is not a JSON object throws ClassCastException here, which ends
                // the whole conversion through the catch below.
                JSONObject accessibleAreaObj = (JSONObject) businessList.get(i);
                String areaId = accessibleAreaObj.optString("areaid");
                String proxyAddr = accessibleAreaObj.optString("connaddr").trim();
                if (!TextUtils.isEmpty(proxyAddr)) {
                    String type = accessibleAreaObj.optString("type");
                    accessibleAreaObj.optString("name");
                    // getString, unlike the opt calls around it, throws when internaldirect is
                    // absent. That ends the loop through the catch below.
                    String internalDirect = accessibleAreaObj.getString("internaldirect");
                    // "2" always goes direct, and "1" goes direct only while the client is inside
                    // the network (online). Example: "1" while outside the network goes through
                    // the gateway list instead.
                    boolean isInternalDirect = "2".equals(internalDirect) || ("1".equals(internalDirect) && online);
                    JSONArray jsonSmartGates;
                    if (isInternalDirect) {
                        jsonSmartGates = new JSONArray();
                        jsonSmartGates.put("direct");
                    } else {
                        // For routed areas, the gateway addresses from filterServerAddresses come
                        // first and "direct" is added as the last fallback action.
                        jsonSmartGates = filterServerAddresses(accessibleAreaObj.optJSONArray("smartgate_id"), currentSet, clientIP, smartGateDetails, accessibleAreaObj.optJSONArray("smartgate_server"));
                        jsonSmartGates.put("direct");
                    }
                    ArrayList<String> proxyList2 = new ArrayList<>();
                    ArrayList<String> v2AddressList = new ArrayList<>();
                    // A domain connaddr is kept as one entry. A type other than "domain" or "ip"
                    // fills neither list, so V2 emits nothing for the area and V1 emits a config
                    // with an empty address list.
                    if (TextUtils.equals("domain", type)) {
                        proxyList2.add(proxyAddr);
                    } else if (TextUtils.equals("ip", type)) {
                        if (proxyAddr.contains(";")) {
                            String[] ipArr = proxyAddr.split(";");
                            for (String ipItem : ipArr) {
                                if (!TextUtils.isEmpty(ipItem)) {
                                    if (ipItem.contains("-")) {
                                        connectIpSegList.add(ipItem);
                                        // V2 passes the range text through unchanged. V1 instead
                                        // expands it into CIDR blocks with splitIpRangeToCidrs.
                                        if (isV2) {
                                            v2AddressList.add(ipItem);
                                        } else {
                                            String[] rangeSplit = ipItem.split("-", -1);
                                            if (!TextUtils.isEmpty(rangeSplit[0]) && !TextUtils.isEmpty(rangeSplit[1])) {
                                                ArrayList<String> segments2 = new ArrayList<>();
                                                CommonUtils.splitIpRangeToCidrs(rangeSplit[0], rangeSplit[1], segments2);
                                                Iterator<String> it3 = segments2.iterator();
                                                while (it3.hasNext()) {
                                                    v2AddressList.add(it3.next());
                                                }
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(ipItem)) {
                                        connectIpList.add(ipItem);
                                        v2AddressList.add(ipItem);
                                    }
                                }
                            }
                        } else if (proxyAddr.contains("-")) {
                            // The range is recorded as a segment before the check below, so an
                            // incomplete range is still saved even though the area emits no
                            // policy.
                            connectIpSegList.add(proxyAddr);
                            if (isV2) {
                                v2AddressList.add(proxyAddr);
                            } else {
                                String[] ipRange = proxyAddr.split("-", -1);
                                // an incomplete range skips this entry entirely
                                if (TextUtils.isEmpty(ipRange[0]) || TextUtils.isEmpty(ipRange[1])) {
                                    continue;
                                }
                                ArrayList<String> segments = new ArrayList<>();
                                CommonUtils.splitIpRangeToCidrs(ipRange[0], ipRange[1], segments);
                                Iterator<String> it2 = segments.iterator();
                                while (it2.hasNext()) {
                                    v2AddressList.add(it2.next());
                                }
                            }
                        } else {
                            connectIpList.add(proxyAddr);
                            v2AddressList.add(proxyAddr);
                        }
                    }
                    String filterPort;
                    // filterport_v1 takes precedence over filterport. Each needs the value "1" to
                    // enable the matching port field, and a null port means the policy applies to
                    // every port.
                    if ("1".equals(accessibleAreaObj.optString("filterport_v1", ""))) {
                        filterPort = accessibleAreaObj.optString("connport_v1");
                    } else if ("1".equals(accessibleAreaObj.optString("filterport", ""))) {
                        filterPort = accessibleAreaObj.optString("connport");
                    } else {
                        filterPort = null;
                    }
                    String protocol = accessibleAreaObj.optString("protocol");
                    // V2 keeps domains (type 0) and addresses (type 1) in separate policies. Both
                    // share the port, protocol, area id and action list.
                    if (isV2) {
                        if (proxyList2.size() > 0) {
                            JSONObject v2DomainPolicy = NgnConfigJson.buildConfig(0, proxyList2, filterPort, protocol, areaId, jsonSmartGates);
                            sdkPolicies.put(v2DomainPolicy);
                        }
                        if (v2AddressList.size() > 0) {
                            JSONObject v2IpPolicy = NgnConfigJson.buildConfig(1, v2AddressList, filterPort, protocol, areaId, jsonSmartGates);
                            sdkPolicies.put(v2IpPolicy);
                        }
                    } else {
                        // V1 puts domains and addresses into one proxy config for the area.
                        ArrayList<String> addressList = new ArrayList<>();
                        addressList.addAll(proxyList2);
                        addressList.addAll(v2AddressList);
                        JSONObject proxyConfig = ProxyConfigBuilder.buildProxyConfig(addressList, filterPort, protocol, areaId, jsonSmartGates);
                        sdkPolicies.put(proxyConfig);
                    }
                    // Collects domains that are routed, not direct, as check samples. The size
                    // check is made on the caller's list, so at most five are gathered across all
                    // areas.
                    if (TextUtils.equals("domain", type) && !isInternalDirect && filterUrlForCheck.size() < 5) {
                        filterUrlForCheck.add(proxyAddr);
                    }
                }
            }
            // Only reached when the loop completes; an exception above leaves the previously
            // stored values in place.
            saveConnectIps(connectIpList);
            saveConnectIpSegments(connectIpSegList);
            LogWrapper.info(LOG_TAG, "changeJsonToSdkPolicy" + (isV2 ? "V2" : "") + "----客户端处于" + (online ? "内网" : "外网") + ". ngn sdk policy:" + sdkPolicies.toString());
            LogWrapper.info(LOG_TAG, "sampleUrlsForCheck: " + filterUrlForCheck);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder().append("changeJsonToSdkPolicy Error: "), LOG_TAG);
        }
    }

    /**
     * Removing queued what=1 messages before sending means only the newest unprocessed JSON
     * reaches the handler when calls arrive in quick succession.
     */
    public void postPolicyMessage(String json) {
        handler.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = json;
        handler.sendMessage(msg);
    }

    /**
     * Builds the action list for one area. Smart-gate addresses whose IP filter contains the
     * client IP (on-net) come first, then the other matching gates' addresses (off-net), then the
     * area's own smart-gate server list. smartGateDetails must not be null, because isEmpty is
     * called on it.
     */
    public final JSONArray filterServerAddresses(JSONArray jsonSmartGates, StatusInfo currentSetInfo, String clientIP, List<SmartGateDetailBean> smartGateDetails, JSONArray svrAddressConfig) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> onNetSrvList = new ArrayList<>();
        ArrayList<String> offNetSrvList = new ArrayList<>();
        if (jsonSmartGates != null && jsonSmartGates.length() > 0 && !smartGateDetails.isEmpty()) {
            try {
                for (int i = 0; i < jsonSmartGates.length(); i++) {
                    String smartGateId = jsonSmartGates.getString(i);
                    if (!TextUtils.isEmpty(smartGateId)) {
                        for (SmartGateDetailBean detail : smartGateDetails) {
                            if (smartGateId.equals(detail.mId)) {
                                // Decides whether the client is inside this gate's network, which
                                // orders its addresses ahead of the off-net ones.
                                boolean inner = IpAddressUtils.isIpInAnyRange(clientIP, detail.mIPFilter);
                                String listSetID = detail.mSetId;
                                int listSetIDInt = 0;
                                try {
                                    // A set id that is missing or not numeric stays 0.
                                    listSetIDInt = Integer.parseInt(listSetID);
                                } catch (Exception ignored) {
                                }
                                // Current set code 0 accepts every gate. Otherwise the gate's set
                                // id must equal the code and be non-zero. Example: code 3 accepts
                                // set "3" and rejects "abc", which parses to 0.
                                if (currentSetInfo.code == 0 || (currentSetInfo.code == listSetIDInt && listSetIDInt != 0)) {
                                    if (inner) {
                                        onNetSrvList.addAll(detail.mSvrAddressConfig);
                                    } else {
                                        offNetSrvList.addAll(detail.mSvrAddressConfig);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Addresses gathered before the exception are still added below.
                ErrorLogger.logException(ex, new StringBuilder().append("filterServerAddress exception : "), LOG_TAG);
            }
            Iterator<String> it = onNetSrvList.iterator();
            while (it.hasNext()) {
                String onSvrAddr = it.next();
                if (!TextUtils.isEmpty(onSvrAddr)) {
                    // An address is skipped when its text already occurs anywhere in the array's
                    // serialized form. On-net addresses are handled first, so they keep their
                    // position ahead of off-net duplicates.
                    if (!jsonArray.toString().contains(onSvrAddr)) {
                        jsonArray.put(onSvrAddr);
                    }
                }
            }
            Iterator<String> it2 = offNetSrvList.iterator();
            while (it2.hasNext()) {
                String offSvrAddr = it2.next();
                if (!TextUtils.isEmpty(offSvrAddr)) {
                    if (!jsonArray.toString().contains(offSvrAddr)) {
                        jsonArray.put(offSvrAddr);
                    }
                }
            }
        }
        // Each element must itself be an array of address strings. Loopback addresses and
        // addresses already taken from the smart gates are left out, and a bad element stops the
        // scan without an error.
        if (svrAddressConfig != null) {
            try {
                for (int j = 0; j < svrAddressConfig.length(); j++) {
                    JSONArray array = svrAddressConfig.getJSONArray(j);
                    for (int k = 0; k < array.length(); k++) {
                        String addr = array.getString(k);
                        if (!TextUtils.isEmpty(addr)) {
                            if (!TextUtils.equals(addr, "127.0.0.1")) {
                                if (!onNetSrvList.contains(addr)) {
                                    if (!offNetSrvList.contains(addr)) {
                                        jsonArray.put(addr);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return jsonArray;
    }

    public List<String> getNgnGatewayUrls() {
        ArrayList<String> gatewayUrlList = new ArrayList<>();
        String policyJson = SettingsStore.SettingsStoreHolder.instance.store.getString("KEY_NGN_POLICY_DATA", "");
        if (policyJson.length() != 0) {
            SCNGNConfBody bodyBean = SCNGNConfBody.instanceWithJson(policyJson);
            if (bodyBean != null) {
                StatusInfo statusInfo = CompanyConfig.InstanceHolder.instance.getCurrentSetItem();
                if (statusInfo != null) {
                    List<String> serverGatewayUrls = bodyBean.getServerGatewayUrls(statusInfo.code);
                    if (serverGatewayUrls != null && serverGatewayUrls.size() > 0) {
                        for (String gatewayAddr : serverGatewayUrls) {
                            try {
                                // Addresses without a scheme get https, so that URI parses the
                                // host and port instead of treating the host as the scheme.
                                if (!gatewayAddr.startsWith("https://")) {
                                    if (!gatewayAddr.startsWith("http://")) {
                                        gatewayAddr = "https://" + gatewayAddr;
                                    }
                                }
                                URI uri = new URI(gatewayAddr);
                                String scheme = uri.getScheme();
                                String host = uri.getHost();
                                int port = uri.getPort();
                                // getPort returns -1 when no port is given, and 9443 is used in
                                // that case.
                                if (port <= 0) {
                                    port = 9443;
                                }
                                gatewayUrlList.add(scheme + "://" + host + ":" + port);
                            } catch (Exception ex) {
                                // A malformed URL is logged and skipped; the other URLs are still
                                // returned.
                                ErrorLogger.logException(ex, new StringBuilder().append("getNgnGatewayUrl, catch exception: "), LOG_TAG);
                            }
                        }
                    }
                }
            }
        }
        return gatewayUrlList;
    }

    /**
     * The stored value is in seconds. The 1000L literal makes the multiplication long, which
     * avoids int overflow. It returns null when no server update has ever been saved (stored 0).
     */
    public String getLastUpdateTime() {
        int updateTimeSecond = SettingsStore.SettingsStoreHolder.instance.store.getInt("KEY_NGN_POLICY_UPDATE_TIME", 0);
        long updateTime = updateTimeSecond * 1000L;
        if (updateTime > 0) {
            return app.netutil.CommonUtils.formatTime(updateTime);
        }
        return null;
    }

    /**
     * Each server-map value is a JSON array string of objects. The distinct non-empty "IP" values
     * from all of them are collected in the order found, and a missing map or a value that cannot
     * be parsed is logged and skipped.
     */
    public final List<String> getServerIpList() {
        ArrayList<String> ipList = new ArrayList<>();
        Map<String, Object> serverMap = CompanyConfig.InstanceHolder.instance.getServerMap();
        if (serverMap == null) {
            LogWrapper.info(LOG_TAG, "getServerIPList serverJson is null.");
            return ipList;
        }
        for (Map.Entry<String, Object> entry : serverMap.entrySet()) {
            String serverKey = entry.getKey();
            Object valueObj = entry.getValue();
            if (valueObj == null) {
                LogWrapper.info(LOG_TAG, "getServerIPList obj is null. serverKey = " + serverKey);
            } else {
                List<Map<String, Object>> urlJson = FileUtils.parseJsonArrayToMaps(String.valueOf(valueObj));
                if (urlJson == null) {
                    LogWrapper.info(LOG_TAG, "getServerIPList urlJson is null. serverKey = " + serverKey);
                } else {
                    for (Map<String, Object> urlMap : urlJson) {
                        urlMap.get("Type");
                        Object ipObj = urlMap.get("IP");
                        urlMap.get("Port");
                        urlMap.get("ProtoType");
                        urlMap.get("Location");
                        urlMap.get("IpFilter");
                        urlMap.get("SetId");
                        String ip = String.valueOf(ipObj);
                        if (!TextUtils.isEmpty(ip)) {
                            if (!ipList.contains(ip)) {
                                ipList.add(ip);
                            }
                        }
                    }
                }
            }
        }
        LogWrapper.info(LOG_TAG, "getServerIPList size = " + ipList.size());
        return ipList;
    }

    /**
     * Builds the policy for the client's own servers. Hosts come from every smart gate's server
     * addresses and from the server map, any ":port" suffix is dropped, and loopback and repeats
     * are skipped. Fixed hostnames and one fixed address are then added. The actions are direct,
     * then protect, with protocol "3". Exceptions are swallowed, so on failure nothing is
     * appended.
     */
    public final void buildIoaServerPolicy(JSONArray sdkPolicies, List<SmartGateDetailBean> smartGateDetails, boolean isV2) {
        try {
            ArrayList<String> hostList = new ArrayList<>();
            for (SmartGateDetailBean detail : smartGateDetails) {
                Iterator<String> serverAddrIterator = detail.mSvrAddressConfig.iterator();
                while (serverAddrIterator.hasNext()) {
                    String addr = serverAddrIterator.next();
                    if (!TextUtils.isEmpty(addr)) {
                        if (!hostList.contains(addr)) {
                            if (!"127.0.0.1".equals(addr)) {
                                if (addr.contains(":")) {
                                    String[] hostPort = addr.split(":");
                                    if (!TextUtils.isEmpty(hostPort[0])) {
                                        hostList.add(hostPort[0]);
                                    }
                                } else {
                                    hostList.add(addr);
                                }
                            }
                        }
                    }
                }
            }
            Iterator<String> serverIpIterator = getServerIpList().iterator();
            while (serverIpIterator.hasNext()) {
                String ip = serverIpIterator.next();
                if (!TextUtils.isEmpty(ip)) {
                    if (!hostList.contains(ip)) {
                        if (!"127.0.0.1".equals(ip)) {
                            if (ip.contains(":")) {
                                String[] hostPort2 = ip.split(":");
                                if (!TextUtils.isEmpty(hostPort2[0])) {
                                    hostList.add(hostPort2[0]);
                                }
                            } else {
                                hostList.add(ip);
                            }
                        }
                    }
                }
            }
            hostList.add("update.service.example");
            hostList.add("security.service.example");
            hostList.add("config.service.example");
            hostList.add("crash.service.example");
            hostList.add("119.29.29.29");
            hostList.add("storage.service.example");
            hostList.add("download.service.example");
            JSONArray serverActions = new JSONArray();
            serverActions.put("direct");
            serverActions.put("protect");
            if (isV2) {
                ArrayList<String> urlList = new ArrayList<>();
                ArrayList<String> ipList = new ArrayList<>();
                for (String addr2 : hostList) {
                    // anything that is neither an IPv4 nor a full IPv6 address is treated as a domain
                    if ((TextUtils.isEmpty(addr2) || !Pattern.compile("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$").matcher(addr2).find())
                            && (TextUtils.isEmpty(addr2) || !Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$").matcher(addr2).find())) {
                        urlList.add(addr2);
                    } else {
                        ipList.add(addr2);
                    }
                }
                if (urlList.size() > 0) {
                    JSONObject domainPolicy = NgnConfigJson.buildConfig(0, urlList, null, "3", "0", serverActions);
                    sdkPolicies.put(domainPolicy);
                    LogWrapper.info(LOG_TAG, "ioaServerAddressPolicy(domain): " + domainPolicy);
                }
                if (ipList.size() > 0) {
                    JSONObject ipPolicy = NgnConfigJson.buildConfig(1, ipList, null, "3", "0", serverActions);
                    sdkPolicies.put(ipPolicy);
                    LogWrapper.info(LOG_TAG, "ioaServerAddressPolicy(ip): " + ipPolicy);
                }
            } else {
                // V1 uses an empty area id, while the V2 policies above use "0".
                JSONObject proxyPolicy = ProxyConfigBuilder.buildProxyConfig(hostList, null, "3", "", serverActions);
                sdkPolicies.put(proxyPolicy);
                LogWrapper.info(LOG_TAG, "ioaServerAddressPolicy: " + proxyPolicy);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds a policy for the fixed probe hostname, routed to the local gateway name first and then
     * direct, in the format that matches isV2. Failures are swallowed.
     */
    public final void buildDiagnosePolicy(JSONArray sdkPolicies, boolean isV2) {
        try {
            String diagnoseAddress = "ioa.local.ping.ngn";
            ArrayList<String> addressList = new ArrayList<>();
            addressList.add(diagnoseAddress);
            JSONArray proxyInfo = new JSONArray();
            proxyInfo.put("ioa.local.gateway.ngn");
            proxyInfo.put("direct");
            JSONObject jsonObject;
            if (isV2) {
                jsonObject = NgnConfigJson.buildConfig(0, addressList, null, "3", "0", proxyInfo);
                sdkPolicies.put(jsonObject);
                LogWrapper.info(LOG_TAG, "diagnoseNgnTun, ngnTunTestAddressPolicy: " + jsonObject);
            } else {
                jsonObject = ProxyConfigBuilder.buildProxyConfig(addressList, null, "3", "", proxyInfo);
                sdkPolicies.put(jsonObject);
                LogWrapper.info(LOG_TAG, "diagnoseNgnTun, ngnTunTestAddressPolicy: " + jsonObject);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads Data.Configs and sends each config's accessible areas through convertToSdkPolicy into
     * one shared array, then publishes it. A missing Data or Details object makes the next
     * dereference throw; the Throwable catch logs it and nothing is posted.
     */
    public final void parsePolicyConfig(JSONObject businessJson) {
        try {
            JSONArray sdkPolicies = new JSONArray();
            ArrayList<String> ipList = new ArrayList<>();
            JSONObject data = businessJson.optJSONObject("Data");
            JSONArray configArray = data.optJSONArray("Configs");
            if (configArray == null || configArray.length() <= 0) {
                LogWrapper.error(LOG_TAG, "NGN策略, configArray is null， 不生成 NGN 策略");
                return;
            }
            boolean v2 = NgnService.NgnServiceHolder.instance.themisEnabled;
            for (int j = 0; j < configArray.length(); j++) {
                JSONObject configItem = configArray.optJSONObject(j);
                JSONObject details = configItem.optJSONObject("Details");
                JSONArray accessibleAreaJson = details.optJSONArray("accessiblearea");
                String areaStr = "";
                if (accessibleAreaJson != null) {
                    areaStr = accessibleAreaJson.toString();
                }
                // Every config writes the same key, so with several configs the event fires each
                // time consecutive area lists differ, and the last config's list is what stays
                // stored.
                if (!TextUtils.equals(areaStr, SettingsStore.SettingsStoreHolder.instance.store.getString("key_ngn_accessible_area_data", ""))) {
                    SettingsStore.SettingsStoreHolder.instance.store.putString("key_ngn_accessible_area_data", areaStr);
                    updateEvent.postValue(Boolean.TRUE);
                }
                List<SmartGateDetailBean> smartGateDetails = new ArrayList<>();
                if (details.has("smartgate_details")) {
                    JSONArray smartGateJson = details.optJSONArray("smartgate_details");
                    // Without smartgate_details the list stays empty, so filterServerAddresses
                    // uses only the area's own server list.
                    smartGateDetails = parseSmartGateDetails(smartGateJson);
                }
                if (accessibleAreaJson == null || accessibleAreaJson.length() <= 0) {
                    LogWrapper.error(LOG_TAG, "NGN策略, accessiblearea字段为空，后台没有下发业务资源策略");
                }
                // Called even for empty areas, so the server and diagnose policies are still
                // appended once per config.
                convertToSdkPolicy(accessibleAreaJson, sdkPolicies, smartGateDetails, v2, ipList);
            }
            // Two postValue calls made back to back may be merged by LiveData into one delivery of
            // the last value; the stored value ends as the serialized array.
            policyLiveData.postValue("");
            policyLiveData.postValue(sdkPolicies.toString());
            try {
                // Replaced after publishing, and without holding any lock.
                connectIpList.clear();
                connectIpList.addAll(ipList);
            } catch (Exception ex) {
            }
        } catch (Throwable e) {
            LogWrapper.error(LOG_TAG, new StringBuilder().append("NGN策略, parseNgnPolicyConfig 异常/Error: ").append(Log.getStackTraceString(e)).toString());
        }
    }

    /**
     * Converts each JSON object into a SmartGateDetailBean, keeping only non-empty server address
     * strings. An exception stops parsing and returns the beans built so far; null or empty input
     * gives an empty list.
     */
    public final List<SmartGateDetailBean> parseSmartGateDetails(JSONArray smartGateDetails) {
        ArrayList<SmartGateDetailBean> resultList = new ArrayList<>();
        try {
            if (smartGateDetails == null || smartGateDetails.length() == 0) {
                LogWrapper.info(LOG_TAG, "parseSmartGateDetails smartGateDetails is null or size is 0");
                return resultList;
            }
            LogWrapper.info(LOG_TAG, "parseSmartGateDetails: smartGateDetails = " + smartGateDetails.toString());
            for (int i = 0; i < smartGateDetails.length(); i++) {
                JSONObject itemJson = (JSONObject) smartGateDetails.get(i);
                String id = itemJson.optString("id");
                JSONArray svrConfigJson = itemJson.optJSONArray("svr_address_config");
                String ipFilter = itemJson.optString("ip_filter");
                String setIdStr = itemJson.optString("set_id");
                SmartGateDetailBean bean = new SmartGateDetailBean();
                bean.mId = id;
                bean.mSvrAddressConfig = new ArrayList<>();
                bean.mIPFilter = ipFilter;
                bean.mSetId = setIdStr;
                if (svrConfigJson != null) {
                    int count = svrConfigJson.length();
                    for (int j = 0; j < count; j++) {
                        String config = svrConfigJson.getString(j);
                        if (!TextUtils.isEmpty(config)) {
                            bean.mSvrAddressConfig.add(config);
                        }
                    }
                }
                LogWrapper.info(LOG_TAG, "gateDetailBean.mSvrAddressConfig size = " + bean.mSvrAddressConfig.size());
                resultList.add(bean);
            }
        } catch (Exception e) {
        }
        LogWrapper.info(LOG_TAG, "parseSmartGateDetails size = " + resultList.size());
        return resultList;
    }

    /**
     * Stores the segments as one string that begins with ";" and separates entries with ";". The
     * leading separator lets contains match whole entries only. Example: ["a-b", "a-b", ""] gives
     * ";a-b". If every entry is empty or repeated, only ";" remains and the stored value is "".
     */
    public final void saveConnectIpSegments(List<String> ipSegments) {
        if (ipSegments.isEmpty()) {
            SettingsStore.SettingsStoreHolder.instance.store.putString("key_ngn_connect_ip_segment_data", "");
            return;
        }
        StringBuilder ipData = new StringBuilder().append(";");
        for (String seg : ipSegments) {
            String ipData2 = ipData.toString();
            String segStr = seg + ";";
            if (!TextUtils.isEmpty(seg) && !ipData2.contains(";" + segStr)) {
                ipData.append(segStr);
            } else {
                LogWrapper.info(LOG_TAG, "saveConnectIPSegment, invalid/duplicate ipSeg: " + seg);
            }
        }
        // Drops the final separator. Because at least ";" is always present, the substring never
        // has a negative end.
        String ipData3 = ipData.toString().substring(0, ipData.length() - 1);
        LogWrapper.info(LOG_TAG, "saveConnectIPSegment: ipSegData = " + ipData3);
        SettingsStore.SettingsStoreHolder.instance.store.putString("key_ngn_connect_ip_segment_data", ipData3);
    }

    public final void saveConnectIps(List<String> ips) {
        if (ips.isEmpty()) {
            SettingsStore.SettingsStoreHolder.instance.store.putString("key_ngn_connect_ip_data", "");
            return;
        }
        StringBuilder ipData = new StringBuilder().append(";");
        for (String ipAddr : ips) {
            String ipData2 = ipData.toString();
            String segStr = ipAddr + ";";
            if (!TextUtils.isEmpty(ipAddr) && !ipData2.contains(";" + segStr)) {
                ipData.append(segStr);
            } else {
                LogWrapper.info(LOG_TAG, "saveConnectIPList, invalid/duplicate ip: " + ipAddr);
            }
        }
        String ipData3 = ipData.toString().substring(0, ipData.length() - 1);
        LogWrapper.info(LOG_TAG, "saveConnectIPList: ipData = " + ipData3);
        SettingsStore.SettingsStoreHolder.instance.store.putString("key_ngn_connect_ip_data", ipData3);
    }
}
