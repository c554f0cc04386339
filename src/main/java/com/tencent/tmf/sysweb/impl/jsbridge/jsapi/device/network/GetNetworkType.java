/*
 * Reports the device's current connection type to a web page through the JS bridge. handle builds
 * an InnerResult, fills it from getNetWorkConnectionType using the web view's context, and returns
 * the string from toJson of that object through the callback.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import app.util2.AppLaunchSampler;

public class GetNetworkType extends JsApi {

    @Override
    public String method() {
        return GetNetworkType.class.getSimpleName();
    }

    @Override
    public void handle(ISafeWebView webview, String params, CallbackH5 callback) {
        InnerResult result = new InnerResult();
        result.networkType = getNetWorkConnectionType(webview.getContext());
        callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
    }

    /**
     * Returns "wifi", "cellular" or "none". Wi-Fi is tested first, so a device connected on both
     * networks reports "wifi".
     */
    public String getNetWorkConnectionType(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type the device lacks, hence the null
        // checks below.
        NetworkInfo mobInfo = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            return "wifi";
        }
        if (mobInfo != null && mobInfo.isAvailable() && mobInfo.isConnected()) {
            return "cellular";
        }
        return "none";
    }

    public class InnerResult {
        public String networkType;
    }
}
