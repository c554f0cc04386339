/*
 * Judges connectivity with two HTTP probes run on the thread pool: one reads a check page, the
 * other expects an empty 204 reply. Each probe maps its outcome to CONNECTED, UNCONNECTED or
 * UNSTABLE. checkNetwork owns the probes through primaryTask and secondaryTask. It starts them,
 * polls their finished and resultCode fields from the calling thread, and restarts unfinished ones
 * for up to three rounds. The static helpers read response bodies and pull redirect targets out of
 * them.
 */
package net.alletec;

import android.text.TextUtils;

import com.tencent.temm.service.api.IThreadPool;

import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.net.ssl.X509TrustManager;

import net.zendezo.HttpDownloadClient;

/**
 * 网络连通性探测
 */
public class NetworkChecker {
    /**
     * Result codes shared by checkNetwork and HttpProbeTask; ERROR_STATE comes back only when
     * neither probe finished.
     */
    public static final int CONNECTED = 0;
    public static final int UNCONNECTED = 1;
    public static final int UNSTABLE = 2;
    public static final int ERROR_STATE = 3;

    /**
     * The two connectivity probes; settings, which tests and the start point at this machine.
     */
    public static String checkPageUrl = "https://probe.example/net/check.html";
    /**
     * An empty value turns off the second probe in checkNetwork.
     */
    public static String check204Url = "http://connect.rom.miui.com/generate_204";

    /**
     * The last probes started by checkNetwork; each new call cancels both before starting over.
     */
    public HttpProbeTask primaryTask = null;
    public HttpProbeTask secondaryTask = null;

    public NetworkChecker() {
    }

