/*
 * Adds each extra header of a ProxyRequest to an OkHttp request builder and skips any entry whose
 * name or value is null.
 */
package app.network;

import java.util.Map;

import okhttp3.Request;

/**
 * Copies a ProxyRequest's extra headers onto an OkHttp request.
 */
public class HeaderCopier {

    public static void addHeaders(Request.Builder builder, ProxyRequest proxyRequest) {
        for (Map.Entry<String, String> entry : proxyRequest.extraHeaders.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // addHeader appends rather than replaces, so a name already on the builder is sent
                // twice.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}
