/*
 * Tests the JS bridge of a SysWeb page built the way the app builds one, under plain Robolectric
 * rather than the app's runner. Page calls go in through jsCallNative as JSON messages. Answers
 * come back as a handleMessageFromTcs callback script, which lastAnswer reads and parses.
 * Native-to-page calls are read from the last evaluated script, and events and the init call from
 * the last loaded URL. The last test checks that a bridge prompt which is not an object is
 * answered with an empty string. openPage, lastAnswer and call are public and static, so they only
 * need a SysWeb or a WebView.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.jsbridge.params.JsCallParams;
import com.tencent.tmf.sysweb.api.webview.SysWebView;
import com.tencent.tmf.sysweb.api.webview.webviewclient.AbsSafeWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page in a SysWeb container talking to the app over the JS bridge: the page's messages are fed
 * to jsCallNative as TMFJSBridge.js sends them, and the answers are read from the script the bridge
 * evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeControllerTest {

    private WebView webView;
    private SysWeb sysWeb;

    @Before
    public void setUp() {
        sysWeb = openPage(Robolectric.setupActivity(Activity.class));
        // getWebView() gives the container's view, and its getWebView() gives the Android WebView
        // that the shadows inspect.
        webView = (WebView) sysWeb.getWebView().getWebView();
    }

    /** A page in a SysWeb container filling activity, as the app builds one (error page, indicator). */
    public static SysWeb openPage(Activity activity) {
        // Both ContextHolder fields get the application before the SysWeb builder runs.
        ContextHolder.appContext = ContextHolder.b = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The container fills a FrameLayout set as the activity's content. The builder wraps a
        // fresh WebView and installs the default error view, indicator, clients and settings.
        return SysWeb.with(activity).setWebViewContainer(frame).defaultErrorView()
                .enableIndicator().defaultIndicator(0xFF1E6FFF)
                .setCustomWebView(new SysWebView(new WebView(activity)))
                .defaultWebViewClient().defaultWebChromeClient().defaultWebSetting().build();
    }

    /** The {callbackId, ret, errMsg, data} that the page's last callback received. */
    public static JsonObject lastAnswer(WebView webView) {
        // The callback script is run through the main looper, so it has to be idled before the
        // last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "handleMessageFromTcs('sys:callback', ";
        assertTrue(script, script.startsWith(prefix));
        // Removes the prefix and the final closing parenthesis. So
        // handleMessageFromTcs('sys:callback', {...}) leaves {...}, which is then parsed.
        return JsonParser.parseString(script.substring(prefix.length(), script.length() - 1)).getAsJsonObject();
    }

    /** Sends one page call as TMFJSBridge.js sends it and returns the page's answer. */
    public static JsonObject call(SysWeb sysWeb, String message) {
        // The message is the raw JSON that the page's bridge sends: funcName, params and
        // callbackId.
        sysWeb.getJsController().jsCallNative(new JsCallParams(message));
        return lastAnswer((WebView) sysWeb.getWebView().getWebView());
    }

    @Test
    public void pageLoadInjectsTheBridgeAndInitsIt() {
        AbsSafeWebViewClient client = (AbsSafeWebViewClient) shadowOf(webView).getWebViewClient();
        // Finishing a page load must load the init call with console logging.
        client.onPageFinished(webView, "https://127.0.0.1/page");
        assertEquals("javascript:handleMessageFromTcs('sys:init', {\"logType\":\"console\"})",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageCallIsAnsweredThroughItsCallback() {
        JsonObject answer = call(sysWeb,
                "{\"funcName\":\"CheckJsApi\",\"params\":{\"apiList\":[\"CloseContainer\",\"Nope\"]},\"callbackId\":\"7\"}");
        assertEquals("7", answer.get("callbackId").getAsString());
        assertEquals(0, answer.get("ret").getAsInt());
        // data is a JSON string inside the answer, so it is parsed a second time to reach
        // checkResult.
        JsonObject checks = JsonParser.parseString(answer.get("data").getAsString()).getAsJsonObject()
                .getAsJsonObject("checkResult");
        // Each name in apiList gets true if the bridge knows it and false if not.
        assertTrue(checks.get("CloseContainer").getAsBoolean());
        assertFalse(checks.get("Nope").getAsBoolean());
    }

    @Test
    public void unknownFunctionAnswersFunctionNotExist() {
        JsonObject answer = call(sysWeb, "{\"funcName\":\"Nope\",\"params\":{},\"callbackId\":\"1\"}");
        // An unknown function is still answered through its callback, with ret 1 and an error
        // message instead of data.
        assertEquals(1, answer.get("ret").getAsInt());
        assertEquals("system:function_not_exist", answer.get("errMsg").getAsString());
    }

    @Test
    public void nativeCallsAndEventsReachThePage() {
        sysWeb.getJsController().nativeCallJs("fn", "1", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // nativeCallJs joins the arguments with " , " and evaluates the call after the looper
        // runs.
        assertEquals("javascript:fn(1 , 2)", shadowOf(webView).getLastEvaluatedJavascript());
        JsonObject params = new JsonObject();
        params.addProperty("isConnected", false);
        sysWeb.getJsController().broadcastJsEvent("OnNetworkStatusChange", params);
        // Events are not evaluated; they reach the page as a loaded URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl()
                .contains("initEvent('OnNetworkStatusChange');tmfevent.tmf={\"isConnected\":false}"));
    }

    @Test
    public void bridgePromptThatIsNotAnObjectIsAnsweredEmpty() {
        JsPromptResult result = new JsPromptResult(r -> { });
        // onJsPrompt returns true, so the prompt counts as handled, and it is confirmed with an
        // empty string.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://127.0.0.1/page", "tmfbridge:hello", "", result));
        assertTrue(result.getResult());
        assertEquals("", result.getStringResult());
    }
}
