package jsbridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.impl.jsbridge.jsapi.JsApiIpcDelegate;

import e1.o;
import e1.p;
import e1.q_2;
import e1.r;
import e1.t;
import e1.x_2;

import app.netutil.NullChecks;
import app.netutil.SafeWebLog;
import app.netutil.Singleton;
import app.webview.WebViewManager;

import tmf.web.ipc.IPCCallback;
import tmf.web.ipc.IRemoteJsBridge;
import tmf.web.ipc.IRemoteJsController;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Binder-side controller that forwards incoming calls to the current webview and keeps remote
 * bridges keyed by tag.
 */
public class SafeWebBridgeStub extends IRemoteJsController.RemoteJsControllerStub {

    public static Singleton<SafeWebBridgeStub> FACTORY = new Singleton<SafeWebBridgeStub>() {
        @Override
        public SafeWebBridgeStub create() {
            return new SafeWebBridgeStub();
        }
    };

    public static SafeWebBridgeStub getInstance() {
        return FACTORY.get();
    }

    /**
     * Must be set before invokeWithCallback or sendEvent. Both throw RemoteException when
     * NullChecks reports it missing.
     */
    public ISafeWebView mWebView;
    /**
     * Maps a registration tag to its remote bridge. An entry is removed when its binder dies.
     */
    public Map<String, IRemoteJsBridge> callbacks = new HashMap<>();

    @Override
    public void invokeWithCallback(final String method, final IPCCallback remoteResult, String[] args) throws RemoteException {
        if (!NullChecks.isNotNull(mWebView)) {
            throw new RemoteException("can not find showing webview");
        }

        // The JS result goes to remoteResult only if one was given. A failed IPC reply is logged
        // here, not passed back to the webview callback.
        mWebView.getJsController().nativeCallJs(method, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (NullChecks.isNotNull(remoteResult)) {
                    try {
                        remoteResult.onResult(s);
                    } catch (RemoteException e) {
                        SafeWebLog.error("SafeWeb", "IPC Callback exception：", e);
                    }
                }
            }
        }, args);
    }

    @Override
    public void sendMessage(String method, String info) {
        // Adds an IPC delegate API to every webview's controller and skips views without one. Any
        // failure is logged and ends the loop for the remaining views.
        try {
            SparseArray<ISafeWebView> webViewList = WebViewManager.getInstance().webViews;
            for (int i = 0; i < webViewList.size(); i++) {
                ISafeWebView view = webViewList.valueAt(i);
                IJsController controller = view.getJsController();
                if (NullChecks.isNull(controller)) {
                    continue;
                }
                controller.addJsApi(new JsApiIpcDelegate(method, info));
            }
        } catch (Throwable t) {
            SafeWebLog.error("SafeWeb", "addJsapi exception:", t);
        }
    }
    /**
     * When the linked binder dies, drops its tag from callbacks and unlinks itself from that
     * bridge's binder.
     */
    public class BinderDeathWatcher implements IBinder.DeathRecipient {
        public String key;
        public BinderDeathWatcher(String tag) {
            key = tag;
        }
        @Override
        public void binderDied() {
            IRemoteJsBridge bridge = callbacks.get(key);
            callbacks.remove(key);
            bridge.asBinder().unlinkToDeath(BinderDeathWatcher.this, 0);
        }
    }
    @Override
    public void sendEvent(String method, String json) throws RemoteException {

        if (!NullChecks.isNotNull(mWebView)) {
            throw new RemoteException("can not find showing webview");
        }

        // A failure while parsing, converting with jsonElement.a(), or broadcasting makes the
        // event go out again with null params.
        try {
            StringReader reader = new StringReader(json);
            o jsonElement;
            try {
                m1.a_2 jsonReader = new m1.a_2(reader);
                jsonElement = t.a(jsonReader);
                Objects.requireNonNull(jsonElement);
                // Reject trailing content after the first JSON value.
                if (!(jsonElement instanceof q_2) && jsonReader.S() != 10) {
                    throw new x_2("Did not consume the entire document.");
                }
            } catch (m1.c_2 e) {
                throw new x_2(e);
            } catch (IOException e) {
                throw new p(e);
            } catch (NumberFormatException e) {
                throw new x_2(e);
            }
            r params = jsonElement.a();
            mWebView.getJsController().broadcastJsEvent(method, params);
        } catch (Throwable t) {
            mWebView.getJsController().broadcastJsEvent(method, null);
        }
    }

    @Override
    public void registerBinder(String tag, IBinder binder) {
        // An empty tag is not stored, but a non-null binder is still linked for death
        // notification.
        if (!NullChecks.isEmpty(tag)) {
            IRemoteJsBridge bridge;
            if (binder == null) {
                bridge = null;
            } else {
                // A binder from this process yields the local object directly. Otherwise calls go
                // through a Proxy.
                IInterface localInterface = binder.queryLocalInterface("com.tencent.tmf.web.IRemoteJsBridge");
                bridge = localInterface != null && localInterface instanceof IRemoteJsBridge
                        ? (IRemoteJsBridge) localInterface
                        : new IRemoteJsBridge.RemoteJsBridgeStub.Proxy(binder);
            }
            // Reusing a tag replaces the earlier bridge. A null binder stores a null entry.
            callbacks.put(tag, bridge);
        }
        if(NullChecks.isNotNull(binder))
        {
            try {
                // A link failure, such as a binder that is already dead, is only logged. The
                // stored entry stays in callbacks.
                binder.linkToDeath(new SafeWebBridgeStub.BinderDeathWatcher(tag), 0);
            } catch (Throwable a) {
                SafeWebLog.error("SafeWeb", "", a);
            }
        }
    }
}
