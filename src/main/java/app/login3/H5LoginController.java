/*
 * Serves the login JSAPI calls of the H5 container and sends their outcomes back to the page.
 * sendTempTicketHandler either queues an exchange of a temporary ticket for an official one or
 * stores a challenge ticket on the current user. For the exchange, loginCallback receives the
 * result and either calls loginSuccess or shows a toast and logs out. callThirdPartyLoginHandler
 * routes on loginType to an app-specific launcher or builds encrypted challenge-auth data. Each
 * launcher creates a per-call callback object that answers the page through callbackResult. The
 * h5Callback and baseUrl fields carry state from a ticket request to loginSuccess, and a second
 * request made before the first completes replaces the stored h5Callback.
 */
package app.login3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.tencent.ioa.feishu.FeiShuActivity;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginParam;
import com.tencent.temm.mummodule.login.v2.jsapi.data.CallThirdPartyLoginResult;
import com.tencent.temm.mummodule.login.v2.jsapi.data.ChallengeAuthParam;
import com.tencent.temm.mummodule.login.v2.jsapi.data.SendTempTicketParam;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.uem.h5container.api.IH5ContainerService;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.ArrayList;

import org.json.JSONObject;

import app.activity.ActivityStack;
import app.log.LogWrapper;
import app.login.IoaTicketTask;
import app.login.LoginNetworkImpl;
import com.tencent.ioa.R;
import app.login5.LoginCache;
import app.netutil.CommonUtils;
import text.TextAppender;
import text.StringBuilders;
import debug.DebugLogger2;
import app.util2.AppLaunchSampler;
import app.util2.AppUtil;
import app.util2.CodecUtils;
import app.vpn.service.Http2Codes;
import app.util2.DeviceInfo2;
import app.vpn.service.LogUtils;
import logger.AppLogger;
import ddauth.SendAuthRequest;
import ddmessage.DdMessageSender;
import ddshare.DdShareApi;
import ddstate.DdAuthState;
import errors.ErrorLogger;
import wework.WeWorkLoginHandler;

/**
 * H5登录管理
 */
public class H5LoginController {

    private static final String TAG = "[miniIAM] MUM_H5LoginController";
    private static final String TAG_COOKIE = "MUM_CookieController";

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile H5LoginController instance;

    /**
     * Lazily creates the shared controller. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static H5LoginController getInstance() {
        if (instance == null) {
            synchronized (H5LoginController.class) {
                if (instance == null) {
                    instance = new H5LoginController();
                }
            }
        }
        return instance;
    }


    /**
     * Read and reset by LoginCloseListener.onStart. When loggedIn is true as the login page
     * starts, the page is closed at once and both flags are cleared.
     */
    public boolean loggedIn = false;
    /**
     * Set to true by LoginCloseListener.onStart when the login page opens without a login, and
     * back to false in its onFinish.
     */
    public boolean loginPending = false;

    /**
     * H5界面点击事件
     */
    public View.OnClickListener menuClickListener = null;
    public boolean menuEnabled = true;

    /**
     * Registered just before an official-ticket exchange is queued. Result code 0 leads to
     * loginSuccess. Any other code shows a toast and logs out.
     */
    public final LoginResultCallback loginCallback = new LoginResultCallback() {
        @Override
        public void onLoginResult(Bundle resultBundle) {
            // The code and message come from fixed bundle keys. A missing code reads as 0 through
            // Bundle.getInt, which counts as success.
            int retCode = resultBundle.getInt("key_login_code");
            String respMsg = resultBundle.getString("key_login_error_msg");
            LogWrapper.info(TAG, "loginCallback, request, retCode: " + retCode + ", respMsg: " + respMsg);
            // The message text is parsed into LoginRespData. A null result falls through to the
            // generic failure text below.
            LoginRespData loginResp = LoginRespData.parse(respMsg);

            if (retCode == 0) {
                loginSuccess();
            } else {
                String loginFailedMsg = "";
                if (loginResp != null) {
                    // Only for error codes 15, 16, 24, 25 and 26 is the server's own message
                    // shown. For example, errorCode 24 with message "X" shows "X", while errorCode
                    // 3 shows R.string.login_failed.
                    switch (loginResp.errorCode) {
                        case 15:
                        case 16:
                        case 24:
                        case 25:
                        case 26:
                            loginFailedMsg = loginResp.message;
                            break;

                    }

                }

                // Also catches a listed code whose message is empty, so the toast never shows
                // blank text.
                if (TextUtils.isEmpty(loginFailedMsg)) {
                    loginFailedMsg = ContextHolder.b.getString(R.string.login_failed);
                }
                AppUtil.showToast(loginFailedMsg, Toast.LENGTH_LONG);
                LoginManager.LoginManagerHolder.instance.logout(null);

            }

            // Runs after both branches, so each registration receives at most one result.
            LoginManager.LoginManagerHolder.instance.unregisterCallback3(loginCallback);
        }
    };

