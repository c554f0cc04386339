/*
 * Runs login manager events on the looper it is given and dispatches on message.what. Network
 * callbacks post here: 110 for the login result, 111 for the avatar pair, 105 for graphic-lock
 * data, 108 for the ticket check and 112 for the app URL. 101 is the logout result, and 102, 103,
 * 104 and 106 are secondary steps. Each branch updates LoginCache and the manager's userInfo,
 * relays a result through sendLoginData, or fans a Bundle out to registered callbacks. Callback
 * lists are copied under the manager's locks before the loop, so a callback may unregister itself
 * mid-dispatch.
 */
package app.login3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.tencent.temm.mummodule.api.UserInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import logger.AppLogger;
import debug.DebugLog;
import debug.DebugLogger2;
import app.log.LogWrapper;
import app.login.LoginNetworkHelper;
import app.login.core.LoginListenerRegistry;
import app.login5.LoginCache;
import format.LogFormatter;
import app.vpn.service.Http2Codes;
import app.vpn.service.LogUtils;
import appcallback.ServiceHolder;
import vpn.helpers.VpnUtils;

public class LoginManagerHandler extends Handler {
    public final LoginManager loginManager;

    public LoginManagerHandler(LoginManager loginManager2, Looper looper) {
        super(looper);
        this.loginManager = loginManager2;
    }

