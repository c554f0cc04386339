package app.ngn;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ioa.main.safe.model.ComplianceData;
import com.tencent.ioa.main.safe.model.DevEnvSensorBean;
import com.tencent.ngn.NGNCore;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.MainService;
import app.companyconfig.CompanyConfig;
import debug.DebugLogger2;
import feature.FeatureToggle;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network2.NetworkService;
import risk.info.StatusInfo;
import app.util2.LiveValue;
import app.util2.SetValueTask;
import vpn.helpers.VpnUtils;

/**
 * Requests NGN tickets from the cloud, falls back to a locally generated ticket
 * when the cloud request fails, and caches the tickets per URL.
 */
public class NgnTicketManager {

    public final ConcurrentHashMap<String, String> ticketCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Long> ticketTimes = new ConcurrentHashMap<>();
    public final LiveValue<Bundle> resultDispatcher = new LiveValue<>(new Bundle());
    public final String ngnVersion = NGNCore.version();

    public interface SharedHolder {
        NgnTicketManager instance = new NgnTicketManager();
    }

    private NgnTicketManager() {
    }

    public final String buildCacheKey(String host, int port, String configData) {
        String key = host + ":" + port;
        if (TextUtils.isEmpty(host)) {
            if (!TextUtils.isEmpty(configData)) {
                key = configData + ":" + port;
            }
        }
        return key;
    }

