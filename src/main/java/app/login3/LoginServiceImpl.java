/*
 * Implements the login service interface as a thin layer over shared singletons, keeping no state
 * of its own. The listener and credential setters write fields on app.login.LoginManager. Login
 * state, user info and logout go through the LoginManager of this package, and listener add and
 * remove go through LoginListenerRegistry. Several calls start UI instead of changing state:
 * logout opens PickHiQUrlPage with a ChallengeAuthOpener, updateTicket loads an H5 login page, and
 * startLoginActivity opens the QR scan screen. Call updateToken before updateTicket, because the
 * stored tenantId is read into the login URL.
 */
package app.login3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import appcallback.ServiceHolder;
import app.login5.LoginCache;
import app.login.core.LoginListenerRegistry;
import app.log.LogWrapper;
import logger.AppLogger;
import app.login.ValueCallback2;
import app.activity.ActivityStack;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.mummodule.login.v2.view.PickHiQUrlPage;
import com.tencent.temm.mummodule.login.view.QRCodeScanMainActivity;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.uem.h5container.api.Builder;
import com.tencent.uem.h5container.api.IH5ContainerService;

import java.util.List;
import java.util.Objects;

public class LoginServiceImpl implements ILoginService
{
    public LoginServiceImpl()
    {
        AppLogger.log(1, "MUM_LoginServiceV2", "on construct v2");
    }

    @Override
    public void removeLoginStateListener(ILoginService.LoginStateListener listener)
    {
        // Removal runs under registry.lock so it does not interleave with other code holding that
        // lock; a null listener is skipped, and removing one never added leaves the collection
        // unchanged.
        LoginListenerRegistry registry = LoginListenerRegistry.RegistryHolder.instance;
        synchronized (registry.lock)
        {
            if (listener != null) {
                registry.listeners.remove(listener);
            }
        }
    }

    @Override
    public void notifyLoginState(Bundle bundle)
    {
        ServiceHolder.instance.onLoginRequest(bundle);
    }


    @Override
    public void handleLogin(boolean forceCheck, String operate)
    {
        // needLogin is computed before the log so the logged value is the one that picks the
        // branch below.
        boolean needLogin = needLogin();
        LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
        String loginData = loginManager.getLoginData();
        LogWrapper.info("MUM_LoginServiceV2", "[" + operate + "]checkTicketValid, forceCheck: " + forceCheck + ", needLogin: " + needLogin + ", loginData: " + loginData);
        // When login is needed, the same 102, 1 pair as handleLogout is sent at once, with an
        // empty detail. Otherwise the ticket check is posted to mainHandler and runs later on that
        // handler's looper, not inside this call, with forceCheck and operate passed along.
        if (needLogin) {
            loginManager.sendLoginData(102, 1, "");
        } else {
            loginManager.mainHandler.post(new CheckTicketTask(loginManager, loginData, forceCheck, operate));
        }
    }


    @Override
    public void setLogoutClickListener(View.OnClickListener listener)
    {
        // Each listener setter replaces one field on app.login.LoginManager rather than adding to
        // a list, so a later call overwrites the earlier listener and null stores null; field
        // names differ from setter names, so check which field a setter writes before changing it.
        app.login.LoginManager.Holder.instance.dialogCancelListener = listener;
    }


    @Override
    public UserInfoBean getUserInfo()
    {
        // Returns the manager's own UserInfoBean reference, so caller changes and the
        // challengeTicket reset done by refreshLogin are seen on the same object.
        return LoginManager.LoginManagerHolder.instance.userInfo;
    }


    @Override
    public void updateAccount(String logoutDetail)
    {
        AppLogger.log(1, "MUM_LoginServiceV2", "logoutAndJump. logoutDetail: " + logoutDetail);
        LoginManager.LoginManagerHolder.instance.logout(logoutDetail);
    }


    @Override
    public void setLoginResultListener(ILoginService.LoginResultListener loginListener)
    {
        app.login.LoginManager.Holder.instance.loginListener = loginListener;
    }


