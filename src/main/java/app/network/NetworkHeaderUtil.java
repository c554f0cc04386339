/*
 * Static helpers over OkHttp request headers: pick the encryption key from X-Checktype, read the
 * timestamp, encryption and gzip markers, and shorten stack traces for logging. Headers.get
 * returns null for a missing header, and these checks treat that as not matching.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import com.gardatec.utils.TSMProxyService;

import okhttp3.Headers;

import app.cert.SecretKeyStore;
import app.log.LogWrapper;

public class NetworkHeaderUtil {
    public static String commonKey = TSMProxyService.getInstance().base64Encode("YOUR_COMMON_KEY".getBytes());

    /**
     * Only the exact value "0" selects the common key; any other value, including a missing
     * header, falls through to the master secret.
     */
    public static String selectKey(Headers request) {
        String checkType = request.get("X-Checktype");
        if (TextUtils.equals(checkType, "0")) {
            // 判断是必须使用通用密钥的接口，不是的话就要使用主密钥
            LogWrapper.info("HttpProxy_Interceptor_NetworkService", "目前用通用密钥");
            return commonKey;
        }
        String masterSecret = SecretKeyStore.SecretKeyStoreHolder.instance.getMasterSecret();
        String logStr = "目前用主密钥 ,加密类型 " + checkType;
        LogWrapper.info("HttpProxy_Interceptor_NetworkService", logStr);
        return masterSecret;
    }

    /**
     * Keeps the first six lines of the trace, each ending in a newline. If the trace text is
     * empty, the exception message is returned instead, which may be null.
     */
    public static String stackTraceSummary(Throwable throwable) {
        String log = Log.getStackTraceString(throwable);
        if (!TextUtils.isEmpty(log)) {
            String[] lines = log.split("\n");
            if (lines != null && lines.length > 0) {
                String summary = "";
                for (int i = 0; i < lines.length; i++) {
                    summary = summary + lines[i] + "\n";
                    if (i == 5) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(summary)) {
                    log = summary;
                }
            }
        } else {
            log = throwable.getMessage();
        }
        return log;
    }

    /**
     * Null headers give an empty string, but a missing header gives null.
     */
    public static String timestampHeader(Headers request) {
        if (request == null) {
            return "";
        }
        return request.get("X-Timestamp");
    }

    public static boolean isContentEncrypted(Headers request) {
        if (request == null) {
            return false;
        }
        return TextUtils.equals("v2", request.get("Content-Encrypt"));
    }

    public static boolean isGzipEncoded(Headers request) {
        if (request == null) {
            return false;
        }
        return TextUtils.equals("gzip", request.get("Content-EncodingEx"));
    }
}
