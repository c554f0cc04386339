package lifecycle;

import com.tencent.tmf.sysweb.api.lifecircle.ILifeCycle;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import registry.WebViewRegistry;

/**
 * Passes the host's lifecycle to a web view and its controllers; on destroy the view is torn down
 * and leaves the registry.
 */
public class WebViewLifeCycle implements ILifeCycle {

    private final ISafeWebView webView;

    public WebViewLifeCycle(ISafeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPause() {
        webView.onPause();
        webView.getExternalController().onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        webView.getExternalController().onResume();
    }

    @Override
    public void onDestroy() {
        webView.getExternalController().onDestroy();
        WebViewRegistry.getInstance().webViews.remove(webView.getID());
        webView.destroyWebView();
    }
}
