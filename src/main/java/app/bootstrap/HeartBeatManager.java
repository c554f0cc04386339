/*
 * Holds the heartbeat state and schedules beats as message 1 on a handler bound to the thread-pool
 * looper; each scheduling first removes message 1, so at most one beat is pending. The constructor
 * registers a login listener and applies the cached NGN black-device flag. Result tasks update the
 * interval, counters and listeners, and stop tasks cancel the pending message.
 */
package app.bootstrap;

import android.os.Handler;
import android.os.Looper;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.ngn.NgnService;
import app.store.SettingsStore;
import app.vpn.service.LogUtils;
import vpn.helpers.VpnUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HeartBeatManager {

    /**
     * Beat interval in seconds, default 120; result tasks overwrite it with the server value and
     * keep it at 30 or more.
     */
    public int interval = 120;
    public Handler handler;
    /**
     * Reset to 0 after a successful login.
     */
    public long failCount = 0L;
    /**
     * Decremented by result tasks, but never below zero.
     */
    public final AtomicInteger inFlightCount = new AtomicInteger(0);
    /**
     * Answered beats since the last reset; result tasks reset it to 0 once beatCount × interval
     * exceeds 1800.
     */
    public long beatCount = 0L;
    /** Run on the heartbeat thread after each heartbeat result. */
    public final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public interface InstanceHolder {
        HeartBeatManager instance = new HeartBeatManager();
    }

    /**
     * Private: callers reach the single instance through InstanceHolder.instance.
     */
    private HeartBeatManager() {
        Looper looper = ServiceManager.with(ContextHolder.b)
                .getService(IThreadPool.class).getLooper();

        // The handler is assigned before the login listener is registered, because the listener
        // posts to manager.handler on every callback.
        this.handler = new HeartBeatHandler(this, looper);

        ServiceManager.with(ContextHolder.b)
                .getService(ILoginService.class)
                .addLoginStateListener(new HeartBeatLoginListener(this));

        boolean isBlacked = SettingsStore.SettingsStoreHolder.instance
                .store.getBoolean("key_ngn_device_black", false);

        LogUtils.appendLog(
                VpnUtils.newBuilderWith("6601 iOA心跳, 读取缓存值，设备被"),
                isBlacked ? "禁用" : "加白",
                "HeartBeatService");

        ((NgnService.NgnServiceHolder) null).instance.setVisible(isBlacked);
    }

    /**
     * Negative delays clamp to 0, e.g. scheduleNext(-3) sends message 1 at once; removing message
     * 1 first replaces an earlier pending beat instead of adding a second.
     */
    public void scheduleNext(long delaySeconds) {
        if (delaySeconds < 0L) {
            delaySeconds = 0L;
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delaySeconds * 1000L);
    }

    /** Starts the heartbeat after delayMs, unless one is already pending. */
    public void startDelayed(long delayMs) {
        // delayMs is truncated to whole seconds, e.g. 5000 gives 5 and 1500 gives 1.
        if (!handler.hasMessages(1)) {
            scheduleNext(delayMs / 1000L);
        }
    }

    /** True until the first heartbeat of this process has been answered. */
    public boolean isColdStart() {
        return beatCount == 0L;
    }

}
