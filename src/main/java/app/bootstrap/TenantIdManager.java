/*
 * Holds the tenant ID and PIN code in memory, loaded from the settings store when the single
 * instance is first created, and owns a started "tenantId" handler thread for background work.
 * TenantIdFetcher updates both fields and the store after a successful lookup and reports outcomes
 * as Result objects.
 */
package app.bootstrap;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.store.SettingsStore;
import app.vpn.service.LogUtils;
import vpn.helpers.VpnUtils;

public class TenantIdManager {
    public final Handler handler;
    public String tenantId;
    public String pinCode;
    public final SettingsStore store;

    /**
     * code 0 means success; negative codes mark failures, with message giving the reason or the
     * server's ErrMsg.
     */
    public static final class Result {
        public int code;
        public String message;

        public static Result of(int code, String message) {
            Result result = new Result();
            result.code = code;
            result.message = message;
            return result;
        }
    }

    public TenantIdManager(TenantIdFetcher tenantIdFetcher) {
        HandlerThread thread = ServiceManager.with(ContextHolder.b).getService(IThreadPool.class).newHandlerThread("tenantId", 0);
        // Started before getLooper, which returns null for a thread that is not alive.
        thread.start();
        handler = new Handler(thread.getLooper());
        store = SettingsStore.SettingsStoreHolder.instance;
        // Defaults to "" when no tenant ID has been stored yet.
        tenantId = store.store.getString("KEY_T_A_T_D", "");
        pinCode = store.getPinCode();
        LogUtils.appendLog(VpnUtils.newBuilderWith("初始化时, 获取租户ID：").append(tenantId).append(" Pin码："), pinCode, "Main_TenantIdManager");
    }

    /**
     * Initialized on first access to instance, so the store is read once, then.
     */
    public interface TenantIdManagerHolder {
        TenantIdManager instance = new TenantIdManager(null);
    }
}
