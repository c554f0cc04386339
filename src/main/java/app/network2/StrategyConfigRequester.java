/*
 * Polls the server for strategy configuration and applies the result. requestStrategy posts the
 * stored version and policy MD5 for business 170. applyConfigs stores the returned version and
 * updates the certificate-check, protocol and interval settings. scheduleNextRequest queues a
 * delayed message on a main-thread handler, and ConfigHandler answers it by calling
 * requestStrategy and scheduleNextRequest again. One call therefore starts a repeating cycle whose
 * period comes from the stored interval.
 */
package app.network2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.companyconfig.CompanyConfig;
import app.cert.SecretKeyStore;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network.HttpsUtils;
import app.store.SettingsStore;
import vpn.helpers.VpnUtils;

public class StrategyConfigRequester {

    static final int HANDLER_REQUEST_STRATEGY_DELAYED = 1;

    /**
     * Bound to the main Looper, so each scheduled request runs on the main thread.
     */
    public final Handler handler = new ConfigHandler(this, Looper.getMainLooper());

    /**
     * The argument is ignored, and ConfigHolder passes null.
     */
    public StrategyConfigRequester(ConfigHandler configHandler) {
    }

    public final void applyConfigs(JSONObject 결과) {
        try {
            boolean bool修改 = false;
            // The version is stored before Configs is read, so it is recorded even if a later step
            // throws.
            int i版本 = 결과.getInt("Version");
            SettingsStore 설정 = SettingsStore.SettingsStoreHolder.instance;
            설정.setBusinessStatus("170",i版本);
            JSONObject _jData = 결과.getJSONObject("Data");
            JSONArray _jConfigs = _jData.getJSONArray("Configs");
            // Everything shares one try block, so a throw, such as from a non-numeric
            // cron_interval, silently stops processing and keeps the settings already written.
            if (_jConfigs != null && _jConfigs.length() > 0) {

                SecretKeyStore _k = SecretKeyStore.SecretKeyStoreHolder.instance;
                for (int i = 0; i < _jConfigs.length(); i++) {
                    JSONObject _jConfig = _jConfigs.getJSONObject(i);
                    if(!_jConfig.has("Name") || !_jConfig.has("Details"))
                        continue;
                    String _sName = _jConfig.getString("Name");
                    JSONObject _jDetails = _jConfig.getJSONObject("Details");
                    boolean aBoolean;
                    if (android.text.TextUtils.equals(_sName, "check_svr_certs")) {
                        if (_jDetails.has("ioa_client")) {
                            aBoolean = android.text.TextUtils.equals(_jDetails.getString("ioa_client"), "on");
                            // With a default of true, a first "on" counts as unchanged, while a
                            // first "off" counts as a change.
                            boolean oldValue = _k.storage.getBoolean("key_need_check_server_certs", true);
                            _k.storage.putBoolean("key_need_check_server_certs", aBoolean);
                            LogWrapper.info("LifeChannelConfig", "6638验证服务器证书开关 " + aBoolean);
                            if (aBoolean == oldValue) {
                                continue;
                            } else {
                                bool修改 = true;
                            }
                        }
                    }else if(TextUtils.equals(_sName,"proto_type")){
                        if(_jDetails.has("proto")){
                            aBoolean = android.text.TextUtils.equals(_jDetails.getString("proto"),"1");
                            // The default of -1 matches neither 0 nor 1, so the first proto value
                            // ever received always counts as a change.
                            int n旧值 = _k.storage.getInt("KEY_USE_NEW_CERT_KEY", -1);
                            int n新值 = aBoolean ? 1 : 0;
                            _k.storage.putInt("KEY_USE_NEW_CERT_KEY", n新值);
                            LogWrapper.info("LifeChannelConfig", "6638是否新证书和密钥 " + n新值);
                            if (n新值 == n旧值) {
                                continue;
                            } else {
                                bool修改 = true;
                            }
                        }
                    }else if(TextUtils.equals(_sName,"cron_interval")){
                        if(_jDetails.has("value")){
                            String _s내용 = _jDetails.getString("value");
                            if(!TextUtils.isEmpty(_s내용)){
                                SettingsStore 설정2 = SettingsStore.SettingsStoreHolder.instance;
                                int n旧时间 = 설정2.store.getInt("key_request_6638_interval_time", 10);
                                int n新时间 = Integer.parseInt(_s내용);
                                // The interval in minutes is written before the comparison, and
                                // only a changed value restarts the timer. The default of 10 here
                                // matches the fallback in scheduleNextRequest. For example, "30"
                                // after 10 reschedules the next request for 30 minutes later.
                                설정2.store.putInt("key_request_6638_interval_time", n新时间);
                                if(!(n旧时间 == n新时间)){//新旧不一样才进来
                                    scheduleNextRequest();
                                }
                            }
                        }
                    }
                }
                // Only the check_svr_certs and proto_type entries set this flag, so an interval
                // change alone leaves HttpsUtils.initialized as it is.
                if (bool修改) {
                    LogWrapper.info("LifeChannelConfig", "6638 策略变化，所以重新加载证书");
                    HttpsUtils.initialized = false;//重载证书
                }
            }
            return;
        } catch (Throwable _t) {
        }
    }


