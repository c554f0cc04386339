/*
 * Reports the device's connectivity to page script as the OnNetworkStatusChange event. handle
 * refreshes the two public fields from CommonUtils, serializes this object through
 * AppLaunchSampler's shared config, and parses that text back into the JsonObject payload that
 * JsEvent.sendEvent broadcasts.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.event;

import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.netutil.CommonUtils;

import java.io.IOException;
import java.io.StringReader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import app.util2.AppLaunchSampler;

public class OnNetworkStatusChange extends JsEvent {
    public boolean isConnected;
    public String networkType;

    @Override
    public JsonObject handle(@NonNull ISafeWebView webView) {
        isConnected = CommonUtils.isNetworkConnected();
        // networkType is "none" when disconnected, "wifi" on Wi-Fi, "cellular" when another
        // network is ready, and "none" again when connected but not ready.
        if (!isConnected) {
            networkType = "none";
        } else {
            if (CommonUtils.isWifiConnected()) {
                networkType = "wifi";
            } else if (CommonUtils.isNetworkReady()) {
                networkType = "cellular";
            } else {
                networkType = "none";
            }
        }

        String jsonText = AppLaunchSampler.getSharedConfig().toJson(this);
        StringReader reader = new StringReader(jsonText);
        JsonElement json;
        try {
            JsonReader jsonReader = new JsonReader(reader);
            json = JsonParser.parseReader(jsonReader);
            // Unless the result is JSON null, the reader must be at the end of the document after
            // parsing; otherwise JsonSyntaxException is thrown.
            if (!(json instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
        // getAsJsonObject throws IllegalStateException when the parsed element is not a JSON
        // object, for example JSON null.
        return json.getAsJsonObject();
    }

    @Override
    public String event() {
        return "OnNetworkStatusChange";
    }

}