    /**
     * Handles iOA_sendTempTicket. Ticket type 2 starts an official-ticket exchange, and type 4
     * stores a challenge ticket. No other type gets a reply.
     */
    public final IH5ContainerService.ActionCallback sendTempTicketHandler = new IH5ContainerService.ActionCallback() {
        @Override
        public void onAction(String param, IH5ContainerService.ResultCallback h5Callback) {
            LogWrapper.info(TAG, "on JSAPI iOA_sendTempTicket called");
            SendTempTicketParam sendTempTicketParam = AppLaunchSampler.getSharedConfig().fromJson(param, SendTempTicketParam.class);
            if (sendTempTicketParam == null) {
                // This error reply is a plain string, not the JSON form of
                // CallThirdPartyLoginResult that the other handler uses.
                h5Callback.onResult("params invalid");
                return;
            }

            if (sendTempTicketParam.ticketType == 2) { // 官方票据
                // Kept on the controller so loginSuccess can answer the page once the exchange
                // succeeds.
                H5LoginController.this.h5Callback = h5Callback;
                LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
                // The listener is registered before the task is queued, so it is in place when the
                // exchange finishes.
                loginManager.registerCallback3(loginCallback);

                // 组装获取官方票据的参数
                String menuID = sendTempTicketParam.menuID;
                String userID = sendTempTicketParam.userID;
                String deviceType = sendTempTicketParam.deviceType;
                String tempTicket = sendTempTicketParam.tempTicket;
                int officialTicketType = sendTempTicketParam.ticketType;
                String deviceId = app.login.LoginManager.Holder.instance.deviceId;
                // The temporary ticket is logged only as "***", or as an empty string when it is
                // empty.
                AppLogger.log(1, "MUM_LoginManagerV2",
                        String.format("getOfficialTicket, menuID: %s, userID: %s, deviceID: %s, deviceType: %s, tempTicket: %s, ticketType: %d",
                        menuID, userID, deviceId, deviceType, TextUtils.isEmpty(tempTicket) ? "" : "***",
                        Integer.valueOf(officialTicketType)));
                // Stays "" if building or encrypting the JSON throws. The task below is still
                // queued, with the empty params.
                String ticketParams = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("MenuId", menuID);
                    object.put("UserId", userID);
                    object.put("DeviceId", deviceId);
                    object.put("DeviceType", deviceType);
                    object.put("Ticket", tempTicket);
                    object.put("TicketType", officialTicketType);
                    object.put("HostName", LoginManager.safeString(DeviceInfo2.getDeviceAlias(ContextHolder.a)));
                    object.put("Ip", CommonUtils.getLocalIpAddress());
                    object.put("Mac", LoginManager.safeString(DeviceInfo2.getMacAddress(ContextHolder.a)));
                    String os = DeviceInfo2.getRomVersion();
                    // Falls back to "Android" when no ROM version is available.
                    object.put("Os", TextUtils.isEmpty(os) ? "Android" : os);
                    // Milliseconds here. The challenge-auth branch below sends seconds instead.
                    object.put("Timestamp", System.currentTimeMillis());
                    // The JSON text is compressed and encrypted into the string that is sent as
                    // the request parameters.
                    ticketParams = CommonUtils.compressAndEncrypt(object.toString().getBytes());
                } catch (Exception e) {
                    AppLogger.log(3, "MUM_LoginManagerV2",
                            StringBuilders.newBuilder("getOfficialTicket, get params jsonObj err !!!\n").append(e.getMessage()).toString());
                }

                ArrayList<String> ticketUrls = new ArrayList<>();
                app.login.LoginManager loginConfig = app.login.LoginManager.Holder.instance;
                ArrayList<String> baseUrls;
                // The URL list is copied while holding the manager's lock, so the loop below works
                // on a snapshot that other writers holding that lock cannot change.
                synchronized (loginConfig.lock) {
                    baseUrls = new ArrayList<>(loginConfig.loginUrlList);
                }
                // With no base URLs the ticket URL list stays empty, and the task is still queued
                // with it.
                if (baseUrls.isEmpty()) {
                    LogWrapper.info("MUM_LoginNetworkHelper", "Base Login Url list is empty.");
                } else {
                    for (String baseUrl : baseUrls) {
                        // Appends the exchange path to each base URL. Repeats are skipped, so two
                        // equal base URLs give one ticket URL.
                        String ticketUrl = Http2Codes.concat(baseUrl, "/api/v1/Auth/ExchangeTicketV1");
                        if (!ticketUrls.contains(ticketUrl)) {
                            ticketUrls.add(ticketUrl);
                        }
                    }
                }
                AppLogger.log(1, "MUM_LoginManagerV2", "getOfficialTicketURL: " + ticketUrls);
                AppLogger.log(1, "MUM_LoginManagerV2", "newIOAGetTicket");
                LoginNetworkImpl networkImpl = loginManager.httpClient;
                IoaTicketCallback ticketCallback = new IoaTicketCallback(loginManager);
                // The exchange runs on the shared thread pool under the name
                // "newIOAOfficialTicket". IoaTicketCallback is given the login manager, where
                // loginCallback is registered.
                ServiceManager.with(ContextHolder.a).getService(IThreadPool.class)
                        .execute(new IoaTicketTask(networkImpl, ticketUrls, ticketCallback, ticketParams), "newIOAOfficialTicket", 1);
            } else if (sendTempTicketParam.ticketType == 4) {
                // challenge ticket
                UserInfoBean userInfo = LoginManager.LoginManagerHolder.instance.userInfo;
                // The challenge ticket is stored only when the page's userID matches the current
                // user. On a mismatch nothing is stored, yet the page still gets "".
                if (TextUtils.equals(sendTempTicketParam.userID, userInfo.userId)) {
                    LoginManager.LoginManagerHolder.instance.userInfo.challengeTicket = sendTempTicketParam.tempTicket;
                    LogUtils.appendLog(StringBuilders.newBuilder("on JSAPI iOA_sendTempTicket called,setChallengeTicket: "),
                            TextUtils.isEmpty(sendTempTicketParam.tempTicket) ? "" : "***", TAG);
                }
                // An empty string is the only reply for ticket type 4, whether or not the ticket
                // was stored.
                h5Callback.onResult("");
            }
        }
    };

    /**
     * Handles iOA_callThirdPartyLogin by mapping loginType to a login flow. Unparsable params and
     * unknown types are answered with code 1003.
     */
    public final IH5ContainerService.ActionCallback callThirdPartyLoginHandler = new IH5ContainerService.ActionCallback() {
        @Override
        public void onAction(String param, IH5ContainerService.ResultCallback h5Callback) {

            LogWrapper.info(TAG, "on JSAPI iOA_callThirdPartyLogin called, params: " + param);
            CallThirdPartyLoginParam loginParam = AppLaunchSampler.getSharedConfig().fromJson(param, CallThirdPartyLoginParam.class);
            if (loginParam == null) {
                // Uses 1003, the same code the default branch uses for invalid parameters.
                callbackResult(h5Callback, new CallThirdPartyLoginResult(1003, ""));
                return;
            }


            // Types 1 and 2 both go to loginWeWork, with the default or the local app type. 3 goes
            // to doDDLogin, 4 to doFSLogin, 5 to doSSOLogin and 7 to challenge auth. Any other
            // value, such as 6, takes the default branch.
            switch (loginParam.loginType) {
                case 1: {
                    loginWeWork(H5LoginController.this, loginParam, h5Callback, IWWAPI.WWAppType.WwAppTypeDefault);
                    break;
                }
                case 2: {
                    loginWeWork(H5LoginController.this, loginParam, h5Callback, IWWAPI.WWAppType.WwAppTypeLocal);
                    break;
                }
                case 3: {
                    doDDLogin(H5LoginController.this, loginParam, h5Callback);
                    break;
                }
                case 5: {
                    doSSOLogin(loginParam, h5Callback);
                    break;
                }
                case 4: {
                    doFSLogin(H5LoginController.this, loginParam, h5Callback);
                    break;
                }
                case 7: {
                    // Stays "" if any step below throws, and in that case the page receives an
                    // empty string.
                    String ticketInfo = "";
                    try {
                        // 拼接 ticketInfo
                        ChallengeAuthParam.AuthUserInfo authUserInfo = new ChallengeAuthParam.AuthUserInfo();
                        authUserInfo.DeviceId = app.login.LoginManager.Holder.instance.deviceId;
                        authUserInfo.DeviceType = "android";
                        // Always sends TicketType 2 together with the current user's stored
                        // ticket.
                        authUserInfo.TicketType = 2;
                        authUserInfo.MenuId = LoginManager.LoginManagerHolder.instance.userInfo.menuId;
                        authUserInfo.UserId = LoginManager.LoginManagerHolder.instance.userInfo.userId;
                        authUserInfo.Ticket = LoginManager.LoginManagerHolder.instance.userInfo.ticket;
                        authUserInfo.HostName = LoginManager.safeString(DeviceInfo2.getDeviceAlias(ContextHolder.a));
                        authUserInfo.Ip = CommonUtils.getLocalIpAddress();
                        authUserInfo.Mac = LoginManager.safeString(DeviceInfo2.getMacAddress(ContextHolder.a));
                        String os = DeviceInfo2.getRomVersion();
                        authUserInfo.Os = TextUtils.isEmpty(os) ? "Android" : os;
                        // Seconds, found by integer division. For example, 12345 ms becomes 12.
                        authUserInfo.Timestamp = System.currentTimeMillis() / 1000;

                        // The user info is turned into JSON, then compressed and encrypted, and
                        // the result becomes the data field.
                        String challengeAuthParamJson = AppLaunchSampler.getSharedConfig().toJson(authUserInfo);
                        String data = CommonUtils.compressAndEncrypt(challengeAuthParamJson.getBytes());

                        ChallengeAuthParam challengeAuthParam = new ChallengeAuthParam();
                        challengeAuthParam.data = data;
                        // ret is -1 when the current user has no ticket and 0 otherwise. The data
                        // is filled in either way.
                        challengeAuthParam.ret = (TextUtils.isEmpty(LoginManager.LoginManagerHolder.instance.userInfo.ticket)) ? -1 : 0;
                        ticketInfo = AppLaunchSampler.getSharedConfig().toJson(challengeAuthParam);

                        LogWrapper.info("MUM_LoginManagerV2", "challenge auth getTicketInfoForChallengeAuth, ret: " + challengeAuthParam.ret);
                    } catch (Exception e) {
                        ErrorLogger.log(e, StringBuilders.newBuilder("getTicketInfoForChallengeAuth, catch exception: "), "MUM_LoginManagerV2");
                    }
                    // Replies with the raw ChallengeAuthParam JSON rather than a
                    // CallThirdPartyLoginResult.
                    h5Callback.onResult(ticketInfo);
                    break;
                }
                //其他情况统一处理为参数非法
                default: {
                    callbackResult(h5Callback, new CallThirdPartyLoginResult(1003, ""));
                    break;
                }
            }
        }
    };


    /**
     * 企业微信登录
     */
    public static void loginWeWork(H5LoginController loginController, CallThirdPartyLoginParam callThirdPartyLoginParam, IH5ContainerService.ResultCallback h5Callback, IWWAPI.WWAppType wwAppType) {
        // A live top activity is needed to create the API instance and to supply the package name
        // for state. Without one the page gets 1004.
        Activity activity = ActivityStack.Holder.INSTANCE.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            LogWrapper.warn(TAG, "doWWLogin，activity不合法 !");
            loginController.callbackResult(h5Callback, new CallThirdPartyLoginResult(1004, ""));
            return;
        }

        // corpID, agentID and schema are all required. Any empty one returns 1003.
        if (TextUtils.isEmpty(callThirdPartyLoginParam.corpID)
                || TextUtils.isEmpty(callThirdPartyLoginParam.agentID)
                || TextUtils.isEmpty(callThirdPartyLoginParam.schema)) {
            LogWrapper.warn(TAG, "doWWLogin，errCode: 1003");
            loginController.callbackResult(h5Callback, new CallThirdPartyLoginResult(1003, ""));
            return;
        }

        LogUtils.appendLog(StringBuilders.newBuilder("doWWLogin，corpID: ").append(callThirdPartyLoginParam.corpID)
                .append(", agentId: ").append(callThirdPartyLoginParam.agentID).append(", schema: "),
                callThirdPartyLoginParam.schema, TAG);
        String corpID = callThirdPartyLoginParam.corpID;
        String agentID = callThirdPartyLoginParam.agentID;
        String schema = callThirdPartyLoginParam.schema;

        // Created before the checks below, so the 1001 and 1002 failures reach the page the same
        // way as the final result.
        WwLoginCallback wwLoginCallback = new WwLoginCallback(loginController, h5Callback);

        // 通过WWAPIFactory工厂，获取IWWAPI的实例
        IWWAPI wWAPI = WWAPIFactory.createWWAPI(activity);
        // When the app is not installed, the page gets 1001.
        boolean weWorkInstalled = wWAPI.isWWAppInstalled(wwAppType);
        if (!weWorkInstalled) {
            // 未安装
            wwLoginCallback.onValue(new CallThirdPartyLoginResult(1001, ""));
            return;
        }
        // Each app type adds its own two package names before the API-support check and the send.
        if (wwAppType == IWWAPI.WWAppType.WwAppTypeDefault) {
            wWAPI.addPackageName("com.tencent.wework");
            wWAPI.addPackageName("com.tencent.wework.special");
        } else if (wwAppType == IWWAPI.WWAppType.WwAppTypeLocal) {
            wWAPI.addPackageName("com.tencent.weworklocal");
            wWAPI.addPackageName("com.tencent.weworkenterprise");
        }
        boolean apiSupport = wWAPI.isWWAppSupportAPI();
        // When the API is not supported, the page gets 1002.
        if (!apiSupport) {
            // 不支持API
            wwLoginCallback.onValue(new CallThirdPartyLoginResult(1002, ""));
            return;
        }

        // 注册 schema
        wWAPI.registerApp(schema);

        // 发起登录请求
        WWAuthMessage.Req authReq = new WWAuthMessage.Req();
        authReq.sch = schema;  // 第三方应用唯一标识！
        authReq.appId = corpID;  // 企业应用所属的企业id
        authReq.agentId = agentID; //企业应用的id

        // The host's package name is used as the request state.
        authReq.state = activity.getPackageName(); // 第三方自定义状态，可为空

        // The response handler is given the activity, the API instance and wwLoginCallback, the
        // object through which the page is answered.
        wWAPI.sendMessage(authReq,
                wwAppType,
                new WeWorkLoginHandler(activity, wwLoginCallback, wWAPI));
    }

    /**
     * 钉钉登录
     */
    private static void doDDLogin(H5LoginController loginController, CallThirdPartyLoginParam callThirdPartyLoginParam, IH5ContainerService.ResultCallback h5Callback) {
        // Without a live top activity the page gets 1004.
        Activity activity = ActivityStack.Holder.INSTANCE.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            LogWrapper.warn(TAG, "doDDLogin，activity不合法 !");
            loginController.callbackResult(h5Callback, new CallThirdPartyLoginResult(1004, ""));
            return;
        }

        // APP_ID is required. Without it the page gets 1003.
        if (TextUtils.isEmpty(callThirdPartyLoginParam.APP_ID)) {
            LogWrapper.warn(TAG, "doDDLogin, APP_ID null !");
            loginController.callbackResult(h5Callback, new CallThirdPartyLoginResult(1003, ""));
            return;
        }
        String appId = callThirdPartyLoginParam.APP_ID;
        DdLoginCallback ddLoginCallback = new DdLoginCallback(loginController, h5Callback);
        AppLogger.log(1, "MUM_DDShareAPI", "getDDWorkCode， appId: " + appId + " callback: " + ddLoginCallback);
        // The app id and callback are stored in static DdAuthState fields for use outside this
        // call. A later call replaces both.
        DdAuthState.appId = appId;
        DdAuthState.callback = ddLoginCallback;
        DdShareApi ddShareApi = new DdShareApi(activity, appId, true);
        // When the app is not installed the page gets 1001. When its SDK version is below 20160101
        // the page gets 1002.
        if (!ddShareApi.isDDAppInstalled(activity)) {
            // 未安装
            ddLoginCallback.onValue(new CallThirdPartyLoginResult(1001, ""));
        } else if (20160101 > ddShareApi.getSupportSdkVersion(ddShareApi.context)) {
            // 版本不支持授权登录
            ddLoginCallback.onValue(new CallThirdPartyLoginResult(1002, ""));
        } else {
            SendAuthRequest authRequest = new SendAuthRequest();
            authRequest.scope = "sns_login";
            authRequest.state = "ddioatest";
            Context context = ddShareApi.context;
            // When a check in this chain fails, it only writes a log entry. No result is then sent
            // to ddLoginCallback from this method.
            if (ddShareApi.getSupportSdkVersion(context) < 20151201) {
                Log.e("DDShareApiV2", "sendReq failed for dd not supported baseRequest");
            } else if (20160101 > ddShareApi.getSupportSdkVersion(context)) {
                Log.e("DDShareApiV2",
                        TextAppender.concat("sendReq failed for dd not supported baseRequest,minSupportVersion:",
                        20160101, ",dingtalkSupportSdkVersion:").append(ddShareApi.getSupportSdkVersion(context)).toString());
            } else if (!ddShareApi.checkSignature(context, "com.alibaba.android.rimet")) {
                Log.e("DDShareApiV2", "sendReq failed for dd app signature check failed");
            } else if (!authRequest.checkArgs()) {
                Log.e("DDShareApiV2", "sendReq checkArgs fail");
            } else {
                // The auth request is packed into a Bundle and sent together with a VIEW intent
                // for the auth URI, under the app id held by ddShareApi.
                Bundle bundle = new Bundle();
                authRequest.toBundle(bundle);
                String shareAppId = ddShareApi.appId;
                if (context != null) {
                    DdMessageSender.send(context, shareAppId, bundle,
                            new Intent(Intent.ACTION_VIEW, Uri.parse("dingtalk://qr.dingtalk.com/im/send_auth.html")));
                } else {
                    Log.e("DDMessageAct", "send fail, invalid arguments");
                }
            }
        }
    }

    /**
     * 飞书登录
     */
    private static void doFSLogin(H5LoginController loginController, CallThirdPartyLoginParam callThirdPartyLoginParam, IH5ContainerService.ResultCallback h5Callback) {
        // Without a live top activity the page gets 1004.
        Activity activity = ActivityStack.Holder.INSTANCE.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            LogWrapper.warn(TAG, "doFSLogin，当前activity不合法 !");
            loginController.callbackResult(h5Callback, new CallThirdPartyLoginResult(1004, ""));
            return;
        }

        // APP_ID is required. Without it the page gets 1003.
        if (TextUtils.isEmpty(callThirdPartyLoginParam.APP_ID)) {
            LogWrapper.warn(TAG, "doFSLogin, APP_ID null !");
            loginController.callbackResult(h5Callback, new CallThirdPartyLoginResult(1003, ""));
            return;
        }
        LogUtils.appendLog(StringBuilders.newBuilder("doFSLogin: "), callThirdPartyLoginParam.APP_ID, TAG);
        String appId = callThirdPartyLoginParam.APP_ID;
        FsLoginCallback fsLoginCallback = new FsLoginCallback(loginController, h5Callback);
        // The app id and callback are placed in static CommonUtils fields before FeiShuActivity is
        // started, so they are already set when it runs. A later call replaces both.
        CommonUtils.serverHost = appId;
        CommonUtils.loginCallback = fsLoginCallback;
        activity.startActivity(new Intent(activity, FeiShuActivity.class));
    }

    /**
     * sso登录
     */
    private static void doSSOLogin(CallThirdPartyLoginParam callThirdPartyLoginParam, IH5ContainerService.ResultCallback h5Callback) {
        // Returns without answering the page when there is no usable activity.
        Activity activity = ActivityStack.Holder.INSTANCE.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            LogWrapper.info(TAG, "doSSOLogin: activity is empty.");
            return;
        }

        String loginUrl = callThirdPartyLoginParam.url;
        // An empty URL shows an error toast and sends no reply to the page.
        if (TextUtils.isEmpty(loginUrl)) {
            LogWrapper.info(TAG, "doSSOLogin: loginUrl is empty.");
            String tips = ContextHolder.b.getString(R.string.third_login_btn_error);
            CommonUtils.showToast(activity, tips, Toast.LENGTH_LONG);
            return;
        }
        String loginScheme = Uri.parse(loginUrl).getScheme();
        if (!"http".equalsIgnoreCase(loginScheme) && !"https".equalsIgnoreCase(loginScheme)) {
            LogWrapper.info(TAG, "doSSOLogin: loginUrl scheme is not supported.");
            String tips = ContextHolder.b.getString(R.string.third_login_btn_error);
            CommonUtils.showToast(activity, tips, Toast.LENGTH_LONG);
            return;
        }
        DebugLogger2.log("doSSOLogin login url is ok. loginUrl: ", loginUrl, TAG);

        // If startActivity throws, for example because no browser can handle the intent, the catch
        // copies the URL to the clipboard and shows it in a toast.
        try {
            app.login.core.ServiceHolder callbackManager = app.login.core.ServiceHolder.InstanceHolder.INSTANCE;
            AppLogger.log(1, "MUM_H5LoginCallbackManager",
                    "setSSOLoginFinishCallback, is callback null: " + (h5Callback == null));
            // The page callback is stored in the ServiceHolder singleton before the browser opens,
            // so it can be answered once the login finishes.
            callbackManager.service = h5Callback; // 登录完成回调
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
            // The BROWSABLE category limits the intent to activities that accept browsable links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
            String tips = ContextHolder.b.getString(R.string.third_login_tips);
            CommonUtils.showToast(activity, tips, Toast.LENGTH_LONG);
        } catch (Exception e) {
            // 启动失败时复制url到系统剪切板
            LogWrapper.info(TAG, "doSSOLogin err: " + Log.getStackTraceString(e));
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ContextHolder.b
                    .getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("ssourl", loginUrl);
            clipboard.setPrimaryClip(clip);
            String tips = ContextHolder.b.getString(R.string.third_login_browser_error) + loginUrl;
            AppUtil.showToast(tips, Toast.LENGTH_LONG);
        }
    }




    /**
     * Set by the official-ticket path. loginSuccess answers it once and then clears it.
     */
    public IH5ContainerService.ResultCallback h5Callback;
    /**
     * Used by loginSuccess to find which cookies to save. When it is null or empty, nothing is
     * saved.
     */
    public String baseUrl;

    /**
     * Reports the login, saves the WebView cookies for baseUrl, and then answers the stored page
     * callback.
     */
    private void loginSuccess() {
        LogWrapper.info(TAG, "loginSuccess");

        LoginManager.LoginManagerHolder.instance.sendLoginData(100, 0, TAG);

        String url = baseUrl;
        if (TextUtils.isEmpty(url)) {
            LogWrapper.info(TAG_COOKIE, "saveCookies, empty url.");
        } else {
            // Reads the WebView cookie string for baseUrl. When there are no cookies, nothing is
            // saved.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (TextUtils.isEmpty(cookies)) {
                LogWrapper.info(TAG_COOKIE, "saveCookies, empty cookies.");
            } else {
                LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
                // The key is a fixed prefix plus the URL's digest, so each URL keeps its own
                // cookie entry. Saving again for the same URL overwrites it.
                String urlKey = CodecUtils.digest(url);
                boolean isCookiesSaved = loginCache.mmkv.encode("k_c_p_" + urlKey, cookies);
                // The cookie values are logged only as "***".
                LogUtils.appendLog(new StringBuilder().append("saveCookies, isSuccess: ").append(isCookiesSaved)
                        .append(" url = ").append(url).append(" cookies: "), "***", TAG_COOKIE);
            }
        }

        // 登录完成后需要回调 h5Callback 告知 H5 登录结果
        if (h5Callback == null) {
            LogWrapper.error(TAG, "loginSuccess, mH5Callback is null !!!");
            return;
        }
        // A null result tells the page that the login succeeded.
        h5Callback.onResult(null);
        // Cleared so that a later success without a new request cannot answer the same page twice.
        h5Callback = null;
    }

    /**
     * Turns the result into JSON with the shared serializer and passes it to callback, which must
     * not be null. Every error reply built in this class, such as code 1003, goes through here.
     */
    public final void callbackResult(IH5ContainerService.ResultCallback callback, CallThirdPartyLoginResult result) {
        String retString = AppLaunchSampler.getSharedConfig().toJson(result);
        callback.onResult(retString);
    }
}
