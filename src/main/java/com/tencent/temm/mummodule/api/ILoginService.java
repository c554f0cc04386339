/*
 * Declares the calls other modules make on the login service. They cover listeners that receive
 * event bundles, ticket checks and logout reports, and reads of the current and last user. They
 * also cover setters for credentials, tenant, server list, auto login and login version, calls
 * that open login screens, and the click handlers of the login page's More menu.
 */
package com.tencent.temm.mummodule.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * The login service: served by LoginService, which hands each call to the V1 or the V2
 * implementation. Results reach listeners as a Bundle with key_ret_type, key_ret_code and
 * key_ret_msg.
 */
public interface ILoginService {

    /**
     * Receives every login event bundle (100 login, 101 logout, 102 ticket check, 105 avatar).
     */
    interface LoginStateListener {
        /**
         * The whole bundle arrives for every event type, so a listener reads key_ret_type before
         * acting on the code and message.
         */
        void onLoginStateChanged(Bundle bundle);
    }

    /**
     * Handed in by the host with the device settings; the V2 login page reads its register module.
     */
    interface LoginResultListener {
    }

    /**
     * Listeners pair with removeLoginStateListener. Remove with the same object that was added.
     */
    void addLoginStateListener(LoginStateListener listener);

    void removeLoginStateListener(LoginStateListener listener);

    /** Starts the login UI (or reports an existing login) for the request bundle. */
    void notifyLoginState(Bundle bundle);

    /** Checks the ticket; operate labels the caller. */
    void handleLogin(boolean forceCheck, String operate);

    /** Reports the ticket invalid (102) with the detail. */
    void handleLogout(boolean forceCheck, String detail);

    UserInfoBean getUserInfo();

    /** Logs out; detail says why. */
    void updateAccount(String detail);

    void setLoginResultListener(LoginResultListener listener);

    /**
     * Pairs with setLoginVersion as the read and write side of one number.
     */
    int getLoginVersion();

    /** The user kept from the last bypass login, or null. */
    UserInfoBean getLastUserInfo();

    /** Sets the guid and the device id (mid). */
    void updateCredential(String guid, String deviceId);

    /** Opens the challenge authentication page. */
    void logout();

    /** Clears the challenge ticket. */
    void refreshLogin();

    void setLoginVersion(int version);

    /** Whether the challenge page is on top. */
    boolean isLoginValid();

    boolean needLogin();

    /** Whether a logout was asked for and its result (101) is not reported yet. */
    boolean isLoggingOut();

    /** Sets the tenant id. */
    void updateToken(String tenantId);

    /** Opens the PC login page at the URL. */
    void updateTicket(String url);

    /** Opens the QR code scan screen for a result. */
    void startLoginActivity(Activity activity, int requestCode);

    void setAutoLogin(boolean enabled);

    void updateServerList(List<String> urls, boolean networkLocationInner);

    /** More menu: diagnosis. */
    void setLoginClickListener(View.OnClickListener listener);

    /** More menu: back to the server/PIN page. */
    void setLogoutClickListener(View.OnClickListener listener);

    /** More menu: switch line. */
    void setSwitchClickListener(View.OnClickListener listener);

    /** More menu: about. */
    void setSettingClickListener(View.OnClickListener listener);

    /** More menu: FAQ. */
    void setHelpClickListener(View.OnClickListener listener);
}
