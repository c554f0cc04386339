/*
 * Keeps one process-wide copy of the 6003 global configuration and derives from it the server URL
 * map, the set list and the currently chosen set. A refresh runs in two network steps.
 * requestShortConnUrlList fetches server addresses and publishes to shortConnResult.
 * UrlListObserver then calls requestCompanyConfig, which replaces settings and publishes to
 * configResult. A main-looper handler starts this cycle with message 1001, re-armed every ten
 * minutes through scheduleConfigUpdate. The settings, serverUrls and currentSetItem fields are
 * shared state read by the query methods, so set answers follow whichever config was stored last.
 */
package app.companyconfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.bootstrap.MainService;
import app.bootstrap.GuidManager;
import app.log.LogWrapper;
import risk.info.StatusInfo;
import app.netutil.CommonUtils;
import app.network2.NetworkService;
import app.store.SettingsStore;
import app.util2.FileUtils;
import app.util2.LiveValue;
import app.util2.SetValueTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 公司配置类（6003）
 * 管理Set列表和业务后台服务器URL列表
 */
public class CompanyConfig {



    /**
     * Singleton holder: the interface constant is created when the interface is first initialized,
     * and the private constructor stops other classes from creating more instances.
     */
    public interface InstanceHolder {
        CompanyConfig instance = new CompanyConfig();
    }



    /**
     * 数据项
     */
    public final Map<String, Object> settings = new HashMap<>();

    /**
     * 原始的业务后台
     * serverKey(key),serverList(value,IP+Port的list)
     */
    public final ConcurrentHashMap<String, List<String>> serverUrls = new ConcurrentHashMap<>();

    /**
     * 当前选中的SetItem
     */
    public final StatusInfo currentSetItem = new StatusInfo();

    /**
     * Holds the same map object as CommonUtils.servers, so changes made through either reference
     * are seen by both.
     */
    public final ConcurrentHashMap<String, List<String>> extraServerUrls = CommonUtils.servers;

    public final byte[] lock = new byte[0];

    /**
     * Connection state code; it starts at -1, which isOnline treats as offline, and only 101 and
     * 201 count as online.
     */
    public LiveValue<Integer> connectionState = new LiveValue<>(-1);

    /**
     * 定时器handler
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread and handles only message 1001, which starts one refresh cycle;
        // without a loaded config the message is dropped and nothing is rescheduled.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    LogWrapper.error("Main_CompanyConfig", "收到更新6003全局配置的消息");

                    boolean hasLoaded = hasConfigLoaded();
                    LogWrapper.error("Main_CompanyConfig", "更新6003全局配置，是否有配置？" + hasLoaded);
                    if (hasLoaded) {
                        // A stored time of 0 means no successful fetch was recorded; it leaves
                        // isOutdate false, so the cycle just waits another ten minutes.
                        long lastUpdateTS = prefs.storage.getLong("key_update_company_config_time", 0L);
                        boolean isOutdate = false;
                        // Refresh only when at least 600000 ms have passed: an update 11 minutes
                        // ago gives 660000 ≥ 600000 and proceeds, while one 5 minutes ago
                        // reschedules instead.
                        if (lastUpdateTS > 0 && System.currentTimeMillis() - lastUpdateTS >= 10 * 60 * 1000) {
                            isOutdate = true;
                        }
                        LogWrapper.error("Main_CompanyConfig", "上次更新 6003 的时间是 " + lastUpdateTS + "，已过去 " + (System.currentTimeMillis() - lastUpdateTS) + " ms");
                        LogWrapper.error("Main_CompanyConfig", "更新6003全局配置，时间是否满足？" + isOutdate);
                        if (!isOutdate) {
                            scheduleConfigUpdate(10 * 60 * 1000L);
                            return;
                        } else {
                            // Drops any other pending 1001 message so a second cycle cannot start
                            // while this one is in flight.
                            handler.removeMessages(1001);
                        }

                        // Registered before the request because the observer removes itself after
                        // the first result and then chains the config fetch.
                        shortConnResult.addObserver(new UrlListObserver(CompanyConfig.this));

                        String guid = GuidManager.GuidManagerHolder.instance.getGuid();
                        String passportMid = MainService.MainServiceHolder.instance.getMidIfAuthorized();
                        String cmd = String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", CommonUtils.addCmdOffset(6003), guid, passportMid);
                        cmd = cmd.trim();
                        List<String> shortConnLocalServer = CommonUtils.getShortConnServers();

                        // Prefers the short-connection servers held by CommonUtils; when that list
                        // is empty it falls back to the "ShortConnSvr" entry of serverUrls, which
                        // is null if no server list has been parsed yet.
                        List<String> targetUrls = CommonUtils.buildUrls(cmd, shortConnLocalServer.isEmpty() ? InstanceHolder.instance.getServerUrls("ShortConnSvr") : shortConnLocalServer);

                        requestShortConnUrlList(targetUrls, "定时更新配置任务");
                    }
                    break;
            }
        }

    };

    /**
     * Each holds the latest result Bundle and starts as null; configResult and shortConnResult are
     * written here only through the notify methods, which post to the LiveValue's own handler.
     */
    public final LiveValue<Bundle> configResult = new LiveValue<>(null);
    /**
     * Set to true by ConfigRefreshObserver when a timed refresh stores a config whose raw text
     * differs from the previous one.
     */
    public final LiveValue<Boolean> configChanged = new LiveValue<>(null);
    public final LiveValue<Bundle> shortConnResult = new LiveValue<>(null);

