/*
 * Opens a page in a bare Activity through JsBridgeControllerTest.openPage, under the plain
 * RobolectricTestRunner with the base Application. It calls the WebView's chrome and view clients
 * directly through the Robolectric shadow instead of loading anything. A progress callback must
 * reach the progress bar, and a main-frame error must bring up the error view, whose retry button
 * hides it and reloads.
 */
package ui.errorpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.controller.IUIController;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.AbsSafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.AbsSafeWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import app.jsbridge.JsBridgeControllerTest;
import res.IdRes2;

/**
 * The container's error page and load indicator, driven by the web view clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContentLayoutTest {

    @Test
    public void failedLoadShowsTheErrorPageWhoseRetryReloads() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SysWeb sysWeb = JsBridgeControllerTest.openPage(activity);
        // The inner getWebView gives the android WebView whose shadow holds the clients that the
        // container installed.
        WebView webView = (WebView) sysWeb.getWebView().getWebView();
        IUIController ui = sysWeb.getExternalController().getUIController();

        ((AbsSafeWebChromeClient) shadowOf(webView).getWebChromeClient()).onProgressChanged(webView, 40);
        assertEquals(40, ((android.widget.ProgressBar) activity.findViewById(app.res.ResourceIds.web_progressbar_id)).getProgress());

        ((AbsSafeWebViewClient) shadowOf(webView).getWebViewClient()).onReceivedError(webView, mainFrame(), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "offline"; }
        });
        assertTrue(ui.isShowingErrorView());
        // A single click both hides the error view and triggers exactly one reload, which the
        // shadow counts.
        activity.findViewById(IdRes2.h5_err_retry_btn).performClick();
        assertFalse(ui.isShowingErrorView());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    private static WebResourceRequest mainFrame() {
        // A main-frame GET of a loopback URL with no headers, so the error is reported for the
        // page itself.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://127.0.0.1/"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