    public final void requestStrategy() {
        NetworkService networkService = NetworkService.InstanceHolder.instance;
        Objects.requireNonNull(networkService);
        // The same command value goes into the query path and the request headers.
        int i命令 = CommonUtils.addCmdOffset(6638);
        String s득 = GuidManager.GuidManagerHolder.instance.getGuid();
        MainService mainService = MainService.MainServiceHolder.instance;
        String s방 = mainService.getMidIfAuthorized();
        String path = String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", i命令, s득, s방).trim();
        List servers = CommonUtils.getShortConnServers();
        // Falls back to the configured ShortConnSvr URLs when getShortConnServers returns an empty
        // list.
        List aList = ((ArrayList) servers).isEmpty() ? CompanyConfig.InstanceHolder.instance.getServerUrls("ShortConnSvr") : servers;
        List 목록 = CommonUtils.buildUrls(path, aList);
        StrategyConfigRequester requester = ConfigHolder.instance;
        Objects.requireNonNull(requester);
        String _기도 = "";
        LogWrapper.info("LifeChannelConfig", "getStrategyReqList: ");
        try {
            JSONArray jar = new JSONArray();
            // Only business 170 is requested. Its LastVersion is read from the same business
            // status that applyConfigs writes through setBusinessStatus, so the server sees the
            // last applied version.
            int[] businessIds = {170};
            int index = 0;
            for (; index < 1; ++index) {
                int n上下文 = businessIds[index];
                JSONObject _j요 = new JSONObject();
                _j요.put("BusinessId", n上下文);
                _j요.put("LastVersion", SettingsStore.SettingsStoreHolder.instance.getBusinessStatus(  n上下文 + ""));
                jar.put(_j요);
            }
            JSONObject reqJson = new JSONObject();
            SettingsStore settings = SettingsStore.SettingsStoreHolder.instance;
            String s获取 = settings.store.getString("key_6638_Policy_Md5", "");
            reqJson.put("PolicyMd5", s获取);
            reqJson.put("BusinessList", jar);
            _기도 = reqJson.toString();
        } catch (Throwable e) {
        }
        // If building the JSON threw, the body is still empty here and the request is sent anyway.
        VpnUtils.logMessage("param = ", _기도, "LifeChannelConfig");
        // The response is handed to Config6638Callback.
        networkService.sendPostDefault(i命令, 목록, HttpProxy.Holder.instance.buildHeaders(i命令, "main"), _기도, "救火通道6638策略, request6638Config", new Config6638Callback(networkService));

    }

    public final void sendRequestResult(int retCode, String retMsg, NetworkService.ResultCallback 콜백) {
        // Packs the code and message under request_result and ret_msg, the keys ServerKeyCallback
        // reads. A null callback gets nothing.
        LogWrapper.info("LifeChannelConfig", "sendRequestResult: retCode = " + retCode + ", retMsg = " + retMsg);
        Bundle bundle = new Bundle();
        bundle.putInt("request_result", retCode);
        bundle.putString("ret_msg", retMsg);
        if (콜백 != null) {
            콜백.onResponse(bundle);
        }
    }


    public final void scheduleNextRequest() {
        SettingsStore 설정정보 = SettingsStore.SettingsStoreHolder.instance;
        // The interval is in minutes, and 0 or unset falls back to 10 minutes. For example, 30
        // gives 1,800,000 ms.
        int i6638 = 설정정보.store.getInt("key_request_6638_interval_time", 0);
        long l下次 = i6638 * 60 * 1000;
        if (l下次 == 0) {
            l下次 = 10 * 60 * 1000;
        }
        // Removing any pending message first keeps a single timer, so a reschedule from
        // applyConfigs replaces the wait instead of adding one.
        handler.removeMessages(HANDLER_REQUEST_STRATEGY_DELAYED);
        handler.sendEmptyMessageDelayed(HANDLER_REQUEST_STRATEGY_DELAYED, l下次);
    }

    public interface ConfigHolder {
        /**
         * The shared instance is created when ConfigHolder is first accessed, and requestStrategy
         * also reads it.
         */
        StrategyConfigRequester instance = new StrategyConfigRequester(null);
    }
}
