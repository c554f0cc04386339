/*
 * Declares the operations a wrapped web view exposes, generic over a view type T and a settings
 * type S; AbsSafeWebView binds them to the platform WebView and WebSettings. Besides mirroring
 * WebView calls, it adds an id, a JavaScript bridge controller and an external controller, and
 * accepts its own settings and client wrapper types instead of platform ones. Two teardown methods
 * exist, destroyWebView and onDestory, which the shown implementation handles differently.
 */
package com.tencent.tmf.sysweb.api.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;
import com.tencent.tmf.sysweb.api.webview.settings.ISafeWebSettings;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.ISafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.ISafeWebViewClient;

import java.util.Map;

@SuppressWarnings("unchecked")
public interface ISafeWebView<T, S> {

    void addJavascriptInterface(Object obj, String interfaceName);

    boolean canGoBack();

    boolean canGoForward();

    /**
     * In AbsSafeWebView the first flag removes cookies, the second saved credentials and the third
     * form data, web storage and icons; the response cache is cleared regardless.
     */
    void clearCache(boolean clearFileCacheFlag, boolean clearAuthInfoFlag, boolean clearGlobalCacheFlag);

    void clearHistory();

    void destroyWebView();

    void evaluateJavascript(String script, @Nullable ValueCallback<String> callback);

    int getContentHeight();

    Context getContext();

    Bitmap getFavicon();

    Handler getHandler();

    int getHeight();

    /**
     * Returns Object; AbsSafeWebView returns the platform hit-test result, or null when the call
     * throws.
     */
    Object getHitTestResult();

    float getScale();

    int getScrollX();

    int getScrollY();

    String getTitle();

    String getUrl();

    /**
     * Returns the view as a plain View, whatever T is.
     */
    View getWebView();

    int getWidth();

    void goBack();

    void goBackOrForward(int stepsBackOrForWard);

    void goForward();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    void onDestory();

    void onPause();

    void onResume();

    void pauseTimers();

    void postUrl(String url, byte[] postData);

    void reload();

    void removeAllViews();

    void resumeTimers();

    void scrollBy(int x, int y);

    void scrollTo(int x, int y);

    void setWebChromeClient(ISafeWebChromeClient webChromeClient);

    void setWebContentsDebuggingEnabled();

    void setWebSettings(ISafeWebSettings webSettings);

    void setWebViewClient(ISafeWebViewClient webViewClient);

    void stopLoading();

    /**
     * Returns the settings type S, not the ISafeWebSettings wrapper that setWebSettings accepts.
     */
    S getWebSettings();

    int getID();

    void setID(int id);

    IJsController getJsController();

    IExternalController getExternalController();
}
