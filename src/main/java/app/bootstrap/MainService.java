/*
 * Holds the client's company, device and Set state and drives the request chains that refresh it.
 * Chains start from requestConfig (server page), update (login or home page) or
 * checkAuthAfterRegister. Each step attaches an observer to a manager's result holder before
 * sending its request, and the observers written here remove themselves on their first answer
 * before starting the next step. Outcomes meant for the pages reach eventBus through postResult.
 * The heartbeat, the config refresh and the tasks on mainHandler keep running until reset or clear
 * cancels them.
 */
package app.bootstrap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.tencent.temm.mummodule.api.ILoginService;

import org.json.JSONArray;

import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.ngn.PolicyFetcher;
import app.store.SettingsStore;
import app.util2.LiveValue;
import app.activity.ActivityCallback;
import device.register.DeviceRegister;
import deviceauth.DeviceAuthManager;
import risk.info.StatusInfo;

/**
 * 主服务: the company, device and Set state of the client, and the request chains that keep it
 * current (PIN -> tenant id -> 6003; 6004 -> 6003 -> 6621 -> 6622; register -> 6002 auth).
 * Results for the PIN and server pages go to {@link #eventBus}.
 */
public class MainService {
    private static final String TAG = "Main_MainService";

    /**
     * The constructor is private, so this holder's field is the only instance; it is created when
     * the holder is first used.
     */
    public interface MainServiceHolder {
        MainService instance = new MainService();
    }

    /**
     * Every manager is its holder's shared instance, so state changed here is seen by all other
     * users of those managers.
     */
    public final GuidManager guidManager = GuidManager.GuidManagerHolder.instance;
    /** 6003 company config: Set list and business server URLs. */
    public final CompanyConfig setManager = CompanyConfig.InstanceHolder.instance;
    /** 6004 outbound (high-availability) IP. */
    public final ClientIpService cacheManager = ClientIpService.ClientIpServiceHolder.instance;
    /** 6601 heartbeat, started once company info exists. */
    public final HeartBeatManager manager = HeartBeatManager.InstanceHolder.instance;
    public final DeviceRegister deviceManager = DeviceRegister.InstanceHolder.instance;
    public final DeviceAuthManager deviceAuthManager = DeviceAuthManager.DeviceAuthHolder.INSTANCE;
    /**
     * All tasks posted here run on the main thread, and reset drops every one of them at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Results for the PIN and server pages: request_result (0 = success) and ret_msg (a server
     * message to show, or "" for the page's own text).
     */
    public final LiveValue<Bundle> eventBus = new LiveValue<>(null);

    /** After each heartbeat: keeps the 10-minute 6003 refresh armed. */
    public final Runnable configListener = new Runnable() {
        @Override
        public void run() {
            // The hasMessages check stops repeated heartbeats from stacking several refreshes; 10
            // * 60 * 1000 is 600000 ms. Nothing is armed before company info exists.
            if (hasLoginInfo() && !setManager.handler.hasMessages(1001)) {
                setManager.scheduleConfigUpdate(10 * 60 * 1000L);
            }
        }
    };
    public final StrategyObserver strategyObserver = new StrategyObserver(this);
    /** Handles every 6003 config result while registered (login version, then 6621). */
    public final LoginVersionObserver loginVersionObserver = new LoginVersionObserver(this);
    /** A 6004 answer that got an outbound IP filters the business URLs for it. */
    public final Observer<Bundle> ipChangeListener = new Observer<Bundle>() {
        @Override
        public void onChanged(Bundle result) {
            // A null result becomes -1, so it matches none of the three codes below and no URLs
            // are touched.
            int code = result == null ? -1 : result.getInt("request_result");
            if (code == 60041000 || code == 60041001 || code == 60041002) {
                filterAndCacheUrls(cacheManager.getHighAvailIp(), result.getString("ret_msg"));
            }
        }
    };
    public final ServiceStateObserver connectivityListener = new ServiceStateObserver(this);
    /** Back in the foreground: the 6003 refresh runs at once when its 10 minutes are up. */
    public final ActivityCallback appStateListener = new ActivityCallback() {
        @Override
        public void onAppForeground(Activity activity) {
            // Without company info a return to the foreground schedules nothing.
            if (hasLoginInfo()) {
                setManager.scheduleConfigUpdate(0L);
            }
        }
    };
    /** A finished login fetches the master key (mutual auth) and refreshes the chain. */
    public final ILoginService.LoginStateListener loginListener = new ILoginService.LoginStateListener() {
        @Override
        public void onLoginStateChanged(Bundle bundle) {
            // Only ret type 100 counts; the master key request goes first, then update runs with
            // force set to true.
            if (bundle != null && bundle.getInt("key_ret_type") == 100) {
                MasterKeyRequester.getInstance().onLoginStateChanged(true);
                update(true, "登录成功");
            }
        }
    };

