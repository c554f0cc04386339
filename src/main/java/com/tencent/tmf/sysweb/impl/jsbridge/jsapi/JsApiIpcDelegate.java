/*
 * Forwards a bridge call to another process. The SafeWebBridgeStub callback registered under the
 * process name receives the method name and the raw parameters. Its asynchronous reply is copied
 * into the CallbackH5 fields before onResult fires. The method name is whatever the constructor
 * was given, so this one class serves any API routed across processes.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi;

import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.netutil.SafeWebLog;

import tmf.web.ipc.H5Callback;

import jsbridge.SafeWebBridgeStub;

/**
 * 用于将JsBridge的Js方法调用跨进程！
 */
public class JsApiIpcDelegate extends JsApi {

    private String process;
    private String methodName;

    public JsApiIpcDelegate(String processName, String methodName) {
        this.process = processName;
        this.methodName = methodName;
    }

    @Override
    public void handle(final ISafeWebView webview, String realParams, final CallbackH5 callback) {
        // Any throwable raised while dispatching is caught and reported as ret 1 with an IPC error
        // message, so H5 still gets a reply.
        try {
            SafeWebBridgeStub.getInstance().callbacks.get(this.process).invokeBridge(method(), realParams, new H5Callback.H5CallbackStub() {
                // Copies the remote ret and errMsg onto the callback before calling onResult, the
                // same order the local APIs use.
                @Override
                public void onResult(int ret, String errMsg, String result) {
                    callback.ret = ret;
                    callback.errMsg = errMsg;
                    callback.onResult(webview, result);
                }
            });
        } catch (Throwable e) {
            if (SysWeb.DEBUG) {
                SafeWebLog.log("SafeWeb", "JsApi跨进程通信异常：", e);
            }
            //处理异常时附上callback
            callback.errMsg = "system:jsapi engin ipc exception";
            callback.ret = 1;
            callback.onResult(webview);
        }
    }

    @Override
    public String method() {
        return methodName;
    }

}