    @Override
    public void setLoginClickListener(View.OnClickListener listener)
    {
        app.login.LoginManager.Holder.instance.backListener = listener;
    }


    @Override
    public void setSwitchClickListener(View.OnClickListener listener)
    {
        app.login.LoginManager.Holder.instance.dialogOkListener = listener;
    }


    @Override
    @Deprecated
    public int getLoginVersion()
    {
        // Always 2; setLoginVersion has no effect, so nothing changes the reported value.
        return 2;
    }

    @Override
    public UserInfoBean getLastUserInfo()
    {
        // Rebuilds the last user from LoginCache's bypass fields; a null or empty uid yields null
        // rather than an empty bean.
        String loginUid = LoginCache.LoginCacheHolder.instance.getBypassUid();
        if (TextUtils.isEmpty(loginUid))
        {
            return null;
        }
        else
        {
            UserInfoBean userInfoBean = new UserInfoBean();
            try
            {
                // The uid is parsed as an int: "12345" gives 12345, while "12a" or "3000000000"
                // (beyond Integer.MAX_VALUE) throws, the exception is swallowed, and id keeps what
                // UserInfoBean's constructor set while the other fields are still filled in.
                userInfoBean.id = Integer.valueOf(loginUid);
            }
            catch (Exception ignored) { }
            LoginCache loginCache = LoginCache.LoginCacheHolder.instance;
            loginCache.getBypassMid();
            String loginMenuId = loginCache.getBypassMenuId();
            String loginUserId = loginCache.getBypassUserId();
            String loginUserName = loginCache.getBypassUserName();
            userInfoBean.userId = loginUserId;
            userInfoBean.userName = loginUserName;
            userInfoBean.menuId = loginMenuId;
            return userInfoBean;
        }
    }

    @Override
    public void addLoginStateListener(ILoginService.LoginStateListener listener)
    {
        LoginListenerRegistry.RegistryHolder.instance.addListener(listener);
    }

    @Override
    public void updateCredential(String guid, String deviceId)
    {
        app.login.LoginManager holder = app.login.LoginManager.Holder.instance;
        holder.guid = guid;
        holder.deviceId = deviceId;
    }


