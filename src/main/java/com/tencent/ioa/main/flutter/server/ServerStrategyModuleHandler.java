/*
 * Handles two kinds of result for the server setup page. onActivityResult takes the QR scan for
 * request code 102 and decodes the scanned text either as TOTP data or as JSON with "ip" and
 * "port". It checks the pair and sends host, port and isToken to the QrScanCallback held in
 * hostPortCallback. onChanged takes one result from the main service's event bus, starts the main
 * services on success, and answers the pending callback with a code and a message before clearing
 * it.
 */
package com.tencent.ioa.main.flutter.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.bootstrap.AppStartupManager;
import app.bootstrap.MainService;
import app.bootstrap.MainUiService;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.plugin.BiCallback;
import app.plugin.ChannelHandler;
import app.plugin.TriCallback;

import channel.server.QrScanCallback;
import channel.server.ServerPageChannelHandler;

import com.tencent.tmf.android.application.ContextHolder;

import logger.AppLogger;

import resources.StringResources;

import app.result.ResultMap;

import org.json.JSONObject;

import totp.TotpBean;
import totp.TotpService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

public class ServerStrategyModuleHandler extends ChannelHandler<ServerPageChannelHandler> implements Observer {
    /**
     * Must hold a QrScanCallback when a valid scan arrives; otherwise the cast or the null check
     * below throws.
     */
    public TriCallback<String, String, Boolean> hostPortCallback;
    /**
     * Set before the request. It is cleared after any reply, so only the first result is answered.
     */
    public BiCallback<Integer, String> callback;

    @Override
    @SuppressLint("DefaultLocale")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        AppLogger.log(1, "Main_ServerStrategyModuleHandler", String.format("onActivityResult, requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data));
        // Other request codes are ignored. A missing intent or an empty "url" extra also ends
        // silently, without answering the page.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                String qrCode = data.getStringExtra("url");
                if (TextUtils.isEmpty(qrCode)) {
                    return;
                }
                // The scanned text is URL-decoded before either parser sees it.
                qrCode = URLDecoder.decode(qrCode);
                AppLogger.log(1, "Main_ServerStrategyModuleHandler", "qrCode length: " + qrCode.length());
                AppLogger.log(1, "Main_ServerStrategyModuleHandler", "parseQRCode");
                String ip = "";
                int port = -1;
                boolean isToken = false;
                // TOTP data takes priority. If it parses, address and port come from the service's
                // totpData, TotpService.initialized is set, and isToken is reported as true.
                if (TotpService.getInstance().parseData(qrCode)) {
                    TotpService.initialized = true;
                    TotpBean totpData = TotpService.getInstance().totpData;
                    if (totpData != null) {
                        ip = totpData.addressIp;
                    }
                    TotpBean portData = TotpService.getInstance().totpData;
                    if (portData != null) {
                        port = portData.addressPort;
                    }
                    isToken = true;
                } else {
                    try {
                        if (TextUtils.isEmpty(qrCode)) {
                            Context context = ContextHolder.b;
                            CommonUtils.showToast(context, context.getString(StringResources.qrcode_error_tips), 1);
                            return;
                        } else {
                            JSONObject jsonObject = new JSONObject(qrCode);
                            ip = jsonObject.getString("ip");
                            port = jsonObject.getInt("port");
                        }
                    } catch (Exception e) {
                        Context context = ContextHolder.b;
                        CommonUtils.showToast(context, context.getString(StringResources.qrcode_error_tips), 1);
                        // After a parse failure the error toast is shown and port is set to 0, so
                        // the check below rejects the pair and only logs.
                        port = 0;
                    }
                }
                AppLogger.log(1, "Main_ServerStrategyModuleHandler", String.format("checkIPAndPortValid, IP: %s, port: %d", ip, Integer.valueOf(port)));
                if (TextUtils.isEmpty(ip) || ip.length() < 6 || port <= 0 || port >= 65535) {
                    AppLogger.log(2, "Main_ServerStrategyModuleHandler", "parseQRCode, ip or port error !");
                } else {
                    QrScanCallback qrScanCallback = (QrScanCallback) hostPortCallback;
                    Objects.requireNonNull(qrScanCallback);
                    ResultMap.Builder builder = ResultMap.builder();
                    builder.put("host", ip);
                    // The port travels as a string and isToken as a boolean.
                    builder.put("port", String.valueOf(port));
                    builder.put("isToken", isToken);
                    HashMap<String, Object> resultMap = builder.map;
                    qrScanCallback.result.success(resultMap);
                }
            } else {
                AppLogger.log(3, "Main_ServerStrategyModuleHandler", "onActivityResult not RESULT_OK !!");
            }
        }
    }

    @Override
    public void onChanged(Object o) {
        Bundle bundle = (Bundle) o;
        // Removed before the bundle is read, so only the first result is handled; a non-Bundle
        // event throws ClassCastException.
        MainService.MainServiceHolder.instance.eventBus.removeObserver(this);
        int result = bundle.getInt("request_result");
        String message = bundle.getString("ret_msg");
        LogWrapper.info("Main_ServerStrategyModuleHandler", "监听到主服务的返回结果，返回码：" + result + " 返回信息：" + message);
        if (result == 0) {
            // the company is known now: the main services start, as at a launch that finds it
            AppStartupManager.InstanceHolder.instance.initialize();
            MainUiService notifier = MainUiService.MainUiServiceHolder.instance;
            notifier.bindListeners(null);
            // Here startup runs before the callback, so the page hears success only after
            // initialization has been requested.
            if (callback != null) {
                callback.invoke(0, "success");
                callback = null;
            }
        } else {
            // Reply codes are chosen in order. Any ret_msg gives 3 with that text; otherwise no
            // network gives 1 with the network error text; otherwise fail_reason is passed through
            // as the code; otherwise 2 with the generic init error. For example, an empty message
            // while offline replies 1 even when fail_reason is present.
            if (!TextUtils.isEmpty(message)) {
                if (callback != null) {
                    callback.invoke(3, message);
                    callback = null;
                }
            } else if (!CommonUtils.isNetworkConnected()) {
                final String errorMsg = ContextHolder.b.getString(StringResources.company_network_error);
                if (callback != null) {
                    callback.invoke(1, errorMsg);
                    callback = null;
                }
            } else {
                if (bundle.containsKey("fail_reason")) {
                    int failReason = bundle.getInt("fail_reason");
                    if (callback != null) {
                        callback.invoke(failReason, "");
                        callback = null;
                    }
                } else {
                    final String errorMsg = ContextHolder.b.getString(StringResources.company_init_error);
                    if (callback != null) {
                        callback.invoke(2, errorMsg);
                        callback = null;
                    }
                }
            }
        }
    }
}
