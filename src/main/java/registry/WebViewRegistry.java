/*
 * A process-wide single registry that holds web views in an int-keyed SparseArray, plus a counter
 * for handing out ids.
 */
package registry;

import android.util.SparseArray;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

/**
 * The live web views of this process by id (SysWeb registers, WebViewLifeCycle removes), which the
 * cross-process bridge adds remote JS APIs to.
 */
public final class WebViewRegistry {

    private static final WebViewRegistry INSTANCE = new WebViewRegistry();

    /**
     * The next id to give a registered view; it starts at 0 and is changed only by code outside
     * this class.
     */
    public int nextId;
    public final SparseArray<ISafeWebView> webViews = new SparseArray<>();

    private WebViewRegistry() {
    }

    public static WebViewRegistry getInstance() {
        return INSTANCE;
    }
}
