/*
 * Wraps a platform WebView behind the ISafeWebView contract, forwarding most calls directly and
 * adding setup, teardown and download handling around them. The constructor makes this object the
 * download and long-click handler, removes three named JavaScript interfaces and subscribes to
 * network changes through Container. Back, forward and reload calls first ask the external UI
 * controller to show the view. Downloads go from the WebView callback through a permission request
 * to the external download controller. destroyWebView and onDestory both tear the view down only
 * on the main thread; destroyWebView also drops the reference, so no other method may be called
 * after it.
 */
package com.tencent.tmf.sysweb.api.webview;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import androidx.annotation.Nullable;

import com.tencent.tmf.sysweb.api.controller.IDownloadController;
import com.tencent.tmf.sysweb.api.listener.SysLongClickListener;
import com.tencent.tmf.sysweb.api.permission.Action;
import com.tencent.tmf.sysweb.api.webview.settings.ISafeWebSettings;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.ISafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.ISafeWebViewClient;

import app.netutil.NullChecks;
import app.netutil.ResultCallback;
import app.netutil.SafeWebLog;
import framework.FrameworkHost;

import java.util.Map;

import controller.ControllerUtils;

@SuppressWarnings("all")
public abstract class AbsSafeWebView extends Container<WebView, WebSettings> implements DownloadListener {

    /**
     * Set once in the constructor and cleared only by destroyWebView; onDestory destroys the view
     * but leaves this reference in place.
     */
    private WebView mWebView;