    @Override
    public void logout()
    {
        // requireNonNull throws NullPointerException before any page is launched if the
        // H5LoginController singleton is missing.
        H5LoginController instance = H5LoginController.getInstance();
        Objects.requireNonNull(instance);
        ChallengeAuthOpener challengeAuthOpener = new ChallengeAuthOpener(instance);
        AppLogger.log(1, "MUM_LoginNetworkHelper", "getLoginUrl/selectLoginServerUrl");
        // The top activity is preferred so the page is started from the visible screen; with no
        // activity on the stack ContextHolder.b is used.
        Context context = ActivityStack.ActivityStackHolder.instance.getTopActivity();
        if (context == null) {
            context = ContextHolder.b;
        }
        ValueCallback2<String> previousCallback = PickHiQUrlPage.commonHeaderHolder;
        AppLogger.log(1, "MUM_PickHiQUrlPage", "launch");
        // The static commonHeaderHolder is replaced with the new opener before startActivity, so
        // it already holds this opener when PickHiQUrlPage is created; any earlier holder is
        // overwritten.
        PickHiQUrlPage.commonHeaderHolder = challengeAuthOpener;
        Intent intent = new Intent(context, PickHiQUrlPage.class);
        // starting from a non-activity context needs a new task
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void handleLogout(boolean forceCheck, String detail)
    {
        // Sends the same 102, 1 pair handleLogin uses when login is needed, but carries detail
        // instead of an empty string.
        AppLogger.log(1, "MUM_LoginServiceV2", "onTicketInvalid, 登录大票过期：" + detail);
        LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
        loginManager.sendLoginData(102, 1, detail);
    }

    @Override
    @Deprecated
    public void setLoginVersion(int version)
    {
    }

    @Override
    public void setSettingClickListener(View.OnClickListener listener)
    {
        app.login.LoginManager.Holder.instance.regetListener = listener;
    }

    @Override
    public boolean isLoginValid()
    {
        Objects.requireNonNull(H5LoginController.getInstance());
        // True only while the top activity's simple class name is SingleTopH5ContainerActivity or
        // PickHiQUrlPage, the page logout starts; no top activity or any other screen gives false.
        // Matching is by simple name, so a same-named class in another package also counts.
        Activity activity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
        if (activity != null) {
            String simpleName = activity.getClass().getSimpleName();
            LogWrapper.info("[miniIAM] MUM_H5LoginController", "is challenge auth h5 showing ? " + simpleName);
            if (TextUtils.equals(simpleName, "SingleTopH5ContainerActivity")
                    || TextUtils.equals(simpleName, "PickHiQUrlPage")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateToken(String token)
    {
        // Stored as tenantId, which updateTicket appends to the login URL as Tenant-Id.
        app.login.LoginManager.Holder.instance.tenantId = token;
    }

    @Override
    public void updateTicket(String url)
    {
        AppLogger.log(1, "MUM_LoginServiceV2", "startPCLogin: loginUrl: " + url);
        Objects.requireNonNull(ServiceHolder.instance);
        H5LoginController h5LoginController = H5LoginController.getInstance();
        Objects.requireNonNull(h5LoginController);
        IH5ContainerService service = ServiceManager.with(ContextHolder.b).getService(IH5ContainerService.class);
        // Both JS callbacks are registered before the page loads, each handled with the same
        // H5LoginController.
        service.registerCallback("iOA_callThirdPartyLogin", new CallThirdPartyLoginHandler(h5LoginController));
        service.registerCallback("iOA_getUserInfo", new UserInfoJsHandler(h5LoginController));
        Builder builder = service.createBuilder(ContextHolder.b);
        Objects.requireNonNull(builder);
        builder.bottomBarStyle = 8;
        builder.showShare = true;
        String loginUrl = String.format("%s&Tenant-Id=%s&common-header=%s", url, app.login.LoginManager.Holder.instance.tenantId, PickHiQUrlPage.getCommonHeader());
        LogWrapper.info("[miniIAM] MUM_H5LoginController", "showPCLoginH5, loginUrl: " + loginUrl);
        service.withBuilder(builder).loadUrl(loginUrl);
    }

    @Override
    public boolean needLogin()
    {
        LoginManager loginManager = LoginManager.LoginManagerHolder.instance;
        // handleLogin uses this result to choose between sending login data at once and posting a
        // ticket check.
        return loginManager.needLogin3();
    }

    @Override
    public boolean isLoggingOut()
    {
        return LoginManager.LoginManagerHolder.instance.loggingOut;
    }

    @Override
    public void startLoginActivity(Activity activity, int requestCode)
    {
        Objects.requireNonNull(ServiceHolder.instance);
        // requestCode goes both into the extras and to startActivityForResult, so the scan screen
        // can read it and the caller's onActivityResult gets it back.
        Intent intent = new Intent(activity, QRCodeScanMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void refreshLogin()
    {
        LogWrapper.info("MUM_LoginServiceV2", "clear challenge auth ticket");
        // Clears the ticket on the shared object getUserInfo returns; throws NullPointerException
        // if the manager holds no user info.
        UserInfoBean userInfo = LoginManager.LoginManagerHolder.instance.userInfo;
        userInfo.challengeTicket = "";
    }

    @Override
    public void setAutoLogin(boolean enabled)
    {
    }

    @Override
    public void setHelpClickListener(View.OnClickListener listener)
    {
        app.login.LoginManager.Holder.instance.closeListener = listener;
    }

    @Override
    public void updateServerList(List<String> urls, boolean forceUpdate)
    {
        app.login.LoginManager instance = app.login.LoginManager.Holder.instance;
        instance.setLoginUrlList(urls, forceUpdate);
    }
}
