/*
 * Holds the settings of the error page that replaces the web view: the web view to reload, an
 * optional ready-made error view, the layout to inflate otherwise, and the id of the view that
 * triggers a reload.
 */
package com.tencent.tmf.sysweb.impl.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import res.IdRes2;
import res.LayoutRes2;

/**
 * The error page shown in place of the web view; its reload view (id d) reloads web view a.
 */
public class ErrorViewLayout extends FrameLayout {

    /** The web view to reload. */
    public ISafeWebView a;
    /** The error view, given or inflated from c. */
    public View b;
    /** The error layout. */
    public int c;
    /** The reload view's id in the error view, -1 for none. */
    public int d = -1;

    public ErrorViewLayout(Context context) {
        super(context);
    }

    public void setWebView(ISafeWebView webView) {
        this.a = webView;
    }

    public void setErrorView(View errorView) {
        this.b = errorView;
    }

    /**
     * A non-positive id takes the default error page, whose retry button reloads when no reload
     * id was given.
     */
    public void setErrorLayoutId(int layoutId) {
        if (layoutId > 0) {
            this.c = layoutId;
            return;
        }
        this.c = LayoutRes2.layout_h5_err_view;
        // The default retry button becomes the reload view only when no custom view and no reload
        // id were set, so setErrorView or an explicit d must come before this call to take
        // priority. A positive layoutId returns early and leaves d unchanged.
        if (this.b == null && this.d == -1) {
            this.d = IdRes2.h5_err_retry_btn;
        }
    }
}
