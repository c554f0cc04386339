package app.network;

import java.util.Map;

public class RequestModels {
    public static class RequestOptions {
        public int mode = 0;
        public String tag = null;
        public String contentType = null;
        public Map<String, String> params = null;
        public String charset = null;
    }
}
