/*
 * Remote controller stub that lets another process drive the JavaScript side of web views.
 * invokeWithCallback and sendEvent act on the single mWebView and throw RemoteException while it
 * is unset. sendMessage registers a JsApiIpcDelegate on each web view in WebViewRegistry that has
 * a controller. registerBinder stores IRemoteJsBridge handles in callbacks by tag and links a
 * BinderDeathWatcher that removes the tag when that binder's process dies.
 */
package jsbridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.impl.jsbridge.jsapi.JsApiIpcDelegate;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.netutil.NullChecks;
import app.netutil.SafeWebLog;
import app.netutil.Singleton;
import registry.WebViewRegistry;

import tmf.web.ipc.IPCCallback;
import tmf.web.ipc.IRemoteJsBridge;
import tmf.web.ipc.IRemoteJsController;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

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
     * Target view for invokeWithCallback and sendEvent; nothing in this class assigns it, so it
     * must be set from outside before those calls succeed.
     */
    public ISafeWebView mWebView;
    /**
     * Remote bridges keyed by registerBinder tag; registering a tag again replaces its entry, a
     * null binder stores a null value, and BinderDeathWatcher removes the entry on binder death.
     */
    public Map<String, IRemoteJsBridge> callbacks = new HashMap<>();

    /**
     * Runs the JS method with args in mWebView and relays the string result to remoteResult
     * whenever the controller invokes the ValueCallback.
     */
    @Override
    public void invokeWithCallback(final String method, final IPCCallback remoteResult, String[] args) throws RemoteException {
        if (!NullChecks.isNotNull(mWebView)) {
            throw new RemoteException("can not find showing webview");
        }

        mWebView.getJsController().nativeCallJs(method, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // With a null remoteResult the value is dropped; a RemoteException from onResult
                // is logged rather than thrown out of onReceiveValue.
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

    /**
     * Adds a JsApiIpcDelegate built from method and info to every registered view, so the API
     * becomes callable from JS in each of them; an exception is logged and ends the loop for the
     * remaining views.
     */
    @Override
    public void sendMessage(String method, String info) {
        try {
            SparseArray<ISafeWebView> webViewList = WebViewRegistry.getInstance().webViews;
            for (int i = 0; i < webViewList.size(); i++) {
                ISafeWebView view = webViewList.valueAt(i);
                IJsController controller = view.getJsController();
                // Views without a JS controller are skipped instead of aborting the loop.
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
     * Death recipient tied to one registerBinder tag; when the remote process dies it drops that
     * tag from callbacks and unlinks itself.
     */
    public class BinderDeathWatcher implements IBinder.DeathRecipient {
        public String key;
        public BinderDeathWatcher(String tag) {
            key = tag;
        }
        @Override
        public void binderDied() {
            // The bridge is fetched before removal because its binder is needed to unlink this
            // recipient.
            IRemoteJsBridge bridge = callbacks.get(key);
            callbacks.remove(key);
            bridge.asBinder().unlinkToDeath(BinderDeathWatcher.this, 0);
        }
    }
    /**
     * Parses json into one JsonObject and broadcasts it to mWebView as the params of event method;
     * for example {"a":1} goes out as that object, while [1] or "{} x" go out with null params.
     */
    @Override
    public void sendEvent(String method, String json) throws RemoteException {

        if (!NullChecks.isNotNull(mWebView)) {
            throw new RemoteException("can not find showing webview");
        }

        // A failure while parsing, converting with jsonElement.getAsJsonObject(), or broadcasting makes the
        // event go out again with null params.
        try {
            StringReader reader = new StringReader(json);
            JsonElement jsonElement;
            try {
                // JsonParser.parseReader on a JsonReader parses leniently, so the trailing-content
                // check below is what makes input such as "{} x" fail.
                JsonReader jsonReader = new JsonReader(reader);
                jsonElement = JsonParser.parseReader(jsonReader);
                Objects.requireNonNull(jsonElement);
                // Reject trailing content after the first JSON value.
                if (!(jsonElement instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            // Throws IllegalStateException when the top-level value is an array, a primitive or
            // JSON null.
            JsonObject params = jsonElement.getAsJsonObject();
            mWebView.getJsController().broadcastJsEvent(method, params);
        } catch (Throwable t) {
            // An exception from this fallback call is not caught here and reaches the caller.
            mWebView.getJsController().broadcastJsEvent(method, null);
        }
    }

    /**
     * Wraps binder as an IRemoteJsBridge, stores it under a non-empty tag and watches the binder
     * for death; a null binder gets no death watcher.
     */
    @Override
    public void registerBinder(String tag, IBinder binder) {
        if (!NullChecks.isEmpty(tag)) {
            IRemoteJsBridge bridge;
            if (binder == null) {
                bridge = null;
            } else {
                // queryLocalInterface returns the in-process implementation only when the binder
                // lives in this process under the matching descriptor; otherwise a proxy forwards
                // calls over IPC.
                IInterface localInterface = binder.queryLocalInterface("com.tencent.tmf.web.IRemoteJsBridge");
                bridge = localInterface != null && localInterface instanceof IRemoteJsBridge
                        ? (IRemoteJsBridge) localInterface
                        : new IRemoteJsBridge.RemoteJsBridgeStub.RemoteJsBridgeProxy(binder);
            }
            callbacks.put(tag, bridge);
        }
        if(NullChecks.isNotNull(binder))
        {
            try {
                // linkToDeath throws if the remote process is already dead; that failure is only
                // logged.
                binder.linkToDeath(new SafeWebBridgeStub.BinderDeathWatcher(tag), 0);
            } catch (Throwable a) {
                SafeWebLog.error("SafeWeb", "", a);
            }
        }
    }
}
