/*
 * Builds request payloads and endpoint URLs for login, one-time bypass tickets, gesture passwords
 * and avatars, and processes the login response. Each endpoint list is derived by appending an API
 * path to every base URL, copied from the shared LoginManager under its lock. Payloads are JSON
 * objects, some passed through CommonUtils.compressAndEncrypt. The sole id made for a new login is
 * stored in LoginCache, so a later non-new login can reuse it. handleLoginResult fills user info,
 * caches bypass fields and saves the response; unless bypass is enabled, it then requests gesture
 * data and, when the avatar hash changed, the avatar.
 */
package app.login;

import android.text.TextUtils;

import app.log.LogWrapper;
import logger.AppLogger;
import app.login5.LoginCache;
import app.login3.AvatarBase64Callback;
import app.login3.GraphicLockCallback;
import app.login3.LoginRespData;
import app.netutil.CommonUtils;
import errors.ErrorLogger;
import app.util2.CodecUtils;
import app.util2.DeviceInfo2;

import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetworkHelper {
    /**
     * Last sole id generated or loaded; empty until buildLoginParams, getLoginJsonObject2 or
     * getSoleId sets it.
     */
    public String soleId = "";

    /**
     * The task argument is ignored; Holder passes null.
     */
    public LoginNetworkHelper(PickLoginH5UrlTask task) {
    }

    public static String buildPingUrl(LoginNetworkHelper holder, String url) {
        if(TextUtils.isEmpty(url)){return "";}
        StringBuilder builder = new StringBuilder(url.startsWith("http")|| url.startsWith("https") ? url : "https://" + url);
        return builder.append("/ioa/ping").toString();
    }
    //所有一次性验证的URL
    public static List<String> getBypassTicketUrls() {
        List<String> urlList = new ArrayList<>();

        LoginManager loginManager = LoginManager.Holder.instance;
        List<String> tempList;
        synchronized (loginManager.lock) {
            // Copying under the lock lets the loop run without holding the monitor, unaffected by
            // a concurrent setLoginUrlList.
            tempList = new ArrayList<>(loginManager.loginUrlList);
        }
        if (tempList.isEmpty()) {
            LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
        } else {
            for (String baseUrl : tempList) {
                String url = baseUrl + "/clientticket/public/v1/GetBypassTicket";
                if (!urlList.contains(url)) { //filter duplicated urls
                    urlList.add(url);
                }
            }
        }

        AppLogger.log(1, "MUM_LoginNetworkHelper", "getBypassTicketUrl: " + urlList);
        return urlList;
    }
    /**
     * Produces a URL whose single query parameter v carries the device JSON, compressed, encrypted
     * and URL-encoded. Only the first URL from getUrlsForApi is used. Returns "" when no base URL
     * is set or any step throws. Each call makes a new sole id and stores it, replacing the
     * previous one.
     */
    public final String buildLoginParams(String loginApi) {
        AppLogger.log(1, "MUM_LoginNetworkHelper", "genLoginParams: apiInfo = " + loginApi);
        String encryptJson = "";
        try {
            List<String> loginUrlList = getUrlsForApi(loginApi);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mac",
                    nullToEmpty(DeviceInfo2.getMacAddress(ContextHolder.a)));
            jsonObject.put("device_id",
                    LoginManager.Holder.instance.deviceId);

            jsonObject.put("host_name",
                    nullToEmpty(DeviceInfo2.getDeviceAlias(ContextHolder.a)));
            jsonObject.put("device_type",
                    "Android");
            // Seconds since the epoch, sent as a string.
            long timeStamp = System.currentTimeMillis() / 1000;
            jsonObject.put("time_stamp", String.valueOf(timeStamp));
            String osVersion = DeviceInfo2.getRomVersion();
            jsonObject.put("os",
                    TextUtils.isEmpty(osVersion) ? "Android" : osVersion);
            jsonObject.put("ip",
                    CommonUtils.getLocalIpAddress());
            // Cached right away so getSoleId can recover it when the field is empty.
            soleId = generateSoleId();
            LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_sole_id", soleId);
            jsonObject.put("sole_id",
                    soleId);
            jsonObject.put("context", "");
            jsonObject.put("os_type",
                    1);
            jsonObject.put("out_flag",
                    "outer");
            jsonObject.put("scheme",
                    "ioazt");

            String encryptorDecryptStr = CommonUtils.compressAndEncrypt(jsonObject.toString().getBytes());
            // Encoded because the encrypted text is placed in a query parameter.
            String encodeStr = URLEncoder.encode(encryptorDecryptStr,"utf-8");

            if (!loginUrlList.isEmpty()) {
                String url = loginUrlList.get(0);
                encryptJson = url + "?v=" + encodeStr;
            }
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e, new StringBuilder("genLoginParams : "), "MUM_LoginNetworkHelper");
        }
        return encryptJson;
    }
    //一次性验证参数
    public String getSoleId() {
        // Falls back to the cached value only when the in-memory one is empty; returns "" if
        // neither exists.
        if (TextUtils.isEmpty(soleId)) {
            soleId = LoginCache.LoginCacheHolder.instance.mmkv.getString("key_login_sole_id", "");
        }
        return soleId;
    }
    public final String generateSoleId() {
        // Draws 32 characters from this 62-character alphabet with SecureRandom, appends the
        // current millisecond time and returns the CodecUtils.digest of the combined string.
        String sourceStr = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            stringBuilder.append(sourceStr.charAt(random.nextInt(sourceStr.length())));
        }
        String str = stringBuilder.toString() + System.currentTimeMillis();
        return CodecUtils.digest(str);
    }
    public List<String> getUrlsForApi(String api) {
        List<String> urlList = new ArrayList<>();

        LoginManager loginManager = LoginManager.Holder.instance;
        List<String> tempList;
        synchronized (loginManager.lock) {
            tempList = new ArrayList<>(loginManager.loginUrlList);
        }
        if (tempList.isEmpty()) {
            LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
            return urlList;
        }

        for (String baseUrl : tempList) {
            String url = baseUrl + api;
            if (!urlList.contains(url)) { //filter duplicated urls
                urlList.add(url);
            }
        }

        return urlList;
    }

    public String getCheckTicketParams(String loginResult, String loginResultKey) {
        // Returns "" when loginResult is empty or unparsable, or has no data or no ticket;
        // otherwise the encrypted JSON of ticket and device fields, or "" if building it throws.
        String urlParams = "";
        if(TextUtils.isEmpty(loginResult)){
            LogWrapper.info("MUM_LoginNetworkHelper", "[" + loginResultKey + "] getCheckTicketParamsV2, mid: " + LoginManager.Holder.instance.deviceId + ", data: " + loginResult);
            return urlParams;
        }
        LoginRespData loginRespData = LoginRespData.parse(loginResult);
        if (loginRespData == null || loginRespData.data == null || TextUtils.isEmpty(loginRespData.data.ticket)) {
            return urlParams;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MenuId", loginRespData.data.menuId);
            jsonObject.put("UserId", loginRespData.data.userId);
            LoginManager loginManager = LoginManager.Holder.instance;
            jsonObject.put("DeviceId", loginManager.deviceId);
            jsonObject.put("DeviceType", loginRespData.data.deviceType);
            jsonObject.put("Ticket", loginRespData.data.ticket);
            jsonObject.put("TicketType", loginRespData.data.ticketType);
            jsonObject.put("HostName", nullToEmpty(DeviceInfo2.getDeviceAlias(ContextHolder.a)));
            jsonObject.put("Ip", CommonUtils.getLocalIpAddress());
            jsonObject.put("Mac", DeviceInfo2.getMacAddress(ContextHolder.a));
            String osVersion = DeviceInfo2.getRomVersion();
            jsonObject.put("Os", TextUtils.isEmpty(osVersion) ? "Android" : osVersion);
            // Seconds since the epoch, put as a number here.
            jsonObject.put("Timestamp", System.currentTimeMillis() / 1000);
            int deviceNetworkLocation = loginManager.getNetworkLocation();
            // 1 for inner network, 2 for outer, as derived by LoginManager.
            jsonObject.put("DeviceNetworkLocation", deviceNetworkLocation);
            // the ticket is not logged, only the json length
            LogWrapper.info("MUM_LoginNetworkHelper", "[" + loginResultKey + "] getCheckTicketParamsV2, json length: " + jsonObject.toString().length() + ". 客户端位于内网？" + (deviceNetworkLocation == 1 ?  "内网" : "外网"));
            urlParams = CommonUtils.compressAndEncrypt(jsonObject.toString().getBytes());
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e, new StringBuilder("[").append(loginResultKey).append("] getCheckTicketParamsV2 err !!!\n"), "MUM_LoginNetworkHelper");
        }
        return urlParams;
    }
    //手势密码信息链接
    public List<String> getGestureInfoUrls() {
        List<String> urlList = getUrlsForApi("/api/public/clientlogin/gesture_pwd_info");
        LogWrapper.info("MUM_LoginNetworkHelper", "getGestureInfoUrl: url size = " + urlList.size());
        return urlList;
    }
    //手势密码更新链接
    public List<String> getGestureUpdateUrls() {
        List<String> urlList = getUrlsForApi("/api/public/clientlogin/update_info");
        LogWrapper.info("MUM_LoginNetworkHelper", "getGestureUpdateUrl: url = " + urlList.size());
        return urlList;
    }
    public final JSONObject getLoginJsonObject2(String userId, String password, boolean isNewLogin) throws JSONException {
        // Builds the plain login JSON. JSONException from put reaches the caller. Only the
        // password length goes to the log.
        LogWrapper.info("MUM_LoginNetworkHelper", "getLoginJsonObject() called with: "
                + "account = [" + userId
                + "], password.length() = ["
                + password.length()
                + "], isLogin = [" + isNewLogin + "]");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);  //用户名
        jsonObject.put("password", password);  //密码
        jsonObject.put("old_password", "");  //旧密码
        jsonObject.put("host_name", nullToEmpty(DeviceInfo2.getDeviceAlias(ContextHolder.a)));  //主机名
        jsonObject.put("ip", CommonUtils.getLocalIpAddress());  //IP 地址
        jsonObject.put("mac", nullToEmpty(DeviceInfo2.getMacAddress(ContextHolder.a)));  //MAC 地址
        String mid = LoginManager.Holder.instance.deviceId;
        jsonObject.put("device_id", mid);  //设备 ID
        jsonObject.put("device_type",
                "Android");  //设备类型
        long timeStamp = System.currentTimeMillis() / 1000;
        jsonObject.put("time_stamp", String.valueOf(timeStamp));  //时间戳
        String osVersion = DeviceInfo2.getRomVersion();
        osVersion = TextUtils.isEmpty(osVersion) ? "Android" : osVersion;
        jsonObject.put("os",
                osVersion);  //系统版本
        jsonObject.put("account_type", 0);  //账户类型
        jsonObject.put("seat", "");  //工位号
        jsonObject.put("otp", "");  //动态密码
        // A new login makes and caches a fresh sole id; otherwise the in-memory or cached one is
        // reused, which may be "".
        if(isNewLogin) {
            soleId = generateSoleId();
            LoginCache.LoginCacheHolder.instance.mmkv.encode("key_login_sole_id", soleId);
        }else {
            soleId = getSoleId();
        }
        jsonObject.put("sole_id", soleId); //一次性登录校验

        // Without a device id the full object is discarded and only user_id with an empty password
        // is returned; the sole id has already been generated and cached by this point.
        if(TextUtils.isEmpty(mid)){
            LogWrapper.info("MUM_LoginNetworkHelper", "getLoginJsonObject mid is null. 设备注册失败，返回不完整登录参数");
            JSONObject object = new JSONObject();
            object.put("user_id", userId);
            object.put("password", "");
            return object;
        }else {
            return jsonObject;
        }
    }
    public final String nullToEmpty(String str){
        // Maps null, "" and the text "null" in any letter case to ""; other strings pass
        // unchanged.
        if(TextUtils.isEmpty(str) || str.equalsIgnoreCase("null")){
            return "";
        }
        return str;
    }
    public void handleLoginResult(boolean isBypassRequest, int code, String resp) {
        // Nothing happens unless the transport code is 0.
        if (code != 0) {
            return;
        }

        LoginRespData loginRespData = LoginRespData.parse(resp);
        // The response is used only if it parses, has errorCode 0, has data and has status 0;
        // every other case returns without touching state.
        if (loginRespData == null || loginRespData.errorCode != 0) {
            loginRespData = null;
        }
        if (loginRespData == null || loginRespData.data == null || loginRespData.data.status != 0) {
            loginRespData = null;
        }
        if (loginRespData == null) {
            return;
        }

        boolean enableByPass = loginRespData.data.byPassSwitch == 1;
        // A bypass check with the switch on only sets bypassMode and returns, skipping user info,
        // cache and saving.
        if(isBypassRequest){
            if(enableByPass){
                app.login3.LoginManager.LoginManagerHolder.instance.userInfo.bypassMode = true;
                LogWrapper.info("MUM_LoginNetworkHelper", "BypassMode: checkTicketValid success");
                return;
            }
        }

        app.login3.LoginManager loginMgr = app.login3.LoginManager.LoginManagerHolder.instance;
        // Compared before fillUserInfo replaces the stored hash, so it tells whether the avatar
        // changed since the previous login.
        boolean isAvatarMd5Equal = TextUtils.equals(loginMgr.userInfo.avatarMd5, loginRespData.data.avatarMd5);
        String phoneNum = loginRespData.data.phone;
        // An empty phone in the response is filled from the cached phone; a non-empty one
        // refreshes the cache.
        if(TextUtils.isEmpty(phoneNum)){
            loginRespData.data.phone = LoginCache.LoginCacheHolder.instance.mmkv.getString("key_user_phone", "");
        }else{
            LoginCache.LoginCacheHolder.instance.mmkv.encode("key_user_phone", loginRespData.data.phone);
        }
        loginMgr.fillUserInfo(loginRespData.data);
        loginMgr.userInfo.bypassMode = loginRespData.data.byPassSwitch == 1;

        List<String> urlList = getBypassTicketUrls();
        String bypassUrl = urlList.toString();
        LoginManager loginManager = LoginManager.Holder.instance;
        String mid = loginManager.deviceId;

        // Concatenation with "" gives the text form of the numeric id.
        String uid = loginRespData.data.id + "";
        String menuId = loginRespData.data.menuId;
        String userId = loginRespData.data.userId;
        String userName = loginRespData.data.userName;
        LoginCache cache = LoginCache.LoginCacheHolder.instance;
        cache.mmkv.encode("key_bypass_url", bypassUrl);
        cache.mmkv.encode("key_bypass_mid", mid);
        cache.mmkv.encode("key_bypass_uid", uid);
        cache.mmkv.encode("key_bypass_menu_id", menuId);
        cache.mmkv.encode("key_bypass_user_id", userId);
        cache.mmkv.encode("key_bypass_user_name", userName);

        LogWrapper.info("MUM_LoginManagerV2", "BypassMode: loginSuccessV2, cache mid:" + cache.getBypassMid() + ", uid:" + cache.getBypassUid() + ", menuId:" + cache.getBypassMenuId() + ", userId:" + cache.getBypassUserId() + ", userName:" + cache.getBypassUserName() + ", url: " + cache.mmkv.getString("key_bypass_url", ""));

        //Login success, save login data.
        loginMgr.saveLoginData(resp);

        // With bypass enabled, processing stops after saving, so no gesture or avatar requests are
        // sent.
        if(enableByPass) return;

        //Get Gesture Password and avatar base64.
        LogWrapper.info("MUM_LoginManagerV2", "getGraphicLock");

        // 获取手势密码
        LoginNetworkHelper dataHelper = LoginNetworkHelper.Holder.instance;
        // The gesture request goes through loginMgr.httpClient, and GraphicLockCallback handles
        // its reply.
        String params = dataHelper.getGraphicInfoParams(loginMgr.userInfo);
        List<String> urls = dataHelper.getGestureInfoUrls();
        loginMgr.httpClient.getGraphicData(urls, params, new GraphicLockCallback(loginMgr));
        // 判断头像md5
        if (isAvatarMd5Equal) return;

        UserInfoBean userInfoBean = loginMgr.userInfo;
        String photoUrl = userInfoBean.avatar;

        LogWrapper.info("MUM_LoginManagerV2", "getAvatarBase64, photoUrl: " + photoUrl);

        if(TextUtils.isEmpty(photoUrl)){
            return;
        }

        // If building the JSON throws, params stays "" and the request is still sent with it.
        params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PhotoUrl", userInfoBean.avatar);  //用户头像地址
            jsonObject.put("UserId", userInfoBean.userId);  //用户名
            jsonObject.put("Ticket", userInfoBean.ticket);  // 用户认证ticket
            jsonObject.put("DeviceId", loginManager.deviceId);  //设备 ID
            jsonObject.put("DeviceNetworkLocation", loginManager.getNetworkLocation());
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e, new StringBuilder("getAvatarBase64Params : "), "MUM_LoginNetworkHelper");
        }
        // the ticket is not logged, only the params length
        LogWrapper.info("MUM_LoginNetworkHelper", "getAvatarBase64Params params.length() = " + params.length());
        urls = dataHelper.getUrlsForApi("/api/v1/Auth/DescribeAvatar");

        LogWrapper.info("MUM_LoginNetworkHelper", "getAvatarBase64Url: url size = " + urls.size());

        LoginNetworkImpl httpClient = loginMgr.httpClient;
        AvatarBase64Callback avatarCallback = new AvatarBase64Callback(loginMgr, dataHelper);
        LogWrapper.info("MUM_LoginNetworkImpl", "getAvatarBase64Data: ");
        // The avatar request runs on the IThreadPool service, not on the calling thread.
        ServiceManager.with(ContextHolder.a).getService(IThreadPool.class)
                .execute(new GraphicRequestTask(httpClient, urls, params, avatarCallback), "getAvatarBase64Data", 1);

    }
    //解析手势密码数据
    public String parseGraphicData(String data) {
        // Returns "" for empty input, for a nonzero ret or errorcode (optInt counts missing fields
        // as 0) and for a missing data key. Otherwise it decrypts and inflates data.gesture_pwd.
        // Exceptions, such as data lacking gesture_pwd, are logged and leave the result "".
        String graphic = "";
        try {
            if (TextUtils.isEmpty(data)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(data);
            int ret = jsonObject.optInt("ret");
            int errorCode = jsonObject.optInt("errorcode");
            LogWrapper.info("MUM_LoginNetworkHelper", "parseGraphicData: ret = " + ret + ", errorCode = " + errorCode);
            if (ret != 0 || errorCode != 0) {
                return "";
            }
            if (!jsonObject.has("data")) {
                LogWrapper.info("MUM_LoginNetworkHelper", "NO gesture data.");
                return "";
            }
            String dataValue = jsonObject.getJSONObject("data").getString("gesture_pwd");
            if (!TextUtils.isEmpty(dataValue)) {
                graphic = CommonUtils.decryptAndInflate(dataValue.getBytes());
            }
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e, new StringBuilder("parseGraphicData exception : "), "MUM_LoginNetworkHelper");
        }
        // The null guard keeps logging from failing, since graphic holds whatever
        // decryptAndInflate returned.
        AppLogger.log(1, "MUM_LoginNetworkHelper", "parseGraphicData: 手势密码 graphic.length() = " + (graphic == null ? 0 : graphic.length()));
        return graphic;
    }
    //获取手势参数
    public String getGraphicInfoParams(UserInfoBean userInfoBean) {
        // Unlike the check-ticket payload, this JSON is returned unencrypted; it is "" if building
        // it throws.
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid",
                    userInfoBean.id);
            jsonObject.put("user_id",
                    userInfoBean.userId);
            jsonObject.put("ticket",
                    userInfoBean.ticket);
            LoginManager loginManager = LoginManager.Holder.instance;
            jsonObject.put("device_id", loginManager.deviceId);
            jsonObject.put("DeviceNetworkLocation", loginManager.getNetworkLocation());
            // the ticket is not logged, only the json length
            LogWrapper.info("MUM_LoginNetworkHelper", "data json length: " + jsonObject.toString().length());
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e, new StringBuilder("getGraphicInfoParams : "), "MUM_LoginNetworkHelper");
        }
        AppLogger.log(1, "MUM_LoginNetworkHelper", "getGraphicInfoParams params.length() = " + params.length());
        return params;
    }

    public String getGraphicUpdateParams(UserInfoBean userInfoBean, String graphic) {
        String params = "";
        try {
            // The gesture string is encrypted before it goes into the JSON; an empty gesture is
            // sent as "".
            graphic = TextUtils.isEmpty(graphic) ? "" : CommonUtils.compressAndEncrypt(graphic.getBytes());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid",
                    userInfoBean.id);
            jsonObject.put("user_id",
                    userInfoBean.userId);
            jsonObject.put("ticket",
                    userInfoBean.ticket);
            jsonObject.put("gesture_pwd", graphic);
            jsonObject.put("type", 1);
            LoginManager loginManager = LoginManager.Holder.instance;
            jsonObject.put("device_id", loginManager.deviceId);
            jsonObject.put("DeviceNetworkLocation", loginManager.getNetworkLocation());
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e, new StringBuilder("getGraphicUpdateParams : "), "MUM_LoginNetworkHelper");
        }
        // the ticket and gesture password are not logged, only the params length
        AppLogger.log(1, "MUM_LoginNetworkHelper", "getGraphicUpdateParams params.length() = " + params.length());

        return params;
    }

    public interface Holder {
        /**
         * Eagerly created shared instance with no task attached.
         */
        LoginNetworkHelper instance = new LoginNetworkHelper(null);
    }

}
