/*
 * Opens pages through the IH5ContainerService from ServiceManager, builds the activity class named
 * in the intent that loadUrl started, and talks to its SysWeb over the bridge. One test checks the
 * registered JS APIs: CheckJsApi, GetVersion against the package's versionName, and
 * GetNetworkType. The other checks that a download from the page opens its url with ACTION_VIEW
 * once storage permissions are granted. openPage is public and static so other tests can open
 * container pages the same way.
 */
package com.tencent.uem.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.ioa.Start;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.uem.h5container.api.IH5ContainerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.jsbridge.JsBridgeControllerTest;

/**
 * A page opened through the app's H5 container service, calling the built-in JS APIs that the
 * container registers.
 */
@RunWith(Start.Runner.class)
public class H5ContainerActivityTest {

    /**
     * Fails unless ret is 0, then parses the data string into an object, so callers only see
     * successful answers.
     */
    private static JsonObject call(H5ContainerActivity page, String funcName, String params) {
        JsonObject answer = JsBridgeControllerTest.call(page.sysWeb,
                "{\"funcName\":\"" + funcName + "\",\"params\":" + params + ",\"callbackId\":\"1\"}");
        assertEquals(0, answer.get("ret").getAsInt());
        return JsonParser.parseString(answer.get("data").getAsString()).getAsJsonObject();
    }

    /** Opens the url through the app's H5 container service, as the system starts its page. */
    public static H5ContainerActivity openPage(Application app, String url) throws Exception {
        // loadUrl starts the page through the application context, so the intent is read from the
        // application's shadow. The class named in it must be a subclass of H5ContainerActivity.
        IH5ContainerService service = ServiceManager.with(app).getService(IH5ContainerService.class);
        service.withBuilder(service.createBuilder(app)).loadUrl(url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return (H5ContainerActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(H5ContainerActivity.class), intent).setup().get();
    }

    @Test
    public void containerPageAnswersTheBuiltInJsApis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5ContainerActivity page = openPage(app, "http://127.0.0.1/page");

        // CheckJsApi maps each requested name to whether the container registers it: GetVersion is
        // true and the unknown name is false.
        JsonObject check = call(page, "CheckJsApi", "{\"apiList\":[\"GetVersion\",\"NoSuchApi\"]}").getAsJsonObject("checkResult");
        assertTrue(check.get("GetVersion").getAsBoolean());
        assertFalse(check.get("NoSuchApi").getAsBoolean());
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(version, call(page, "GetVersion", "{}").get("version").getAsString());
        // The expected "cellular" is the answer for the network state that the test environment
        // provides by default.
        assertEquals("cellular", call(page, "GetNetworkType", "{}").get("networkType").getAsString());
    }

    @Test
    public void pageDownloadOpensTheFileOnceStorageIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5ContainerActivity page = openPage(app, "http://127.0.0.1/page");
        // Both read and write storage are granted before the download starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView webView = (WebView) page.sysWeb.getWebView().getWebView();
        // The listener gets the pdf url with mime type application/pdf and length 1024, and it
        // must start an ACTION_VIEW intent for the same url.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/report.pdf", "", "", "application/pdf", 1024);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/report.pdf", open.getDataString());
    }
}
