/*
 * Runs a cloud check of installed apps in two halves joined by the callback field. doScan collects
 * app records, wraps them in a CSVirusCheck request, encodes it with the shared ApkScanner client
 * and passes the bytes, or a negative error code, to onReceiveReqData. The listener sends those
 * bytes, by postToPublicServer or another route, and hands whatever comes back to
 * dispatchRespData. dispatchRespData decodes the reply and reports the risky apps through
 * onRespParsed. Both halves share one ApkScanner kept in RiskPolicyHolder.riskPolicy, created by
 * whichever half runs first.
 */
package app.risk2;

import android.content.Context;

import com.tencent.riskscanner.protocol.CSVirusCheck;
import com.tencent.riskscanner.protocol.ReqApkInfo;
import com.tencent.riskscanner.protocol.ReqEnvInfo;
import com.tencent.riskscanner.protocol.SCVirusCheck;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.util2.CodecUtils;
import app.netutil.CommonUtils;
import app.risk.AppRiskInfo;
import app.risk.ObjectDeque;
import app.risk.RiskPolicyHolder;
import app.risk.RiskPolicyHolder.RiskPolicyListener;
import app.lordavo.ApkScanner;
import app.packageinfo.PackageScanner;
import vpn.helpers.VpnUtils;
import http.HttpSession;
import protocol.ScanProtocolAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cloud risk scanner. It collects installed apps, encodes a check request and hands it to
 * LordaVoCallback. It then turns the reply into a ScanMessage on the handler.
 */
public class CloudScanner extends BaseScanner<AppRiskInfo> {
    /**
     * Used to build the shared ApkScanner only while RiskPolicyHolder.riskPolicy is still null;
     * later scans reuse that instance with whatever context created it.
     */
    public final Context context;
    /**
     * Must stay a LordaVoCallback, because doScan and dispatchRespData cast it to that type before
     * each call; when it is null, their outcomes go nowhere.
     */
    public RiskPolicyListener callback;

    public CloudScanner(Context context) {
        super(new ScanProtocolAdapter(), "AppRiskScanner");
        this.context = context;
        this.callback = new LordaVoCallback(this);
    }

