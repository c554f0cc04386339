/*
 * Sends HTTP requests for the app and fails over between candidate URLs, through either OkHttp or
 * the NGNCore channel. The shared singleton builds an OkHttp request from a ProxyRequest and runs
 * it on an RxJava io thread, and the callback runs on the single scheduler. If the first attempt
 * yields a synthetic code-0 response, it retries once against a backup IP. requestNow and
 * postJsonSync walk a shuffled list of URLs one after another and remember in hostIpCache which
 * host last succeeded for a tag. buildHeaders produces the protocol headers, and buildClient reads
 * them back when it decides whether to install mutual-auth TLS.
 */
package app.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ngn.NGNCore;
import com.tencent.tmf.android.application.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.cert.SecretKeyStore;
import errors.ErrorLogger;
import feature.FeatureToggle;
import app.common.LanguageUtils;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network2.HttpDnsResolver;
import text.StringBuilders;
import app.util2.DeviceInfo2;
import app.vpn.service.Http2Codes;
import appcallback.AppCallbackHolder;
import callback.CallbackListener;
import framework.FrameworkHost;
import vpn.helpers.VpnUtils;

import app.zennerex.NetworkMonitor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxy {

    /**
     * Holder.instance is an implicitly static final field of the interface, so the single
     * HttpProxy is created when Holder is first used. The constructor is private, so this is the
     * only instance.
     */
    public interface Holder {
        HttpProxy instance = new HttpProxy();
    }

    /**
     * Sent as the Content-Encrypt header by the two-argument buildHeaders. It starts as "xxx"
     * unless the host config supplies HttpEncryptType.
     */
    public String encryptType;
    /**
     * When true, buildHeaders adds both the Content-EncodingEx and Accept-EncodingEx headers with
     * the value gzip.
     */
    public boolean gzipOpen;

    /**
     * Incremented once for each buildHeaders call. The new value goes into both the Request-Id and
     * Content-Seq headers, so the two match for the same request.
     */
    public AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Seeded from System.nanoTime(). Its nextLong() supplies the random segment of each
     * Request-Id.
     */
    public Random random = new Random(System.nanoTime());

    /**
     * Created lazily by buildClient and then shared by every OkHttpClient that buildClient builds,
     * so connections are reused across requests.
     */
    public ConnectionPool connectionPool;//连接池复用

    /**
     * Maps a request tag to the scheme-plus-host prefix returned by extractHost for the URL that
     * last succeeded. postJsonSync and requestNow write it, and getSortedHosts reads it to put
     * that host first.
     */
    public Map<String, String> hostIpCache = new HashMap<>();

    /**
     * executeRequest checks only whether this is null. While it is null, every call goes through
     * OkHttp and never through requestByNgn.
     */
    public RequestModels httpDnsService = null;

    /**
     * Handed to CustomDnsResolver for OkHttp lookups and for the failure diagnostics.
     * resolveBackupIp does nothing unless it is non-null.
     */
    public NetworkMonitor dnsServer = null;

    public String clientGuid = "";
    public String clientMid = "";
    public String tenantId = "";

    /**
     * Reads two optional keys from the host config. A missing key, a host that cannot be reached,
     * or a value of the wrong type (a failed cast) is swallowed, and the default stays.
     */
    private HttpProxy() {
        encryptType = "xxx";
        try {
            Object value = FrameworkHost.FrameworkHostHolder.instance.config.get("HttpEncryptType");
            if (value != null)
                encryptType = (String)value;
        } catch (Throwable e) {
        }
        gzipOpen = false;
        try {
            Object value = FrameworkHost.FrameworkHostHolder.instance.config.get("HttpGzipOpen");
            if (value != null)
                gzipOpen = (boolean)value;
        } catch (Throwable e) {
        }
    }

    /**
     * Read from config on every call rather than cached, so buildHeaders sees changes to
     * HttpMutualAuthOpen at once. Any failure reads as false.
     */
    public boolean isMutualAuthOpen(){
        boolean isMutualAuthOpen = false;
        try {
            Object value = FrameworkHost.FrameworkHostHolder.instance.config.get("HttpMutualAuthOpen");
            if (value != null)
                isMutualAuthOpen = (boolean) value;
        } catch (Throwable e) {
        }
        return isMutualAuthOpen;
    }

    /**
     * 依次向各地址以json格式提交请求，直到RetCode为0或全部失败；最多等待2分钟。
     * @param request
     */
    public boolean postJsonSync(ProxyRequest request) {
        // Blocks the calling thread until some URL returns RetCode 0, every URL has failed, or 2
        // minutes pass. It returns true only in the first case.
        final String logPrefix = "postJsonSync REQ-" + getRequestKey(request);

        // Forces the JSON POST branch of buildRequest for every attempt, whatever code the caller
        // set.
        request.code = 3;

        List<String> ips = request.urls;
        // With no URL list it falls back to the single url and stores it as a one-element list,
        // because getSortedHosts reads request.urls without a null check. An empty url ends the
        // call at once with false.
        if (ips == null || ips.size() <= 0) {
            String url = request.url;
            if (TextUtils.isEmpty(url))
                return false;
            List<String> urls = new ArrayList<>();
            urls.add(url);
            request.urls = urls;
        }
        final List<String> ips2 = getSortedHosts(request);

        final String tag = request.tag;
        final int count = ips2.size();
        // A one-slot list used as a mutable boolean that the anonymous callback can set. It starts
        // false, so a timeout or an exception also returns false.
        final List<Boolean> results = new ArrayList<>(1);
        final Object lock = new Object();
        results.add(false);

        try {
            // The caller holds the lock while it starts the first request, and wait() only
            // releases it once the call is under way. A callback's notifyAll therefore blocks
            // until the caller is waiting, and the wake-up cannot be lost.
            synchronized (lock) {
                CallbackListener callbackListener = new CallbackListener() {
                    // Index into ips2 of the URL now being tried. Callbacks arrive on RxJava's
                    // single scheduler, so the updates run one at a time.
                    int index = 0;
                    @Override
                    public void onData(Object data) {
                        // Stays -1 if the body is not JSON or has no integer RetCode, which counts
                        // as a failure. An empty body is taken as success (0).
                        int retCode = -1;
                        try {
                            String jsonStr = data.toString();
                            if (!TextUtils.isEmpty(jsonStr)) {
                                JSONObject json = new JSONObject(jsonStr);
                                retCode = json.getInt("RetCode");
                            } else {
                                retCode = 0;
                            }
                        } catch (Exception e) {
                        }
                        // On success it caches the host prefix of the URL that answered under the
                        // request's tag, so the next call with that tag tries it first.
                        if (retCode == 0 && index < count) {
                            results.set(0, true);
                            String host = extractHost(HttpProxy.this, ips2.get(index));
                            hostIpCache.put(tag, host);
                            try {
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // A non-zero RetCode goes down the same path as a transport error, so
                            // it moves on to the next URL. For example, {"RetCode":5} yields the
                            // message "retCode(5) != 0".
                            onError("retCode(" + retCode + ") != 0");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Moves to the next URL in sorted order and resends a copy of the original
                        // request with only the URL swapped. The listener passes itself again, so
                        // the chain continues until it runs out of URLs.
                        index ++;
                        int i = index;
                        if (i < count) {
                            String ip = ips2.get(i);
                            ProxyRequest request2 = ProxyRequest.copyWithUrl(request, ip);
                            request(request2, this);
                        } else {
                            // All URLs are used up, so it records failure and wakes the waiting
                            // caller.
                            results.set(0, false);
                            try {
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                };

                String url = ips2.get(0);
                ProxyRequest request2 = ProxyRequest.copyWithUrl(request, url);
                request(request2, callbackListener);

                // Waits at most 120000 ms. If it times out, results still holds false, unless a
                // success has already set it.
                lock.wait(2 * 60 * 1000);
            }
        } catch (Throwable e) {
        }

        // results always has exactly one element here, so the else branch is only defensive.
        if (results.size() > 0)
            return results.get(0);
        else
            return false;
    }


    public static String extractHost(HttpProxy proxy, String fullUrl){

        if(TextUtils.isEmpty(fullUrl)){
            return fullUrl;
        }

        int headIndex = fullUrl.indexOf("//");
        String head = "";
        if(headIndex >= 0){
            head = fullUrl.substring(0, headIndex + 2);
            fullUrl = fullUrl.substring(headIndex + 2);
        }

        int tailIndex = fullUrl.indexOf("/");
        if(tailIndex > 0) {
            fullUrl = fullUrl.substring(0, tailIndex +1);//包括"/"
        }

        String host = Http2Codes.concat(head, fullUrl);
        return host;
    }

    /**
     * Turns a response message, often the synthetic one from executeRequest, into a short error
     * label. Timeouts and unreachable-network messages become fixed names. Otherwise it uses a
     * prior response's message if there is one, else the text after the last colon.
     */
    public static String getErrorMessage(HttpProxy proxy, Response response) {
        String m = response.message();
        if(TextUtils.isEmpty(m)) {
            m = "";
        } else {
            if(m.contains("Client.Timeout") || m.contains("SocketTimeoutException"))
                m = "SocketTimeoutException";
            else if(m.contains("network is unreachable"))
                m = "NetworkUnreachableException";
            else {
                Response exceptionResponse = response.priorResponse();
                if(exceptionResponse != null && !TextUtils.isEmpty(exceptionResponse.message())) {
                    m = exceptionResponse.message();
                } else {
                    final String separator = ":";
                    int index = m.lastIndexOf(separator);
                    // For example, "java.net.ConnectException: refused" becomes " refused", with
                    // the leading space kept. With no colon the index is -1 and substring(0) keeps
                    // the whole message. A trailing colon leaves the message unchanged.
                    if(index < m.length() -1) {
                        m = m.substring(index + 1);
                    }
                }
            }
        }
        return m;
    }

    /**
     * Builds one multi-line block with the event, URL, timing notes, request headers and body,
     * response headers, body and status, and an optional error. It logs the block under the tag
     * "HttpProxy". Formatting failures are swallowed so that logging never throws into the request
     * path.
     */
    public static void logRequest(
            HttpProxy proxy,
            String event,
            String url,
            String timeInfo,
            String headers,
            String bodyReq,
            String respHeader,
            String respBody,
            String respHttpStatus,
            String error) {

        StringBuilder builder = new StringBuilder();
        builder.append("\n").append(event).append("\nURL: ").append(url);
        if (!TextUtils.isEmpty(timeInfo))
            builder.append("\n").append(timeInfo);
        try {
            builder.append("\nHEADER:\n");
            if (null != headers) {
                // Rewrites Map.toString output into lines. For example, "{a=1, b=2}" becomes "a:1"
                // and " b:2" on separate lines, and the space after the comma is kept.
                builder.append(headers.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("=", ":").replaceAll(",", "\n"));
            }
            if (!TextUtils.isEmpty(bodyReq)) {
                try {
                    // A JSON-object body is pretty-printed with an indent of 2. Anything that is
                    // not a JSON object is logged as it is.
                    JSONObject reqJson = new JSONObject(bodyReq);
                    bodyReq = reqJson.toString(2);
                } catch (Exception e) {
                }
            }
            builder.append("\nBODY:\n").append(bodyReq);

            builder.append("\n--------").append("\nRESP HEADER:\n")
                    .append(respHeader)
                    .append("\nRESP BODY:\n");
            if (!TextUtils.isEmpty(respBody)) {
                try {
                    JSONObject jsonObject = new JSONObject(respBody);
                    respBody = jsonObject.toString(2);
                } catch (Exception e) {
                }
                builder.append(respBody);
            }
            builder.append("\nRESP CODE:\n")
                    .append(respHttpStatus);
            if(!TextUtils.isEmpty(error))
                builder.append("\n--------\n").append("ERROR:\n").append(error);
        } catch(Exception e) {
        }

        LogWrapper.info("HttpProxy", builder.toString());
    }

    /**
     * Picks the HTTP shape from proxyRequest.code: 2 form POST, 3 JSON POST, 4 text POST, 5 zip
     * PUT, and any other value GET. The headers map is used as the payload or as query parameters,
     * not as HTTP headers, while HeaderCopier.addHeaders supplies the real headers in every
     * branch.
     */
    public static Request buildRequest(HttpProxy proxy, ProxyRequest proxyRequest) {
        int code = proxyRequest.code;
        boolean isFormPost = (code == 2);
        boolean isJsonPost = (code == 3);
        boolean isPlainPost = (code == 4);
        boolean isFilePost = (code == 5);

        Request request;

        if(isFormPost) {
            FormBody.Builder pBuilder = new FormBody.Builder();
            Map<String, String> params = proxyRequest.headers;
            if(params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String k = entry.getKey();
                    // Appending "" turns a null value into the string "null", so the non-null
                    // check below only ever rejects a null key.
                    String v = entry.getValue() + "";
                    Objects.requireNonNull(k, "name == null");
                    Objects.requireNonNull(v, "value == null");
                    pBuilder.add(k, v);
                }
            }
            Request.Builder builder = new Request.Builder();

            HeaderCopier.addHeaders(builder, proxyRequest);

            request = builder.method("POST", pBuilder.build()).url(proxyRequest.url).build();
        } else if(isJsonPost) {

            MediaType postMediaType = MediaType.parse("application/json; charset=utf-8");

            String requestBody = null;
            String valueStr = proxyRequest.jsonBody;
            // A non-empty jsonBody is sent as is, and the headers map is used only when the jsonBody
            // is empty. If neither is present, the body is empty.
            if(!TextUtils.isEmpty(valueStr)) {
                requestBody = valueStr;
            } else {
                Map<String, String> params = proxyRequest.headers;
                if(params != null && params.size() > 0) {
                    JSONObject params2 = new JSONObject();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String k = entry.getKey();
                        String v = entry.getValue();
                        try {
                            params2.put(k, v);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    requestBody = params2.toString();
                }
            }
            if(requestBody == null) requestBody = "";
            // 按媒体类型声明的字符集编码，未声明时补上utf-8
            Charset charset = null;
            Charset bodyCharset = StandardCharsets.UTF_8;
            // The JSON media type above already declares utf-8, so in this branch charset resolves
            // to UTF-8. The fallback that appends charset=utf-8 only matters if that literal
            // changes.
            if (postMediaType != null) {
                try {
                    Charset mediaCharset = postMediaType.charset();
                    String charsetName = mediaCharset == null ? null : mediaCharset.name();
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    }
                } catch (IllegalArgumentException e) {
                }
                if (charset == null) {
                    bodyCharset = StandardCharsets.UTF_8;
                    postMediaType = MediaType.parse(postMediaType + "; charset=utf-8");
                } else {
                    bodyCharset = charset;
                }
            }
            RequestBody body = RequestBody.create(postMediaType, requestBody.getBytes(bodyCharset));
            Request.Builder builder = new Request.Builder();

            HeaderCopier.addHeaders(builder, proxyRequest);

            request = builder.method("POST", body).url(proxyRequest.url).build();
        } else if(isPlainPost) {

            MediaType postMediaType = MediaType.parse("text/plain; charset=utf-8");

            // Sends proxyRequest.body as text/plain with utf-8.
            RequestBody requestBody = RequestBody.create(postMediaType, proxyRequest.body);
            Request.Builder builder = new Request.Builder();

            HeaderCopier.addHeaders(builder, proxyRequest);

            request = builder.method("POST", requestBody).url(proxyRequest.url).build();
        } else if(isFilePost) {

            MediaType postMediaType = MediaType.parse("application/zip");
            File file = proxyRequest.file;
            // Code 5 requires a file, and a null file throws NullPointerException with the message
            // "content == null".
            Objects.requireNonNull(file, "content == null");
            RequestBody requestBody = RequestBody.create(postMediaType, file);
            Request.Builder builder = new Request.Builder();

            HeaderCopier.addHeaders(builder, proxyRequest);

            // The zip upload uses PUT, not POST.
            request = builder.method("PUT", requestBody).url(proxyRequest.url).build();
        } else { // isGetPost
            Request.Builder builder = new Request.Builder();

            HeaderCopier.addHeaders(builder, proxyRequest);

            String url = proxyRequest.url;
            Map<String, String> params = proxyRequest.headers;
            StringBuilder urlBuilder = new StringBuilder(url);
            if(params != null) {
                urlBuilder.append("?");

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue() + "";
                    urlBuilder.append(k).append("=").append(v).append("&");
                }
                url = urlBuilder.substring(0, urlBuilder.length() - 1);
            }
            request = builder.url(url).build();
        }
        return request;
    }

    /**
     * Returns retryIndex in place of the given timeout whenever retryIndex is 0 or more. Otherwise
     * it returns the default passed in, for example 10 for the first attempt and 5 for the
     * backup-IP retry.
     */
    public static int getTimeout(HttpProxy proxy, ProxyRequest proxyRequest, int timeout) {
        int rtnTimeout = timeout;
        if(proxyRequest.retryIndex >= 0) {
            rtnTimeout = proxyRequest.retryIndex;
        }
        return rtnTimeout;
    }

    /**
     * Never throws for transport failures. Any Throwable becomes a synthetic HTTP/1.0 response
     * with code 0 and a summary of the stack trace as its message, and isFailed and the retry
     * logic in request rely on that.
     */
    public static Response executeRequest(
            HttpProxy proxy,
            String logPrefix,
            ProxyRequest proxyRequest,
            Request request,
            int timeout,
            boolean cancelled,
            boolean aborted) throws IOException {

        Response response;

        // A negative timeout falls back to 10 seconds. Zero is passed through, and buildClient
        // then skips it, so OkHttp keeps its own default.
        if(timeout < 0) timeout = 10;
        try {
            // aborted forces the OkHttp path even when httpDnsService is set. The backup-IP retry
            // in request sets it so that it can reach the raw IP through OkHttp.
            if(aborted || (proxy.httpDnsService == null)) {
                ConnectTimings timings = new ConnectTimings();

                // All three timeouts are set to the same value in seconds. buildClient reads them
                // from proxyRequest.timings, so they have to be stored before the client is built.
                timings.writeTimeout = timeout;
                timings.connectTimeout = timeout;
                timings.readTimeout = timeout;

                proxyRequest.timings = timings;

                OkHttpClient httpClient = proxy.buildClient(proxyRequest);
                response = httpClient.newCall(request).execute();
            } else {
                response = proxy.requestByNgn(request, timeout, cancelled);
            }
        } catch(Throwable e) {
            Response.Builder builder = new Response.Builder();
            builder.request(request);
            builder.code(0);
            builder.protocol(Protocol.get("http/1.0"));
            String message = NetworkHeaderUtil.stackTraceSummary(e);
            builder.message(VpnUtils.newBuilderWith("").append(message).toString());
            response = builder.build();
        }
        return response;
    }

    /**
     * Code 0 is the marker executeRequest uses for a failed transport, as opposed to a real HTTP
     * error status.
     */
    public static boolean isFailed(HttpProxy proxy, Response response) {
        return (response.code() == 0);
    }

    public static String resolveBackupIp(HttpProxy proxy, String host, StringBuilder logBuilder) {

        if (proxy.dnsServer != null) {
            try {
                List<String> sysResults = new ArrayList<>();
                do {
                    try {
                        CustomDnsResolver resolver = new CustomDnsResolver(proxy.dnsServer);

                        InetAddress[] addresses = resolver.lookup(host).toArray(new InetAddress[0]);
                        if (addresses != null && addresses.length > 0) {
                            for (InetAddress address : addresses) {
                                // If a resolved address equals the host string, the URL already
                                // uses an IP, so there is nothing to substitute.
                                if (TextUtils.equals(host, address.getHostAddress())) {
                                    return null;
                                }
                                sysResults.add(address.getHostAddress());
                            }
                        }
                    } catch (Exception e) {
                    }
                } while (false);

                logBuilder.append(", sys dns:[" + sysResults + "]");

                List<String> results = new ArrayList<>();
                do {
                    if (proxy.dnsServer == null) {
                        break;
                    }

                    InetAddress[] addresses = HttpDnsResolver.lookupHttpDns(host, 0xff, 0L);
                    if (addresses != null && addresses.length > 0) {
                        for (InetAddress address : addresses) {
                            if (!TextUtils.isEmpty(address.getHostAddress())) {
                                results.add(address.getHostAddress());
                            }
                        }
                    }
                } while (false);

                logBuilder.append(", http dns:[" + results + "]");
                if (results.size() > 0) {
                    // Removes every address that system DNS already gave, since those were just
                    // part of the failed attempt.
                    results.removeAll(sysResults);
                    if (results.size() > 0) {
                        String ip = results.get(0);
                        return ip;
                    }
                }
            } catch (Exception e) {
                logBuilder.append(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Uses the instance's configured encryption type and gzip flag.
     */
    public HashMap<String, String> buildHeaders(int protoCmd, String reqID) {
        return buildHeaders(protoCmd, reqID, encryptType, gzipOpen);
    }

    /**
     * Builds a fresh header map for each call. Each call also advances requestCounter and draws a
     * new random value, so every map gets a unique Request-Id.
     */
    public HashMap<String, String> buildHeaders(int protoCmd, String reqID, String encryptType, boolean gzipOpen) {
        String clientGuid = this.clientGuid;
        String clientMid = this.clientMid;
        String tenantId = this.tenantId;

        Context appContext = ContextHolder.appContext;
        Context context = appContext.getApplicationContext();

        HashMap<String, String> headers = new HashMap<String, String>();
        String timestamp = VpnUtils.newBuilderWith("").append(System.currentTimeMillis()).toString();
        int cNumber = requestCounter.incrementAndGet();
        String sufixReqID = TextUtils.isEmpty(reqID) ? "androidMd" : reqID;
        // The Request-Id is clientMid, reqID (or "androidMd" when reqID is empty), the millisecond
        // timestamp, a random long, protoCmd and the counter, joined by "-". For example, it reads
        // "m1-androidMd-T-R-7-42" for mid m1, timestamp T, random R, command 7 and count 42.
        String requestIdStr = StringBuilders.of(clientMid, "-", sufixReqID, "-", timestamp).append("-").append(random.nextLong()).append("-").append(protoCmd).append("-").append(cNumber).toString();

        headers.put("Request-Id", requestIdStr);
        // The tenant, sign, language and platform headers are sent only while FeatureToggle is
        // enabled. Sign is always empty here.
        if(FeatureToggle.isEnabled()) {
            headers.put("Tenant-Id", tenantId);
            headers.put("Sign","");
            headers.put("Language", LanguageUtils.getLanguage());
            headers.put("Client-Platform","android");
        }
        headers.put("Timestamp", timestamp);
        headers.put("Content-Seq", "" + cNumber);
        headers.put("Client-Version", FrameworkHost.FrameworkHostHolder.instance.info.getVersionName());
        headers.put("Client-Guid", clientGuid);
        headers.put("Client-Mid", clientMid);
        headers.put("Client-Machine", "" + DeviceInfo2.getDeviceAlias(context));
        headers.put("Proto-Cmd", "" + protoCmd);
        headers.put("Content-Encrypt", encryptType);
        if (gzipOpen)
            headers.put("Content-EncodingEx", "gzip");
        if (gzipOpen)
            headers.put("Accept-EncodingEx",      "gzip");

        // Proto-Ver is "4" with mutual auth and "3" without. buildClient installs the mutual-auth
        // TLS socket factory only when it finds "4" in extraHeaders.
        boolean isMutualAuthOpen = isMutualAuthOpen();
        if(isMutualAuthOpen){
            headers.put("Proto-Ver","4");
            String commonKey = NetworkHeaderUtil.commonKey;
            SecretKeyStore secureKeyUtil = SecretKeyStore.SecretKeyStoreHolder.instance;
            String secureSecret = secureKeyUtil.getMasterSecret();
            int key = secureKeyUtil.storage.getInt("KEY_USE_NEW_CERT_KEY", -1);
            // X-Checktype is "0" when there is no master secret or KEY_USE_NEW_CERT_KEY is stored
            // as 0. Otherwise it is "1", which includes the unset default of -1.
            headers.put("X-Checktype", (TextUtils.isEmpty(secureSecret) || key == 0)?"0":"1");
        }else{
            headers.put("Proto-Ver","3");
        }

        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Builds a new OkHttpClient for each request but shares one connection pool. The encryption
     * interceptor is added first, DNS goes through CustomDnsResolver, and the app callback
     * interceptor is added only in debug builds.
     */
    public final OkHttpClient buildClient(ProxyRequest proxyRequest) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new EncryptionInterceptor(clientMid));
        builder.dns(new CustomDnsResolver(this.dnsServer));

        if (FrameworkHost.FrameworkHostHolder.instance.info.isDebug()){
            Interceptor appCallbackInterceptor = AppCallbackHolder.getInstance().getInterceptor();
            if(appCallbackInterceptor != null)
                builder.addInterceptor(appCallbackInterceptor);
        }

        ConnectTimings timings = proxyRequest.timings;
        if(timings != null) {
            // A timeout of 0 means "not set" and leaves OkHttp's default. The values are in
            // seconds.
            if(timings.writeTimeout != 0) {
                builder.writeTimeout(timings.writeTimeout, TimeUnit.SECONDS);
            }
            if(timings.connectTimeout != 0) {
                builder.connectTimeout(timings.connectTimeout, TimeUnit.SECONDS);
            }
            if(timings.readTimeout != 0) {
                int readTimeout = timings.readTimeout;
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }
        }

        String url = proxyRequest.url;
        if(url != null && url.startsWith("https")) {
            try {
                Map<String, String> map = proxyRequest.extraHeaders;
                String commonKey = NetworkHeaderUtil.commonKey;
                boolean useMutualAuth = false;
                // Without extraHeaders useMutualAuth stays false. An "https" URL then uses the
                // default TLS setup, and so does any failure in HttpsUtils, which is swallowed.
                if(map!=null){
                    if("4".equals(map.get("Proto-Ver"))){
                        useMutualAuth = true;
                    }else {
                        useMutualAuth = false;
                    }
                }

                if (useMutualAuth) {
                    Context context = null;

                    Context appContext = ContextHolder.appContext;
                    context = appContext.getApplicationContext();
                    HttpsUtils.SslConfig sslConfig = HttpsUtils.createSslFactory(context);
                    if(sslConfig != null) {
                        SSLSocketFactory socketFactory = sslConfig.socketFactory;
                        X509TrustManager trustManager = sslConfig.trustManager;
                        Objects.requireNonNull(socketFactory, "sslSocketFactory == null");
                        Objects.requireNonNull(trustManager, "trustManager == null");
                        builder.sslSocketFactory(socketFactory, trustManager);
                        builder.hostnameVerifier(sslConfig.hostnameVerifier);
                    }
                }

            }catch (Throwable e){

            }
        }
        // Double-checked creation under the class lock, so concurrent first calls create one pool
        // of 5 idle connections kept alive for 30 seconds.
        if(this.connectionPool==null){//复用连接池
            synchronized (HttpProxy.class){
                if(this.connectionPool==null){
                    this.connectionPool = new ConnectionPool(5, 30L, TimeUnit.SECONDS);
                }
            }
        }
        ConnectionPool pool = this.connectionPool;
        Objects.requireNonNull(pool, "connectionPool == null");
        builder.connectionPool(pool);
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    public final String getRequestKey(ProxyRequest proxyRequest) {
        String rtn = "null";
        if(proxyRequest == null) return rtn;
        if(!TextUtils.isEmpty(proxyRequest.tag)) {
            rtn = proxyRequest.tag;
        } else {
            String urlValue = "";
            if(proxyRequest.urls != null && proxyRequest.urls.size() > 0) {
                urlValue = VpnUtils.newBuilderWith("").append(proxyRequest.urls.get(0)).toString();
            } else if(proxyRequest.url != null) {
                urlValue = VpnUtils.newBuilderWith("").append(proxyRequest.url).toString();
            }
            Uri uri = Uri.parse(urlValue);
            if(uri != null && !TextUtils.isEmpty(uri.getPath())) {
                rtn = uri.getPath();
            }
        }

        rtn = StringBuilders.of(rtn, " SN").append(proxyRequest.hashCode()).toString();
        return rtn;
    }

    /**
     * Returns a copy of urls with one entry moved to the front: the first URL containing the
     * cached host for this tag, or else a random one. The rest keep their order. For example, with
     * [A, B, C] and a cache entry that matches B, it returns [B, A, C]. request.urls must be
     * non-null.
     */
    public final ArrayList<String> getSortedHosts(ProxyRequest proxyRequest) {
        List<String> hosts = proxyRequest.urls;
        int count = hosts.size();
        ArrayList<String> results = new ArrayList<>(hosts);
        if(count <= 1) {
            return results;
        }
        boolean found = false;
        String key = proxyRequest.tag;
        String domain = TextUtils.isEmpty(key) ? "" : hostIpCache.get(key);
        if(!TextUtils.isEmpty(domain)) {
            for(int i = 0; i < count; i++) {
                String host = hosts.get(i);
                if(host.contains(domain)) {
                    results.remove(host);
                    results.add(0, host);
                    found = true;
                    break;
                }
            }
        }
        // 乱序排列
        if(!found) {
            // Only the first slot is random. The failover order after it still follows the
            // original list.
            Random rand = new Random();
            int index = rand.nextInt(count);
            String host = hosts.get(index);
            results.remove(host);
            results.add(0, host);
        }

        return results;
    }
    
    /**
     * 异步处理http请求
     */
    public final Disposable request(ProxyRequest proxyRequest, CallbackListener callbackListener) {
        // Runs one HTTP attempt asynchronously, plus a single backup-IP retry when the transport
        // fails. It calls onData with the response body as a String on 2xx, and onError otherwise.
        // The returned Disposable can cancel the subscription.
        final String logPrefix = "request REQ-" + getRequestKey(proxyRequest);

        ObservableOnSubscribe<Object> observableOnSubscribe = new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                try {
                    String url = "";
                    // Building the request can throw, for example on a malformed URL. That goes to
                    // the catch below and is reported as an exception, not as an HTTP failure.
                    Request request = buildRequest(HttpProxy.this, proxyRequest);
                    url = request.url().host();

                    boolean isRetry = proxyRequest.finished;
                    int timeout = getTimeout(HttpProxy.this, proxyRequest, 10);
                    boolean cancelled = proxyRequest.cancelled;
                    boolean aborted = proxyRequest.aborted;
                    Response response = executeRequest(HttpProxy.this, logPrefix, proxyRequest, request, timeout, cancelled, aborted);

                    String errorMessage = "";
                    // Only a transport failure (synthetic code 0) triggers the retry. A real HTTP
                    // error status such as 500 goes straight to the failure branch.
                    if(isFailed(HttpProxy.this, response)) {//第1次请求失败时，进行后续的第2次重试
                        errorMessage = "1. " + response.message() + "\n";
                        builder.append(", 第1次请求失败");
                        if(isFailed(HttpProxy.this, response)) {
                            String host = null;
                            host = new URL(proxyRequest.url).getHost();
                            builder.append(". 第2次重试请求");
                            // The host is resolved again to find an IP that system DNS did not
                            // return. If there is none, the first failed response is what gets
                            // reported.
                            String ip = resolveBackupIp(HttpProxy.this, host, builder);
                            if (!TextUtils.isEmpty(ip)) {
                                String url2 = proxyRequest.url;
                                if(!TextUtils.equals(host, ip)) {
                                    url2 = url2.replace(host, ip);
                                }
                                builder.append(", url: " + url2);
                                ProxyRequest proxyRequest2 = ProxyRequest.copyWithUrl(proxyRequest, url2);
                                Request request2 = buildRequest(HttpProxy.this, proxyRequest2);
                                boolean cancelled2 = proxyRequest2.cancelled;
                                // aborted2 = true routes the retry through OkHttp even when the
                                // NGN path is set up.
                                boolean aborted2 = true;
                                // The retry timeout is 5 seconds unless the original request's
                                // retryIndex overrides it.
                                timeout = getTimeout(HttpProxy.this, proxyRequest, 5);
                                response = executeRequest(HttpProxy.this, logPrefix, proxyRequest2, request2, timeout, cancelled2, aborted2);
                                if (isFailed(HttpProxy.this, response)) {
                                    errorMessage += "2. " + response.message() + "\n";
                                }
                            } else {
                                builder.append(", 但没有需重试的ip, end.");
                            }
                        }
                    }
                    // Any status from 200 to 299 counts as success. Other codes, including code 0
                    // from a failed retry, go to the else branch.
                    boolean isSuccess = response.isSuccessful();

                    if(isSuccess) {
                        String bodyJsonString = "";
                        ResponseBody body = response.body();
                        if(body != null) {
                            // string() reads and closes the body, so it is read once here, and the
                            // same text is both logged and emitted.
                            bodyJsonString = body.string();
                        }
                        logRequest(HttpProxy.this,
                                logPrefix + " 成功",
                                proxyRequest.url,
                                builder.toString(),
                                proxyRequest.extraHeaders.toString(),
                                proxyRequest.jsonBody,
                                response.headers().toString(),
                                bodyJsonString,
                                "" + response.code(),
                                "");
                        emitter.onNext(bodyJsonString);
                        emitter.onComplete();
                    } else {
                        // For diagnostics only, it resolves the host again and adds the resolved
                        // IPs to the logged error text. A failed lookup leaves addresses null.
                        URL url3 = new URL(proxyRequest.url);
                        InetAddress[] addresses = null;
                        try{
                            addresses = new CustomDnsResolver(HttpProxy.this.dnsServer).lookup(url3.getHost()).toArray(new InetAddress[0]);
                        }catch (Exception e){
                        }
                        errorMessage = errorMessage + "!. dns " + url3.getHost() + " ip:[" + CommonUtils.joinHostAddresses(addresses) + "]";
                        logRequest(HttpProxy.this,
                                logPrefix + " 失败",
                                proxyRequest.url,
                                builder.toString(),
                                proxyRequest.extraHeaders.toString(),
                                proxyRequest.jsonBody,
                                response.headers().toString(),
                                "",
                                "" + response.code(),
                                errorMessage);

                        // The error passed to the callback is the short label from getErrorMessage
                        // plus the status code, not the longer logged message.
                        String errorMessage2 = getErrorMessage(HttpProxy.this, response);
                        errorMessage2 += ", http status code: " + response.code();
                        Exception exception = new Exception(errorMessage2);
                        emitter.onError(exception);
                    }
                } catch (Throwable e) {
                    // The log uses status "-1" to mark an exception, as opposed to an HTTP
                    // response.
                    logRequest(HttpProxy.this,
                            VpnUtils.appendBoth(new StringBuilder(), logPrefix, " 异常"),
                            proxyRequest.url,
                            builder.toString(),
                            proxyRequest.extraHeaders.toString(),
                            proxyRequest.jsonBody,
                            "",
                            "",
                            "-1",
                            Log.getStackTraceString(e));
                    emitter.onError(e);
                }
            }
        };

        Consumer<Object> onNext = new Consumer<Object>() {
            @Override
            public void accept(Object value) {
                if (callbackListener != null)
                    callbackListener.onData(value);
            }
        };
        Consumer<Throwable> onErrorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogWrapper.error("HttpProxy", logPrefix + " error1: " + throwable.getMessage());
                if (callbackListener != null)
                    callbackListener.onError(throwable.toString());
            }
        };
        // The work runs on the io scheduler, and both callbacks are delivered on RxJava's single
        // shared thread. The failover listeners rely on that, since they update their index
        // without locking.
        return Observable.create(observableOnSubscribe).subscribeOn(Schedulers.io()).observeOn(Schedulers.single()).subscribe(onNext, onErrorConsumer);
    }

    /**
     * Sends an OkHttp request through NGNCore.sendRequest and turns its JSON result back into an
     * OkHttp Response. The POST body is encrypted before sending and the response is decrypted at
     * the end. Failures become a response that carries only a message.
     */
    public final Response requestByNgn(Request requestOfOkhttp3, int timeOut, boolean cancelled) throws IOException {

        EncryptionInterceptor encryptionInterceptor = new EncryptionInterceptor(clientMid);

        String url = requestOfOkhttp3.url().toString();
        String method = requestOfOkhttp3.method().toUpperCase();
        Map<String,String> multiValueHeaders = new HashMap<>();

        Headers headers = requestOfOkhttp3.headers();
        if (headers != null && headers.size() > 0) {
            // Header names are lower-cased and grouped in a case-insensitive sorted map, so
            // repeated headers are merged. For example, Accept: a and Accept: b become "accept" →
            // "a,b".
            TreeMap<String, List<String>> mapTree = new TreeMap(String.CASE_INSENSITIVE_ORDER);
            int headerCount = headers.size();
            for(int i = 0; i < headerCount; i++) {
                String name = headers.name(i);
                name = name.toLowerCase(Locale.US);
                List<String> values = mapTree.get(name);
                if(values == null) {
                    values = new ArrayList<String>(2);
                    mapTree.put(name, values);
                }
                String value = headers.value(i);
                values.add(value);
            }
            for(String name : mapTree.keySet()) {
                List<String> values = mapTree.get(name);
                String mergedValues = "";
                if(values != null) {
                    int count = values.size();
                    for(int i = 0; i < count; i++) {
                        String value = values.get(i);
                        mergedValues = VpnUtils.newBuilderWith(mergedValues).append(value).toString();
                        if(i != (count - 1)) {
                            mergedValues = Http2Codes.concat(mergedValues, ",");
                        }
                    }
                }
                multiValueHeaders.put(name, mergedValues);
            }
        }

        String body = "";
        if("POST".equals(method)) {
            // Only POST bodies are sent. The body is encrypted first, then read as bytes and
            // decoded with the platform default charset. Other methods send an empty body.
            RequestBody body1 = encryptionInterceptor.encryptRequest(requestOfOkhttp3).body();
            Buffer buf = new Buffer();
            body1.writeTo(buf);
            Buffer buf2 = buf.clone();
            byte[] bytes = buf2.readByteArray();
            body = new String(bytes);
        }
        // A timeout of 0 or less becomes 10 seconds.
        final long timeOut2 = timeOut > 0 ? timeOut : 10;//默认10s

        RequestModels.RequestOptions requestOptions = null;
        try {
            String resultJson = NGNCore.sendRequest(url, method, multiValueHeaders, body, timeOut2, cancelled, true);
            JSONObject resultJosn = new JSONObject(resultJson);
            // A result with "Error" but no "StatusCode" is a transport failure. Only its message
            // is kept, and the status code stays at the RequestOptions default.
            boolean isErrorOnly = resultJosn.has("Error") && !resultJosn.has("StatusCode");

            if(isErrorOnly){
                requestOptions = new RequestModels.RequestOptions();
                requestOptions.message = resultJosn.optString("Error");
            }else {
                requestOptions = new RequestModels.RequestOptions();
                requestOptions.statusCode = resultJosn.optInt("StatusCode");
                requestOptions.message = resultJosn.optString("Status");
                requestOptions.body = resultJosn.optString("Body");
                resultJosn.optLong("ContentLength");

                requestOptions.protocol = resultJosn.optString("Proto");

                requestOptions.headers = new HashMap<>();

                JSONObject headerJson = null;
                headerJson = resultJosn.optJSONObject("Header");
                if(headerJson != null && headerJson.length() > 0) {
                    Iterator<String> iterator = headerJson.keys();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        String value = "";
                        JSONArray jsonArray = headerJson.optJSONArray(key);
                        if(jsonArray != null && jsonArray.length() > 0) {
                            int count = jsonArray.length();
                            for(int i = 0; i < count; i++) {
                                value = value + jsonArray.optString(i);
                                if(i != (count-1)) {
                                    value = value + ",";
                                }
                            }
                        }
                        // Header arrays are joined with commas. For example, ["a","b"] becomes
                        // "a,b". A header with an empty array is stored as "".
                        if(!TextUtils.isEmpty(key) && value != null) {
                            requestOptions.headers.put(key, value);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure, whether in sendRequest or in parsing its JSON, is logged and turned
            // into a message-only RequestOptions, so the method still returns a Response.
            LogWrapper.info("Main_NetworkService", "国密通道" + "sendRequest" + "\n" + "method: " + method + ", URL: " + url + "\n" + "exception: " + Log.getStackTraceString(e));
            requestOptions = new RequestModels.RequestOptions();
            String errorMessage = "Exception: ";
            requestOptions.message = ErrorLogger.appendMessage(e, VpnUtils.newBuilderWith(errorMessage));
        }


        Response.Builder builderOfOkhttp3 = new Response.Builder();
        builderOfOkhttp3.request(requestOfOkhttp3);
        // The status comes from StatusCode. If it is missing, optInt gives 0, which isFailed
        // treats as a transport failure.
        builderOfOkhttp3.code(requestOptions.statusCode);
        if(!TextUtils.isEmpty(requestOptions.message))
            builderOfOkhttp3.message(requestOptions.message);

        // A missing Proto becomes "http/1.0" and is lower-cased, because Protocol.get only accepts
        // the lower-case names.
        if(TextUtils.isEmpty(requestOptions.protocol)){
            requestOptions.protocol = "http/1.0";
        }
        Protocol protocol= Protocol.get(requestOptions.protocol.toLowerCase());
        builderOfOkhttp3.protocol(protocol);

        if(requestOptions.headers != null && requestOptions.headers.size() > 0){
            Set<String> keys = requestOptions.headers.keySet();
            for(String key : keys) {
                if(!TextUtils.isEmpty(key)) {
                    String value = VpnUtils.newBuilderWith("").append(requestOptions.headers.get(key)).toString();
                    builderOfOkhttp3.addHeader(key, value);
                }
            }
            // A body is attached only when the result has a header named exactly "Content-Type".
            // The lookup on this HashMap is case-sensitive, so another spelling leaves the
            // response without a body.
            if(!TextUtils.isEmpty(requestOptions.headers.get("Content-Type"))){
                builderOfOkhttp3.body(ResponseBody.create(MediaType.get(requestOptions.headers.get("Content-Type")), requestOptions.body));
            }
        }

        Response response = builderOfOkhttp3.build();

        // Decrypted with the same interceptor instance that encrypted the request.
        response = encryptionInterceptor.decryptResponse(url, response);
        return response;
    }


    /**
     * The asynchronous counterpart of postJsonSync. It tries each sorted URL in turn, forwards the
     * first successful body to the caller, and caches that host under the tag. The caller's
     * onError receives the last error only after every URL has failed. It does not inspect
     * RetCode.
     */
    public final void requestNow(ProxyRequest proxyRequest, final CallbackListener callbackListener) {
        final String logPrefix = "requestNow REQ-" + getRequestKey(proxyRequest);

        List<String> ips = proxyRequest.urls;
        // With no URL list, url becomes a one-element list, which may be [null]. Unlike
        // postJsonSync, an empty url is not rejected.
        if (ips == null || ips.size() <= 0) {
            List<String> urls = new ArrayList<>();
            String url = proxyRequest.url;
            urls.add(url);
            proxyRequest.urls = urls;
        }
        final String tag = proxyRequest.tag;
        final List<String> ips2 = getSortedHosts(proxyRequest);
        final int count = ips2.size();

        CallbackListener callbackListener2 = new CallbackListener() {
            int index = 0;
            @Override
            public void onData(Object data) {
                // The winning host is cached only when the request has a tag. Untagged requests
                // are still delivered, but they do not change future ordering.
                if (!TextUtils.isEmpty(tag)) {
                    int i = index;
                    if (i < count) {
                        String host = extractHost(HttpProxy.this, ips2.get(i));
                        hostIpCache.put(tag, host);
                    }
                }
                if (callbackListener != null)
                    callbackListener.onData(data);
            }

            @Override
            public void onError(String error) {
                // Listeners are delivered on the single scheduler, so this counter advances one
                // failure at a time. Each failure resends a copy of the original request with the
                // next URL.
                index ++;
                int i = index;
                if (i < count) {
                    String ip = ips2.get(i);
                    ProxyRequest request2 = ProxyRequest.copyWithUrl(proxyRequest, ip);
                    request(request2, this);
                } else {
                    callbackListener.onError(error);
                }
            }
        };

        // The first attempt goes to the front entry that getSortedHosts chose, either the cached
        // host or a random one.
        String url = ips2.get(0);
        ProxyRequest request2 = ProxyRequest.copyWithUrl(proxyRequest, url);
        request(request2, callbackListener2);
    }

}