    private MainService() {
    }

    /**
     * Network changes reach the service through this: NetworkChangeTask filters and logs them.
     */
    public static class ServiceStateObserver implements Runnable {
        public final MainService mainService;

        public ServiceStateObserver(MainService mainService) {
            this.mainService = mainService;
        }

        @Override
        public void run() {
            mainService.mainHandler.post(new NetworkChangeTask(this));
        }
    }

    /**
     * A changed Set priority list (6621) makes StrategyChangeTask pick the Set again.
     */
    public static class StrategyObserver implements Observer<Boolean> {
        public final MainService mainService;

        public StrategyObserver(MainService mainService) {
            this.mainService = mainService;
        }

        @Override
        public void onChanged(Boolean changed) {
            // Boolean.TRUE.equals treats both null and false as no change.
            if (Boolean.TRUE.equals(changed)) {
                mainService.mainHandler.post(new StrategyChangeTask(this));
            }
        }
    }

    /**
     * Owner of a 6621 result observer (Port6621Observer).
     */
    public static class SessionHost {
        public final MainService mainService;

        public SessionHost(MainService mainService) {
            this.mainService = mainService;
        }
    }

    /** Company info is there once a 6003 config has been loaded. */
    public boolean hasLoginInfo() {
        return setManager.hasConfigLoaded();
    }

    /** Without company info the PIN or server page comes first. */
    public boolean needCompanyInfo() {
        return !hasLoginInfo();
    }

    public boolean isDeviceAuthorized() {
        // A missing key counts as not authorized.
        return SettingsStore.SettingsStoreHolder.instance.store.getBoolean("key_device_auth_state", false);
    }

    /** The registered mid, or "" while the device is not authorized. */
    public String getMidIfAuthorized() {
        return isDeviceAuthorized() ? deviceManager.getDeviceRegister() : "";
    }

    public StatusInfo getCurrentSet() {
        return setManager.getCurrentSetItem();
    }