    public final String buildTicketRequest(String requestId, String ticket, String serviceId,
                                           String tenantId, String forwardedFor) {
        String paramsJson = "";
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("ticket", "" + ticket);
            obj.putOpt("service_id", "" + serviceId);
            obj.putOpt("tenant_id", "" + tenantId);
            obj.putOpt("x_forwarded_for", "" + forwardedFor);
            paramsJson = obj.toString();
        } catch (Exception e) {
            LogWrapper.info("NGN_NgnTicketManager",
                    "NGN小票, NGNBridge requestTicket err, [UUID:" + requestId + "]Error:" + Log.getStackTraceString(e));
        }
        return paramsJson;
    }

    /**
     * Check if device is compliant. Returns true if blocked (not compliant).
     */
    public boolean checkDeviceCompliance(String requestId, boolean deviceDisabled, int complianceStatus, StringBuffer buffer) {
        if (deviceDisabled) {
            buffer.append("设备被禁用，不申请小票。");
            postResult(requestId, 10012, "");
            return true;
        }

        int subResult = ComplianceData.convertStatusToNgnTicketResult(complianceStatus);
        if (subResult != 0) {
            buffer.append("设备不合规（状态" + complianceStatus + "）不申请小票。");
            postResult(requestId, subResult, "");
            return true;
        }

        return false;
    }

    public final String getCachedTicket(String key) {
        if (TextUtils.isEmpty(key)) return null;
        try {
            String raw = ticketCache.get(key);
            if (TextUtils.isEmpty(raw)) return null;
            Long storedAt = ticketTimes.get(key);
            long startedAtMs = storedAt == null ? 0L : storedAt.longValue();
            return "" + extractValidTicket(raw, startedAtMs);
        } catch (Exception e) {
            return null;
        }
    }

    public final String extractValidTicket(String melonInfo, long startedAtMs) {
        String ticket = "";
        try {
            if (TextUtils.isEmpty(melonInfo)) return ticket;
            JSONArray arr = null;
            try {
                arr = new JSONArray(melonInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (arr == null || arr.length() <= 0) {
                return ticket;
            }
            long nowMs = System.currentTimeMillis();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.get(i);
                String st = obj.getString("st");
                int validBegin = obj.getInt("valid_begin_offset");
                long validEnd = obj.getInt("valid_end_offset") * 1000L;
                long duration = nowMs - startedAtMs;
                if (duration < validEnd && duration >= validBegin * 1000L) {
                    return st;
                }
            }
        } catch (Exception e) {
        }
        return ticket;
    }

    public final void requestNgnTicket(String requestId, String targetHost, int targetPort, String url, String areaId,
                                       int complianceStatus, int riskScore, Object syncLock, StringBuffer result) {
        String params = "";
        String loggedParams = "";
        try {
            String requestKey = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
            MainService service = MainService.MainServiceHolder.instance;
            StatusInfo setInfo = service.getCurrentSet();
            String setId = String.valueOf(setInfo.code);
            JSONObject payload = new JSONObject();
            payload.putOpt("set_id", setId);
            payload.putOpt("app_id", "com.tencent.ngn");
            payload.putOpt("app_name", "smartVPN");
            payload.putOpt("app_version", ngnVersion);
            String mid = service.getMidIfAuthorized();
            payload.putOpt("device_id", mid);
            payload.putOpt("DeviceNetworkLocation", CompanyConfig.InstanceHolder.instance.getNetworkType());
            payload.putOpt("os_type", "android");
            payload.putOpt("req_pid", "");
            payload.putOpt("req_pmd5", "");
            payload.putOpt("req_pname", "");
            payload.putOpt("req_ppath", "");
            payload.putOpt("req_pversion", "");
            payload.putOpt("request_id", "" + requestKey);
            payload.putOpt("req_url", url);
            String finalAreaId = (TextUtils.isEmpty(areaId) ? "0" : areaId);
            payload.putOpt("areaid", finalAreaId);
            UserInfoBean userInfo = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo();
            payload.putOpt("tgt", userInfo.ticket);
            payload.putOpt("uid", userInfo.id);
            payload.putOpt("user_id", userInfo.userId);

            // dac_payload
            JSONObject dacPayload = new JSONObject();
            dacPayload.putOpt("device_id", mid);
            dacPayload.putOpt("source", "" + CommonUtils.getLocalIpAddress());
            payload.putOpt("dac_payload", dacPayload);

            // tgt_2nd
            String tgt2nd = userInfo.challengeTicket;
            payload.putOpt("tgt_2nd", TextUtils.isEmpty(tgt2nd) ? "" : tgt2nd);

            // compliance_result and compliance_risklevel
            int cmpResult = DevEnvSensorBean.SecurityInfoDTO.calculateRiskResult(complianceStatus);
            payload.putOpt("compliance_result", cmpResult);
            if (cmpResult == 2) {
                payload.putOpt("compliance_risklevel",
                        DevEnvSensorBean.SecurityInfoDTO.calculateRiskLevel(complianceStatus, riskScore));
            }
            params = payload.toString();
            // login tokens stay out of the log
            payload.remove("tgt");
            payload.remove("tgt_2nd");
            loggedParams = payload.toString();
        } catch (Exception e) {
        }
        LogWrapper.info("NGN_NgnTicketManager", "getParams params = " + loggedParams);
        long startedAt = System.currentTimeMillis();
        NetworkService svc = NetworkService.InstanceHolder.instance;
        NetworkService.ResultCallback callback = new NetworkService.ResultCallback() {
            @Override
            public void onResponse(Bundle bundle) {
                int retCode = bundle.getInt("request_result");
                String retMsg = bundle.getString("ret_msg");
                DebugLogger2.appendAndLog(VpnUtils.newBuilderWith("NGN小票状态, 云小票申请 finish, resUrl: ")
                        .append(url).append(", resAreaId: ").append(areaId)
                        .append(", retCode:").append(retCode).append(", retMsg length: ").append(retMsg == null ? 0 : retMsg.length())
                        .append(". [UUID:"), requestId, "]", "NGN_NgnTicketManager");
                handled:
                {
                    if (retCode != 1) {
                        // parse the cloud response
                        try {
                            if (TextUtils.isEmpty(retMsg)) {
                                result.append("云小票返回，数据有问题，RET_MSG字段为空。");
                            } else {
                                JSONObject response = new JSONObject(retMsg);
                                if (!response.has("retcode")) {
                                    result.append("云小票返回，数据有问题，retcode字段为空。");
                                } else {
                                    int serverCode = response.getInt("retcode");
                                    if (serverCode == 0 && response.has("action")) {
                                        String action = response.optString("action");
                                        String actionMessage = response.optString("action_message");
                                        if ("deny".equalsIgnoreCase(action)) {
                                            result.append("云小票返回，动态访问策略拒绝访问。");
                                            LogWrapper.warn("NGN_NgnTicketManager",
                                                    "NGN小票状态：云小票返回，动态访问策略拒绝访问。[UUID:"
                                                            + requestId + "]。url: " + url + ", action msg: " + actionMessage);
                                            postResult(url, -105, actionMessage);
                                            break handled;
                                        }
                                        if ("require".equalsIgnoreCase(action) && FeatureToggle.isDynamicPolicyEnabled()) {
                                            result.append("云小票返回，动态访问策略要求挑战认证。");
                                            LogWrapper.warn("NGN_NgnTicketManager",
                                                    "NGN小票状态：云小票返回，动态访问策略要求挑战认证。[UUID:"
                                                            + requestId + "]。url: " + url + ", action msg: " + actionMessage);
                                            postResult(url, -104, actionMessage);
                                            break handled;
                                        }
                                    }
                                    postResult(url, serverCode, "");
                                    if (serverCode != 0) {
                                        result.append("云小票返回，retcode错误码（" + serverCode + "）");
                                    } else if (!response.has("stinfo")) {
                                        result.append("云小票返回，数据有问题，stinfo字段为空。");
                                    } else {
                                        JSONArray stArray = response.getJSONArray("stinfo");
                                        if (stArray != null && stArray.length() > 0) {
                                            String stInfo = stArray.toString();
                                            if (TextUtils.isEmpty(extractValidTicket(stInfo, startedAt))) {
                                                result.append("云小票返回，数据有问题，stinfo字段中无法解出ticket。");
                                            } else {
                                                cacheTicket(url, startedAt, stInfo);
                                                result.append("云小票申请成功。");
                                            }
                                        } else {
                                            result.append("云小票返回，数据有问题，stinfo字段中没有ticket。");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            result.append(VpnUtils.newBuilderWith("云小票申请异常 err:")
                                    .append(e.getMessage()).append("。").toString());
                            StringBuilder sb = new StringBuilder();
                            sb.append("NGN小票状态：云小票申请异常。[UUID:");
                            DebugLogger2.appendAll(sb, requestId, "]。url: ", url, "。err: ");
                            LogWrapper.error("NGN_NgnTicketManager", sb.append(Log.getStackTraceString(e)).toString());
                        }
                    } else {
                        result.append("云小票申请错误（" + retCode + "）；");
                        long curTimeSec = startedAt / 1000L;
                        String stInfo = "";
                        // local ticket: "1." + encoded header + "." + signature, valid for 1800 seconds
                        String localTicket = "";
                        try {
                            UserInfoBean user = ServiceManager.with(ContextHolder.appContext)
                                    .getService(ILoginService.class).getUserInfo();
                            String tgt = user.ticket;
                            int uid = user.id;
                            String userId = user.userId;
                            String deviceId = MainService.MainServiceHolder.instance.getMidIfAuthorized();
                            String header = LocalNgnTicket.toEncodedString(("" + uid + '\u0001' + "Android" + '\u0001' + curTimeSec + '\u0001' + "1800")
                                    .getBytes());
                            String signature = LocalNgnTicket.genSign("com.tencent.ngn" + deviceId + userId + url + curTimeSec + "1800", tgt);
                            if (!TextUtils.isEmpty(signature)) {
                                localTicket = "1." + header + "." + signature;
                                LogWrapper.info("NGN_LocalNgnTicket", "genLocalTicket gen local ticket success");
                            }
                        } catch (Exception e) {
                        }
                        LogWrapper.info("NGN_LocalNgnTicket", "genLocalTicket: localTicket length = " + localTicket.length());
                        if (TextUtils.isEmpty(localTicket)) {
                            LogWrapper.info("NGN_LocalNgnTicket", "genSTInfo localTicket is null.");
                        } else {
                            try {
                                JSONObject stObj = new JSONObject();
                                stObj.putOpt("st", localTicket);
                                stObj.putOpt("valid_begin_offset", 0L);
                                stObj.putOpt("valid_end_offset", 1800L);
                                stObj.putOpt("url", url);
                                stObj.putOpt("max_valid", 65535);
                                JSONArray stArray = new JSONArray();
                                stArray.put(stObj);
                                stInfo = stArray.toString();
                            } catch (Exception e) {
                            }
                        }
                        if (TextUtils.isEmpty(stInfo)) {
                            result.append("生成本地小票，数据有问题，stinfo字段为空。");
                            break handled;
                        }
                        if (TextUtils.isEmpty(extractValidTicket(stInfo, startedAt))) {
                            result.append("生成本地小票，数据有问题，stinfo字段无法解出ticket。");
                            break handled;
                        }
                        cacheTicket(url, startedAt, stInfo);
                        result.append("生成本地小票成功。");
                    }
                }
                try {
                    synchronized (syncLock) {
                        syncLock.notifyAll();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        };
        List<String> urls = CommonUtils.buildUrls("/api/public/clientlogin/apply_st", CommonUtils.getInternalServers());
        HashMap<String, String> headers = HttpProxy.Holder.instance.buildHeaders(2001, "main", "xxx", false);
        if (FeatureToggle.isDynamicPolicyEnabled()) {
            headers.put("Ngn-Ver", "v2_dynamic");
        }
        svc.sendPostDefault(2001, urls, headers, params, "NGN小票, requestNgnToken", callback);
    }

    public void postResult(String url, int code, String message) {
        Bundle result = new Bundle();
        result.putString("url", url);
        result.putInt("ret_code", code);
        result.putString("ret_msg", message);
        resultDispatcher.handler.post(new SetValueTask(resultDispatcher, result));
    }

    public final void cacheTicket(String url, long startTime, String stInfo) {
        if (TextUtils.isEmpty(url) || stInfo == null) return;
        if (startTime <= 0) return;
        try {
            ticketCache.put(url, stInfo);
            ticketTimes.put(url, startTime);
        } catch (Exception e) {
            // ignore
        }
    }
}
