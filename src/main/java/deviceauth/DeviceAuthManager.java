/*
 * Asks the backend for this device's authorization state and publishes each outcome as a Bundle
 * through a LiveValue. A check starts either by a direct call to checkDeviceAuth or from a
 * MSG_GUID_GEN_FINISH message, which DeviceAuthHandler handles on the main looper by calling back
 * into the same method. The response callback maps the returned Status to a result code, stores
 * flags through saveAuthInfo and reports through deliverResult. clearAuthTasks resets the shared
 * state, which is the time of the last check, a cached privacy decision and any pending messages.
 */
package deviceauth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.store.SettingsStore;
import app.util2.LiveValue;
import app.network.HttpProxy;
import app.network2.NetworkService;
import app.bootstrap.GuidManager;
import app.netutil.CommonUtils;
import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import text.StringBuilders;
import debug.DebugLogger2;
import errors.ErrorLogger;
import feature.FeatureToggle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于设备授权相关数据请求与管理
 */
public class DeviceAuthManager {

    /**
     * The what value of queued messages that DeviceAuthHandler turns into a checkDeviceAuth call;
     * checkDeviceAuth removes any that are still pending before it sends a request.
     */
    static final int MSG_GUID_GEN_FINISH = 2000;
    public final LiveValue<Bundle> resultDispatcher;
    public final Handler handler;
    // 上次进行设备授权检测的时间，为 0 表示之前没检测过
    public long lastAuthTime = 0L;
    // 0 尚未判断，1 按未授权处理，2 私有化 8.1 以上默认给设备授权
    public int privacyMode = 0;
    public final SettingsStore store = SettingsStore.SettingsStoreHolder.instance;

    private DeviceAuthManager() {
        resultDispatcher = new LiveValue<>(null);
        // The handler is bound to the main looper, so queued checks are dispatched on the main
        // thread.
        handler = new DeviceAuthHandler(this, Looper.getMainLooper());
    }

