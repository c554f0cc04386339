/*
 * Second stage: sets up the error view and the progress indicator in the shared Builder, then
 * picks the web view and moves on to WebBuilder. The void setters do the work, and the chaining
 * methods wrap them.
 */
package com.tencent.tmf.sysweb.api.builder;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.api.webview.AbsSafeWebView;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.api.webview.SysWebView;

public class UIBuilder {

    public Builder mBuilder;

    public UIBuilder(Builder mBuilder) {
        this.mBuilder = mBuilder;
    }

    public UIBuilder defaultErrorView() {
        this.mBuilder.enableErrView = true;
        return this;
    }

    /**
     * Turns the error view on and records the layout resource and the refresh view id that SysWeb
     * copies into the layout builder.
     */
    public void setCustomErrorLayout(int errorViewResId, int refreshViewResId) {
        this.mBuilder.enableErrView = true;
        this.mBuilder.errorViewLayoutId = errorViewResId;
        this.mBuilder.errorRefreshViewId = refreshViewResId;
    }

    public UIBuilder setErrorView(@LayoutRes int errorViewResId, @IdRes int refreshViewResId) {
        setCustomErrorLayout(errorViewResId, refreshViewResId);
        return this;
    }

    public UIBuilder setErrorView(@NonNull View view) {
        setCustomErrorView(view);
        return this;
    }

    public void setCustomErrorView(View view) {
        this.mBuilder.enableErrView = true;
        this.mBuilder.errorView = view;
    }

    public void setIndicatorEnable(boolean enable) {
        this.mBuilder.enableIndicator = enable;
    }

    /**
     * Both enableIndicator and disableIndicator return an IndicatorBuilder, so the colour step is
     * offered even when the indicator is off.
     */
    public IndicatorBuilder enableIndicator() {
        setIndicatorEnable(true);
        return new IndicatorBuilder(this, this.mBuilder);
    }

    public IndicatorBuilder disableIndicator() {
        setIndicatorEnable(false);
        return new IndicatorBuilder(this, this.mBuilder);
    }


    /**
     * Choosing a web view is the only way on to WebBuilder; SysWeb's constructor dereferences it,
     * so one of these two methods must be called.
     */
    public WebBuilder setCustomWebView(AbsSafeWebView view) {
        this.setWebView(view);
        return new WebBuilder(this.mBuilder);
    }

    public void setWebView(ISafeWebView safeWebView) {
        this.mBuilder.webView = safeWebView;
    }

    public WebBuilder defaultWebView() {
        // The platform WebView is built on the application context rather than the activity; if
        // the weak reference was cleared, get() returns null and this line throws.
        this.setWebView(new SysWebView(new WebView(this.mBuilder.contextWeakReference.get().getApplicationContext())));
        return new WebBuilder(this.mBuilder);
    }

}