    public final NetworkService requester = NetworkService.InstanceHolder.instance;
    public final SettingsStore prefs = SettingsStore.SettingsStoreHolder.instance;

    private CompanyConfig() {
    }

    /**
     * Removing pending 1001 messages first keeps at most one timer pending, so repeated calls just
     * restart the delay.
     */
    public void scheduleConfigUpdate(long delayMs) {
        LogWrapper.error("Main_CompanyConfig", "延时更新6003全局配置，延迟时间：" + delayMs);
        handler.removeMessages(1001);
        handler.sendMessageDelayed(handler.obtainMessage(1001), delayMs);
    }

    /**
     * @return 在线返回1，否则返回2
     */
    public int getNetworkType() {
        return isOnline() ? 1 : 2;
    }

    /**
     * 获取当前的SetItem
     * @return 无效时setId为0
     */
    public StatusInfo getCurrentSetItem() {
        // Fast path: the cached item is returned as long as its code is non-zero and still present
        // in the current set list.
        int setId = currentSetItem.code;
        if (setId != 0 && isSetItemValid(currentSetItem)) {
            LogWrapper.error("Main_CompanyConfig", "getCurrentSetItem setId = " + setId);
            return currentSetItem;
        } else {
            // Fallback order: the id saved under key_set_id_by_user, then the set chosen by the
            // MainService strategy, then the first entry of the set list.
            setId = prefs.storage.getInt("key_set_id_by_user", 0);

            StatusInfo curItemSaved = findSetItem(setId);
            // findSetItem gives a code-0 item when the id is 0 or not listed, and isSetItemValid
            // rejects that, so both cases fall through to the strategy.
            if (setId == 0 || !isSetItemValid(curItemSaved)) {
                curItemSaved = MainService.MainServiceHolder.instance.getSetFromStrategy();
                // Copies fields into the shared currentSetItem instead of replacing it, so callers
                // holding the returned object see later switches.
                if (curItemSaved.code != 0 && isSetItemValid(curItemSaved)){
                    currentSetItem.code = curItemSaved.code;
                    currentSetItem.message = curItemSaved.message;
                    return currentSetItem;
                } else {
                    // 取默认值为SetList中的第一个
                    List<StatusInfo> setList = getSetList();
                    // getSetList already drops code-0 entries, so this picks the first item; if
                    // the list is null or empty, currentSetItem keeps whatever it held.
                    if (setList != null && setList.size() > 0) {
                        for (StatusInfo item : setList) {
                            if (item.code != 0) {
                                updateSetInfo(item);
                                break;
                            }
                        }
                    }
                }

                LogWrapper.error("Main_CompanyConfig", "getCurrentSetItem init Current Set Item : setId = " + currentSetItem.code);
            } else {
                currentSetItem.code = curItemSaved.code;
                currentSetItem.message = curItemSaved.message;
            }
            // Returns the shared mutable object, not a copy.
            return currentSetItem;
        }
    }

    /**
     * 原始业务后台地址列表（未过滤的全部地址）
     */
    public Map<String, Object> getServerMap() {
        // Parses the raw "Server" JSON on every call; returns null when the stored config has no
        // such field.
        Object obj = settings.get("Server");
        if (obj == null) {
            return null;
        }
        return FileUtils.parseJsonToMap(String.valueOf(obj));
    }