    /**
     * Reads line by line and drops line breaks, stopping at the end or once the appended
     * characters exceed maxReadLength; zero or less means no cap. The cap is checked after
     * appending, so a cap of 10 with six-character lines keeps two lines and returns 12
     * characters. An IOException ends reading quietly with what was read so far.
     */
    public static String readStream(InputStream is, int maxReadLength) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        int readLength = 0;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                readLength += line.length();
                if (maxReadLength > 0 && readLength > maxReadLength) {
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Tries a location.href assignment in double quotes, then in single quotes. It returns the
     * quoted text only if it is non-empty and starts with http, ignoring case and leading spaces;
     * otherwise it returns an empty string. The offset 15 is the length of the search text, so the
     * substring starts just after the opening quote, and a quoted "/login" is dropped.
     */
    public static String extractRedirectUrl(String resp) {
        String url = "";
        int locationIndex = resp.indexOf("location.href=\"");
        if (locationIndex > 0) {
            int nextQuoteIndex = resp.indexOf("\"", locationIndex + 15);
            if (nextQuoteIndex > locationIndex + 15 && nextQuoteIndex > 0) {
                url = resp.substring(locationIndex + 15, nextQuoteIndex);
                if (!url.trim().toLowerCase().startsWith("http")) {
                    url = "";
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            locationIndex = resp.indexOf("location.href='");
            if (locationIndex > 0) {
                int nextQuoteIndex = resp.indexOf("'", locationIndex + 15);
                if (nextQuoteIndex > locationIndex + 15 && nextQuoteIndex > 0) {
                    url = resp.substring(locationIndex + 15, nextQuoteIndex);
                    if (!url.trim().toLowerCase().startsWith("http")) {
                        url = "";
                    }
                }
            }
        }
        return url;
    }

    /**
     * Blocks the calling thread while it polls, for up to three rounds of about 11 seconds each,
     * so it should not be called on the main thread.
     */
    public int checkNetwork(String otherCheckUrl) {
        if (primaryTask != null) {
            primaryTask.cancelled = true;
            primaryTask = null;
        }
        if (secondaryTask != null) {
            secondaryTask.cancelled = true;
            secondaryTask = null;
        }
        int retry = 0;
        boolean retryFinish = false;
        Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());
        rand.nextInt();
        // Without a 204 URL only the page probe runs, and a round ends as soon as that probe alone
        // finishes.
        boolean hasInfoCheck = !TextUtils.isEmpty(check204Url);
        while (!retryFinish) {
            // 未完成的任务取消后重新创建
            if (primaryTask == null || !primaryTask.finished) {
                if (primaryTask != null) {
                    primaryTask.cancelled = true;
                }
                primaryTask = new HttpProbeTask(checkPageUrl, false, 10000, "checkNetworkHtml");
            }
            if (hasInfoCheck &&
                    (secondaryTask == null || !secondaryTask.finished)) {
                if (secondaryTask != null) {
                    secondaryTask.cancelled = true;
                }
                secondaryTask = new HttpProbeTask(check204Url, true, 10000, "checkNetwork204");
            }
            HttpProbeTask curTaskPri = primaryTask;
            HttpProbeTask curTaskSec = secondaryTask;
            if (curTaskPri != null && !curTaskPri.finished) {
                // Tasks run on the app thread pool and report back only through their finished and
                // resultCode fields.
                ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class).execute(curTaskPri, "checkNetworkHtml", 1);
            }
            if (curTaskSec != null && !curTaskSec.finished) {
                ServiceManager.with(ContextHolder.appContext).getService(IThreadPool.class).execute(curTaskSec, "checkNetwork204", 1);
            }
            retry++;
            long startWaitTime = System.currentTimeMillis();
            // 等待重试时间
            while (true) {
                // Polls every 200 ms for up to 11000 ms, one second past the probes' 10-second
                // timeouts, before the round counts as timed out.
                if (System.currentTimeMillis() - startWaitTime <= (10000 + 1000)) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                    // 204 探测结果异常，直接返回
                    if (curTaskSec != null &&
                            curTaskSec.finished &&
                            curTaskSec.resultCode == UNSTABLE) {
                        return UNSTABLE;
                    }
                    // 两个探测都已完成，不再重试
                    if (curTaskPri != null &&
                            curTaskPri.finished &&
                            (curTaskSec == null || curTaskSec.finished)) {
                        retryFinish = true;
                        break;
                    }
                } else {
                    // 超时，重试
                    break;
                }
            }
            // 最多尝试三次
            if (retry >= 3) {
                retryFinish = true;
                break;
            }
        }
        // The final answer is chosen in this order: an UNSTABLE from the 204 probe, then the page
        // probe's code, then the 204 code, then ERROR_STATE. For example, if the page probe never
        // finishes but the 204 probe got its 204, the result is CONNECTED.
        if (secondaryTask != null &&
                secondaryTask.finished &&
                secondaryTask.resultCode == UNSTABLE) {
            return UNSTABLE;
        } else if (primaryTask != null && primaryTask.finished) {
            // 主任务已完成，使用主任务的返回值
            return primaryTask.resultCode;
        } else if (secondaryTask != null && secondaryTask.finished) {
            return secondaryTask.resultCode;
        }
        return ERROR_STATE;
    }

    /**
     * One GET probe, where bRead selects the 204 rules instead of the page-content rules.
     * checkNetwork sets cancelled, and run writes resultCode and finished once at its end, so
     * resultCode stays -1 until then.
     */
    public class HttpProbeTask implements Runnable {
        public boolean bRead;
        public String url;
        public boolean cancelled = false;
        public int resultCode = -1;
        public boolean finished = false;

        public HttpProbeTask(String url, boolean bRead, int timeout, String tag) {
            this.url = url;
            this.bRead = bRead;
        }

        /**
         * Tries the Location header first. Next it tries a Refresh header of exactly two
         * semicolon-separated parts, taking the trimmed second part, so "0; next" gives "next".
         * Last it looks for location.href in the body. It can return null when no header is
         * present and the body is empty, and any throwable returns what was found so far.
         */
        public final String resolveRedirect(HttpURLConnection connection, String contents) {
            String redirectUrl = "";
            try {
                // 1.从Location中获取
                if (TextUtils.isEmpty(redirectUrl)) {
                    redirectUrl = connection.getHeaderField("Location");
                }
                // 2.从Refresh中获取
                if (TextUtils.isEmpty(redirectUrl)) {
                    String refresh = connection.getHeaderField("Refresh");
                    if (!TextUtils.isEmpty(refresh)) {
                        String[] splits = refresh.split(";");
                        if (splits.length == 2) {
                            redirectUrl = splits[1].trim();
                        }
                    }
                }
                // 3. 从内容中获取
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (!TextUtils.isEmpty(contents)) {
                        redirectUrl = extractRedirectUrl(contents);
                    }
                }

            } catch (Throwable e) {
            }
            return redirectUrl;
        }

