/*
 * Turns the fields gathered by the builder chain into a working web page host. The constructor
 * wraps the web view in a content layout with an optional progress indicator and error view. It
 * then attaches the settings and both clients, and hands each client the view as its delegate. It
 * installs the UI, watermark, image, download and file-chooser controllers, passes the IPC service
 * class to the JS bridge, and registers the view under a sequential ID. Callers go through
 * with(activity), Builder, UIBuilder and WebBuilder.build(), then call open(url) and forward the
 * host's pause, resume and destroy events.
 */
package com.tencent.tmf.sysweb;

import android.app.Activity;
import android.content.Context;

import ui.errorpage.WebContentLayout;

import com.tencent.tmf.sysweb.api.builder.AbsBuilder;
import com.tencent.tmf.sysweb.api.builder.Builder;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.jsbridge.JSBridgeEngine;
import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;
import com.tencent.tmf.sysweb.api.lifecircle.ILifeCycle;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.api.webview.settings.ISafeWebSettings;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.ISafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.ISafeWebViewClient;

import app.netutil.SafeWebLog;

import java.lang.ref.WeakReference;
import java.util.Objects;

import watermark.WaterMarkController;
import image.ImageController;
import app.filechooser.FileChooserController;
import download.DownloadController;
import lifecycle.WebViewLifeCycle;
import registry.WebViewRegistry;

/**
 * webview封装类
 */
public class SysWeb implements ILifeCycle {
    /**
     * Log tag used when open() records a load failure.
     */
    public static final String TAG = "SafeWeb";
    public static boolean DEBUG = true;

    /**
     * The same view is handed to the content layout, the controllers and the lifecycle helper, so
     * all of them act on one page.
     */
    private ISafeWebView mWebView;
    private WebContentLayout mUIManager;
    private ISafeWebChromeClient mWebChromeClient;
    private ISafeWebViewClient mWebViewClient;
    private ISafeWebSettings mWebSettings;
    private WeakReference<Context> mContextReference;
    /**
     * Receives every pause, resume and destroy call this class gets; it is created in the
     * constructor around mWebView.
     */
    private ILifeCycle mLifeCycle;

    public IExternalController getExternalController() {
        return mWebView.getExternalController();
    }

    public IJsController getJsController(){
        return mWebView.getJsController();
    }

    public ISafeWebView getWebView(){
        return mWebView;
    }

    /**
     * Entry point of the chain; a null activity fails at once with a RuntimeException instead of
     * later inside build().
     */
    public static Builder with(Activity activity){
        if(activity == null){
            throw new RuntimeException("activity can not be null!");
        }
        final Builder builder = new Builder(activity);
        return builder;
    }
    public SysWeb(AbsBuilder builder) {
        mContextReference = builder.contextWeakReference;

        Context context = mContextReference.get();
        // The builder holds the activity only weakly, so it may already be gone; requireNonNull
        // then throws a NullPointerException with this message.
        Objects.requireNonNull(context, "activity can not be null!");

        //布局
        WebContentLayout.Builder uiBuilder = new WebContentLayout.Builder(context);
        uiBuilder.container = builder.viewGroup;
        uiBuilder.containerParams = builder.layoutParams;
        // Stays 0 when no index overload of setWebViewContainer was used on a fresh builder.
        uiBuilder.containerIndex = builder.childViewIndex;
        uiBuilder.hasIndicator = builder.enableIndicator;
        uiBuilder.backgroundColor = builder.indicatorColor;
        uiBuilder.indicatorColorString = builder.indicatorColorStr;
        // The indicator height from the builder travels to the layout as indicatorStyle.
        uiBuilder.indicatorStyle = builder.indicatorHeight;
        uiBuilder.errorEnabled = builder.enableErrView;
        uiBuilder.errorView = builder.errorView;
        uiBuilder.errorViewId = builder.errorRefreshViewId;
        uiBuilder.errorLayoutRes = builder.errorViewLayoutId;
        uiBuilder.webView = builder.webView;
        mUIManager = new WebContentLayout(uiBuilder);

        //webview api
        mWebView = builder.webView;

        //设置通用插件
        mWebSettings = builder.webSettings;
        mWebViewClient = builder.webViewClient;
        mWebChromeClient = builder.webChromeClient;
        mWebView.setWebSettings(mWebSettings);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Both clients get the same web view as their delegate; a client left unset in WebBuilder
        // fails here with a NullPointerException.
        mWebViewClient.setWebViewDelegate(mWebView);
        mWebChromeClient.setWebViewDelegate(this.mWebView);

        //设置其他定制插件
        mWebView.getExternalController().setUIController(mUIManager);
        // One WaterMarkController instance is shared by every SysWeb; it is created the first time and
        // reused afterwards.
        IExternalController externalController = mWebView.getExternalController();
        // 水印单例
        if (WaterMarkController.instance == null) {
            synchronized (WaterMarkController.class) {
                WaterMarkController.instance = new WaterMarkController();
            }
        }
        // The image, download and file-chooser controllers below are new for each instance, unlike
        // the shared watermark.
        externalController.setWaterMark(WaterMarkController.instance);
        mWebView.getExternalController().setImageController(new ImageController());
        mWebView.getExternalController().setDownloadController(new DownloadController());
        mWebView.getExternalController().setFileChooserController(new FileChooserController());
        //设置生命周期
        mLifeCycle = new WebViewLifeCycle(mWebView);
        //设置远端服务
        JSBridgeEngine.get().setRemoteService(builder.remoteService);
        // 为webview分配ID并登记
        WebViewRegistry registry = WebViewRegistry.getInstance();
        if (mWebView != null) {
            // IDs come from a counter in the shared registry: with nextId at 3, the view gets ID
            // 3, is stored under key 3, and the counter moves to 4.
            mWebView.setID(registry.nextId);
            registry.webViews.append(registry.nextId, mWebView);
            registry.nextId++;
        }

    }

    @Override
    public void onPause() {
        mLifeCycle.onPause();
    }

    @Override
    public void onResume() {
        mLifeCycle.onResume();
    }

    @Override
    public void onDestroy() {
        mLifeCycle.onDestroy();
    }

    public void open(String url) {
        try {
            // Any Throwable from loadUrl is logged under TAG and swallowed, so the caller gets no
            // error back.
            this.mWebView.loadUrl(url);
        } catch (Throwable e) {
            SafeWebLog.error(TAG, "open url error:", e);
        }
    }
}
