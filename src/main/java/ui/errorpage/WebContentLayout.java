/*
 * Builds a web page host from a Builder's settings. It creates a white root FrameLayout holding a
 * WebViewLayout that wraps the web view, plus an optional indicator and an optional error layout
 * with a reload handler. The root then becomes the activity's content view when no container is
 * given, or is added to that container. Afterwards showErrorView and showWebView swap the root's
 * single child between the two layouts and record the current one in errorShown. The context is
 * held weakly, so it must still be alive while the constructor runs.
 */
package ui.errorpage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.tencent.tmf.sysweb.api.controller.IUIController;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.impl.ui.ErrorViewLayout;
import com.tencent.tmf.sysweb.impl.ui.WebViewLayout;

import app.netutil.NullChecks;

import contextutil.ContextHelper;

import indicator.IndicatorController;

import java.lang.ref.WeakReference;
import java.util.Objects;

import res.ViewIds;

public class WebContentLayout implements IUIController {
    /**
     * Dereferenced without a null check in the constructor, so the referenced context must still
     * exist then.
     */
    public WeakReference<Context> contextRef;
    public ISafeWebView webView;
    public boolean errorEnabled;
    public boolean hasIndicator;
    public int indicatorStyle;
    public FrameLayout rootLayout;
    public WebViewLayout webViewLayout;
    public IndicatorController indicatorController;
    public ErrorViewLayout errorViewLayout;
    public View errorView;
    /**
     * Used for the error page only when no errorView was supplied.
     */
    @LayoutRes public int errorLayoutRes;
    @IdRes public int errorViewId;
    //容器
    public ViewGroup container;
    public ViewGroup.LayoutParams containerParams;
    /**
     * -1 appends the root at the end of the container; any other value is passed to addView as an
     * index.
     */
    public int containerIndex;
    public boolean errorShown;
    /**
     * -1 is opaque white as a color int; it is the indicator color when no color string is set.
     */
    @ColorInt public int backgroundColor = -1;
    public String indicatorColorString;

    public WebContentLayout(Builder builder) {
        this.contextRef = builder.contextRef;
        this.webView =builder.webView;
        this.container=builder.container;
        this.containerParams=builder.containerParams;
        this.containerIndex=builder.containerIndex;
        this.errorEnabled=builder.errorEnabled;
        this.errorView =builder.errorView;
        this.errorLayoutRes =builder.errorLayoutRes;
        this.errorViewId =builder.errorViewId;
        this.hasIndicator=builder.hasIndicator;
        this.backgroundColor=builder.backgroundColor;
        this.indicatorColorString =builder.indicatorColorString;
        this.indicatorStyle =builder.indicatorStyle;
        this.rootLayout = new FrameLayout(contextRef.get().getApplicationContext());
        this.rootLayout.setBackgroundColor(Color.WHITE);
        this.rootLayout.setId(ViewIds.web_container_layout);
        this.webViewLayout = new WebViewLayout(contextRef.get().getApplicationContext());
        WebViewLayout webViewLayout = this.webViewLayout;
        ISafeWebView webView = this.webView;
        // -1, -1 means MATCH_PARENT in both dimensions.
        ViewGroup.LayoutParams params=new FrameLayout.LayoutParams(-1,-1) ;
        if(NullChecks.isNotNull(webView)){
            // A view that still has a parent cannot be added to another one, and addView would
            // throw, so the web view is detached first.
            ViewGroup parent = (ViewGroup) webView.getWebView().getParent();
            if (parent != null) {
                parent.removeView(webView.getWebView());
            }
            webViewLayout.addView(webView.getWebView(),params);
        }
        if(hasIndicator){
            // A color string takes precedence over backgroundColor; Color.parseColor throws
            // IllegalArgumentException for text it cannot parse, such as "red1".
            if(!TextUtils.isEmpty(this.indicatorColorString)){
                WebViewLayout webViewLayout2 = this.webViewLayout;
                String colorStr = this.indicatorColorString;
                int indicatorStyle = this.indicatorStyle;
                Objects.requireNonNull(webViewLayout2);
                indicatorController = webViewLayout2.a(null, TextUtils.isEmpty(colorStr) ? -1 : Color.parseColor(colorStr),indicatorStyle);
            }else {
                this.indicatorController= this.webViewLayout.a(null,this.backgroundColor,this.indicatorStyle);
            }
        }

        // The web layout becomes the root's first and only child, so the page starts in web view
        // mode.
        this.rootLayout.addView(this.webViewLayout);
        if (this.errorEnabled){
            this.errorViewLayout = new ErrorViewLayout(contextRef.get().getApplicationContext());
            ErrorViewLayout errorViewLayout = this.errorViewLayout;
            errorViewLayout.setWebView(this.webView);
            ErrorViewLayout errorViewLayout2 = this.errorViewLayout;
            errorViewLayout2.setErrorView(this.errorView);
            // a non-positive id means the error view has no reload button
            errorViewLayout2.d = this.errorViewId;
            if (errorViewLayout2.d <= 0) {
                errorViewLayout2.d = -1;
            }
            errorViewLayout2.setErrorLayoutId(this.errorLayoutRes);
            // When b is still null after setErrorView, it is filled by inflating layout id c.
            if (NullChecks.isNull(errorViewLayout2.b)) {
                errorViewLayout2.b = LayoutInflater.from(errorViewLayout2.getContext()).inflate(errorViewLayout2.c, null);
            }
            errorViewLayout2.addView(errorViewLayout2.b);
            int reloadViewId = errorViewLayout2.d;
            if (reloadViewId != -1) {
                // A positive errorViewId must name a view inside the error view, since the
                // listener is set on the result of findViewById.
                errorViewLayout2.findViewById(reloadViewId).setOnClickListener(new ReloadClickListener(errorViewLayout2));
            }
        }
        // Without a container, the context is turned into an activity and the root is set as its
        // whole content.
        if(NullChecks.isNull(this.container)){
            this.container=this.rootLayout;
            ContextHelper.toActivity(this.contextRef.get()).setContentView(this.container);
        }else if(this.containerIndex!=-1){
            this.container.addView(this.rootLayout,this.containerIndex,this.containerParams);
        }else{
            this.container.addView(this.rootLayout,this.containerParams);
        }
    }

