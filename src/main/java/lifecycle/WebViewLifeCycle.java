/*
 * Forwards host lifecycle events to one web view and its external controller. onResume also makes
 * this view the target of SafeWebBridgeStub. onDestroy tears down the controller, removes the view
 * from WebViewRegistry by id, clears the stub's target only if it still points here, and destroys
 * the view last.
 */
package lifecycle;

import com.tencent.tmf.sysweb.api.lifecircle.ILifeCycle;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import jsbridge.SafeWebBridgeStub;
import registry.WebViewRegistry;

/**
 * Passes the host's lifecycle to a web view and its controllers. The resumed view is the showing
 * one that other processes' calls reach (SafeWebBridgeStub); on destroy the view is torn down and
 * leaves the registry.
 */
public class WebViewLifeCycle implements ILifeCycle {

    private final ISafeWebView webView;

    public WebViewLifeCycle(ISafeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPause() {
        // The view is paused before its controller, and it is likewise resumed before its
        // controller.
        webView.onPause();
        webView.getExternalController().onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        webView.getExternalController().onResume();
        SafeWebBridgeStub.getInstance().mWebView = webView;
    }

    @Override
    public void onDestroy() {
        webView.getExternalController().onDestroy();
        WebViewRegistry.getInstance().webViews.remove(webView.getID());
        // The identity check keeps the destruction of a background view from clearing a target
        // that a newer resumed view has set.
        if (SafeWebBridgeStub.getInstance().mWebView == webView) {
            SafeWebBridgeStub.getInstance().mWebView = null;
        }
        // Destroyed last, after its id has been read for the registry removal and the stub's
        // reference dropped.
        webView.destroyWebView();
    }
}
