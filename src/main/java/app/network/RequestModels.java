/*
 * Option and reply fields for a request, grouped in RequestOptions. Every field starts at zero or
 * null, so callers set only what they need.
 */
package app.network;

import java.util.HashMap;
import java.util.Map;

public class RequestModels {
    public static class RequestOptions {
        public int mode = 0;
        public String tag = null;
        public String contentType = null;
        public Map<String, String> params = null;
        public String charset = null;
        /**
         * The reply of a request sent through the NGN channel (HttpProxy.requestByNgn).
         */
        public int statusCode = 0;
        public String message = null;
        public String body = null;
        public String protocol = null;
        public HashMap<String, String> headers = null;
    }
}