        @Override
        public void run() {
            System.currentTimeMillis();
            String url = this.url;
            boolean bRead = this.bRead;
            InputStream is = null;
            HttpURLConnection HttpConn = null;
            int httpResultCode = -1;
            String contents = null;
            // The labelled block lets a cancelled probe skip reading while the finally block still
            // closes the connection; the result then stays -1.
            request:
            try {
                HttpConn = (HttpURLConnection) new URL(url).openConnection();
                HttpConn.setUseCaches(false);
                HttpConn.setRequestProperty("Pragma", "no-cache");
                HttpConn.setRequestProperty("Cache-Control", "no-cache");
                HttpConn.setInstanceFollowRedirects(false); // 不用自动处理重定向
                HttpConn.setRequestMethod("GET");
                HttpConn.setReadTimeout(10000);
                HttpConn.setConnectTimeout(10000);
                // 主动联网
                int code = HttpConn.getResponseCode(); // will start network
                if (cancelled) {
                    // 已取消：只断开连接并结束
                    break request;
                }
                is = HttpConn.getInputStream();
                String v = HttpConn.getHeaderField("Content-Length");
                int contentLen = -1;
                if (!TextUtils.isEmpty(v)) {
                    // A non-numeric Content-Length throws NumberFormatException, which is caught
                    // below as UNCONNECTED.
                    contentLen = Integer.valueOf(v).intValue();
                }
                if (is != null) {
                    contents = readStream(is, -1);
                }
                // The 204 probe is CONNECTED only on a 204, and a 200 or 3xx makes it UNSTABLE.
                // The page probe passes on a Content-Length of exactly 126, otherwise only when
                // the body has both the mmgr title and heading. A 200 page missing the title
                // marker, or any 3xx, is UNSTABLE.
                if (code == HttpURLConnection.HTTP_OK) {
                    if (bRead) {
                        httpResultCode = UNSTABLE;
                    }// 通过页面内容来检测
                    else if (contentLen != 126) {
                        if (TextUtils.isEmpty(contents) || !contents.contains("<title>mmgr</title>")) {
                            httpResultCode = UNSTABLE;
                        } else if (contents.contains("<h1>mmgr</h1>")) {
                            httpResultCode = CONNECTED;
                        } else {
                            httpResultCode = UNSTABLE;
                        }
                    } else {
                        // 判断通过
                        httpResultCode = CONNECTED;
                    }
                } else if (code == HttpURLConnection.HTTP_NO_CONTENT && bRead) {
                    // 返回204
                    httpResultCode = CONNECTED;
                } else {
                    // 其他响应码
                    httpResultCode = UNSTABLE;
                }
            } catch (SocketTimeoutException e) {
                httpResultCode = UNCONNECTED;// 未连接成功
            } catch (IOException e) {
                httpResultCode = UNCONNECTED;// 未连接成功
            } catch (NumberFormatException e) {
                httpResultCode = UNCONNECTED;// 未连接成功
            } catch (Throwable e) {
                httpResultCode = UNCONNECTED;// 未连接成功
            } finally {
                try {
                    if (httpResultCode == UNSTABLE) {
                        if (bRead) {
                            resolveRedirect(HttpConn, contents);
                        } else {
                            resolveRedirect(HttpConn, contents);
                        }
                    }
                    if (is != null) is.close();
                    if (null != HttpConn) HttpConn.disconnect();
                } catch (Throwable e) {
                }
            }
            // Written after the stream and connection are closed, so a probe seen as finished has
            // already released its connection.
            resultCode = httpResultCode;
            finished = true;
        }
    }

    /** Every check goes to the platform's default trust manager, as the downloader's does. */
    public static class TrustAllManager implements X509TrustManager {
        private final X509TrustManager platformManager = new HttpDownloadClient.TrustAllManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Answers with an empty array instead of asking the delegate.
            return new X509Certificate[0];
        }
    }
}
