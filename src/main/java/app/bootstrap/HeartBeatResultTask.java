/*
 * Processes one heartbeat response on the heartbeat thread: it counts the beat and parses the JSON
 * reply to update the interval, apply a forced logout, store the NGN black-device flag and decide
 * whether config and policy need refreshing, then runs the manager's listeners. Each field is
 * parsed in its own try block, so one bad field does not stop the others. A reply that is not
 * valid JSON, a failed version check, or about thirty minutes of beats forces both the config
 * fetch and the policy message.
 */
package app.bootstrap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.ioa.strategy.ConfigFetcher;
import app.log.LogWrapper;
import app.ngn.NgnService;
import app.ngn.PolicyFetcher;
import app.store.SettingsStore;
import framework.FrameworkHost;
import vpn.helpers.VpnUtils;

import org.json.JSONObject;

/**
 * iOA 心跳结果任务
 */
public class HeartBeatResultTask implements Runnable {

    public final HeartBeatManager manager;
    public final Bundle result;

    public HeartBeatResultTask(HeartBeatManager manager, Bundle bundle) {
        this.manager = manager;
        this.result = bundle;
    }

    @Override
    public void run() {
        String responseMsg = result.getString("ret_msg");
        VpnUtils.logMessage("6601 iOA心跳, 本次任务结束, 后台返回信息: ", responseMsg, "HeartBeatService");

        // The check keeps the in-flight count from going below zero.
        if (manager.inFlightCount.get() > 0) {
            manager.inFlightCount.decrementAndGet();
        }
        // Counted before parsing, so failed responses also move toward the periodic forced
        // refresh.
        manager.beatCount = manager.beatCount + 1;

        boolean needForceConfigRefresh = false;

        try {
            JSONObject respJson = new JSONObject(responseMsg);

            // 解析心跳间隔
            try {
                // optInt gives 0 for a missing or non-numeric value, which keeps the previous
                // interval; the floor still applies, e.g. 10 becomes 30.
                int hbInterval = respJson.optInt("HbInterval");
                if (hbInterval > 0) {
                    manager.interval = hbInterval;
                }
                if (manager.interval < 30) {
                    manager.interval = 30;
                }
            } catch (Exception e) {
                LogWrapper.error("HeartBeatService", "6601 iOA心跳, optInt HbInterval, err: " + e.getMessage());
            }

            // 检查是否需要强制登出
            try {
                int isLogout = respJson.optInt("IsLogOut");
                // Only IsLogOut == 1 logs out, and the reason carries the server code, e.g.
                // "RootServerHB:3".
                if (isLogout == 1) {
                    int logoutCode = respJson.optInt("AccountLogoutCode");
                    ILoginService loginService = ServiceManager.with(ContextHolder.b)
                            .getService(ILoginService.class);
                    if (loginService != null) {
                        loginService.handleLogout(false, "RootServerHB:" + logoutCode);
                    }
                }
            } catch (Exception e) {
                LogWrapper.error("HeartBeatService", "6601 iOA心跳, optInt IsLogOut, err: " + e.getMessage());
            }

            // 检查NGN黑名单
            try {
                // The flag is stored so that the manager's constructor applies it on the next
                // start.
                boolean isBlackDevice = respJson.optInt("IsNgnBlackDevice") == 1;
                ((NgnService.NgnServiceHolder) null).instance.setVisible(isBlackDevice);
                SettingsStore.SettingsStoreHolder.instance.store
                        .putBoolean("key_ngn_device_black", isBlackDevice);
            } catch (Exception e) {
                LogWrapper.error("HeartBeatService", "6601 iOA心跳, optInt IsNgnBlackDevice, err: " + e.getMessage());
            }

            // 每30分钟重置计数, 并强制刷新配置
            if (manager.beatCount * manager.interval > 1800L) {
                manager.beatCount = 0L;
                needForceConfigRefresh = true;
            } else {
                // 检查是否需要刷新配置
                try {
                    // The Job value is read and not used.
                    respJson.optInt("Job", -1);
                    String policyVer = respJson.optString("PolicyVer");

                    SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
                    // The key includes the app version code, so after an app update no cached
                    // policy version is found and a fetch follows.
                    String currentVerKey = "key_IOA_Policy_Ver" + FrameworkHost.FrameworkHostHolder.instance.info.getVersionCode();
                    String cachedVer = settings.store.getString(currentVerKey, "");

                    // A fetch happens when the versions differ or both are empty; only matching
                    // non-empty values skip it, and the identity config hash check below follows
                    // the same rule.
                    if ((TextUtils.isEmpty(policyVer) && TextUtils.isEmpty(cachedVer))
                            || !TextUtils.equals(policyVer, cachedVer)) {
                        ConfigFetcher.InstanceHolder.instance.fetch("iOA心跳->6621版本变化", true, false);
                    }

                    String respHash = respJson.optString("IdentityCfgHash");
                    String cachedHash = settings.store.getString("KEY_NGN_POLICY_MD5", "");

                    if ((TextUtils.isEmpty(respHash) && TextUtils.isEmpty(cachedHash))
                            || !TextUtils.equals(respHash, cachedHash)) {
                        PolicyFetcher.Holder.instance.postPolicyMessage("iOA心跳->6622版本变化");
                    }
                } catch (Exception e) {
                    // Any exception during these checks falls back to a forced refresh.
                    needForceConfigRefresh = true;
                }
            }

            // 检查CmdProxyErrs
            try {
                if (respJson.has("CmdProxyErrs")) {
                    LogWrapper.error("HeartBeatService",
                            "6601 iOA心跳, 本次任务有部分子任务错误, CmdProxyErrs: " + respJson.optJSONArray("CmdProxyErrs"));
                }
            } catch (Exception e) {
                // ignore
            }
        } catch (Exception e) {
            LogWrapper.error("HeartBeatService",
                    VpnUtils.newBuilderWith("6601 iOA心跳, 本次任务失败: ")
                            .append(Log.getStackTraceString(e)).toString());
            // A response that fails to parse as JSON also forces a refresh.
            needForceConfigRefresh = true;
        }

        if (needForceConfigRefresh) {
            ConfigFetcher.InstanceHolder.instance.fetch("iOA心跳后强制", true, false);
            PolicyFetcher.Holder.instance.postPolicyMessage("iOA心跳后强制");
        }
        // Listeners run after every response, parsed or not; the copy-on-write list iterates a
        // snapshot, so listeners added meanwhile wait for the next result.
        for (Runnable listener : manager.listeners) {
            listener.run();
        }
    }
}
