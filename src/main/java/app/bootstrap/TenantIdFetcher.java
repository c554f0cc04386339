/*
 * Background task that exchanges a PIN code for a tenant ID. It builds URLs from the SaaSInfoSvr
 * servers and posts an encoded PinCode JSON body through HttpProxy. On a reply it reads CommonRsp
 * and Data, and a non-empty TenantID is saved with the PIN on the TenantIdManager and in the
 * settings store. Each path through run and the listener ends in one callback: code 0 on success,
 * or a negative code for no URLs, request failure, empty reply or no tenant ID.
 */
package app.bootstrap;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network.ProxyRequest;
import app.util2.ValueCallback2;
import app.vpn.service.LogUtils;
import callback.CallbackListener;

public class TenantIdFetcher implements Runnable {
    public final TenantIdManager manager;
    public final ValueCallback2 callback;
    /**
     * Passed unchanged as the request's finished flag.
     */
    public final boolean retry;
    public final String pinCode;

    public TenantIdFetcher(TenantIdManager manager, ValueCallback2 callback, boolean retry, String pinCode) {
        this.manager = manager;
        this.callback = callback;
        this.retry = retry;
        this.pinCode = pinCode;
    }

    @Override
    public void run() {
        List<String> urls = CommonUtils.buildUrls("/access-mgr/cluster-route/GetTenantIDWithPinCode", CompanyConfig.InstanceHolder.instance.getServerUrls("SaaSInfoSvr"));
        // With no server URLs, the request is never sent and the callback gets -99991001.
        if (urls.isEmpty()) {
            callback.onValue(TenantIdManager.Result.of(-99991001, "请求链接为空"));
            return;
        }
        ProxyRequest request = new ProxyRequest();
        request.code = 2;
        request.urls = urls;
        request.finished = retry;
        // Headers are built with command 0 and the "tenantid" tag.
        request.addHeaders(HttpProxy.Holder.instance.buildHeaders(0, "tenantid", "xxx", false));
        String pin = pinCode;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("PinCode", pin);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String requestBody = requestJson.toString();
        // The body is UTF-8 encoded before compressing and encrypting, so non-ASCII PIN characters
        // survive.
        String compressAndEncrypt = CommonUtils.compressAndEncrypt(requestBody.getBytes(StandardCharsets.UTF_8));
        request.jsonBody = compressAndEncrypt;
        // The request is sent with code 3.
        request.code = 3;
        HttpProxy.Holder.instance.requestNow(request, new CallbackListener() {
            @Override
            public void onData(Object str) {
                String str2 = (String) str;
                if (TextUtils.isEmpty(str2)) {
                    TenantIdFetcher.this.callback.onValue(TenantIdManager.Result.of(-99991003, "后台返回数据为空"));
                    return;
                }
                String tenantId = null;
                String errMsg = null;
                try {
                    JSONObject respJson = new JSONObject(str2);
                    // optString returns "" when the key is missing and the text form when the
                    // value is an object, so a nested object or a JSON string both parse below.
                    String commonRsp = respJson.optString("CommonRsp");
                    if (TextUtils.isEmpty(commonRsp)) {
                        LogWrapper.info("Main_TenantIdManager", "CommonRsp字段数据为空");
                    } else {
                        JSONObject commonRspJson = new JSONObject(commonRsp);
                        String retCode = commonRspJson.optString("RetCode");
                        errMsg = commonRspJson.optString("ErrMsg");
                        // A missing RetCode is treated as success like "0"; any other value leaves
                        // tenantId null and ErrMsg is reported with -99991004.
                        if (TextUtils.isEmpty(retCode) || TextUtils.equals(retCode, "0")) {
                            String data = respJson.optString("Data");
                            if (TextUtils.isEmpty(data)) {
                                LogWrapper.info("Main_TenantIdManager", "Data字段数据为空");
                            } else {
                                JSONObject datastr = new JSONObject(data);
                                // For example, a Data of {"TenantID":"t1"} yields tenantId "t1"; a
                                // missing key yields "".
                                tenantId = datastr.optString("TenantID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves tenantId as far as it got, usually null, so the check
                    // below reports -99991004.
                    e.printStackTrace();
                }
                // errMsg stays null when CommonRsp was missing or could not be parsed.
                if (!!TextUtils.isEmpty(tenantId)) {
                    TenantIdFetcher.this.callback.onValue(TenantIdManager.Result.of(-99991004, errMsg));
                    return;
                }
                // Memory is updated before the store; the TenantIdManager constructor reloads the
                // tenant ID from KEY_T_A_T_D.
                TenantIdManager tenantIdManager = manager;
                tenantIdManager.tenantId = tenantId;
                tenantIdManager.store.store.putString("KEY_T_A_T_D", tenantId);
                // The chained assignment sets the manager's pinCode and the local value written to
                // the store.
                String pinCode = manager.pinCode = TenantIdFetcher.this.pinCode;
                manager.store.store.putString("KEY_P_N_C_E", pinCode);
                LogUtils.appendLog(new StringBuilder().append("获取租户ID成功，租户ID：").append(manager.tenantId).append(" Pin码："), manager.pinCode, "Main_TenantIdManager");
                TenantIdFetcher.this.callback.onValue(TenantIdManager.Result.of(0, ""));
            }

            @Override
            public void onError(String s) {
                // The error text from the proxy is not passed on; every transport failure maps to
                // -99991002.
                TenantIdFetcher.this.callback.onValue(TenantIdManager.Result.of(-99991002, "请求失败"));
            }
        });
    }
}
