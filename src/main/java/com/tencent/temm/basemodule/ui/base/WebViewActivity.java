/*
 * Simple in-app browser. start() puts the title and URL into an Intent, and onCreate finishes at
 * once without a URL; otherwise it inflates the layout, configures the WebView and loads the page.
 * The WebView is paused and resumed with the activity, and page progress drives the progress bar.
 * Errors, redirects and onStop are reported through the optional static logger, and back
 * navigation goes through a(), which honours the inherited guard.
 */
package com.tencent.temm.basemodule.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

import app.res.ResourceIds;
import com.tencent.ioa.R;

import common.FileDownloadListener;

import app.netutil.NullChecks;

import app.util2.ValueCallback2;

/**
 * 简单实现的WebViewActivity，若想做更多扩展请自行处理
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by all instances. When it is null, logMessage does nothing.
     */
    public static ValueCallback2<String> logger;

    public static void logMessage(String tag, String msg) {
        // A null msg is dropped. An empty msg still sends "tag: ", as onStop does.
        if (WebViewActivity.logger == null || msg == null) {
            return;
        }
        WebViewActivity.logger.onValue(tag + ": " + msg);
    }

    /**
     * @param context 启动context
     * @param title   webview标题
     * @param url     要加载的url
     */
    public static void start(Context context, String title, String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_web_title_text", title);
        intent.putExtra("key_web_open_url", url);
        // A non-activity context must add FLAG_ACTIVITY_NEW_TASK to start an activity. Activity
        // contexts launch into their own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String url;
    public String title;

    public View backButton;
    public TextView titleView;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void a() {
        // The guard decides first. The isFinishing check keeps finish, and its slide animation,
        // from running twice.
        if (guard == null || guard.onFinish()) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled. Clicks from other views do nothing.
        if (v.getId() == ResourceIds.left_return) {
            a();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("key_web_open_url");
            title = intent.getStringExtra("key_web_title_text");
        }

        // A null or empty URL finishes before inflating, so webView and the other view fields stay
        // null. onPause and onResume check webView for this case.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Inflated without a parent, and set as the content view only after the WebView is
        // configured and loading has started.
        final View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_web_view, null);
        titleView = contentView.findViewById(ResourceIds.title_view);
        backButton = contentView.findViewById(ResourceIds.left_return);
        progressBar = contentView.findViewById(ResourceIds.progress_bar);
        webView = contentView.findViewById(ResourceIds.web_view);

        progressBar.setProgress(0);
        backButton.setOnClickListener(this);
        titleView.setText(this.title);
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebProgressClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new FileDownloadListener(this));
        // Removes the "searchBoxJavaBridge_" interface by reflection. Any failure, including a
        // missing method, is ignored and setup continues.
        try {
            Method method = webView.getClass().getDeclaredMethod("removeJavascriptInterface", String.class);
            method.invoke(webView, "searchBoxJavaBridge_");
        } catch (Throwable throwable) {
            //什么也不用做
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Third-party cookies are accepted for this WebView. Mixed content uses compatibility
        // mode, and media may play without a user gesture.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl(url);
        setContentView(contentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (NullChecks.isValid(webView)) {
            webView.onPause();
            // pauseTimers applies to every WebView in the process, which is why onResume pairs it
            // with resumeTimers.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NullChecks.isValid(webView)) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logMessage("onStop", "");
    }

    public class WebProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows below 100 and hides at 100. Example: 40 shows the bar at 40, and 100
            // hides it.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    public class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Exceptions from the base onPageFinished are swallowed.
            try {
                super.onPageFinished(webView, url);
            } catch (Exception e) {

            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int code, String description, String failingUrl) {
            super.onReceivedError(webView, code, description, failingUrl);
            // The leading "" turns a null failingUrl into the text "null" instead of failing.
            logMessage("onReceivedError", "" + failingUrl + " " + description + " code:" + code);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            logMessage("onRedirect", "" + url);
            // Returning false lets the WebView load every URL itself, so redirects stay in this
            // activity and are only logged.
            return false;
        }
    }

}
