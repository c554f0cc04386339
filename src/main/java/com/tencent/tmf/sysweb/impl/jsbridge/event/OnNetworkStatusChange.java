package com.tencent.tmf.sysweb.impl.jsbridge.event;

import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import e1.o;
import e1.p;
import e1.q_2;
import e1.r;
import e1.t;
import e1.x_2;

import app.netutil.CommonUtils;

import java.io.IOException;
import java.io.StringReader;

import app.error.a_2;
import app.error.c_2;

import app.util2.AppLaunchSampler;

public class OnNetworkStatusChange extends JsEvent {
    public boolean isConnected;
    public String networkType;

    @Override
    public r handle(@NonNull ISafeWebView webView) {
        // Connected but matching neither check below still reports "none".
        isConnected = CommonUtils.isNetworkConnected();
        if (!isConnected) {
            networkType = "none";
        } else {
            if (CommonUtils.isFeatureEnabled()) {
                networkType = "wifi";
            } else if (CommonUtils.isNetworkReady()) {
                networkType = "cellular";
            } else {
                networkType = "none";
            }
        }

        // isConnected and networkType must be set before this call, because it receives this
        // event.
        String jsonText = AppLaunchSampler.getSharedConfig().f(this);
        StringReader reader = new StringReader(jsonText);
        o json;
        try {
            a_2 jsonReader = new a_2(reader);
            json = t.a(jsonReader);
            // Unless the result is a q_2, the reader must return 10 after parsing; otherwise x_2
            // is thrown.
            if (!(json instanceof q_2) && jsonReader.S() != 10) {
                throw new x_2("Did not consume the entire document.");
            }
        } catch (c_2 e) {
            throw new x_2(e);
        } catch (IOException e) {
            throw new p(e);
        } catch (NumberFormatException e) {
            throw new x_2(e);
        }
        return json.a();
    }

    @Override
    public String event() {
        return "OnNetworkStatusChange";
    }

}
