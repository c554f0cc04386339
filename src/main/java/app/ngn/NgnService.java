/*
 * Singleton that controls the tunnel. It starts and stops NGNCore, turns engine states into
 * ConnectionState values for the card, and passes them and NGN events to listeners on its own
 * handler thread. registerObservers connects, once after init, the consent, login, compliance,
 * policy, ticket and group-switch sources that drive starts and stops. Each start rebuilds the
 * NGNConfig from settings. State fields are volatile because engine callbacks, the main thread and
 * the service thread all read and write them.
 */
package app.ngn;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ioa.main.safe.model.ComplianceData;
import com.tencent.ngn.NGNConfig;
import com.tencent.ngn.NGNCore;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.compliance.ComplianceService;
import app.ioa.strategy.StrategyConfigManager;
import app.log.LogWrapper;
import app.store.ConnectionState;
import app.store.SettingsStore;
import app.util2.LiveValue;
import app.zennerex.CommonUtils;
import featureflags.FeatureSwitches;

/**
 * NGN隧道服务：通过NGNCore启动/停止隧道，保存隧道状态，向监听者分发事件，并持有隧道检测(DiagnosisManager)
 */
public class NgnService {
    private static final String TAG = "NGN_NgnService";

    /**
     * 隧道事件监听
     */
    public interface NgnEventListener {
        void onConnectStateChanged(ConnectionState state);

        void onNgnEvent(String item, int code, String msg);
    }

    /**
     * 诊断时接收NGN日志的钩子
     */
    public interface NgnStartHook {
    }

    public interface NgnServiceHolder {
        /**
         * Created when the holder interface is first used, and its constructor starts both handler
         * threads.
         */
        NgnService instance = new NgnService();
    }

    public final Handler handler;
    /**
     * Copy-on-write, so dispatchEvent can iterate while listeners are added or removed.
     */
    public final List<NgnEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as INIT and changes only in onEngineState.
     */
    public volatile ConnectionState cardState = ConnectionState.INIT;
    /**
     * NgnInitTask sets it once registration is done, and it keeps later init runs from repeating.
     */
    public volatile boolean initialized;
    /**
     * Time of the last connect in ms, 0 before the first one.
     */
    public volatile long connectTime;
    /**
     * Policy strict match (key_ngn_themis_switch): selects the V2 policy format.
     */
    public volatile boolean themisEnabled = true;
    public volatile List<String> policyList;
    public volatile NgnStartHook hook;
    public final AtomicBoolean diagnosisEnabled = new AtomicBoolean(false);
    /**
     * MD5 of the policy last handed to the engine.
     */
    public volatile String policyValue;
    public final ComplianceData complianceData = new ComplianceData();
    /**
     * True when the device is on the NGN black list (heartbeat 6601).
     */
    public final LiveValue<Boolean> runningFlag = new LiveValue<>(false);
    public long lastEventTime;
    public DiagnosisManager worker;
    /**
     * The bridge receives this service, so engine callbacks can reach it.
     */
    public final NgnBridgeImpl bridge = new NgnBridgeImpl(this);
    public PolicyObserver policyObserver;

    private NgnService() {
        // Listener notifications, group-switch re-checks and the licence check run on this thread,
        // not on the caller's.
        HandlerThread thread = new HandlerThread("ngn_service");
        thread.start();
        handler = new Handler(thread.getLooper());
        // the diagnosis pages use the worker before the first start too (from the PIN page)
        HandlerThread checkThread = new HandlerThread("ngn_check");
        checkThread.start();
        worker = new DiagnosisManager(this, checkThread.getLooper());
    }