    /**
     * 从服务器配置中解析业务后台URL列表
     */
    public final ConcurrentHashMap<String, List<String>> parseServerUrls(Map<String, Object> configMap) {
        Object obj;
        // The "Server" value is JSON mapping each serverKey to an array of objects with IP, Port,
        // ProtoType and Type; every missing or empty level yields an empty map rather than null.
        ConcurrentHashMap<String, List<String>> resultMap = new ConcurrentHashMap<>();

        obj = configMap.get("Server");
        if (obj == null) {
            return resultMap;
        }
        Map<String, Object> map = FileUtils.parseJsonToMap(String.valueOf(obj));

        if (CommonUtils.isMapEmpty(map)) {
            return resultMap;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // A key whose value is not a non-empty array is skipped and gets no entry.
            List<Map<String, Object>> valueList = FileUtils.parseJsonArrayToMaps(value);

            if (CommonUtils.isCollectionEmpty(valueList)) {
                continue;
            }

            List<String> urlList = new ArrayList<>();
            for (Map<String, Object> item : valueList) {
                String ip = String.valueOf(item.get("IP"));
                String port = String.valueOf(item.get("Port"));
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                    continue;
                }
                String protoType = Objects.toString(item.get("ProtoType"), "");
                if (TextUtils.isEmpty(protoType)) {
                    protoType = "https";
                }

                String type = String.valueOf(item.get("Type"));

                String url = "";
                // Only Type 3 and 5 build a URL, both in the same form; any other Type leaves an
                // empty string, which the duplicate check admits at most once per key.
                if ("3".equals(type)) {
                    url = protoType + "://" + ip + ":" + port;
                } else  if ("5".equals(type)) {
                    url = protoType + "://" + ip + ":" + port;
                }
                url = url.trim();
                if (!urlList.contains(url)) {
                    urlList.add(url);
                }
            }
            // A key is stored even when none of its items produced a URL, giving an empty list for
            // it.
            resultMap.put(key, urlList);

            LogWrapper.error("Main_CompanyConfig", "未过滤的原始URL列表，serverKey: " + key + ", URL列表: " + Arrays.toString(urlList.toArray()));
        }

