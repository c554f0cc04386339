/*
 * Shows a blank white screen with a loading dialog that cannot be dismissed, then picks among the
 * configured login URLs on a background thread. onCreate copies LoginManager's loginUrlList while
 * holding its lock, so the worker task gets its own snapshot and later changes to the shared list
 * do not reach it. The task reports back through a TaskCallback built from this activity.
 * getCommonHeader separately packs login and device identity into a URL-encoded JSON string.
 */
package com.tencent.temm.mummodule.login.v2.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.login.LoginManager;
import app.login.LoginNetworkHelper;
import app.login.PickLoginH5UrlTask;
import app.login.ValueCallback2;

import com.tencent.tmf.android.application.ContextHolder;

import errors.ErrorLogger;

import framework.FrameworkHost;

import j9.TaskCallback;

import app.log.LogWrapper;

import app.common.DialogUtils;

import app.res2.AnimRes;
import strings.StringIds;

import app.util2.DeviceInfo2;

import java.net.URLEncoder;
import java.util.ArrayList;

import logger.AppLogger;

import org.json.JSONObject;

public class PickHiQUrlPage extends Activity {

    private static final String TAG = "MUM_PickHiQUrlPage" ;

    public static ValueCallback2<String> commonHeaderHolder;

    public Dialog loadingDialog;

    /**
     * Builds a JSON object of tenant id, client version, guid, device id and device alias, logs it
     * in plain form, then URL-encodes it as UTF-8. Any failure while building or encoding is
     * logged and yields an empty string, so callers must read "" as no header.
     */
    public static String getCommonHeader() {
        JSONObject headerJson = new JSONObject() ;
        LoginManager loginManager = app.login.LoginManager.Holder.instance;
        try {
            headerJson.put("Tenant-Id", loginManager.tenantId);
            headerJson.put("Client-Version", FrameworkHost.FrameworkHostHolder.instance.info.getVersionName());
            headerJson.put("Client-Guid", loginManager.guid);
            headerJson.put("Client-Mid",  loginManager.deviceId);
            headerJson.put("Client-Machine", DeviceInfo2.getDeviceAlias(ContextHolder.b));
            String str = headerJson.toString() ;
            LogWrapper.info(TAG, "getCommonHeader srcString: " + str);
            return URLEncoder.encode(str, "UTF-8");
        } catch(Exception err) {
            err.printStackTrace();
            ErrorLogger.logException(err, new StringBuilder().append("getCommonHeader exception, errorMsg: "), TAG);
        }
        return "";
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide transition once the activity has finished.
        overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.log(1, TAG, "onCreate");
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setStatusBarColor(0xFFFFFFFF) ;

        View contentView = new View(this);
        contentView.setBackgroundColor(0xFFFFFFFF);
        setContentView(contentView);

        // 创建Loading
        loadingDialog = DialogUtils.showLoading(this, ContextHolder.b.getResources().getString(StringIds.pickhiqurl_loading_tips));
        // These two calls keep back presses and outside taps from closing the dialog, so only code
        // can dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // 取出登录URL的列表
        LoginManager loginManager = LoginManager.Holder.instance;
        ArrayList<String> urlList ;
        synchronized (loginManager.lock) {
            urlList = new ArrayList<String>(loginManager.loginUrlList) ;
        }
        // 开始异步选点
        new Thread(new PickLoginH5UrlTask(LoginNetworkHelper.Holder.instance, urlList, new TaskCallback(this))).start();
    }

    /**
     * Left empty so back presses do nothing while this page is shown.
     */
    @Override
    public void onBackPressed() {
    }
}
