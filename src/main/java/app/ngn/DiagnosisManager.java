/*
 * Runs the client's network diagnosis scheduling: the constructor builds a Handler whose callback
 * (NetworkCheckCallback) performs each check, and it hooks up the triggers for those checks (login
 * state, screen-off/user-present broadcasts, app state, Wi-Fi state and a delayed open-app task).
 * Every trigger ends up in scheduleCheck, which queues one Message on that handler. The check
 * results land in the four LiveValue fields, and the timestamps and diagnosing flag are shared
 * with the callback to throttle and skip checks.
 */
package app.ngn;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.activity.ActivityStack;
import app.packages.NetworkConfig;
import app.util2.LiveValue;
import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import diagnosis.DiagnosisTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class DiagnosisManager {
    /**
     * Check types carried in Message.arg1; the callback runs all probes for 1, 2 and 4, runs them
     * without allowing an NGN restart for 3, and stops type 11 at the connectivity step.
     */
    public static final int TYPE_CHECK_PERIOD = 1;
    public static final int TYPE_CHECK_NETWORK_STATUS_CHANGE = 2;
    public static final int TYPE_CHECK_OPEN_APP = 3;
    public static final int TYPE_CHECK_SCREEN_UNLOCK = 4;
    public static final int TYPE_CHECK_NETWORK_JUST_DITHERING = 11;

    public NgnService service;
    /**
     * Time of the last VPN/gateway probe; starting at 0 lets the first one-minute throttle pass.
     */
    public long lastCheck;
    public Handler handler;

    public NgnChecker restartController;
    /**
     * Set to construction time, so the first periodic check is accepted no earlier than 30 minutes
     * later.
     */
    public long lastPeriodicCheck;


    public LiveValue<Integer> networkFlag = new LiveValue<>(0);
    public LiveValue<Integer> ioaStatus = new LiveValue<>(0);
    public LiveValue<Integer> vpnStatus = new LiveValue<>(0);
    public LiveValue<Integer> gatewayStatus = new LiveValue<>(0);

    /**
     * While true, the callback ends a check before probing anything.
     */
    public final AtomicBoolean diagnosing = new AtomicBoolean(false);


    public DiagnosisManager(NgnService ngn, Looper looper) {
        service = ngn;
        lastCheck = 0L;
        lastPeriodicCheck = System.currentTimeMillis();

        restartController = new NgnChecker(service, looper);
        handler =  new Handler(looper, new NetworkCheckCallback(this));
        ConnectionStateListener stateListener = new ConnectionStateListener(this);

        // The handler's callback is NetworkCheckCallback, so messages sent by scheduleCheck are
        // handled there on this looper.
        service.handler.post(new DiagnosisTask(service, stateListener, 2));


        ILoginService loginService = ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
        loginService.addLoginStateListener(new LoginCallback(this));

        //屏幕解锁触发的逻辑
        ScreenUnlockReceiver screenReceiver = new ScreenUnlockReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        ContextHolder.appContext.registerReceiver(screenReceiver, filter);

        AppLifecycleCallbacks callbacks = new AppLifecycleCallbacks(this);
        ((FrameworkApplication)ContextHolder.application).regAppStateListener(callbacks);
        if(ActivityStack.ActivityStackHolder.INSTANCE.isForeground) {
            // If the app is already in the foreground, an open-app check is queued after 5000 ms.
            handler.postDelayed(
                    new OpenAppTask(this),
                    5000
            );
        }

        NetworkConfig.InstanceHolder.instance.wifiState.addObserver(new NetworkChangeObserver(this));
    }

    /**
     * Queues a check with what 1 (the only value the callback accepts), the type in arg1 and a
     * sequence label "<epoch seconds>-<tag>" in obj, e.g. "123-openApp".
     */
    public void scheduleCheck(int type, String tag) {
        int nowSec = (int) (System.currentTimeMillis() / 1000);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = type;
        msg.obj = nowSec + "-" + tag;
        handler.sendMessage(msg);
    }

    /**
     * 0 is the value the callback posts for connected/OK, so this returns every status to the
     * healthy state.
     */
    public void resetCounters() {
        networkFlag.postValue(0);
        ioaStatus.postValue(0);
        vpnStatus.postValue(0);
        gatewayStatus.postValue(0);
    }
}
