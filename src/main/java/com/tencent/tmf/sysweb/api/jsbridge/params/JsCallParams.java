/*
 * Parses the bridge message into its function name, its params text and a callback bound to the
 * call id.
 */
package com.tencent.tmf.sysweb.api.jsbridge.params;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;

/**
 * One page call as TMFJSBridge.js sends it: {"funcName":..., "params":{...}, "callbackId":...}.
 */
public class JsCallParams {

    public String funcName;
    /**
     * The params object as JSON text, handed to JsApi.handle.
     */
    public String params;
    public CallbackH5 mCallback;

    /**
     * Throws JsonParseException (or IllegalStateException) when message is not such an object.
     */
    public JsCallParams(String message) {
        JsonObject call = JsonParser.parseString(message).getAsJsonObject();
        funcName = call.has("funcName") ? call.get("funcName").getAsString() : null;
        JsonElement args = call.get("params");
        // toString re-serializes the element, so {"a":1} stays JSON text, while a string param x
        // arrives wrapped in its quotes.
        params = args == null || args.isJsonNull() ? null : args.toString();
        // A missing callbackId still yields a callback, with a null id.
        mCallback = new CallbackH5(call.has("callbackId") ? call.get("callbackId").getAsString() : null);
    }
}
