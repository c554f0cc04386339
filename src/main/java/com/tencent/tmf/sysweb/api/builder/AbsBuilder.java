/*
 * Shared state for the fluent builder chain: each stage writes these public fields and SysWeb's
 * constructor reads them. T is the stage the container setters return (UIBuilder for Builder).
 * Unset fields keep the Java defaults of false, 0 or null, apart from the white indicator colour.
 */
package com.tencent.tmf.sysweb.api.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.api.ui.AbsIndicatorView;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.api.webview.settings.ISafeWebSettings;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.ISafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.ISafeWebViewClient;

import java.lang.ref.WeakReference;

abstract public class AbsBuilder<T>{
    /**
     * Held weakly so a pending builder does not keep the activity alive; SysWeb's constructor
     * throws if it has been cleared.
     */
    public WeakReference<Context> contextWeakReference;

    /**
     * Set only by WebBuilder.setIPCService; SysWeb passes it to the JS bridge even when it is
     * still null.
     */
    public Class remoteService;

    //UIBuilder
    public ViewGroup viewGroup;
    public ViewGroup.LayoutParams layoutParams = null;
    public int childViewIndex ;

    public boolean enableIndicator;
    public AbsIndicatorView indicatorView;
    /**
     * Overwritten by the int forms of defaultIndicator; the string form in indicatorColorStr is
     * kept apart, and both reach the layout.
     */
    @ColorInt
    public int indicatorColor = Color.WHITE;
    public String indicatorColorStr;
    public int indicatorHeight;

    public boolean enableErrView;
    @LayoutRes
    public int errorViewLayoutId;
    @IdRes
    public int errorRefreshViewId;
    public View errorView;

    //WebBuilder
    public ISafeWebView webView;
    public ISafeWebChromeClient webChromeClient;
    public ISafeWebSettings webSettings;
    public ISafeWebViewClient webViewClient;

    abstract public T setWebViewContainer(@NonNull ViewGroup vp);

    abstract public T setWebViewContainer(@NonNull ViewGroup vp, @NonNull int index);

    abstract public T setWebViewContainer(@NonNull ViewGroup vp, @NonNull ViewGroup.LayoutParams layoutParams);

    abstract public T setWebViewContainer(@NonNull ViewGroup vp, @NonNull ViewGroup.LayoutParams layoutParams, int index );
}