        return resultMap;
    }

    /**
     * 从SetList中筛选出SetId为setId的SetItem;
     * 未找到或setId为0，默认返回code为0的空Set
     */
    public StatusInfo findSetItem(int setId) {
        // Always returns a new StatusInfo, never null and never the list's own object; with
        // duplicate ids the last match wins because the loop does not stop.
        StatusInfo setItem = new StatusInfo();

        if (setId == 0) {
            return setItem;
        }
        List<StatusInfo> setList = getSetList();
        if (setList != null && setList.size() > 0) {
            for (StatusInfo item : setList) {
                if (item.code == setId) {
                    setItem.code = item.code;
                    setItem.message = item.message;
                }
            }
        }

        return setItem;
    }

    /**
     * Set列表数据
     */
    public List<StatusInfo> getSetList() {
        // Rebuilt from settings on each call, so the result follows the most recently stored
        // config.
        Object obj = settings.get("SetList");

        LogWrapper.error("Main_CompanyConfig", "getSetList   obj = " + obj);

        // Null means there is no usable SetList; an empty list means every entry had a missing,
        // unparseable or zero SetId.
        if (obj == null) {
            return null;
        }
        List<Map<String, Object>> setListJson = FileUtils.parseJsonArrayToMaps(String.valueOf(obj));


        if (setListJson == null) {
            LogWrapper.error("Main_CompanyConfig", "setListJson is null. json : " + obj);
            return null;
        }
        List<StatusInfo> setInfoList = new ArrayList<>();

        StatusInfo setInfo;

        Object objSetId;
        Object objSetName;

        for (Map<String, Object> item : setListJson) {
            objSetId = item.get("SetId");
            objSetName = item.get("SetName");

            int setId = 0;
            try {
                // A SetId that is missing or not an integer stays 0 and the entry is dropped,
                // since 0 is kept for "no set".
                setId = Integer.parseInt(String.valueOf(objSetId));
            } catch (Exception e) {
            }
            if (setId == 0) {
                continue;
            }
            setInfo = new StatusInfo();
            setInfo.code = setId;
            // A missing SetName becomes the text "null" through String.valueOf.
            setInfo.message = String.valueOf(objSetName);
            setInfoList.add(setInfo);
        }
        return setInfoList;
    }

    /**
     * 获取内存中的业务后台地址列表
     * @param serverKey 后台服务类型标识
     * @return 业务后台列表
     */
    public List<String> getServerUrls(String serverKey) {
        // Returns the stored list itself, or null when the key is absent, so callers must check
        // for null.
        List<String> list = serverUrls.get(serverKey);
        LogWrapper.error("Main_CompanyConfig", "获取业务URL列表（原始非高可用的），serverKey: " + serverKey + ", URL列表: "  + (list == null ? "[]" : Arrays.toString(list.toArray())));
        return list;
    }

    /**
     * 是否加载过6003全局配置
     */
    public boolean hasConfigLoaded() {
        boolean hasLoaded = false;
        // True once settings holds any entry, for example after a successful requestCompanyConfig.
        if (settings.size() > 0) {
            hasLoaded = true;
        }
        LogWrapper.error("Main_CompanyConfig", "是否加载过6003全局配置？" + hasLoaded);
        return hasLoaded;
    }

    public boolean isOnline() {
        if (connectionState.value.intValue() == 101 || connectionState.value.intValue() == 201) {
            return true;
        }
        return false;
    }

    /**
     * 判断ServerEndVersion是否是最新版本
     *
     * @param major: 当前APP版本中major
     * @param minor: 当前APP版本中minor
     * @return 如果APP版本及以上返回true   否则返回false
     */
    public boolean isServerVersionNewer(int major, int minor) {
        // Returns true when the server version is equal to or above the given one: "3.2" with
        // (3,1) or (3,2) gives true, "4.0" with (3,9) gives true, and "2.9" with (3,0) gives
        // false.
        if (!settings.containsKey("ServerEndVersion")) {
            return false;
        }
        Object obj = settings.get("ServerEndVersion");
        if (obj == null || !(obj instanceof String)) {
            return false;
        }
        String versionStr = (String)obj;
        if (TextUtils.isEmpty(versionStr)){
            return false;
        }
        // 以.为分隔符
        String[] versionArr = versionStr.split("\\.");
        if (versionArr == null || versionArr.length <= 0) {
            return false;
        }
        int newMajor = 0;
        try {
            newMajor = Integer.parseInt(versionArr[0]);
        } catch (Exception e) {
        }
        int newMinor = 0;
        try {
            // A version without a dot, such as "4", makes versionArr[1] throw, and the catch turns
            // that into minor 0; only the first two parts are compared, and non-numeric parts
            // count as 0.
            newMinor = Integer.parseInt(versionArr[1]);
        } catch (Exception e) {
        }

        if (newMajor > major) {
            return true;
        }
        if (newMajor == major) {
            if (newMinor >= minor) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 拉取6003全局配置，结果通过configResult通知
     */
    public void requestCompanyConfig(List<String> urls, final String caller,final boolean serverEverChanged) {
        // The caller text tags the logs and is echoed as request_caller in the result, so
        // observers can tell requests apart.
        final String tag = "[" + caller + "] 拉取6003全局配置";

        // Each failure reports its own negative code through configResult and leaves settings
        // untouched: -60031001 empty URL list, -60031002 network error, -60031003 empty body,
        // -60031004 unparseable JSON, -60031005 RetCode not 0.
        if (CommonUtils.isCollectionEmpty(urls)) {
            notifyConfigResult(caller, -60031001, "请求url列表为空", false);
            return;
        }
        requester.requestWithCmd(urls, serverEverChanged, tag, new NetworkService.ResultCallback() {
            /**
             * 请求结果回调
             * @param msgRet 参数Bundle包含以下字段：
             *      "request_result" = resultCode (int)
             *      "ret_msg" = retMsg (String)
             */
            @Override
            public void onResponse(Bundle msgRet) {
                int resultCode = msgRet.getInt("request_result");
                String retMsg = msgRet.getString("ret_msg");

                LogWrapper.error("Main_CompanyConfig", tag + ", 后台返回码: " + resultCode + " 返回信息：" + retMsg);
                if (resultCode != 0) {
                    notifyConfigResult(caller, -60031002, "网络层请求失败", false);
                    return;
                }

                if (TextUtils.isEmpty(retMsg)) {
                    notifyConfigResult(caller, -60031003, "后台返回数据为空", false);
                    return;
                }

                Map<String, Object> configMap = FileUtils.parseJsonToMap(retMsg);
                if (CommonUtils.isMapEmpty(configMap)) {
                    notifyConfigResult(caller, -60031004, "解析数据失败", false);
                    return;
                }

                Object retCodeObj = configMap.get("RetCode");
                // RetCode must be an Integer equal to 0; any other type or value goes to the
                // -60031005 branch.
                if ((retCodeObj instanceof Integer) && (int) retCodeObj == 0) {
                    // Replaces the whole config rather than merging, so keys missing from the new
                    // response disappear.
                    settings.clear();
                    if (!CommonUtils.isMapEmpty(configMap)) {
                        settings.putAll(configMap);
                    }

                    String companyConfig = prefs.storage.getString("key_company_config", "");
                    // 对比两个字符串是否相同
                    boolean configChanged = !TextUtils.equals(companyConfig, retMsg) && !TextUtils.isEmpty(companyConfig);

                    prefs.storage.putString("key_company_config", retMsg);
                    prefs.storage.putBoolean("key_has_company_config", true);
                    // The 1001 handler compares this timestamp against its ten-minute threshold.
                    prefs.storage.putLong("key_update_company_config_time", System.currentTimeMillis());

                    LogWrapper.error("Main_CompanyConfig", tag + "，后台返回成功, 配置数据: " + configMap.size() + "条, 配置是否变化？" + configChanged);
                    notifyConfigResult(caller, 0, "", configChanged);
                } else {
                    notifyConfigResult(caller, -60031005, "业务RetCode不合法", false);
                }
            }
        });
    }

    /**
     * Packs request_result, ret_msg and ret_server_change into a Bundle and posts it, so observers
     * see it later on shortConnResult's handler, not during this call.
     */
    public final void notifyShortConnResult(int resultCode, String retMsg, boolean envChanged) {
        Bundle result = new Bundle();

        result.putInt("request_result", resultCode);
        result.putString("ret_msg", retMsg);
        result.putBoolean("ret_server_change", envChanged);

        shortConnResult.handler.post(new SetValueTask(shortConnResult, result));
    }

    /**
     * Same pattern for configResult, adding request_caller and ret_config_change, which
     * ConfigRefreshObserver reads.
     */
    public final void notifyConfigResult(String caller, int resultCode, String retMsg, boolean configUpdated) {
        Bundle result = new Bundle();

        result.putString("request_caller", caller);
        result.putInt("request_result", resultCode);
        result.putString("ret_msg", retMsg);
        result.putBoolean("ret_config_change", configUpdated);

        configResult.handler.post(new SetValueTask(configResult, result));
    }

    /**
     * 由短连接服务器地址和命令拼出请求URL，发起6003请求
     */
    public void requestShortConnUrl(String shortConnServer, String cmd, final String caller) {
        // Single-server entry point: the server and cmd are combined by CommonUtils.buildCmdUrls
        // and passed to requestShortConnUrlList with the same caller.
        final String tag = "[" + caller + "] 获取业务短链接URL";

        LogWrapper.error("Main_CompanyConfig", tag + "开始请求");
        if (TextUtils.isEmpty(shortConnServer)) {
            notifyShortConnResult(-60030001, tag + "请求url列表为空", false);
            return;
        }
        requestShortConnUrlList(CommonUtils.buildCmdUrls(shortConnServer, cmd), caller);
    }

    /**
     * 6003 网络请求具体实现，结果通过shortConnResult通知
     */
    public final void requestShortConnUrlList(List<String> shortConnUrls, final String caller) {
        final String tag = "[" + caller + "] 获取业务短链接URL";

        LogWrapper.error("Main_CompanyConfig", tag + "开始请求");
        // Failure codes on shortConnResult: -60030001 empty list, -60030002 network error,
        // -60030003 empty body, -60030004 unparseable JSON, -60030005 bad RetCode, -60030006 no
        // server URLs.
        if (CommonUtils.isCollectionEmpty(shortConnUrls)) {
            notifyShortConnResult(-60030001, tag + "请求url列表为空", false);
            return;
        }
        requester.requestWithCmd(shortConnUrls, false, tag, new NetworkService.ResultCallback() {
            /**
             * 请求结果回调
             * @param msgRet 参数Bundle包含以下字段：
             *      "request_result" = resultCode (int)
             *      "ret_msg" = retMsg (String)
             */
            @Override
            public void onResponse(Bundle msgRet) {
                int resultCode = msgRet.getInt("request_result");
                String retMsg = msgRet.getString("ret_msg");

                LogWrapper.error("Main_CompanyConfig", tag + "后台返回码: " + resultCode + " 返回信息：" + retMsg);
                if (resultCode != 0) {
                    notifyShortConnResult(-60030002, tag + "网络层请求失败", false);
                    return;
                }
                if (TextUtils.isEmpty(retMsg)) {
                    notifyShortConnResult(-60030003, tag + "网络层请求失败", false);
                    return;
                }

                Map<String, Object> configMap = FileUtils.parseJsonToMap(retMsg);
                if (CommonUtils.isMapEmpty(configMap)) {
                    notifyShortConnResult(-60030004, tag + "解析数据失败", false);
                    return;
                }

                Object retCodeObj = configMap.get("RetCode");
                if ((retCodeObj instanceof Integer) && (int) retCodeObj == 0) {
                    ConcurrentHashMap<String, List<String>> serverUrlMap = parseServerUrls(configMap);

                    // Cleared before the empty check, so a response without usable servers leaves
                    // serverUrls empty rather than keeping the old entries.
                    serverUrls.clear();
                    if (CommonUtils.isMapEmpty(serverUrlMap)) {
                        notifyShortConnResult(-60030006, tag + "业务URL为空", false);
                        return;
                    }

                    serverUrls.putAll(serverUrlMap);

                    List<String> newShortConnServers = getServerUrls("ShortConnSvr");
                    List<String> oldShortConnServers = CommonUtils.getShortConnServers();

                    // 新旧列表任一为空或无交集时视为切换了环境
                    boolean envChanged = true;
                    // Old [a,b] and new [b,c] share b, so envChanged becomes false; old [a] and
                    // new [c] share nothing, and an empty list on either side skips the check, so
                    // both cases stay true.
                    if (!CommonUtils.isCollectionEmpty(oldShortConnServers) && !CommonUtils.isCollectionEmpty(newShortConnServers)) {
                        boolean hasCommon = false;
                        for (String url : oldShortConnServers) {
                            if (newShortConnServers.contains(url)) {
                                hasCommon = true;
                                break;
                            }
                        }
                        envChanged = !hasCommon;
                    }

                    LogWrapper.error("Main_CompanyConfig","[" + caller + "] 短连接二次检测 requestCompanyConfig, 新旧ShortConnSvr切换了环境(新旧ip list无交集) ? " + envChanged + ", new:" + newShortConnServers
                            + ", old: " + oldShortConnServers + "; 请求url: " + shortConnUrls );

                    // envChanged reaches UrlListObserver as ret_server_change and is passed on as
                    // serverEverChanged for the config fetch.
                    notifyShortConnResult(0, tag + "成功", envChanged);
                } else {
                    notifyShortConnResult(-60030005, tag + "业务RetCode不合法", false);
                }
            }
        });
    }

    /**
     * 切换当前Set，切换成功返回true
     */
    public boolean updateSetInfo(StatusInfo setItem) {
        // Only ids present in the current set list are accepted; the switch is held in memory, and
        // nothing is written to prefs here.
        if (!isSetItemValid(setItem)) {
            LogWrapper.error("Main_CompanyConfig", "updateSetInfo: setItem is null or setId = 0");
            return false;
        }
        int setId = setItem.code;
        String setName = setItem.message;

        int curSetId = currentSetItem.code;
        if (curSetId != setId) {
            LogWrapper.error("Main_CompanyConfig", "updateSetInfo 切换SetID成功: setId = " + setId + ", setName = " + setName );

            currentSetItem.code = setId;
            currentSetItem.message = setName;
        } else {
            LogWrapper.error("Main_CompanyConfig", "updateSetInfo: currentSetItem not changed. setId =" + setId + ", setName = " + setName);
            // An unchanged id also returns false even though the item is valid, so false does not
            // by itself mean the item was rejected.
            return false;
        }

        return true;
    }

    /**
     * Valid means non-null, a non-zero code, and listed in the SetList; when the set list is null
     * or empty, every item is invalid.
     */
    public boolean isSetItemValid(StatusInfo curSetItem) {
        if (curSetItem != null && curSetItem.code != 0) {
            boolean isContains = false;
            int setId = curSetItem.code;
            List<StatusInfo> setList = getSetList();
            if (setList != null && setList.size() > 0) {
                for (StatusInfo item : setList) {
                    if (item.code == setId) {
                        isContains = true;
                        break;
                    }
                }
            }
            LogWrapper.error("Main_CompanyConfig", "isSetItemValid setId = " + setId + ", isContains = " + isContains);
            return isContains;
        }
        LogWrapper.error("Main_CompanyConfig", "isSetItemValid: item is null or setId = 0");
        return false;
    }

}
