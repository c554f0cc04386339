/*
 * Connects a web view to native handlers. JS APIs are kept in a map keyed by each API's method()
 * name, and page calls arrive through jsCallNative, which routes them to the matching handler.
 * Native code reaches the page by loading javascript: URLs or by evaluating scripts on the main
 * thread. initJSBridge reads the bridge script from an asset once, caches it in a shared
 * CacheItem, injects it and then sends a 'sys:init' message. All calls target the web view passed
 * to the constructor.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.google.gson.JsonObject;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsBridge;
import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.JsCallParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.impl.jsbridge.jsapi.window.CloseContainer;

import app.login.cache.CacheItem;
import app.netutil.MainHandler;
import app.netutil.NullChecks;
import app.netutil.SafeWebLog;
import format.LogFormatter;
import app.util2.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class JsBridgeController implements IJsController, IJsBridge {

    /**
     * Keyed by JsApi.method(), so adding an API whose method name is already present replaces the
     * older one.
     */
    public Map<String, JsApi> jsApis = new HashMap<>();
    public ISafeWebView webView;

    public JsBridgeController(ISafeWebView webView) {
        this.webView = webView;
        // CloseContainer is always registered, and so are the built-in APIs.
        addJsApi(new CloseContainer());
        for (String api : BuiltInJsApis.NAMES) {
            try {
                // Each name in BuiltInJsApis.NAMES is loaded by reflection, and a class missing at
                // runtime is only logged, so the controller still builds with fewer APIs.
                addJsApi(Class.forName(api).asSubclass(JsApi.class));
            } catch (ClassNotFoundException e) {
                SafeWebLog.log(Log.WARN, "SafeWeb", "【JsBridge】 JS API not built: " + api);
            }
        }
    }

    @Override
    public void addJsApi(Class<? extends JsApi> cls) {
        if (NullChecks.isNull(cls))
            return;
        try {
            // This needs a public no-argument constructor, and any failure to build or register
            // the API is swallowed, leaving the map unchanged.
            JsApi jsApi = cls.newInstance();
            jsApis.put(jsApi.method(), jsApi);
        } catch (Throwable e) {
        }
    }

    @Override
    public void addJsApi(JsApi jsApi) {
        if (NullChecks.isNull(jsApi))
            return;
        jsApis.put(jsApi.method(), jsApi);
    }

    @Override
    public void broadcastJsEvent(String eventName, JsonObject eventParams) {
        if (TextUtils.isEmpty(eventName))
            return;

        // A null params object becomes an empty JSON object, so the page receives tmf set to {}.
        if (NullChecks.isNull(eventParams))
            eventParams = new JsonObject();

        String tmfParams = NullChecks.isNull(eventParams) ? "" : eventParams.toString();
        if (TextUtils.isEmpty(tmfParams))
            webView.loadUrl(String.format("javascript:(function(){var tmfevent=document.createEvent('Event');tmfevent.initEvent('%s');tmfevent.tmf=%s;document.dispatchEvent(tmfevent)})();", eventName, ""));
        else
            webView.loadUrl(String.format("javascript:(function(){var tmfevent=document.createEvent('Event');tmfevent.initEvent('%s');tmfevent.tmf=%s;document.dispatchEvent(tmfevent)})();", eventName, tmfParams));
    }


    @Override
    public JsApi findJsApi(String name) {
        return this.jsApis.get(name);
    }

    @Override
    public boolean initJSBridge(ISafeWebView webView) {
        boolean isInit = false;
        // The script text lives in a shared CacheItem, so the asset is read only while its name
        // field is empty and later calls reuse the cached text.
        final CacheItem cacheItem = CacheItem.factory.get();
        ISafeWebView targetView = this.webView;
        Objects.requireNonNull(cacheItem);

        try {
            if (TextUtils.isEmpty(cacheItem.name)) {
                // A read error leaves the name empty, and the check below then skips injection and
                // returns false.
                cacheItem.name = new String(
                        FileUtils.readAssetFile(ContextHolder.b, "TMFJSBridge.js"), "utf-8");

                if (SysWeb.DEBUG) {
                    TextUtils.isEmpty(cacheItem.name);
                }
            }
        } catch (Throwable e) {
            if (SysWeb.DEBUG) {
                SafeWebLog.log(Log.ERROR, "SafeWeb", "【JsBridge】 load jsbridge exception: " + e);
            }
        }

        if (!TextUtils.isEmpty(cacheItem.name)) {
            try {
                // The bridge script is loaded before the 'sys:init' message, which calls
                // handleMessageFromTcs in the page.
                targetView.loadUrl("javascript:" + cacheItem.name);

                //init jsbridge
                JSONObject initJsonObj = new JSONObject();
                initJsonObj.put("logType", "console");
                targetView.loadUrl(String.format("javascript:handleMessageFromTcs('sys:init', %s)", initJsonObj.toString()));

                if (SysWeb.DEBUG) {
                    SafeWebLog.log(Log.INFO, "SafeWeb", "Inject JsBridge Success");
                }
                // This is reached only when both loadUrl calls finished without throwing.
                isInit = true;
            } catch (Throwable e) {
                if (SysWeb.DEBUG) {
                    SafeWebLog.logException("SafeWeb", "【JsBridge】init jsbridge exception : ", e);

                }
            }
        }

        return isInit;
    }


    @Override
    public void jsCallNative(JsCallParams params) {
        if (NullChecks.isNull(params))
            return;
        JsApi jsApi = findJsApi(params.funcName);

        // Starts as true so that a missing API is reported to the page, and a found API clears it
        // only when accept returns true.
        boolean isCallbackDone = true;
        if (!NullChecks.isNull(jsApi)) {
            isCallbackDone = !jsApi.accept(webView, params);
        }
        if (isCallbackDone) {
            try {
                // function not supported
                CallbackH5 callback = params.mCallback;
                callback.ret = 1;
                callback.errMsg = "system:function_not_exist";
                callback.onResult(webView);
            } catch (Throwable e) {
                e.printStackTrace();
                if (SysWeb.DEBUG) {
                    SafeWebLog.log(Log.ERROR, "SafeWeb", "【CallbackH5】 callback exception happen: " + e);
                }
            }
        }
    }

    @Override
    public void nativeCallJs(String name) {
        // Calls the named function with no arguments and drops the result.
        evaluateJs(name, null);
    }

    @Override
    public void nativeCallJs(String name, String... params) {
        evaluateJs(name, null, params);
    }

    @Override
    public void nativeCallJs(String name, ValueCallback<String> callback, String... params) {
        evaluateJs(name, callback, params);
    }


    /**
     * Builds 'javascript:' followed by the name and the argument list, then evaluates it on the
     * main thread. Arguments are inserted as raw JavaScript, so string values must already be
     * quoted by the caller.
     */
    public final void evaluateJs(String name, final ValueCallback<String> callback, String... params) {
        // Params are joined with " , " inside "(" and ")"; for params "1" and "2" that appends "(1
        // , 2)". With no params it appends "()".
        StringBuilder builder = LogFormatter.builderOf("javascript:", name);
        if (NullChecks.isNotEmpty(params)) {
            builder.append("(");
            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);
                if (i != params.length - 1) {
                    builder.append(" , ");
                }
            }
            builder.append(")");
        } else {
            builder.append("()");
        }

        final StringBuilder finalBuilder = builder;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(finalBuilder.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (callback != null)
                            callback.onReceiveValue(value);
                    }
                });

            }
        };
        // Posting to the main handler lets callers use this from any thread, and the result
        // reaches the callback later, only when a callback was given.
        MainHandler.handler.post(runnable);
    }
}
