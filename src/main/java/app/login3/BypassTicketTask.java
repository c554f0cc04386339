/*
 * Runs the bypass-login ticket request from bypass values held in LoginCache. If mid, uid, menu id
 * or user id is empty, it stops with an error log. It also stops when the cached mid differs from
 * the current device id and the cached bypass URL list no longer matches the current one.
 * Otherwise it registers a LoginResultListener on LoginManager and builds a compressed, encrypted
 * JSON body. It then posts that body asynchronously, and BypassTicketCallback receives the reply.
 */
package app.login3;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import debug.DebugLogger2;
import errors.ErrorLogger;
import app.log.LogWrapper;
import app.login.LoginNetworkHelper;
import app.login5.LoginCache;
import app.netutil.CommonUtils;
import text.TextAppender;
import vpn.helpers.VpnUtils;

/**
 * 旁路登陆的请求任务
 */
public class BypassTicketTask implements Runnable {
    public final H5LoginController controller;

    public BypassTicketTask(H5LoginController h5LoginController) {
        this.controller = h5LoginController;
    }

    @Override
    public void run() {
        H5LoginController h5LoginController = controller;
        LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
        String mid = loginCache.getBypassMid();
        String uid = loginCache.getBypassUid();
        String menuId = loginCache.getBypassMenuId();
        String userId = loginCache.getBypassUserId();
        String userName = loginCache.getBypassUserName();
        // The user name is logged and sent but not required, so an empty user name still lets the
        // request go out.
        if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(menuId) && !TextUtils.isEmpty(userId)) {
            List bypassUrls = LoginNetworkHelper.getBypassTicketUrls();
            app.login.LoginManager loginContext = app.login.LoginManager.Holder.instance;
            String deviceId = loginContext.deviceId;
            // A cached mid that differs from the device id is tolerated only when the URL list, in
            // its toString form, equals the cached "key_bypass_url" value ignoring case. A changed
            // mid together with a changed URL list returns without any request.
            boolean sameMid = mid.equalsIgnoreCase(deviceId);
            String params = "";
            if (!sameMid) {
                String cachedUrl = loginCache.mmkv.getString("key_bypass_url", "");
                if (!bypassUrls.toString().equalsIgnoreCase(cachedUrl)) {
                    LogWrapper.error("[miniIAM] MUM_H5LoginController",
                            TextAppender.join("BypassMode: getBypassTicket end, mid changed, current: ", deviceId, ", cache: ", mid,
                            ", bypass url: ").append(bypassUrls.toString()).append(", cache url: ").append(cachedUrl).toString());
                    return;
                }
            }
            // The listener is registered before the request is posted, so a result delivered
            // through the handler cannot miss it. It removes itself on its first callback.
            LoginResultListener listener = new LoginResultListener(h5LoginController);
            LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
            loginManager.registerCallback3(listener);
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("Id", uid);
                jSONObject.put("MenuId", menuId);
                jSONObject.put("UserId", userId);
                jSONObject.put("UserName", userName);
                jSONObject.put("DeviceType", "android");
                jSONObject.put("DeviceId", mid);
                jSONObject.put("DeviceNetworkLocation", loginContext.getNetworkLocation());
                // If building or encrypting the body throws, params keeps the empty string it was
                // given above, and the request below is still posted with it.
                params = CommonUtils.compressAndEncrypt(jSONObject.toString().getBytes());
                LogWrapper.info("MUM_LoginManagerV2", "BypassMode: getBypassTicket, params: " + jSONObject + ", url: " + bypassUrls);
            } catch (Exception e) {
                ErrorLogger.log(e, VpnUtils.newBuilderWith("BypassMode: getBypassTicket, get params catch exception: "), "MUM_LoginManagerV2");
            }
            // The same identifiers and the cached mid are handed to BypassTicketCallback together
            // with the manager.
            loginManager.httpClient.postJsonAsync(0, bypassUrls, params, "getBypassTicket", new BypassTicketCallback(loginManager, uid, menuId, userId, userName, mid));
        } else {
            // The error line lists every bypass value, user name included, though only the first
            // four decide this branch.
            StringBuilder builder = TextAppender.join("BypassMode: getBypassTicket end, no mid / uid / MenuId / UserId or UserName [mid:",
                    mid, ", uid:", uid, ", menuId:");
            DebugLogger2.appendAll(builder, menuId, ", userId:", userId, ", userName:");
            LogWrapper.error("[miniIAM] MUM_H5LoginController", builder.append(userName).toString());
        }
    }
}
