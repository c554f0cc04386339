/*
 * Connects this process's host JS APIs to a web process over Binder through one process-wide
 * singleton. init keeps a weak Context and registers a receiver for the connect action.
 * setRemoteService broadcasts a service class name and the sender's process name from a background
 * executor; a receiver in a different process binds that class, and onServiceConnected obtains an
 * IRemoteJsController, registers this process's JsBridge binder and replays every stored API
 * method name. broadcastJsEvent and nativeCallJs then go through that controller, so init must run
 * before anything else that reads the context.
 */
package com.tencent.tmf.sysweb.api.jsbridge;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.os.Build;

import com.tencent.tmf.sysweb.api.ipc.AbsRemoteService;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.HostJsApi;

import com.google.gson.JsonObject;

import netutil.ExecutorHolder;
import app.netutil.NullChecks;
import app.netutil.SafeWebLog;
import app.netutil.Singleton;
import app.util.ProcessHelper;

import jsbridge.JsBridgeStub;

import tmf.web.ipc.IPCCallback;
import tmf.web.ipc.IRemoteJsController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class JSBridgeEngine {

    /**
     * The action the broadcast sender and the InnerReceiver filter must share; changing one side
     * alone stops every bind.
     */
    public static final String ACTION_CONNECT_TO_WEB_SERVICE = "connect_to_web_service";
    public static final String PARAMS_SERVICE_CLASS = "params_service_class";
    public static final String PARAMS_CURRENT_PROCESS = "params_current_process";
    /**
     * The reference is weak so the engine does not keep the Context alive, and every use calls
     * get() on it.
     */
    private WeakReference<Context> mContextReference;
    /**
     * Keyed by method(), so adding a second API with the same method replaces the first; findJsApi
     * reads this map and each connect replays its keys to the remote side.
     */
    private Map<String, HostJsApi> mJsApis = new HashMap<>();
    /**
     * Stays null until a connection arrives and goes back to null on disconnect or binder death;
     * calls made while it is null throw inside their try blocks and are only logged.
     */
    private IRemoteJsController mIRemoteJsController;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 同进程直接使用本地实现，否则通过代理访问
            if (service == null) {
                mIRemoteJsController = null;
            } else {
                // Binder returns a local object here only when the service lives in this process
                // and was attached under this same descriptor; otherwise the proxy marshals calls
                // across processes.
                IInterface localInterface = service.queryLocalInterface("com.tencent.tmf.web.IRemoteJsController");
                mIRemoteJsController = localInterface instanceof IRemoteJsController
                        ? (IRemoteJsController) localInterface
                        : new IRemoteJsController.RemoteJsControllerStub.RemoteJsControllerProxy(service);
            }
            try {
                // When the web process dies, binderDied unlinks itself and clears the controller,
                // so later calls fall through to the logged-exception path until a rebind.
                mIRemoteJsController.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        SafeWebLog.log(Log.WARN, "SafeWeb", "Web进程挂了");
                        mIRemoteJsController.asBinder().unlinkToDeath(this, 0);
                        mIRemoteJsController = null;
                    }
                }, 0);
            } catch (Throwable e) {
                SafeWebLog.logThrowable("SafeWeb", "linkToDeath exception：", e);
            }
            try {
                // Registration happens on every connect, so after a rebind the web side again gets
                // this process's binder, keyed by process name, and every method name stored so
                // far.
                mIRemoteJsController.registerBinder(ProcessHelper.getCurrentProcessName(mContextReference.get()), JsBridgeStub.FACTORY.get());
                for (String key : mJsApis.keySet()) {
                    addRemoteJsApi(mJsApis.get(key));
                }
            } catch (Throwable e) {
                SafeWebLog.logThrowable("SafeWeb", "向Web进程注册JsBridge发生异常：", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIRemoteJsController = null;
        }
    };
    private InnerReceiver mReceiver;
    private String mRemoteServiceClassPath;
    /**
     * Created lazily by Singleton.create; get() always goes through this holder and the
     * constructor is private.
     */
    private static Singleton<JSBridgeEngine> gDefault = new Singleton<JSBridgeEngine>() {
        @Override
        public JSBridgeEngine create() {
            return new JSBridgeEngine();
        }
    };


    public static JSBridgeEngine get() {
        return gDefault.get();
    }

    public static void init(Context context) {
        get().initJsBridgeEngine(context);
    }


    /**
     * A null class does nothing. The broadcast reaches only receivers holding the named permission
     * and carries the class's canonical name, which the receiver later loads with Class.forName.
     */
    public void setRemoteService(Class<? extends AbsRemoteService> clazz) {
        if (NullChecks.isNotNull(clazz)) {
            Callable<Void> runnable = new Callable<Void>() {
                @Override
                public Void call() {
                    //当这边想重新建立链接时，发送广播给宿主
                    Intent intent = new Intent(ACTION_CONNECT_TO_WEB_SERVICE);
                    intent.putExtra(PARAMS_SERVICE_CLASS, clazz.getCanonicalName());
                    intent.putExtra(PARAMS_CURRENT_PROCESS, ProcessHelper.getCurrentProcessName(mContextReference.get()));
                    mContextReference.get().sendBroadcast(intent, "permission_sysweb_inner_brocast");
                    return null;
                }
            };

            ExecutorHolder.instance.get().executor.submit(runnable);
        }
    }

    private JSBridgeEngine() {
    }

    private void initJsBridgeEngine(Context context) {
        mContextReference = new WeakReference<>(context);

        registReciever();
    }

    private void registReciever() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CONNECT_TO_WEB_SERVICE);
            mReceiver = new InnerReceiver();
            // The same permission is required of senders, so only holders can trigger a bind here.
            // Other processes of the app send it, so the receiver is exported (required on API 34+).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContextReference.get().registerReceiver(mReceiver, intentFilter, "permission_sysweb_inner_brocast", null, Context.RECEIVER_EXPORTED);
            } else {
                mContextReference.get().registerReceiver(mReceiver, intentFilter, "permission_sysweb_inner_brocast", null);
            }
        } catch (Throwable e) {
            SafeWebLog.log(Log.ERROR, "SafeWeb", "exception：" + e.getMessage());
        }
    }

    /**
     * Stores the API locally only; the remote side learns its method name on the next
     * onServiceConnected, not from this call.
     */
    public void addJsApi(HostJsApi jsApi) {
        mJsApis.put(jsApi.method(), jsApi);
    }

    private void addRemoteJsApi(HostJsApi jsApi) {
        try {
            // Sends the method name tagged with this process's name, so the web side can tell
            // which process hosts each method.
            mIRemoteJsController.sendMessage(ProcessHelper.getCurrentProcessName(mContextReference.get()), jsApi.method());
        } catch (Throwable e) {
            SafeWebLog.logThrowable("SafeWeb", "ipc addJsApi exception:", e);
        }
    }

    public void broadcastJsEvent(String event, JsonObject jsonParam) {
        try {
            // The JsonObject is sent as its toString() text; a null parameter or a missing
            // connection ends in the logged exception.
            mIRemoteJsController.sendEvent(event, jsonParam.toString());
        } catch (Throwable e) {
            SafeWebLog.logThrowable("SafeWeb", "ipc broadcastJsEvent exception:", e);
        }
    }

    public HostJsApi findJsApi(String method) {
        return mJsApis.get(method);
    }

    public void nativeCallJs(String event, final ValueCallback<String> callback, String... params) {
        try {
            // The IPC stub forwards the remote result to callback, and the result is dropped when
            // callback is null.
            mIRemoteJsController.invokeWithCallback(event, new IPCCallback.IPCCallbackStub() {
                @Override
                public void onResult(String result) throws RemoteException {
                    if (NullChecks.isNotNull(callback)) {
                        callback.onReceiveValue(result);
                    }
                }
            }, params);
        } catch (Throwable e) {
            SafeWebLog.logThrowable("SafeWeb", "ipc nativeCallJs exception:", e);
        }
    }

    private void bindRemoteWebServie() {
        try {
            // mRemoteServiceClassPath comes from the last received broadcast; a class that cannot
            // be loaded or bound is only logged, and BIND_AUTO_CREATE starts the service if it is
            // not running.
            Class<? extends AbsRemoteService> clazz = (Class<? extends AbsRemoteService>) Class.forName(mRemoteServiceClassPath);
            Intent intent = new Intent(mContextReference.get(), clazz);
            mContextReference.get().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            SafeWebLog.logThrowable("SafeWeb", "bind service exception:", e);
        }
    }

    /**
     * Unregisters the receiver only and leaves any service binding in place; a failure, such as a
     * receiver that was never registered, is swallowed.
     */
    public void onDestroy() {
        try {
            mContextReference.get().unregisterReceiver(mReceiver);
        } catch (Throwable ignored) {
        }
    }

    public class InnerReceiver extends BroadcastReceiver {

        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                String processName = intent.getStringExtra(PARAMS_CURRENT_PROCESS);
                // The class path is stored before the action check, so any intent reaching this
                // receiver overwrites it.
                mRemoteServiceClassPath = intent.getStringExtra(PARAMS_SERVICE_CLASS);
                if (ACTION_CONNECT_TO_WEB_SERVICE.equals(action)) {
                    // Process names are compared so the process that sent the broadcast does not
                    // bind to its own service.
                    if (TextUtils.equals(processName, ProcessHelper.getCurrentProcessName(context))) {//自己发的广播，忽略掉
                        return;
                    }
                    bindRemoteWebServie();
                }
            } catch (Throwable ignored) {
            }
        }
    }

}
