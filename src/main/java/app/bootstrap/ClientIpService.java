/*
 * Fetches the outbound (high-availability) IP with the 6004 command, stores it in settings under
 * "key_high_avail_ip", and reports each outcome as a Bundle holding "request_result" and "ret_msg"
 * through resultLiveData. fetchOutboundIp returns early unless the company config is loaded. It
 * builds one GET URL for each short-connection server, falling back to the config's "ShortConnSvr"
 * list when CommonUtils has none, and hands them to NetworkService. The response callback checks
 * the reply step by step, and each failing step posts its own negative code. A success posts
 * 60041002 when forced, 60041001 when a previously stored IP differs, and 60041000 otherwise.
 */
package app.bootstrap;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import app.companyconfig.CompanyConfig;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network2.NetworkService;
import app.store.SettingsStore;
import app.util2.LiveValue;
import app.util2.SetValueTask;
import app.vpn.service.Http2Codes;
import errors.ErrorLogger;
import vpn.helpers.VpnUtils;

public class ClientIpService {
    /**
     * Starts as null; each postResult replaces the value with a fresh Bundle, so observers get one
     * Bundle per outcome.
     */
    public final LiveValue<Bundle> resultLiveData;

    /**
     * The interface field is initialized once, when the holder is first touched, giving one shared
     * instance; the private constructor prevents creating others.
     */
    public interface ClientIpServiceHolder {
        ClientIpService instance = new ClientIpService();
    }


    private ClientIpService() {
        this.resultLiveData = new LiveValue<>(null);
    }

    /**
     * Returns the IP stored by the last successful fetch, or "" if none has been stored yet.
     */
    public String getHighAvailIp() {
        SettingsStore sStore = SettingsStore.SettingsStoreHolder.instance;
        return sStore.store.getString("key_high_avail_ip", "");
    }

    public final void postResult(int code, String message) {
        Bundle result = new Bundle();
        result.putInt("request_result", code);
        result.putString("ret_msg", message);
        // The value is posted to resultLiveData's own handler instead of being set on the caller's
        // thread, so the network callback can call this directly.
        resultLiveData.handler.post(new SetValueTask(resultLiveData, result));
    }

    /**
     * 拉取6004 出口ip（高可用ip）
     */
    public void fetchOutboundIp(String flag, boolean forceConnect) {
        // flag only labels log lines and success messages; forceConnect only changes which success
        // code is posted.
        final CompanyConfig instance = CompanyConfig.InstanceHolder.instance;
        // Without the loaded config no request is sent, because the server fallback below reads
        // from it; callers get -60042005 instead.
        if (!instance.hasConfigLoaded()) {
            ErrorLogger.log("[", flag, "] 不发起出口IP（高可用IP）请求, 没有6003全局配置", "Main_ClientIpService");
            postResult(-60042005, "没有6003全局配置");
            return;
        }
        ErrorLogger.log("[", flag, "] 拉取6004出口IP（高可用IP）", "Main_ClientIpService");
        final NetworkService.ResultCallback callback = new NetworkService.ResultCallback() {
            @Override
            public void onResponse(Bundle data) {
                // A missing "request_result" defaults to 1, so a Bundle without it is treated as a
                // failed request.
                int requestResult = data.getInt("request_result", 1);
                String retMsg = data.getString("ret_msg");

                SettingsStore sStore = SettingsStore.SettingsStoreHolder.instance;
                // The previous IP is read before it is overwritten further down, so the
                // changed-or-not check compares old against new.
                String lastIp = sStore.store.getString("key_high_avail_ip", "");
                StringBuilder sBuilder = VpnUtils.newBuilderWith("[");
                LogWrapper.info("Main_ClientIpService", sBuilder.append(flag).append(
                        "] 拉取6004出口IP（高可用IP），后台返回数据，返回码: ").append(requestResult)
                        .append(", 返回信息: ").append(retMsg).append(".  <- last: ").append(lastIp).toString());

                if (requestResult != 0) {
                    postResult(-60042001, "请求失败");
                    return;
                }
                if (TextUtils.isEmpty(retMsg)) {
                    postResult(-60042002, "服务器返回数据为空");
                    return;
                }
                JSONObject jsonObject = null;
                // A parse exception leaves jsonObject null, which is reported below as -60042003.
                try {
                    jsonObject = new JSONObject(retMsg);
                } catch (Exception ignored) {

                }
                if (jsonObject == null) {
                    postResult(-60042003, "解析数据失败");
                    return;
                }
                // optString yields "" when "ip" is missing, so a reply without the key ends in
                // -60042004.
                String ip = jsonObject.optString("ip");
                if (TextUtils.isEmpty(ip)) {
                    postResult(-60042004, "出口IP（高可用IP）为空");
                    return;
                }
                // The new IP is saved before the success code is picked, so forced and unchanged
                // results also update the stored value.
                sStore.store.putString("key_high_avail_ip", ip);
                if (forceConnect) {
                    postResult(60041002, Http2Codes.appendAll(new StringBuilder(), flag, "->", "6004(FORCE)"));
                    return;
                }
                // With stored "" and fetched A, the result is GOT (60041000), since there is
                // nothing to compare with; stored A and fetched B gives CHANGED (60041001); stored
                // A and fetched A gives GOT.
                if (!TextUtils.isEmpty(lastIp) && !TextUtils.equals(lastIp, ip)) {
                    postResult(60041001, Http2Codes.appendAll(new StringBuilder(), flag, "->", "6004(CHANGED)"));
                } else {
                    postResult(60041000, Http2Codes.appendAll(new StringBuilder(), flag, "->", "6004(GOT)"));

                }
            }
        };

        NetworkService mobileServer = NetworkService.InstanceHolder.instance;
        Objects.requireNonNull(mobileServer);
        // The same offset command id goes into the query string, the headers and sendGet, so all
        // three must come from this one value.
        final int cmdId = CommonUtils.addCmdOffset(6004);//出口IP（高可用IP）
        GuidManager gProvider = GuidManager.GuidManagerHolder.instance;
        String guid = gProvider.getGuid();
        MainService uSession = MainService.MainServiceHolder.instance;

        String mid = uSession.getMidIfAuthorized();
        String formatted = String.format("/cmd.cgi?cmd=%1$d&guid=%2$s&mid=%3$s", cmdId, guid, mid);
        String cmd = formatted.trim();
        List<String> shortConnSrvs = CommonUtils.getShortConnServers();
        // Servers from CommonUtils take priority; the config's list is used only when that list is
        // empty.
        if (shortConnSrvs.isEmpty()) {
            shortConnSrvs = instance.getServerUrls("ShortConnSvr");
        }

        // One URL is built per server with the same query, and sendGet receives the whole list.
        List<String> urls = CommonUtils.buildUrls(cmd, shortConnSrvs);
        Map<String, String> headers = HttpProxy.Holder.instance.buildHeaders(cmdId, "main");//构造Headers
        mobileServer.sendGet(cmdId, urls, headers, false, "匹配业务URL, 出口IP（高可用IP）", callback);
    }
}