    @Override
    public void handleMessage(Message message) {
        // A null message is logged and ignored.
        if (message == null) {
            LogWrapper.info("MUM_LoginManagerV2", "msg is null");
            return;
        }
        DebugLogger2.logAppended(VpnUtils.newBuilderWith("msg.what = "), message.what, "MUM_LoginManagerV2");
        int i = message.what;
        if (i == 110) {
            int i2 = message.arg1;
            String str = (String) message.obj;
            AppLogger.write(1, "MUM_LoginManagerV2", "LoginResultProcess, retCode: " + i2);
            // The raw reply goes to LoginNetworkHelper before any callback runs; this branch
            // passes false, while the valid-ticket branch passes true.
            LoginNetworkHelper.Holder.instance.handleLoginResult(false, i2, str);
            LogWrapper.info("MUM_LoginManagerV2", "sendRequestResult: retCode = " + i2);
            List<LoginResultCallback> requestCallbacks;
            synchronized (loginManager.loginLock) {
                // Copying under loginLock lets a callback call unregisterCallback3 on itself, as
                // LoginResultListener does, without a ConcurrentModificationException.
                requestCallbacks = new ArrayList<>(loginManager.loginCallbacks);
            }
            if (!requestCallbacks.isEmpty()) {
                // Every callback gets the same Bundle, with the retCode and the raw reply as
                // "key_login_error_msg", success included.
                Bundle bundle = new Bundle();
                bundle.putInt("key_login_code", i2);
                bundle.putString("key_login_error_msg", str);
                for (LoginResultCallback callback : requestCallbacks) {
                    callback.onLoginResult(bundle);
                }
            }
        } else if (i == 112) {
            int i3 = message.arg1;
            // A failed app-URL request passes its raw obj on as the type-106 data.
            if (i3 != 0) {
                loginManager.sendLoginData(106, i3, (String) message.obj);
                return;
            }
            String str2 = null;
            String simpleName = "AppUrlResp";
            String str3 = (String) message.obj;
            try {
                JSONObject jSONObject = new JSONObject(str3);
                jSONObject.optInt("errorcode");
                jSONObject.optString("msg");
                // Only data.AppUrl feeds the result. A parse failure or a missing "data" object
                // leaves str2 null, and null is then sent with code 0.
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject != null) {
                    str2 = optJSONObject.optString("AppUrl");
                }
            } catch (JSONException e) {
                LogWrapper.error(
                        simpleName,
                        VpnUtils.newBuilderWith("parseFromJson exception, msg: ").append(e.getMessage()).toString());
            }
            loginManager.sendLoginData(106, i3, str2);
        } else if (i == 108) {
            int i4 = message.arg1;
            int i5 = message.arg2;
            String str4 = (String) message.obj;
            // For a failed check, arg2 picks the reason prefix: 10008 gives
            // "SmallTicketRetLogout", and any other value gives "TicketInvalid".
            if (i4 != 0) {
                // only an explicit server error code invalidates the ticket
                boolean z = false;
                // The reply counts as a server verdict only if it mentions "errorcode" and is not
                // one of the two local exception texts.
                if (!"App Data Exception.".equals(str4)
                        && !"App Login Data Exception.".equals(str4)
                        && str4.contains("errorcode")) {
                    z = true;
                }
                if (z) {
                    String str5 = i5 == 10008 ? "SmallTicketRetLogout" : "TicketInvalid";
                    // The reason combines the prefix with the reply's errorcode, which falls back
                    // to 1 when none can be read.
                    int loginRespErrorCode = getLoginRespErrorCode(str4);
                    StringBuilder d2 = LogFormatter.startWith(str5, ":");
                    d2.append(loginRespErrorCode);
                    String sb = d2.toString();
                    AppLogger.write(
                            1,
                            "MUM_LoginManagerV2",
                            "checkTicketValid, 检查大票 retCode(0-有效): " + i4 + (TextUtils.isEmpty(sb) ? "" : Http2Codes.concat(", reason: ", sb)));
                    loginManager.sendLoginData(102, i4, sb);
                } else {
                    // Without a server verdict no type-102 result is sent, so a check that never
                    // reached the server leaves the ticket in place.
                    AppLogger.write(1, "MUM_LoginManagerV2", "checkTicketValid, 检查大票接口不通未返回过期的情况下, 不注销大票");
                }
            } else if (!loginManager.needLogin3()) {
                LoginNetworkHelper.Holder.instance.handleLoginResult(true, i4, str4);
                // The reason is empty on this path, so no ", reason:" part is appended to the log.
                AppLogger.write(1, "MUM_LoginManagerV2", "checkTicketValid, 检查大票 retCode(0-有效): " + i4 + (TextUtils.isEmpty("")
                        ? ""
                        : Http2Codes.concat(", reason: ", "")));
                loginManager.sendLoginData(102, i4, "");
            } else {
                int i6 = -1;
                AppLogger.write(1, "MUM_LoginManagerV2", "checkTicketValid, 大票有效，存储数据前发现已退出登录");
                AppLogger.write(1, "MUM_LoginManagerV2", "checkTicketValid, 检查大票 retCode(0-有效): " + i6 + (TextUtils.isEmpty("") ? "" : Http2Codes.concat(", reason: ", "")));
                loginManager.sendLoginData(102, -1, "");
            }
        } else {
            if (i == 111) {
                int i7 = message.arg1;
                DebugLog.logValue("GET_AVATAR_BASE64 retCode = ", i7, "MUM_LoginManagerV2");
                if (i7 != 0) {
                    return;
                }
                // obj is the Pair built by AvatarBase64Callback, with PhotoCode first and PhotoImg
                // second.
                Pair pair = (Pair) message.obj;
                String str7 = (String) pair.second;
                String str8 = (String) pair.first;
                LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
                String lastAvatarBase64Md5 = loginCache.mmkv.getString("key_avatar_data_md5", "");
                // An unchanged code skips both the cache write and the listener notification, so a
                // repeated avatar reply has no effect.
                boolean isAvatarBase64Changed = !TextUtils.equals(str8, lastAvatarBase64Md5);
                LogUtils.appendLog(
                        new StringBuilder().append("isAvatarBase64Changed: ").append(isAvatarBase64Changed).append(" avatarBase64MD5 = ").append(str8).append(" lastAvatarBase64MD5: "),
                        lastAvatarBase64Md5,
                        "MUM_LoginManagerV2");
                if (!isAvatarBase64Changed) {
                    return;
                }
                // Image and code are written together, so the next comparison uses the code that
                // belongs to the stored image.
                loginCache.mmkv.encode("key_avatar_data", str7);
                loginCache.mmkv.encode("key_avatar_data_md5", str8);
                loginManager.userInfo.avatarBase64 = str7;
                Bundle bundle = new Bundle();
                bundle.putInt("key_ret_type", 105);
                bundle.putInt("key_ret_code", i7);
                bundle.putBoolean("is_avatar_changed", true);
                LoginListenerRegistry.RegistryHolder.instance.notifyListeners(bundle);
            } else if (i == 101) {
                // The flag is reset before cleanup, whatever the logout retCode is.
                loginManager.loggingOut = false;
                int i8 = message.arg1;
                AppLogger.write(
                        1,
                        "MUM_LoginManagerV2",
                        "LOGIN_OUT logoutRetCode: " + i8);
                LogWrapper.info("MUM_LoginManagerV2", "clearData");
                // Cleanup runs for every logout retCode, failed ones included, and then that
                // retCode is reported with type 101.
                ServiceHolder.instance.logout();
                loginManager.userInfo = new UserInfoBean();
                LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
                loginCache.mmkv.encode("key_login_sole_id", "");
                loginCache.mmkv.encode("key_avatar_data", "");
                loginCache.mmkv.encode("key_avatar_data_md5", "");
                loginManager.saveLoginData("");
                loginCache.mmkv.encode("key_user_phone", "");
                loginCache.mmkv.encode("key_invalid_ticket_md5", "");
                // With lastLoginRequestTime at 0, the elapsed time computed in the 105 branch is
                // the whole clock value. The next graphic-lock reply is therefore past 120000 ms
                // and gets stored.
                loginManager.lastLoginRequestTime = 0L;
                loginManager.sendLoginData(101, i8, "LoginManager.sendLogoutResult");
            } else if (i == 105) {
                int i9 = message.arg1;
                String str9 = (String) message.obj;
                DebugLog.logValue("GET_GRAPHIC_LOCK retCode = ", i9, "MUM_LoginManagerV2");
                if (i9 != 0) {
                    return;
                }
                // Server gesture data is kept only when at least 120000 ms (two minutes) have
                // passed since lastLoginRequestTime. For example, a reply at 90000 ms is logged
                // and dropped, while one at 150000 ms is stored.
                long currentTimeMillis = System.currentTimeMillis() - loginManager.lastLoginRequestTime;
                if (currentTimeMillis >= 120000) {
                    LogWrapper.info("MUM_LoginManagerV2", "Gesture ::  save  graphicData");
                    // An empty payload turns the lock off and stores the empty data.
                    boolean z2 = !TextUtils.isEmpty(str9);
                    LoginCache.LoginCacheHolder.instance.setGraphicLockEnabled(z2);
                    LoginCache.LoginCacheHolder.instance.setGraphicData(str9);
                    return;
                }
                StringBuilder b2 = LogFormatter.startWithLong("从服务器拉取到手势密码，但与本地手势密码更新时间间隔为 ", currentTimeMillis, " ms,不超过 ");
                b2.append(120000L);
                b2.append(" ms, " + "不更新手势密码");
                LogWrapper.info("MUM_LoginManagerV2", b2.toString());
            } else if (i == 102) {
                // arg1 is the result and arg2 the step; both are copied into one Bundle shared by
                // every secondary callback.
                int i11 = message.arg1;
                int i12 = message.arg2;
                LogWrapper.debug(
                        "MUM_LoginManagerV2",
                        "sendSecondaryGraphicResult() called  retType = " + i12 + ", code = " + i11);
                List<app.login.LoginManager.LoginSuccessCallback> secondaryCallbacks;
                synchronized (loginManager.secondaryLock) {
                    secondaryCallbacks = new ArrayList<>(loginManager.secondaryCallbacks);
                }
                if (!secondaryCallbacks.isEmpty()) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("key_secondary_request_step", i12);
                    bundle2.putInt("key_secondary_request_result", i11);
                    for (Iterator it = secondaryCallbacks.iterator(); it.hasNext(); ) {
                        ((app.login.LoginManager.LoginSuccessCallback) it.next()).onSuccess(bundle2);
                    }
                }
            } else if (i == 103 || i == 104 || i == 106) {
                int i13 = message.arg1;
                int i14 = message.arg2;
                LogWrapper.debug(
                        "MUM_LoginManagerV2",
                        "sendSecondaryGraphicResult() called " + " retType = " + i14 + ", code = " + i13);
                List<app.login.LoginManager.LoginSuccessCallback> secondaryCallbacks2;
                synchronized (loginManager.secondaryLock) {
                    secondaryCallbacks2 = new ArrayList<>(loginManager.secondaryCallbacks);
                }
                if (secondaryCallbacks2.isEmpty()) {
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putInt("key_secondary_request_step", i14);
                bundle3.putInt("key_secondary_request_result", i13);
                Iterator it2 = secondaryCallbacks2.iterator();
                while (it2.hasNext()) {
                    ((app.login.LoginManager.LoginSuccessCallback) it2.next())
                            .onSuccess(bundle3);
                }
            }
        }
    }

    /**
     * Returns the reply's errorcode, or 1 when the string is empty, not JSON, or lacks the key.
     * For example, {"errorcode":7} gives 7, and "App timeout" gives 1.
     */
    private int getLoginRespErrorCode(String str) {
        int i = 1;
        if (!TextUtils.isEmpty(str)) {
            try {
                return new JSONObject(str).optInt("errorcode", i);
            } catch (Exception e) {
                AppLogger.write(3, "MUM_LoginRespDataV2", VpnUtils.newBuilderWith("getLoginRespErrorCode, catch exception: ").append(e.getMessage()).toString());
            }
        }
        return i;
    }
}
