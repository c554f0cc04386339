/*
 * Runs both ends of the bridge in one process. A page is opened by JsBridgeControllerTest, a
 * HostJsApi is added to JSBridgeEngine, and the host's binder is registered with SafeWebBridgeStub
 * under the name host. The page's call travels through the stub to the host API and comes back as
 * the bridge answer. An event sent through the stub reaches the page as a loaded URL.
 */
package jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.RemoteException;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.jsbridge.JSBridgeEngine;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.HostJsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.jsbridge.JsBridgeControllerTest;
import tmf.web.ipc.H5Callback;

/**
 * The cross-process bridge, both ends in one process: a host process registers its bridge and a
 * JS API with the web process's controller, a page calls that API, and the host sends the showing
 * page an event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeWebBridgeStubTest {

    @Test
    public void pageCallsAHostProcessJsApiAndGetsItsEvents() throws RemoteException {
        SysWeb sysWeb = JsBridgeControllerTest.openPage(Robolectric.setupActivity(Activity.class));

        // Echoes its JSON argument back as data, with ret 0 and an empty message.
        JSBridgeEngine.get().addJsApi(new HostJsApi() {
            @Override
            public String method() {
                return "HostEcho";
            }

            @Override
            public void onJsCallNative(String json, H5Callback callback) {
                try {
                    callback.onResult(0, "", json);
                } catch (RemoteException e) {
                    // Fails the test if the callback cannot be reached.
                    throw new AssertionError(e);
                }
            }
        });
        SafeWebBridgeStub stub = SafeWebBridgeStub.getInstance();
        // The host's binder comes from the JsBridgeStub factory and is registered under the name
        // host.
        stub.registerBinder("host", JsBridgeStub.FACTORY.get());
        stub.sendMessage("host", "HostEcho");

        // The params object reaches the host as a JSON string and comes back as data.
        JsonObject answer = JsBridgeControllerTest.call(sysWeb,
                "{\"funcName\":\"HostEcho\",\"params\":{\"a\":1},\"callbackId\":\"9\"}");
        assertEquals(0, answer.get("ret").getAsInt());
        assertEquals("{\"a\":1}", answer.get("data").getAsString());

        // Resumed so the page counts as the showing page for events.
        sysWeb.onResume();
        stub.sendEvent("OnNetworkStatusChange", "{\"isConnected\":true}");
        // The event arrives as a loaded URL that carries its JSON.
        assertTrue(shadowOf((WebView) sysWeb.getWebView().getWebView()).getLastLoadedUrl()
                .contains("tmfevent.tmf={\"isConnected\":true}"));
    }
}
