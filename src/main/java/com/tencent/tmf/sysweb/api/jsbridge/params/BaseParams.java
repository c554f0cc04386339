/*
 * Static parser, built on Gson, for the JSON params that pages send.
 */
package com.tencent.tmf.sysweb.api.jsbridge.params;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses the params a page sends to a JS API.
 */
public class BaseParams {

    /**
     * One Gson instance is reused across calls; Gson supports concurrent use.
     */
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null or malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