    /**
     * Posts the encoded request to the fixed check URL and returns the full response body, or null
     * on any failure; failures are logged, not thrown. It blocks the calling thread for up to 15
     * seconds to connect and 15 seconds per read. err tracks three stages in turn: -10xx while
     * opening, -20xx while sending, -40xx while reading, and only a zero at every stage yields
     * data.
     */
    public static byte[] postToPublicServer(CloudScanner scanner, final byte[] data) {
        LogWrapper.info(scanner.tag, "sendDataToScanPublicServer");
        final String hostUrl = String.format("%s?mc=2", "https://cloudcheck.example");
        HttpSession httpSession = new HttpSession(ContextHolder.a);
        VpnUtils.logMessage("wup 发起wup通信，环境：", hostUrl, scanner.tag);
        // Open the connection, through an HTTP proxy when the network type is 2
        int err;
        // Network type 4 yields -1052 and no connection is opened, so the send and read stages are
        // skipped and null is returned.
        if (httpSession.networkType == 4) {
            err = -1052;
        } else {
            try {
                URL url = new URL(hostUrl);
                LogWrapper.info("HttpUtil", "network type == " + VpnUtils.connectionTypeName(httpSession.networkType));
                if (httpSession.networkType == 2) {
                    // The proxy host is passed through CodecUtils.Base64Codec.decode unless
                    // proxyHostDecoded says it is already plain; the proxy port is 80.
                    String proxyHost = HttpSession.proxyHostDecoded ? HttpSession.proxyHost
                            : new String(CodecUtils.Base64Codec.decode(HttpSession.proxyHost.getBytes(StandardCharsets.UTF_8), 0),
                            StandardCharsets.UTF_8);
                    httpSession.connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxyHost, 80)));
                } else {
                    httpSession.connection = (HttpURLConnection) url.openConnection();
                }
                httpSession.connection.setReadTimeout(15000);
                httpSession.connection.setConnectTimeout(15000);
                err = 0;
            } catch (MalformedURLException e) {
                // Each exception type maps to its own opening code, so the final warning shows
                // where opening failed; anything unlisted becomes -1000.
                err = -1053;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("url error: ").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                err = -1057;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("arg error: ").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (SecurityException e) {
                err = -1058;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("security error: ").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                err = -1059;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("unsupported operation error: ").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (IOException e) {
                err = -1056;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("io error: ").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (Exception e) {
                err = -1000;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("init error: ").append(e.getMessage()).toString());
                e.printStackTrace();
            }
        }
        if (err == 0) {
            // err starts at -2000, so an exception caught only by the generic handler, such as a
            // NullPointerException from a null data array, still reports -2000.
            httpSession.responseOk = false;
            err = -2000;
            try {
                int length = data.length;
                httpSession.connection.setDoOutput(true);
                httpSession.connection.setDoInput(true);
                httpSession.connection.setUseCaches(false);
                httpSession.connection.setRequestMethod("POST");
                httpSession.connection.setRequestProperty("User-Agent", "QQPimSecure");
                httpSession.connection.setRequestProperty("Accept", "*/*");
                httpSession.connection.setRequestProperty("Accept-Charset", "utf-8");
                httpSession.connection.setRequestProperty("Content-Type", "application/octet-stream");
                httpSession.connection.setRequestProperty("Content-length", "" + length);
                OutputStream outputStream = httpSession.connection.getOutputStream();
                outputStream.write(data);
                outputStream.close();
                // getResponseCode sends the request and waits for the status line; a connect or
                // read timeout surfaces here as an IOException and gives -2056.
                int responseCode = httpSession.connection.getResponseCode();
                LogWrapper.info("HttpUtil", "responseCode == " + responseCode);
                if (responseCode == 200) {
                    httpSession.responseOk = true;
                    err = 0;
                } else if (responseCode != -1) {
                    // A non-200 status is folded into the code: 404 gives -2000 - 404 = -2404. A
                    // status of -1, returned when no valid status line is read, leaves err at
                    // -2000.
                    err = -2000 - responseCode;
                }
            } catch (IllegalAccessError e) {
                err = -2060;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("illegal access error:").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                err = -2061;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("illegal state error:").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (ProtocolException e) {
                err = -2051;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("protocol error:").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (IOException e) {
                err = -2056;
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("post io error:").append(e.getMessage()).toString());
                e.printStackTrace();
            } catch (Exception e) {
                LogWrapper.warn("HttpUtil", VpnUtils.newBuilderWith("post error:").append(e.getMessage()).toString());
                e.printStackTrace();
            }
        }
        byte[] publicData = null;
        if (err != 0) {
            LogWrapper.warn(scanner.tag, "wup httpUtil.post(), err: " + err + " hostUrl: " + hostUrl);
        } else {
            AtomicReference<byte[]> responseData = new AtomicReference<>();
            HttpURLConnection connection = httpSession.connection;
            // Starts at -4000, so a missing connection or a response not marked OK also ends in
            // null; after a zero err from the send stage both conditions hold, so the read result
            // decides.
            int responseErr = -4000;
            if (connection != null && httpSession.responseOk) {
                int readErr = 0;
                byte[] body;
                try {
                    LogWrapper.info("HttpUtil", "url: " + httpSession.connection.getURL());
                    InputStream inputStream = httpSession.connection.getInputStream();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The body is copied one byte at a time until end of stream, so the whole
                    // reply is held in memory before it is returned.
                    while (true) {
                        int read = inputStream.read();
                        if (read == -1) {
                            break;
                        }
                        stream.write(read);
                    }
                    body = stream.toByteArray();
                } catch (IOException e) {
                    readErr = -4056;
                    LogWrapper.warn("HttpUtil", "response io error");
                    e.printStackTrace();
                    body = null;
                } catch (Exception e) {
                    LogWrapper.warn("HttpUtil", "response error");
                    e.printStackTrace();
                    readErr = -4000;
                    body = null;
                }
                responseData.set(body);
                // The connection is disconnected and cleared here, after the body has been read.
                HttpURLConnection openConnection = httpSession.connection;
                if (openConnection != null) {
                    openConnection.disconnect();
                    httpSession.connection = null;
                }
                responseErr = readErr;
            }
            if (responseErr != 0) {
                LogWrapper.warn(scanner.tag, "wup httpUtil.getResponse(), err: " + responseErr);
            } else {
                publicData = responseData.get();
            }
        }
        return publicData;
    }

    /**
     * Turns the raw reply into a callback result. Null or empty bytes post ScanResult(1, -1, -1,
     * empty list) as message 2 straight to the handler, bypassing the listener. A reply the client
     * cannot decode gives onRespParsed(-30, null). Any Throwable, including one thrown by
     * onRespParsed itself, gives onRespParsed(-100, null); otherwise the result is onRespParsed(0,
     * riskInfo).
     */
    public static void dispatchRespData(CloudScanner scanner, byte[] respData) {
        if (respData != null && respData.length > 0) {
            LogWrapper.info(scanner.tag, "doRespData, 云查代理返回的数据合法，准备解析");
            Context context = scanner.context;
            RiskPolicyListener listener = scanner.callback;
            // ApkScanner is created on first use and shared through RiskPolicyHolder; doScan does
            // the same.
            if (RiskPolicyHolder.riskPolicy == null) {
                RiskPolicyHolder.riskPolicy = new ApkScanner(context);
            }
            ApkScanner riskPolicy = RiskPolicyHolder.riskPolicy;
            try {
                SCVirusCheck check = riskPolicy.client.decodeResponse(respData);
                if (check == null) {
                    if (listener != null) {
                        ((LordaVoCallback) listener).onRespParsed(-30, null);
                    }
                } else {
                    // code and subCode are fixed at 99, and only riskList becomes the elements;
                    // entries that splitByLevel puts into otherList are not reported.
                    ObjectDeque riskInfo = new ObjectDeque(0);
                    riskInfo.code = 99;
                    riskInfo.subCode = 99;
                    ArrayList<AppRiskInfo> riskList = new ArrayList<>();
                    ArrayList<AppRiskInfo> otherList = new ArrayList<>();
                    // With no vecApkInfo in the reply the elements list stays empty, which is
                    // still reported as success with no risky apps.
                    if (check.vecApkInfo != null) {
                        riskPolicy.splitByLevel(check, riskList, otherList);
                    }
                    riskInfo.elements = riskList;
                    if (listener != null) {
                        ((LordaVoCallback) listener).onRespParsed(0, riskInfo);
                    }
                }
            } catch (Throwable e) {
                if (listener != null) {
                    ((LordaVoCallback) listener).onRespParsed(-100, null);
                }
            }
        } else {
            LogWrapper.info(scanner.tag, "doRespData, 云查代理返回的数据为空或者不合法，回调通知");
            scanner.handler.obtainMessage(2, new ScanResult(1, -1, -1, new ArrayList<>(0))).sendToTarget();
        }
    }

    /**
     * Builds the check request on whichever thread calls it; ScanHandler runs it on the owner's
     * thread pool. Its own codes are -10 when no app records were collected, -20 when encoding
     * returns null and -100 for any Throwable. Because onReceiveReqData is called inside the try,
     * a Throwable thrown out of that call also ends as -100; on the public route the whole HTTP
     * round trip and parsing run synchronously here.
     */
    @Override
    public void doScan() {
        LogWrapper.info(tag, "doScan");
        Context context = this.context;
        RiskPolicyListener listener = callback;
        if (RiskPolicyHolder.riskPolicy == null) {
            RiskPolicyHolder.riskPolicy = new ApkScanner(context);
        }
        ApkScanner riskPolicy = RiskPolicyHolder.riskPolicy;
        try {
            // An empty result skips building the request and reports -10 instead.
            List<AppRiskInfo> riskInfo = PackageScanner.collectAppInfos(riskPolicy.context, true);
            if (!CommonUtils.isCollectionEmpty(riskInfo)) {
                CSVirusCheck reqBody = new CSVirusCheck();
                ReqEnvInfo envInfo = new ReqEnvInfo();
                reqBody.env = envInfo;
                // The environment fields are fixed constants, the same for every scan.
                envInfo.nCloudCheckVersion = 11;
                envInfo.language = 1;
                envInfo.requestType = 0;
                envInfo.nEngineVersion = 0;
                envInfo.nVirusBaseVersion = 0;
                envInfo.context = null;
                envInfo.nFeatureEngineVersion = 0;
                envInfo.nNeedReq = 1;
                reqBody.vecApkInfo = new ArrayList<>();
                for (int i = 0; i < riskInfo.size(); i++) {
                    // Each app record is converted with its list index, so request entries follow
                    // the collected order; the third app gets index 2.
                    ReqApkInfo apkInfo = ApkScanner.toReqApkInfo(riskPolicy.context, riskInfo.get(i), i);
                    reqBody.vecApkInfo.add(apkInfo);
                }
                byte[] reqData = riskPolicy.client.encodeRequest(reqBody);
                if (reqData == null) {
                    if (listener != null) {
                        ((LordaVoCallback) listener).onReceiveReqData(-20, null);
                    }
                    return;
                }
                // On success the listener receives the bytes, sends them and later reports the
                // parsed reply.
                if (listener != null) {
                    ((LordaVoCallback) listener).onReceiveReqData(0, reqData);
                }
                return;
            }
            if (listener != null) {
                ((LordaVoCallback) listener).onReceiveReqData(-10, null);
            }
        } catch (Throwable e) {
            if (listener != null) {
                ((LordaVoCallback) listener).onReceiveReqData(-100, null);
            }
        }
    }

}
