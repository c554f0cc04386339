/*
 * Sends a disconnected WifiStateEvent through NetworkConfig's shared wifiState and checks that the
 * open page gets an OnNetworkStatusChange event with networkType "none". The main looper is idled
 * before the change, so that page setup finishes, and again after it, so that the event is
 * delivered.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.event;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.tmf.sysweb.SysWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.jsbridge.JsBridgeControllerTest;
import app.packages.NetworkConfig;
import app.packages.WifiStateEvent;

/**
 * A network change reaches the open page as the OnNetworkStatusChange event, a lost network too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnNetworkStatusChangeTest {

    @Test
    public void lostNetworkIsSentToThePage() {
        SysWeb sysWeb = JsBridgeControllerTest.openPage(Robolectric.setupActivity(Activity.class));
        shadowOf(Looper.getMainLooper()).idle();
        WifiStateEvent lost = new WifiStateEvent();
        lost.connected = false;
        // A disconnected state with networkType -1 must reach the page as "none".
        lost.networkType = -1;
        NetworkConfig.InstanceHolder.instance.wifiState.setValue(lost);
        shadowOf(Looper.getMainLooper()).idle();
        // The event is delivered as a script loaded into the WebView, so the last loaded url holds
        // its text.
        String script = shadowOf((WebView) sysWeb.getWebView().getWebView()).getLastLoadedUrl();
        assertTrue(script, script.contains("initEvent('OnNetworkStatusChange')"));
        assertTrue(script, script.contains("\"networkType\":\"none\""));
    }
}
