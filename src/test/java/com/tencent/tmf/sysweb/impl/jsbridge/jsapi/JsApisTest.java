/*
 * Calls the built-in JS APIs over the bridge of a page that SysWeb opens on a bare Activity, in
 * the same JSON form that a page sends. call builds the message and returns the immediate answer,
 * where ret is 0 on success and 2 for missing or bad params. Answers that wait for a user action
 * are read from the WebView with lastAnswer after a click. The data field is a JSON string, which
 * data parses a second time.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tmf.sysweb.SysWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.jsbridge.JsBridgeControllerTest;
import controller.OptionMenuController;
import controller.ToolbarController;
import dialog.ActionSheetDialog;

/**
 * The rules of the built-in JS APIs, called over the bridge as a page calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsApisTest {

    private Activity activity;
    private WebView webView;
    private SysWeb sysWeb;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        sysWeb = JsBridgeControllerTest.openPage(activity);
        webView = (WebView) sysWeb.getWebView().getWebView();
    }

    /**
     * The params text is inserted without quotes, so it must be valid JSON on its own; every call
     * uses callbackId 1.
     */
    private JsonObject call(String funcName, String params) {
        return JsBridgeControllerTest.call(sysWeb,
                "{\"funcName\":\"" + funcName + "\",\"params\":" + params + ",\"callbackId\":\"1\"}");
    }

    /**
     * The data member is a string that holds JSON, so it is parsed again to get an object.
     */
    private static JsonObject data(JsonObject answer) {
        return JsonParser.parseString(answer.get("data").getAsString()).getAsJsonObject();
    }

    /**
     * A dialog's answer is only sent after its button is clicked, so it comes from the WebView and
     * not from call's return value.
     */
    private JsonObject click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return JsBridgeControllerTest.lastAnswer(webView);
    }

    @Test
    public void alertAndConfirmAnswerTheirButtonsAndBadParams() {
        // An Alert with only a title and a Confirm with only okButton are both answered with ret
        // 2, without waiting for a click.
        assertEquals(2, call("Alert", "{\"title\":\"t\"}").get("ret").getAsInt());
        assertEquals(2, call("Confirm", "{\"okButton\":\"OK\"}").get("ret").getAsInt());
        call("Alert", "{\"title\":\"t\",\"message\":\"m\",\"okButton\":\"OK\"}");
        // The positive button is reported as index 1 and the negative button as index 0.
        assertEquals(1, data(click(AlertDialog.BUTTON_POSITIVE)).get("clickedButtonIndex").getAsInt());
        call("Confirm", "{\"title\":\"t\",\"okButton\":\"OK\",\"cancelButton\":\"No\"}");
        assertEquals(0, data(click(AlertDialog.BUTTON_NEGATIVE)).get("clickedButtonIndex").getAsInt());
    }

    @Test
    public void openAppAndIsAppInstalledCheckTheirParams() {
        String self = activity.getPackageName();
        // The app's own package must count as installed, while empty params give ret 2 for both
        // IsAppInstalled and OpenApp.
        JsonObject installed = call("IsAppInstalled", "{\"packageNameAndroid\":\"" + self + "\"}");
        assertTrue(data(installed).get("installed").getAsBoolean());
        assertEquals(2, call("IsAppInstalled", "{}").get("ret").getAsInt());
        assertEquals(2, call("OpenApp", "{}").get("ret").getAsInt());
        // With urlAndroid, OpenApp answers 0, echoes the url back and starts an ACTION_VIEW
        // activity; a package that is not installed gives ret 2.
        JsonObject opened = call("OpenApp", "{\"urlAndroid\":\"https://127.0.0.1/app\"}");
        assertEquals(0, opened.get("ret").getAsInt());
        assertEquals("https://127.0.0.1/app", data(opened).get("url").getAsString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(2, call("OpenApp", "{\"packageNameAndroid\":\"com.example.absent\"}").get("ret").getAsInt());
    }

    @Test
    public void clipboardAndSharedStorage() {
        assertEquals(2, call("SetClipboardData", "{}").get("ret").getAsInt());
        call("SetClipboardData", "{\"data\":\"copied\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A single call stores both the key/value pair and the values map. Values are read back as
        // strings, so true becomes "true".
        call("SetSharedStorage", "{\"key\":\"k\",\"value\":\"v\",\"values\":{\"on\":true}}");
        JsonObject values = data(call("GetSharedStorage", "{\"keys\":[\"k\",\"on\"]}")).getAsJsonObject("values");
        assertEquals("v", values.get("k").getAsString());
        assertEquals("true", values.get("on").getAsString());
        call("RemoveSharedStorage", "{\"key\":\"k\"}");
        // A removed key reads back as an empty string, not as a missing member.
        assertEquals("", data(call("GetSharedStorage", "{\"key\":\"k\"}")).get("value").getAsString());
    }

    @Test
    public void menuAndTitleGoToTheContainersControllers() {
        // Until the container sets its controllers, ShowOptionMenu fails with this message.
        assertEquals("system:optionmenu controller not init",
                call("ShowOptionMenu", "{}").get("errMsg").getAsString());
        ImageView menu = new ImageView(activity);
        TextView title = new TextView(activity);
        sysWeb.getExternalController().setOptionMenuController(new OptionMenuController(menu));
        sysWeb.getExternalController().setToolbarController(new ToolbarController(title));
        call("HideOptionMenu", "{}");
        // HideOptionMenu makes the view INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        call("SetTitle", "{\"title\":\"Page\",\"titleColor\":\"#FF0000\"}");
        assertEquals("Page", title.getText().toString());
        // "#FF0000" is parsed as opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
    }

    @Test
    public void loadingAndActionSheet() {
        call("ShowLoading", "{}");
        // A second ShowLoading opens another dialog, yet one HideLoading must leave both the first
        // and the latest dialog hidden.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        call("ShowLoading", "{}");
        call("HideLoading", "{}");
        assertFalse(first.isShowing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        call("ActionSheet", "{\"title\":\"Pick\",\"buttons\":[\"a\",\"b\"],\"cancelButton\":\"Cancel\"}");
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        // With buttons a and b plus a cancel button, the item at position 2 is reported as
        // clickedButtonIndex 2, so the index follows the list position.
        sheet.listView.performItemClick(null, 2, 2);
        assertEquals(2, data(JsBridgeControllerTest.lastAnswer(webView)).get("clickedButtonIndex").getAsInt());
    }

    @Test
    public void closeContainerFinishesThePage() {
        // CloseContainer finishes the hosting activity.
        call("CloseContainer", "{}");
        assertTrue(activity.isFinishing());
    }
}
