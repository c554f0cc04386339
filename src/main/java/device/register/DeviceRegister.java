/*
 * Registers the device with the backend and keeps the outcome in the settings store.
 * requestRegister builds a JSON body from the local IP, the stored mid and auth status, and the
 * device alias, then sends it as a POST. The response callback maps the returned Status to a
 * result code, calls saveRegisterInfo for some statuses, and ends each handled response in
 * postResult, which publishes a Bundle through callbacks.
 */
package device.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.store.SettingsStore;
import app.util2.DeviceInfo2;
import app.util2.LiveValue;
import app.bootstrap.GuidManager;
import app.network2.NetworkService;
import text.TextAppender;
import vpn.helpers.VpnUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegister {
    public final SettingsStore infoStore;
    /**
     * Receives each result Bundle under the keys request_result and ret_msg, the same keys the
     * network result uses.
     */
    public final LiveValue<Bundle> callbacks;
    public final Handler workHandler;
    /**
     * Handler on the main looper that takes message 1100; requestRegister clears any pending
     * copies of it.
     */
    public final Handler mainHandler;

    public interface InstanceHolder {
        /**
         * Shared instance; the constructor ignores its handler argument and builds its own.
         */
        DeviceRegister instance = new DeviceRegister(null);
    }

    public DeviceRegister(DeviceRegHandler handler) {
        infoStore = SettingsStore.SettingsStoreHolder.instance;
        callbacks = new LiveValue<>(null);
        // 工作线程
        HandlerThread workThread = ServiceManager.with(ContextHolder.b)
                .getService(IThreadPool.class)
                .newHandlerThread("device-register", 0);
        // getLooper returns a looper only once the thread is running, so start must come first.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new DeviceRegHandler(this, Looper.getMainLooper());
    }

    public void clearDeviceRegister() {
        // Writes an empty mid rather than removing the key and leaves the registered flag alone,
        // yet isDeviceRegistered still reports false because the mid is empty.
        infoStore.store.putString("key_device_register", "");
    }

    public String getDeviceRegister() {
        return infoStore.store.getString("key_device_register", "");
    }

    public boolean isDeviceRegistered() {
        // Needs both the flag and a non-empty mid, so a saved flag with a cleared mid counts as
        // unregistered.
        return infoStore.store.getBoolean("key_is_device_register", false)
                && !TextUtils.isEmpty(getDeviceRegister());
    }

    /**
     * Sends one registration request whose result arrives later through callbacks; with checkOnly,
     * statuses 4 and 5 post code -60013008 with the returned mid and save nothing.
     */
    public void requestRegister(String guid, boolean checkOnly) {
        // Drops any queued 1100 message so a scheduled registration does not send a second request
        // after this one.
        if (mainHandler.hasMessages(1100)) {
            mainHandler.removeMessages(1100);
        }
        JSONObject j = new JSONObject();
        try {
            String ip = CommonUtils.getLocalIpAddress();
            JSONArray jArray = new JSONArray();
            // An empty IP gives an empty IpList array, not an entry holding an empty string.
            if (!TextUtils.isEmpty(ip)) {
                jArray.put(ip);
            }

            int status = infoStore.getDeviceAuthStatus();
            // A stored status of 9 counts as no earlier registration: stored status 5 with mid m1
            // sends LastMid m1 and Status 1, while stored 9 sends an empty LastMid and Status 0.
            String mid = status != 9 ? getDeviceRegister() : "";

            j.put("IpList", jArray);
            j.put("LastMid", mid);

            String deviceAlias = DeviceInfo2.getDeviceAlias(ContextHolder.a);

            j.put("Machine", deviceAlias);
            j.put("MachineGuid", guid);
            j.put("MachineType", 0);
            j.put("OSType", 0);
            j.put("Status", status == 9 || TextUtils.isEmpty(mid) ? 0 : 1);
            j.put("UserName", deviceAlias);
        } catch (Exception e) {
            LogWrapper.error("Main_DeviceReg", VpnUtils.newBuilderWith("设备注册，生成请求参数异常，异常信息: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        String requestData = j.toString();
        LogWrapper.info("Main_DeviceReg", "发起设备注册，请求参数：" + requestData + " guid：" + guid);

        // 发起注册
        NetworkService proxy = NetworkService.InstanceHolder.instance;
        NetworkService.ResultCallback callback = new NetworkService.ResultCallback() {
                    @Override
                    public void onResponse(Bundle result) {
                        int returnCode = result.getInt("request_result");
                        String respData = result.getString("ret_msg", "");
                        LogWrapper.info("Main_DeviceReg", "设备注册, 后台返回信息，返回码：" + returnCode + " 返回信息：" + respData);
                        // Any nonzero request_result is treated as a failed request and posted as
                        // -60013001.
                        if (returnCode == 0) {
                            if (TextUtils.isEmpty(respData)) {
                                postResult(DeviceRegister.this, -60013002, "数据为空");
                                return;
                            }
                            // A parse failure leaves respObj null, which the next check reports as
                            // -60013003.
                            JSONObject respObj = null;
                            try {
                                respObj = new JSONObject(respData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (respObj == null) {
                                postResult(DeviceRegister.this, -60013003, "解析数据失败");
                                return;
                            }

                            // optInt gives 0 when Status is missing, and 0 lands in the default
                            // branch as an abnormal state.
                            int status = respObj.optInt("Status");
                            switch (status) {
                                case 1:
                                case 6:
                                case 7:
                                    // Statuses 1, 6 and 7 store the mid and status with both flags
                                    // false and ask for registration again.
                                    saveRegisterInfo(DeviceRegister.this, respObj, false, false);
                                    postResult(DeviceRegister.this, -60013005, "需重新设备注册");
                                    return;
                                case 2:
                                case 3:
                                default:
                                    postResult(DeviceRegister.this, -60013006, "状态异常，状态值：" + status);
                                    return;
                                case 4:
                                    if (checkOnly) {
                                        String mid = VpnUtils.newBuilderWith("")
                                                .append(respObj.optString("Mid")).toString();
                                        postResult(DeviceRegister.this, -60013008, mid);
                                        return;
                                    }
                                    saveRegisterInfo(DeviceRegister.this, respObj, true, false);
                                    postResult(DeviceRegister.this, -60013004, "已注册，未授权");
                                    return;
                                case 5:
                                    if (checkOnly) {
                                        String registeredMid = VpnUtils.newBuilderWith("")
                                                .append(respObj.optString("Mid")).toString();
                                        postResult(DeviceRegister.this, -60013008, registeredMid);
                                        return;
                                    }
                                    // Only status 5 sets both flags, and it is the only case that
                                    // posts code 0.
                                    saveRegisterInfo(DeviceRegister.this, respObj, true, true);
                                    postResult(DeviceRegister.this, 0, "已注册，已授权");
                                    return;
                                case 9:
                                    // Saving status 9 makes the next request send an empty LastMid
                                    // and Status 0.
                                    saveRegisterInfo(DeviceRegister.this, respObj, false, false);
                                    postResult(DeviceRegister.this, -60013009, "不支持该平台");
                            }
                        } else {
                            postResult(DeviceRegister.this, -60013001, "请求失败");
                        }
                    }
                };
        // The same command id goes into the URL query and the headers, and the mid query parameter
        // is always sent empty.
        int cmdId = CommonUtils.addCmdOffset(6001);
        // The query carries the guid from GuidManager, while the body carries the guid passed in.
        String localGuid = GuidManager.GuidManagerHolder.instance.getGuid();
        proxy.sendPostDefault(cmdId, CommonUtils.buildUrls(String.format("/register.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", Integer.valueOf(cmdId), localGuid, "").trim(),
                CommonUtils.getShortConnServers()), HttpProxy.Holder.instance.buildHeaders(cmdId, "main"), requestData,
                "设备注册, deviceRegister", callback);
    }

    /**
     * Stores the mid and the raw Status, then the two flags; the company name is written only
     * while the stored one is empty, so a stored non-empty name is never replaced.
     */
    public static void saveRegisterInfo(DeviceRegister register, JSONObject respObj, boolean isRegistered, boolean isAuthorized) {
        String mid = respObj.optString("Mid");
        String deviceName = respObj.optString("CompanyName");
        LogWrapper.info("Main_DeviceReg", TextAppender.concat("保存设备注册信息, mid: ", mid, " 企业名称：", deviceName,
                " 设备已注册？").append(isRegistered).append(" 设备已授权？").append(isAuthorized).toString());
        register.infoStore.setDeviceRegistered(mid);
        register.infoStore.setDeviceAuthStatus(respObj.optInt("Status"));
        if (TextUtils.isEmpty(register.infoStore.getCompanyName())) {
            register.infoStore.setCompanyName(deviceName);
        }
        register.infoStore.store.encode("key_is_device_register", isRegistered);
        register.infoStore.store.encode("key_device_auth_state", isAuthorized);
    }

    /**
     * Wraps a code and message in a Bundle using the network result's keys and posts it to
     * callbacks.
     */
    public static void postResult(DeviceRegister register, int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_result", code);
        bundle.putString("ret_msg", msg);
        LiveValue<Bundle> callbacks = register.callbacks;
        callbacks.postValue(bundle);
    }
}