    /**
     * The first Set of the 6621 priority list (SetPriorityList) that the company's Set list
     * holds; code 0 when there is none.
     */
    public StatusInfo getSetFromStrategy() {
        String data = SettingsStore.SettingsStoreHolder.instance.store.getString("key_set_priority_list_data", "");
        // A missing or empty list skips straight to the empty StatusInfo.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray list = new JSONArray(data);
                for (int i = 0; i < list.length(); i++) {
                    // Entries may be objects with a SetId or plain numbers, so [{"SetId":3},5]
                    // yields Set 3 and then Set 5. An object without SetId gives 0.
                    int setId = list.optJSONObject(i) != null ? list.optJSONObject(i).optInt("SetId") : list.optInt(i);
                    StatusInfo item = setManager.findSetItem(setId);
                    // The list order is the priority: the first Set that is found and valid wins,
                    // and later entries are not checked.
                    if (setManager.isSetItemValid(item)) {
                        return item;
                    }
                }
            } catch (Exception e) {
                LogWrapper.error(TAG, "getSetFromStrategy: " + e.getMessage());
            }
        }
        return new StatusInfo();
    }

    /** Switching the Set changes the reachable gateways, so the NGN policy (6622) is fetched again. */
    public void changeSetId(StatusInfo setItem) {
        // The policy is fetched only when updateSetInfo returns true.
        if (setManager.updateSetInfo(setItem)) {
            PolicyFetcher.Holder.instance.postPolicyMessage("切换Set");
        }
    }

    /**
     * Keeps the business server URLs the client uses for this outbound IP (CompanyConfig's
     * extraServerUrls), and tells the login service which servers to use.
     */
    public void filterAndCacheUrls(String ip, String caller) {
        LogWrapper.info(TAG, "[" + caller + "] 匹配业务URL, 出口IP（高可用IP）: " + ip);
        // An empty IP returns after logging, leaving the cached URL maps as they were.
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        // Clearing and refilling under setManager.lock means that code also syncing on that lock
        // never sees the map half empty.
        synchronized (setManager.lock) {
            setManager.extraServerUrls.clear();
            setManager.extraServerUrls.putAll(setManager.serverUrls);
        }
    }

    /**
     * Registers the device (with its guid), then checks its authorization (6002); the outcome
     * of the step that ends the chain goes to the pages.
     */
    public void checkAuthAfterRegister(final String caller) {
        LogWrapper.info(TAG, "[" + caller + "] 设备注册后检测设备授权");
        // Built before registration starts, so the register observer can attach it only once
        // registration has succeeded.
        final Observer<Bundle> authObserver = new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle result) {
                if (result != null) {
                    // Removed on the first non-null result, so later auth results no longer reach
                    // the pages from this chain; null values are ignored.
                    deviceAuthManager.resultDispatcher.removeObserver(this);
                    // The tenant and mid are applied before the pages hear of the result, so a
                    // page reacting to success sees them.
                    LoginManagerProxy.applyTenantAndMid();
                    postResult(MainService.this, 6, result.getInt("request_result"), result.getString("ret_msg"));
                }
            }
        };
        // Attached before requestRegister so that the answer to this request is caught.
        deviceManager.callbacks.addObserver(new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle result) {
                if (result == null) {
                    return;
                }
                deviceManager.callbacks.removeObserver(this);
                int code = result.getInt("request_result");
                // Code 0 leads on to authorization with the registered mid; any other code goes to
                // the pages at once as step 6.
                if (code == 0) {
                    deviceAuthManager.resultDispatcher.addObserver(authObserver);
                    deviceAuthManager.checkDeviceAuth(deviceManager.getDeviceRegister());
                } else {
                    postResult(MainService.this, 6, code, result.getString("ret_msg"));
                }
            }
        });
        deviceManager.requestRegister(guidManager.getGuid(), false);
    }

    /** Online check: the 6004 chain again after a minute. */
    public void scheduleOnlineCheck() {
        // 60 * 1000 is 60000 ms; the task is on mainHandler, so reset cancels it. force is false,
        // so the 6004 chain follows only if the IP is new or changed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                update6004AndRelatedCmd("在线检测", false, null);
            }
        }, 60 * 1000L);
    }

    /**
     * 6004; when the outbound IP is new, changed or forced, 6003, 6621 and 6622 follow
     * (Update6004Observer). callback gets the result of the last step that ran.
     */
    public void update6004AndRelatedCmd(String caller, boolean force, app.network2.NetworkService.ResultCallback callback) {
        // A new observer per call, attached before fetchOutboundIp so it receives this call's
        // answer.
        cacheManager.resultLiveData.addObserver(new Update6004Observer(this, caller, callback));
        cacheManager.fetchOutboundIp(caller, force);
    }

    /** The login state changed after a 6003 result: the 6621 strategy follows. */
    public void onLoginStateChanged(String caller) {
        // Attached before fetch; the caller tag passed on is extended with "->6621", so the log
        // shows where the request came from.
        app.ioa.strategy.ConfigFetcher.InstanceHolder.instance.callback.addObserver(
                new Port6621Observer(new SessionHost(this), caller, "", 0));
        app.ioa.strategy.ConfigFetcher.InstanceHolder.instance.fetch(caller + "->6621", true, false);
    }

    /** Logged in or home page opened: the heartbeat and the 6004 chain start. */
    public void update(boolean force, String caller) {
        LogWrapper.info(TAG, "[" + caller + "] update, force: " + force);
        // The heartbeat starts after 5000 ms, while the 6004 chain is requested at once.
        manager.startDelayed(5000L);
        update6004AndRelatedCmd(caller, force, null);
    }

    /** Stops what is pending for the company (before the company info is entered again). */
    public void reset() {
        // The null token removes every callback and message on mainHandler, including the pending
        // online check and queued network or strategy tasks.
        mainHandler.removeCallbacksAndMessages(null);
        // Message 1 on the heartbeat handler and 1001 on the config handler (the refresh that
        // configListener arms) are dropped too.
        manager.handler.removeMessages(1);
        setManager.handler.removeMessages(1001);
    }

    /** Company data is being wiped: nothing pending survives and no Set is selected. */
    public void clear() {
        reset();
        deviceAuthManager.clearAuthTasks();
        // Setting 0 leaves no Set chosen by the user.
        SettingsStore.SettingsStoreHolder.instance.store.putInt("key_set_id_by_user", 0);
    }

    /**
     * The server page's entry (a company's own server): host and port are kept, the server's 6003
     * URL list is fetched, then the company config (startShortConnCheck), whose chain registers the
     * device; the outcome reaches eventBus. The page passes no PIN code (PIN codes go through
     * PinInputCallback and their tenant).
     */
    public void requestConfig(final String caller, String ip, int port, String pin, final boolean sameServer) {
        final String host = CommonUtils.buildHostUrl(ip, port);
        // Host and port are stored before the guid request, so they are kept even when a later
        // step fails.
        SettingsStore.SettingsStoreHolder.instance.store.putString("key_company_ip", ip);
        SettingsStore.SettingsStoreHolder.instance.store.putInt("key_company_port", port);
        guidManager.requestGuid(new GuidManager.GuidCallback() {
            @Override
            public void onResult(String guid) {
                // Attached inside the guid callback and before requestShortConnUrl, so it receives
                // this request's answer.
                setManager.shortConnResult.addObserver(new Observer<Bundle>() {
                    @Override
                    public void onChanged(Bundle result) {
                        // Removed first, so each requestConfig call handles exactly one URL list
                        // answer.
                        setManager.shortConnResult.removeObserver(this);
                        int code = result.getInt("request_result");
                        if (code != 0) {
                            // An empty message makes the page show its own text for this failure.
                            postResult(MainService.this, 4, code, "");
                        } else {
                            // The server counts as changed when the page says it is another server
                            // or the answer reports a change. For example, sameServer true with
                            // ret_server_change false gives false, while sameServer false gives
                            // true either way.
                            startShortConnCheck(MainService.this, caller, null, !sameServer || result.getBoolean("ret_server_change"));
                        }
                    }
                });
                setManager.requestShortConnUrl(host, null, caller);
            }
        });
    }

    /**
     * Posts a result for the PIN and server pages; type is the step that answered (4 = 6003 URL
     * list, 5 = 6003 config, 6 = registration/authorization, 7 = tenant id), for the log.
     */
    public static void postResult(MainService service, int type, int code, String msg) {
        // The step type goes only to the log; the bundle carries just the code and the message.
        Bundle bundle = new Bundle();
        bundle.putInt("request_result", code);
        bundle.putString("ret_msg", msg);
        LogWrapper.info(TAG, "postResult, step: " + type + ", result: " + code + " " + msg);
        service.eventBus.postValue(bundle);
    }

    /**
     * The company config (6003) from the short-connection servers the URL list gave; its result
     * reaches LoginVersionObserver, which continues with the login state (6621, registration).
     */
    public static void startShortConnCheck(MainService service, String caller, Object unused, boolean serverChanged) {
        // The observer is attached before the request is sent so that the config result reaches
        // it.
        service.setManager.configResult.addObserver(service.loginVersionObserver);
        // The command URLs are built from the ShortConnSvr entry of the stored server URLs.
        java.util.List<String> urls = CommonUtils.buildCmdUrlList(service.setManager.getServerUrls("ShortConnSvr"), null);
        service.setManager.requestCompanyConfig(urls, caller, serverChanged);
    }
}
