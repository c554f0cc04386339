/*
 * Mutable description of one proxied request, holding headers, body, target URL and status flags.
 * copyWithUrl clones it for another URL with the same settings.
 */
package app.network;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyRequest {
    public HashMap<String, String> headers;
    /**
     * Headers added through addHeaders; they are kept apart from headers and merged into copies
     * separately.
     */
    public HashMap<String, String> extraHeaders = new HashMap<>();
    public int code;
    public String jsonBody;
    public String url;
    public List<String> urls;
    public ConnectTimings timings;
    public String tag;
    public byte[] body;
    public File file;
    public boolean finished;
    public boolean cancelled;
    public boolean aborted;
    /**
     * Starts at -1; copies carry the current value.
     */
    public int retryIndex = -1;

    public ProxyRequest() {
        headers = new HashMap<>();
        jsonBody = null;
        body = null;
        finished = false;
        cancelled = false;
        aborted = false;
    }

    /**
     * Both header maps in the copy are new, but body, file and timings are shared by reference.
     * The urls list is not copied, so the copy's urls stays null.
     */
    public static ProxyRequest copyWithUrl(ProxyRequest request, String url) {
        ProxyRequest newRequest = new ProxyRequest();
        newRequest.url = url;
        newRequest.addHeaders(request.extraHeaders);
        if (request.headers != null && request.headers.size() > 0) {
            newRequest.headers.putAll(request.headers);
        }
        newRequest.code = request.code;
        newRequest.jsonBody = request.jsonBody;
        newRequest.timings = request.timings;
        newRequest.tag = request.tag;
        newRequest.body = request.body;
        newRequest.file = request.file;
        newRequest.finished = request.finished;
        newRequest.cancelled = request.cancelled;
        newRequest.aborted = request.aborted;
        newRequest.retryIndex = request.retryIndex;
        return newRequest;
    }

    /**
     * A null or empty map is ignored, and duplicate keys overwrite earlier values. Returning this
     * allows chaining.
     */
    public ProxyRequest addHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            extraHeaders.putAll(headers);
        }
        return this;
    }
}