    public AbsSafeWebView(WebView webView) {
        super(webView);
        mWebView = webView;
        // Page-started downloads arrive at onDownloadStart below.
        mWebView.setDownloadListener(this);
        // Long presses go to SysLongClickListener, which receives this wrapper rather than the raw
        // view.
        mWebView.setOnLongClickListener(new SysLongClickListener(this));
        // These three interface names are removed before any page loads, so page script cannot
        // call objects registered under them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Starts observing network changes; Container.destroyWebView unregisters the observer
        // again.
        addNetworkObserver();
    }


    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        mWebView.addJavascriptInterface(obj, interfaceName);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    /**
     * The response cache is always cleared; the first flag removes all cookies, the second removes
     * saved usernames and HTTP-auth credentials, and the third removes form data, all web storage
     * and icons. For example, clearCache(false, false, true) keeps cookies and passwords but wipes
     * storage.
     */
    @Override
    public void clearCache(boolean includeDiskFiles, boolean clearHttpAuthUsernamePassword, boolean clearFormData) {
        // Any throwable from a clearing step is caught and logged, so a partial clear still
        // returns normally and later steps in the block are skipped.
        try {
            // 清除内存与磁盘中的响应缓存
            mWebView.clearCache(true);
            // 将WebView的Cookie清理
            if (includeDiskFiles) {
                CookieSyncManager.createInstance(mWebView.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                // With a null callback the completion of the cookie removal is not reported to
                // anyone.
                cookieManager.removeAllCookies(null);
            }

            if (clearHttpAuthUsernamePassword) {
                WebViewDatabase.getInstance(mWebView.getContext()).clearUsernamePassword();
                WebViewDatabase.getInstance(mWebView.getContext()).clearHttpAuthUsernamePassword();
            }

            if (clearFormData) {
                WebViewDatabase webViewDB = WebViewDatabase.getInstance(mWebView.getContext());
                webViewDB.clearFormData();
                WebStorage.getInstance().deleteAllData();
                WebIconDatabase.getInstance().removeAllIcons();
            }
        } catch (Throwable e) {
            SafeWebLog.error("SafeWeb", "clearAllWebViewCache, exception: ", e);
        }
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
    }

    /**
     * The Container call runs first so the network observer is removed even when a later check
     * returns early; on a thread other than the main one the method stops after that step and the
     * WebView stays alive.
     */
    @Override
    public void destroyWebView() {
        super.destroyWebView();
        if (NullChecks.isNull(mWebView)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Loading a blank page and stopping it ends the current page's activity before the view is
        // dismantled.
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        // Pending posts on the view's handler are dropped so none run against a destroyed view.
        if (mWebView.getHandler() != null) {
            mWebView.getHandler().removeCallbacksAndMessages(null);
        }
        // This is the class's own removeAllViews, which forwards to the WebView's child views.
        removeAllViews();

        // The view is detached from its parent before destroy is called.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        // Clearing both clients stops callbacks into app code during destruction.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.setTag(null);
        mWebView.clearHistory();
        // Cookies, credentials and storage are wiped only when settings are missing or DOM storage
        // is off; with DOM storage on, those stores survive destruction.
        if (mWebView.getSettings() == null || !mWebView.getSettings().getDomStorageEnabled()) {
            clearCache(true, true, true);
        }
        mWebView.destroy();
        // After this, every forwarding method would dereference null.
        mWebView = null;
    }

    @Override
    public void evaluateJavascript(String script, @Nullable ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    @Override
    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    @Override
    public Context getContext() {
        return mWebView.getContext();
    }

    @Override
    public Bitmap getFavicon() {
        return mWebView.getFavicon();
    }

    @Override
    public Handler getHandler() {
        return mWebView.getHandler();
    }

    @Override
    public int getHeight() {
        return mWebView.getHeight();
    }

    /**
     * Any throwable from the platform call is printed and null is returned, so callers must handle
     * null.
     */
    @Override
    public Object getHitTestResult() {
        Object hitTestResult = null;
        try {
            hitTestResult = mWebView.getHitTestResult();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return hitTestResult;
    }

    @Override
    public float getScale() {
        return mWebView.getScale();
    }

    @Override
    public int getScrollX() {
        return mWebView.getScrollX();
    }

    @Override
    public int getScrollY() {
        return mWebView.getScrollY();
    }

    @Override
    public String getTitle() {
        return mWebView.getTitle();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    /**
     * Returns the wrapped view itself, or null after destroyWebView.
     */
    @Override
    public View getWebView() {
        return mWebView;
    }

    @Override
    public int getWidth() {
        return mWebView.getWidth();
    }

    @Override
    public void goBack() {
        // Asks the UI controller to show the web view before navigating; errors from that request
        // are ignored.
        attachToWindow();
        mWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        // Same show-then-navigate order as goBack; the platform treats negative steps as back and
        // positive as forward.
        attachToWindow();
        mWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        attachToWindow();
        mWebView.goForward();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * The map is passed as the extra HTTP request headers of the platform loadUrl.
     */
    @Override
    public void loadUrl(String url, Map<String, String> decryParams) {
        mWebView.loadUrl(url, decryParams);
    }

    /**
     * Same teardown steps as destroyWebView, but timers are resumed first, the network observer
     * stays registered, stores are not cleared and the reference is kept; every throwable is
     * swallowed.
     */
    @Override
    public void onDestory() {
        try {
            // Runs before the thread check, so timers are resumed even when the rest of the
            // teardown is skipped.
            mWebView.resumeTimers();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return;
            }
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            if (mWebView.getHandler() != null) {
                mWebView.getHandler().removeCallbacksAndMessages(null);
            }
            mWebView.removeAllViews();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The URL, MIME type and length are passed to the download controller once storage
        // permissions are granted.
        download(url, mimetype, contentLength);
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    @Override
    public void reload() {
        // Same show-then-act order as goBack.
        attachToWindow();
        mWebView.reload();
    }

    @Override
    public void removeAllViews() {
        mWebView.removeAllViews();
    }

    @Override
    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    @Override
    public void scrollBy(int x, int y) {
        mWebView.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        mWebView.scrollTo(x, y);
    }

    /**
     * A null wrapper is ignored; a wrapper whose inner object is not a platform WebChromeClient,
     * including a null inner object, throws RuntimeException and leaves the previous client in
     * place.
     */
    @Override
    public void setWebChromeClient(ISafeWebChromeClient webChromeClient) {
        if (webChromeClient != null) {
            WebChromeClient client = null;
            if (webChromeClient.getWebChromeClient() instanceof WebChromeClient) {
                client = (WebChromeClient) webChromeClient.getWebChromeClient();
            }
            if (client == null) {
                throw new RuntimeException("can not cast to android.webkit.WebChromeClient");
            }
            mWebView.setWebChromeClient(client);
        }
    }

    @Override
    public void setWebContentsDebuggingEnabled() {
        // The platform method is static, so this enables content debugging for every WebView in
        // the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * The wrapper applies its values to the live WebSettings, then a version suffix is appended to
     * the user agent. Any exception, including from a null webSettings, is swallowed, so the
     * suffix can be missing.
     */
    @Override
    public void setWebSettings(ISafeWebSettings webSettings) {
        try {
            WebSettings sysSettings = mWebView.getSettings();
            webSettings.applySettings(sysSettings);
            //重新组装UA
            sysSettings.setUserAgentString(String.format("%s TMFWeb(version/%s)", sysSettings.getUserAgentString(), FrameworkHost.FrameworkHostHolder.instance.info.getVersionName()));
        } catch (Exception ignored) {
        }

    }

    /**
     * Same checks as setWebChromeClient: null is ignored, and an inner object that is not a
     * platform WebViewClient throws.
     */
    @Override
    public void setWebViewClient(ISafeWebViewClient webViewClient) {
        if (webViewClient != null) {
            WebViewClient client = null;
            if (webViewClient.getWebViewClient() instanceof WebViewClient) {
                client = (WebViewClient) webViewClient.getWebViewClient();
            }
            if (client == null) {
                throw new RuntimeException("can not cast to android.webkit.WebViewClient");
            }
            mWebView.setWebViewClient(client);
        }
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public WebSettings getWebSettings() {
        return mWebView.getSettings();
    }

    /**
     * Requests both external-storage permissions for the DOWNLOAD action through the external
     * controller; only a non-null true result reaches the download controller.
     */
    private void download(final String url, final String mimetype, final long contentLength) {
        ControllerUtils.controllerOf(getExternalController()).onRequestPermissions(mWebView.getContext(), Action.DOWNLOAD, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (!NullChecks.isNull(result)) {
                    if (result) {
                        // The download controller is looked up when the result arrives, and a
                        // missing one drops the request silently.
                        IDownloadController downController = AbsSafeWebView.this.getExternalController().getDownloadController();
                        if (NullChecks.nonNull(downController)) {
                            downController.download(url, mimetype, contentLength);
                        }
                    }
                }
            }
        });
    }
}