    /**
     * Runs once after NGNCore.init: follows the engine state and registers the parts that feed
     * the tunnel (VPN consent, login, compliance, policy, ticket results, health checks).
     */
    public void registerObservers() {
        // Engine states arrive here and are translated by onEngineState.
        NGNCore.registerStateListener(new NGNCore.StateListener() {
            @Override
            public void onStateChanged(NGNCore.State state) {
                onEngineState(state);
            }
        });
        // the user granted the VPN consent that a start asked for: the tunnel starts now
        NGNCore.registerPermissionStateListener(state -> {
            // Only Granted starts the tunnel, and the start counts as the user's; Request and
            // other states are ignored.
            if (state == NGNCore.PermissionState.Granted) {
                startNgn(true, "VPN授权通过");
            }
        });
        ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class)
                .addLoginStateListener(new LoginStatusListener(this));
        ComplianceService.ServiceHolder.instance.complianceStatus.addObserver(new ComplianceObserver(this));
        policyObserver = new PolicyObserver(this);
        // The policy observer is kept in a field so that onEngineState can replay the current
        // policy through it on connect.
        new Handler(Looper.getMainLooper()).post(new ObserverRegistrar(PolicyFetcher.Holder.instance, policyObserver));
        NgnTicketManager.SharedHolder.instance.resultDispatcher.addObserver(new ResultObserver(this));
        // A change of the group switch is checked again on the service thread, where
        // startIfAllowed either starts or stops the tunnel.
        StrategyConfigManager.StrategyConfigHolder.instance.ngnSwitchChanged.addObserver(changed -> handler.post(() -> startIfAllowed("NGN分组开关变化")));
    }

    /**
     * Maps the engine state to the card state and tells the listeners. On connect the current
     * policy is applied, since one that came before the connect was not.
     */
    public void onEngineState(NGNCore.State state) {
        ConnectionState s;
        // States not listed, Idle among them, fall through to INIT.
        switch (state) {
            case Connecting:
                s = ConnectionState.CONNECTING;
                break;
            case Connected:
                s = ConnectionState.CONNECT_SUCCESS;
                // Only Connected updates connectTime, so it keeps the last success through later
                // failures.
                connectTime = System.currentTimeMillis();
                break;
            case Failed:
                s = ConnectionState.ERROR;
                break;
            case Stopping:
                s = ConnectionState.DISCONNECTING;
                break;
            case Stopped:
                s = ConnectionState.DISCONNECTED;
                break;
            default:
                s = ConnectionState.INIT;
        }
        // Written before the post, so isConnected is already true when this returns, ahead of the
        // listener notification.
        cardState = s;
        LogWrapper.info(TAG, "NGNCore state: " + state);
        handler.post(new NotifyListenersTask(this, s));
        // Replays the latest policy value through the same observer that handles live updates.
        if (s == ConnectionState.CONNECT_SUCCESS && policyObserver != null) {
            policyObserver.onChanged(PolicyFetcher.Holder.instance.policyLiveData.getValue());
        }
    }

    public boolean isConnected() {
        return cardState == ConnectionState.CONNECT_SUCCESS;
    }

    /**
     * Hands the app context and a config built from the signed-in user to NGNCore.start.
     */
    public void startNgn(boolean byUser, String reason) {
        LogWrapper.info(TAG, "startNgn（" + reason + "）, byUser: " + byUser);
        // Read again on every start with a default of true, so a changed setting takes effect on
        // the next start.
        themisEnabled = SettingsStore.SettingsStoreHolder.instance.store.getBoolean("key_ngn_themis_switch", true);
        IoaInfoReporter.reportIoaInfo(NGNCore.INSTANCE);
        UserInfoBean user = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).getUserInfo();
        NGNConfig config = new NGNConfig();
        // Without a signed-in user the user name is empty.
        config.setUserName(user != null ? user.userId : "");
        config.setWithThemis(themisEnabled);
        // Routes: the policy's "a-b" ranges as CIDR blocks and its single IPs as hosts
        List<String> cidrs = new ArrayList<>();
        for (String seg : SettingsStore.SettingsStoreHolder.instance.store.getString("key_ngn_connect_ip_segment_data", "").split(";")) {
            String[] range = seg.split("-");
            if (range.length == 2) {
                CommonUtils.splitIpRangeToCidrs(range[0], range[1], cidrs);
            }
        }
        for (String ip : SettingsStore.SettingsStoreHolder.instance.store.getString("key_ngn_connect_ip_data", "").split(";")) {
            // An empty setting splits into one empty string, which is skipped here.
            if (!TextUtils.isEmpty(ip)) {
                cidrs.add(ip.contains("/") ? ip : ip + (CommonUtils.getIpVersion(ip) == 2 ? "/128" : "/32"));
            }
        }
        config.setCidrs(cidrs);
        // The licence check is queued on the service thread, so it runs apart from the start below
        // and possibly after it.
        handler.post(LicenseCheckTask.instance);
        // Later engine states come back through the state listener registered in
        // registerObservers.
        NGNCore.start(config, bridge);
    }

    /**
     * Starts the tunnel on its own (start, login, the company's NGN group switch turned on) when
     * that switch is open, the NGN licence allows it and it is not already up; a closed switch
     * stops it.
     */
    public void startIfAllowed(String reason) {
        // A closed switch always stops the tunnel. The open path starts only when the engine
        // reports nothing to stop, so a running tunnel is not started twice.
        if (!StrategyConfigManager.StrategyConfigHolder.instance.isNgnGroupSwitchOpen()) {
            stopNgn(false, reason);
        } else if (FeatureSwitches.getInstance().isNgnEnabled() && !NGNCore.currentState().getCanStop()) {
            startNgn(false, reason);
        }
    }

    /**
     * Closes the tunnel. When the engine has nothing to stop, listeners learn at once that it is
     * disconnected.
     */
    public void stopNgn(boolean byUser, String reason) {
        LogWrapper.info(TAG, "stopNgn（" + reason + "）, byUser: " + byUser);
        // When getCanStop is false, NGNCore.stop is skipped, and the Stopped state passed in still
        // moves the card to DISCONNECTED and notifies listeners.
        if (NGNCore.currentState().getCanStop()) {
            NGNCore.stop();
        } else {
            onEngineState(NGNCore.State.Stopped);
        }
    }

    public void addListener(NgnEventListener listener) {
        // Adding the same listener twice is ignored, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NgnEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(String item, int code, String msg) {
        // Runs on the caller's thread; postEvent moves the dispatch onto a handler.
        for (NgnEventListener listener : listeners) {
            listener.onNgnEvent(item, code, msg);
        }
    }

    /**
     * Posts an NGN event (code, item, message) to the listeners on the given handler.
     */
    public static void postEvent(final NgnService service, final int code, final String item, final String msg, Handler handler) {
        // Arguments run code, item, message here, but dispatchEvent takes item first; the dispatch
        // happens later on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.dispatchEvent(item, code, msg);
            }
        });
    }

    /**
     * Marks the device as black-listed (true) or not; ticket requests are held while it is.
     */
    public void setVisible(boolean blackDevice) {
        runningFlag.postValue(blackDevice);
    }

    public static void applyPolicies(NgnService ngn, String json, String reason) {
        LogWrapper.info(TAG, "applyPolicies（" + reason + "）, connected: " + ngn.isConnected());
        // The policy is handed to the engine whether or not the tunnel is connected; the connected
        // flag is only logged.
        NGNCore.setPolicies(json);
    }
}
