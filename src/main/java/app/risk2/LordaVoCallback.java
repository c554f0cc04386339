/*
 * Links the request and reply halves of CloudScanner and turns their outcomes into message 2 on
 * the scanner's handler. onReceiveReqData sends the encoded request straight to the public check
 * URL, or through a private proxy when FeatureToggle.isPublicServerEnabled is false. The proxy
 * route falls back to the public URL on most proxy failures. Either way the reply reaches
 * CloudScanner.dispatchRespData, which calls back onRespParsed. onRespParsed posts either a failed
 * ScanResult with an empty list or a successful one holding only the risky apps and their highest
 * level.
 */
package app.risk2;

import android.os.Handler;
import android.os.Message;

import com.tencent.temm.mtd.api.scan.IMTDScanService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.network.HttpProxy;
import app.network.ProxyRequest;
import app.risk.AppRiskInfo;
import app.risk.ObjectDeque;
import app.risk.RiskPolicyHolder.RiskPolicyListener;
import app.log.LogWrapper;
import app.util2.CodecUtils;
import app.netutil.CommonUtils;
import app.netutil.ObjectUtils;
import app.vpn.service.Http2Codes;
import vpn.helpers.VpnUtils;
import risk.ScanResult2;
import callback.CallbackListener;
import debug.DebugLog;
import debug.DebugLogger2;
import feature.FeatureToggle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LordaVoCallback implements RiskPolicyListener {

    public final CloudScanner scanner;

    public LordaVoCallback(CloudScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * Any non-zero code from doScan (-10, -20 or -100) ends the scan at once with a failed
     * ScanResult, and no request is sent. Otherwise the work runs on the caller's thread, so on
     * the public route the HTTP round trip and parsing finish before this returns.
     */
    @Override
    public void onReceiveReqData(int errCode, byte[] data) {
        DebugLog.logInt("onReceiveClientReqData, errCode: ", errCode, scanner.tag);
        if (errCode != 0) {
            LogWrapper.warn(scanner.tag, "Wup获取云查请求数据异常");
            Message msg = scanner.handler.obtainMessage(2, new Scanner.ScanResult(1, -1, -1, new ArrayList<>(0)));
            msg.sendToTarget();
            return;
        }
        if (FeatureToggle.isPublicServerEnabled()) {
            // 公网直接请求
            byte[] respData = CloudScanner.postToPublicServer(scanner, data);
            CloudScanner.dispatchRespData(scanner, respData);
        } else {
            // 私有云代理
            sendDataToScanPrivateServer(scanner, data);
        }
    }

    @Override
    public void onRespParsed(int errCode, ObjectDeque riskInfo) {
        // dispatchRespData pairs every non-zero code with a null riskInfo, so this check catches
        // its failures before errCode is read.
        if (riskInfo == null) {
            LogWrapper.warn(scanner.tag, "wup解析云查返回数据异常");
            Message msg = scanner.handler.obtainMessage(2, new Scanner.ScanResult(1, -1, -1, new ArrayList<>(0)));
            msg.sendToTarget();
            return;
        }
        List<AppRiskInfo> appInfos = (List<AppRiskInfo>) riskInfo.elements;
        LogWrapper.info(scanner.tag, "wup onRespDataParse, errCode: " + errCode + ", riskInfo: " + appInfos);
        if (errCode != 0) {
            LogWrapper.warn(scanner.tag, "wup解析云查返回错误码：" + errCode);
            Message errMsg = scanner.handler.obtainMessage(2, new Scanner.ScanResult(1, -1, -1, new ArrayList<>(0)));
            errMsg.sendToTarget();
            return;
        }
        List<ScanResult2> scanResults = new ArrayList<>();
        for (AppRiskInfo appInfo : appInfos) {
            scanResults.add(new ScanResult2(1, appInfo));
        }
        Handler handler = scanner.handler;
        Iterator<ScanResult2> iterator;
        ScanResult2 result;
        int maxLevel;
        iterator = scanResults.iterator();
        // Worked case: records with levels 0, 2 and 3 leave two results and maxLevel 3; if none
        // has a positive level, the list is empty and maxLevel stays 0, yet it is still posted as
        // a success.
        maxLevel = 0;
        // Keep only results that carry a scan result with a positive risk level
        while (iterator.hasNext()) {
            result = iterator.next();
            if (result == null) {
                iterator.remove();
                continue;
            }
            boolean badResult = result.riskDetail == null
                    || ((AppRiskInfo) result.riskDetail).scanResult == null
                    || ((AppRiskInfo) result.riskDetail).getRiskLevel() <= 0;
            if (badResult) {
                iterator.remove();
            } else if (((AppRiskInfo) result.riskDetail).getRiskLevel() > maxLevel) {
                maxLevel = ((AppRiskInfo) result.riskDetail).getRiskLevel();
            }
        }
        // Success differs from failure by the 0 and maxLevel fields in place of -1 and -1, and by
        // carrying the filtered list.
        Message msg = handler.obtainMessage(2, new Scanner.ScanResult(1, 0, maxLevel, scanResults));
        msg.sendToTarget();
    }

    /**
     * Sends the request through HttpProxy to each configured private endpoint. The callback below
     * decides between using the proxied reply and repeating the request against the public URL;
     * both paths finish in dispatchRespData.
     */
    private void sendDataToScanPrivateServer(final CloudScanner scanner, final byte[] data) {
        final String apiPath = "/api/public/mtd_proxy/GetResponse";
        final CallbackListener callback = new CallbackListener() {
            @Override
            public void onData(Object retResult) {
                LogWrapper.info(scanner.tag, "sendDataToScanPrivateServer.onSuccess, retResult: " + ObjectUtils.toLogString(retResult));
                boolean requestByPublicServer = true;
                byte[] publicData = null;
                try {
                    // retResult is cast to String; any other type throws a ClassCastException,
                    // which the JSONException handler does not catch.
                    JSONObject jsonObj = new JSONObject((String) retResult);
                    if (jsonObj.optInt("Code", -1) == 0) {
                        String proxyData = jsonObj.optString("Data", "");
                        if (!CommonUtils.isNull(proxyData)) {
                            JSONObject obj = new JSONObject(proxyData);
                            // The fallback is cancelled as soon as the inner StatusCode is 200,
                            // even if the inner Data is empty; publicData then stays null and
                            // dispatchRespData posts a failed result without trying the public
                            // URL.
                            if (obj.optInt("StatusCode", 0) == 200) {
                                requestByPublicServer = false;
                                String wupData = obj.optString("Data");
                                if (!CommonUtils.isNull(wupData)) {
                                    // The inner Data is decoded with CodecUtils.decode and flag 2,
                                    // the same flag used to encode the request body.
                                    publicData = CodecUtils.decode(wupData.getBytes(), 2);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException can come only from the two JSONObject constructors, both
                    // before the flag is cleared, so a malformed reply falls back to the public
                    // URL.
                    e.printStackTrace();
                }
                DebugLogger2.logBool("sendDataToScanPrivateServer.onSuccess, needRequestByPublicServer: ", requestByPublicServer, scanner.tag);
                if (requestByPublicServer) {
                    // 私有服务端返回的数据里面，http错误码非200，或者解析失败，都走公网直接请求
                    publicData = CloudScanner.postToPublicServer(scanner, data);
                }
                CloudScanner.dispatchRespData(scanner, publicData);
            }

            @Override
            public void onError(String errMsg) {
                VpnUtils.logMessage("sendDataToScanPrivateServer.onFail: ", errMsg, scanner.tag);
                // 私有云代理失败，走公网直接请求
                byte[] publicData = CloudScanner.postToPublicServer(scanner, data);
                CloudScanner.dispatchRespData(scanner, publicData);
            }
        };
        LogWrapper.info(scanner.tag, "genURLList: api =" + apiPath);
        ArrayList<String> urlList = new ArrayList<>();
        // Endpoint bases come from getPackageNames of IMTDScanService; each is joined to apiPath
        // by Http2Codes.concat, and duplicate URLs are requested once.
        IMTDScanService service = ServiceManager.with(ContextHolder.b).getService(IMTDScanService.class);
        List<String> settingValue = service.getPackageNames();
        if (CommonUtils.isCollectionEmpty(settingValue)) {
            LogWrapper.info(scanner.tag, "私有云查请求地址为空");
        } else {
            for (String urlValue : settingValue) {
                String url = Http2Codes.concat(urlValue, apiPath);
                if (!urlList.contains(url)) {
                    urlList.add(url);
                    VpnUtils.logMessage("genURLList, 私有云查请求地址：", url, scanner.tag);
                }
            }
        }
        if (CommonUtils.isCollectionEmpty(urlList)) {
            // With no endpoints the error callback runs at once on this thread, which sends the
            // request to the public URL instead.
            callback.onError("sendDataToScanPrivateServer.requestUrlList is empty.");
            return;
        }
        LogWrapper.info(scanner.tag, "sendDataToScanPrivateServer.urlList not empty.");
        ProxyRequest request = new ProxyRequest();
        request.code = 3;
        request.urls = urlList;
        // If building the JSON fails, the body stays an empty string and the request is still
        // sent.
        String jsonPramStr = "";
        try {
            JSONObject param = new JSONObject();
            param.put("URL", "https://cloudcheck.example?mc=2");
            param.put("EncodedBytes", CodecUtils.encode(data, 2));
            jsonPramStr = param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.jsonBody = jsonPramStr;
        HttpProxy proxy = HttpProxy.Holder.instance;
        request.addHeaders(proxy.buildHeaders(0, "appscan", "xxx", false));
        request.code = 3;
        proxy.requestNow(request, callback);
    }
}