    @Override
    public IndicatorController getIndicatorController() {
        return this.indicatorController;
    }

    @Override
    public boolean isShowingErrorView() {
        return this.errorShown;
    }

    @Override
    public void hideErrorView() {
        showWebView();
    }

    /**
     * Fields are set directly by the caller. containerIndex defaults to 0, not -1, so unless it is
     * set the root is inserted at index 0. errorViewId defaults to 0, which becomes -1, meaning no
     * reload listener.
     */
    public static class Builder{
        @ColorInt public int backgroundColor = -1;
        public WeakReference<Context> contextRef;
        public ISafeWebView webView;
        public boolean errorEnabled;
        public boolean hasIndicator;
        public int indicatorStyle;
        public View errorView;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public  @LayoutRes
        int errorLayoutRes;
        public  @IdRes
        int errorViewId;

        public String indicatorColorString;
        public ViewGroup.LayoutParams containerParams;
        public int containerIndex;
        public ViewGroup container;
    }

    @Override
    public void showErrorView() {
        // With errors disabled, nothing changes and errorShown stays false.
        if (!this.errorEnabled) {
            return;
        }
        this.errorShown=true;
        // The root normally has exactly one child; an empty root just receives the error layout.
        if(this.rootLayout.getChildCount()==0){
            this.rootLayout.addView(this.errorViewLayout);
            return;
        }
        // Already showing the error layout, so calling this twice is a no-op.
        if(this.rootLayout.getChildAt(0) instanceof ErrorViewLayout){
            return;
        }
        this.rootLayout.removeAllViews();
        this.rootLayout.addView(this.errorViewLayout);
    }

    @Override
    public void showWebView() {
        // Cleared even when the web layout is already shown, so the flag always matches this call.
        this.errorShown=false;
        if(this.rootLayout.getChildCount()==0){
            this.rootLayout.addView(this.webViewLayout);
            return;
        }
        if(this.rootLayout.getChildAt(0) instanceof WebViewLayout){
            return;
        }
        this.rootLayout.removeAllViews();
        this.rootLayout.addView(this.webViewLayout);
    }
}