    /**
     * 任务最终执行结果
     *
     * @param msg    描述
     * @param change 授权结果是否有变化
     */
    public static void deliverResult(DeviceAuthManager manager, int authRet, String msg, boolean change) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_result", authRet);//返回结果
        bundle.putString("ret_msg", msg);//返回描述
        bundle.putBoolean("ret_config_change", change);
        LiveValue<Bundle> dispatcher = manager.resultDispatcher;
        // Every path through the response callback ends in exactly one call here.
        dispatcher.postValue(bundle);
    }

    /**
     * 请求后台获取设备授权信息，并分发最后的结果
     *
     * @param mid 设备 mid
     */
    public void checkDeviceAuth(String mid) {
        // 请求之前移除正在排队请求的消息
        if (handler.hasMessages(MSG_GUID_GEN_FINISH)) {
            // Dropping queued messages first stops an earlier delayed check from sending a second
            // request after this one.
            handler.removeMessages(MSG_GUID_GEN_FINISH);
        }
        lastAuthTime = System.currentTimeMillis();
        // 请求前把之前旧的授权结果拷贝出来，与新的进行比较
        int lastAuth = store.getDeviceAuthStatus();
        JSONObject params = new JSONObject();
        try {
            params.put("msg", "hello");// 参数
        } catch (Exception e) {
            ErrorLogger.logException(e, StringBuilders.newBuilder("设备授权检测，生成请求参数异常，异常信息："), "Main_DeviceAuth");
        }
        String paramStr = params.toString();
        DebugLogger2.appendAndLog(new StringBuilder().append("设备授权, 请求 mid: ").append(mid)
                .append(", last auth: ").append(lastAuth).append(", 参数: "), paramStr, "Main_DeviceAuth");
        int subCmd = 6002;
        NetworkService.ResultCallback callback = new NetworkService.ResultCallback() {

            @Override
            public void onResponse(Bundle result) {
                int errCode = result.getInt("request_result");
                String respData = result.getString("ret_msg", "");
                LogWrapper.info("Main_DeviceAuth", "设备授权, 后台返回信息, 返回码: " + errCode + " 返回信息: " + respData);
                // Any nonzero request_result skips this block and falls to the failure code below,
                // which always reports the change flag as true.
                if (errCode == 0) {
                    if (TextUtils.isEmpty(respData)) {// 响应为空
                        deliverResult(DeviceAuthManager.this, -60024002, "后台返回数据为空", true);
                        return;
                    }
                    JSONObject respObj = null;
                    try {
                        respObj = new JSONObject(respData);
                    } catch (JSONException ignore) {
                    }
                    if (respObj == null) {// 接收到的响应数据解析失败
                        deliverResult(DeviceAuthManager.this, -60024003, "解析数据失败", true);
                        return;
                    }
                    int authState = respObj.optInt("Status");
                    // 授权信息是否发生了变化
                    boolean configChange = lastAuth != authState;
                    // Each listed Status saves the registration and authorization flags before it
                    // reports. The default branch reports without saving, so the stored status
                    // keeps its previous value.
                    switch (authState) {
                        case 1:
                        case 6:
                        case 7:
                            saveAuthInfo(DeviceAuthManager.this, respObj, false, false);
                            deliverResult(DeviceAuthManager.this, -60024005, "需重新设备注册", configChange);
                            return;
                        case 4:
                            // privacyMode is decided once and then reused. Outside private
                            // deployment it becomes 1. In private deployment it becomes 2 or 1
                            // only once the company config holds ServerEndVersion; until then it
                            // stays 0, this response counts as unauthorized, and the next response
                            // tries again.
                            if (privacyMode == 0) {
                                if (FeatureToggle.isPrivateDeployment()) {
                                    // 已拿到服务端版本时才判断，8.1 以上默认给设备授权
                                    CompanyConfig config = CompanyConfig.InstanceHolder.instance;
                                    if (config.settings.containsKey("ServerEndVersion")) {
                                        privacyMode = config.isServerVersionNewer(8, 1) ? 2 : 1;
                                    }
                                } else {
                                    privacyMode = 1;
                                }
                            }

                            // Only mode 2 turns Status 4 into an authorized result with code 0;
                            // modes 0 and 1 both store the device as registered but unauthorized.
                            boolean isAuthed = privacyMode == 2;
                            if(isAuthed){
                                LogWrapper.info("Main_DeviceAuth", "设备授权检测延时, 私有化 8.1 以上默认给设备授权");
                                saveAuthInfo( DeviceAuthManager.this,respObj, true, true);
                                deliverResult(DeviceAuthManager.this, 0, "已注册，已授权", configChange);
                            }else {
                                saveAuthInfo(DeviceAuthManager.this,respObj, true, false);
                                deliverResult(DeviceAuthManager.this, -60024004, "已注册，未授权", configChange);
                            }

                            return;
                        case 5:
                            saveAuthInfo(DeviceAuthManager.this,respObj, true, true);
                            deliverResult(DeviceAuthManager.this, 0, "已注册，已授权", configChange);
                            return;
                        case 9:
                            saveAuthInfo(DeviceAuthManager.this,respObj, false, false);
                            deliverResult(DeviceAuthManager.this, -60024009, "不支持该平台", configChange);
                            return;
                        default:
                            deliverResult(DeviceAuthManager.this, -60024006, "其他情况", configChange);
                            return;
                    }
                }
                // Reached only when errCode is nonzero, because every branch inside the success
                // block returns.
                deliverResult(DeviceAuthManager.this, -60024001, "设备授权请求失败", true);
            }
        };
        String guid = GuidManager.GuidManagerHolder.instance.getGuid();
        int cmd = CommonUtils.addCmdOffset(subCmd);
        NetworkService.InstanceHolder.instance.sendPostDefault(cmd,
                CommonUtils.buildUrls(String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", CommonUtils.addCmdOffset(subCmd), guid, mid).trim(), CommonUtils.getShortConnServers()),
                HttpProxy.Holder.instance.buildHeaders(cmd, "main", "xxx", false),
                paramStr,
                "设备授权, checkDeviceAuth",
                callback);
    }

    /**
     * 保存设备授权的信息
     */
    public static void saveAuthInfo(DeviceAuthManager manager, JSONObject respObj, boolean isRegister, boolean isAuth) {
        String companyName = respObj.optString("CompanyName");
        int status = respObj.optInt("Status");
        LogWrapper.info("Main_DeviceAuth", "保存设备授权信息，企业名称：" + companyName + " 设备已注册？" + isRegister
                + " 设备已授权？" + isAuth + " 状态：" + status);
        // 只有本地还没有企业名称时才保存
        if (TextUtils.isEmpty(manager.store.getCompanyName())) {
            manager.store.setCompanyName(companyName);
        }
        manager.store.store.encode("key_is_device_register", isRegister);
        manager.store.store.encode("key_device_auth_state", isAuth);
        // The next checkDeviceAuth reads this saved status as the previous value for its change
        // flag.
        manager.store.setDeviceAuthStatus(status);
    }

    /**
     * 清除设备授权服务的任务列表
     */
    public void clearAuthTasks() {
        LogWrapper.info("Main_DeviceAuth", "清除设备授权服务的任务历史");
        // A null token removes every pending callback and message on this handler, including
        // queued MSG_GUID_GEN_FINISH checks. It does not touch a request that has already been
        // sent.
        handler.removeCallbacksAndMessages(null);
        lastAuthTime = 0L;
        // Resetting privacyMode makes the next Status 4 response decide the private deployment
        // rule again.
        privacyMode = 0;
    }

    public interface DeviceAuthHolder {
        /**
         * Holds the single manager, created when the interface is first initialised; callers reach
         * the private constructor through it.
         */
        DeviceAuthManager INSTANCE = new DeviceAuthManager();
    }
}
