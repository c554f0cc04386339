/*
 * Extends the base web container with hooks supplied by the launching code. On create it adds
 * optional JavaScript APIs according to feature switches. It then looks up callbacks in the shared
 * PendingListenerRegistry using integer keys carried as intent extras, which
 * H5ContainerService.showDialog stores alongside the listener objects it was given. The toolbar
 * icon switches from close to back once a page URL contains "back=true".
 */
package com.tencent.uem.h5container;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.tencent.tmf.sysweb.api.jsbridge.controller.IJsController;

import bridge.JsApiHost;
import bridge.PendingListenerRegistry;

import app.h5hook.ActivityLifecycleHandler;

import logger.AppLogger;

import res.DrawableRes2;

import jsapi.FeatureSwitch;
import jsapi.ThirdPartyLoginJsApi;
import jsapi.TicketJsApi;
import jsapi.UserInfoJsApi;

public class H5ContainerActivity extends SDKH5ContainerActivity {
    /**
     * Set once any loaded URL contains "back=true"; nothing in this class clears it, so the back
     * icon and back-style home handling last for the rest of the activity.
     */
    public boolean backNavigation; //是否回退页面
    /**
     * Set after the first closing home press, so a quick second press neither fires the back
     * listener again nor calls finish twice.
     */
    public boolean finishedOnHome = false; //防止连续点击

    @Override
    public void a() { // 标准点击某一页面的“返回”按钮
        AppLogger.log(1, "H5_H5ContainerActivity", "onBackPressed");
        // Web history is used up first; the registered back listener only runs when the page
        // cannot go back further.
        if (sysWeb.getWebView().canGoBack()) {
            sysWeb.getWebView().goBack();
        } else {
            int code = getIntent().getIntExtra("l_b_c_l_i", 0);
            View.OnClickListener listener = PendingListenerRegistry.getInstance().backListeners.get(code);
            if (listener != null) {
                // Listeners are always invoked with a null view, so they must not rely on their
                // argument.
                listener.onClick(null);
                finish();
            } else {
                super.a();
            }
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        PendingListenerRegistry registry = PendingListenerRegistry.getInstance();
        int code = getIntent().getIntExtra("o_m_c_l_i", 0);
        View.OnClickListener listener = registry.optionMenuListeners.get(code);
        // The base initViews already set this activity as the listener; it is replaced only when a
        // menu listener is registered under the key from the intent.
        settingsIcon.setOnClickListener(listener != null
                ? listener
                : H5ContainerActivity.this); // 如果没有注册监听器，使用默认点击处理

    }



    @Override
    public void onPageLoading(WebView view, String url, Bitmap bitmap) {
        if (url.contains("back=true")) {
            backNavigation = true;
        }
        // With "...?back=true" the back icon is shown; otherwise the close icon when the
        // configured visibility is VISIBLE, and no icon for INVISIBLE or GONE.
        if (backNavigation) { // 提供手动回退的机制
            toolbar.setNavigationIcon(DrawableRes2.bar_back);
        } else if (service.navigationIconVisible == View.VISIBLE) {
            toolbar.setNavigationIcon(DrawableRes2.bar_close);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sysWeb is built in the superclass onCreate, so it is null here only if that build
        // failed.
        if (sysWeb == null) {
            AppLogger.log(2, "H5_H5ContainerActivity", "initJSAPI failed, it's a null web");
        } else {
            IJsController jsController = sysWeb.getJsController();
            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            if (featureSwitch.isEnabled("iOA_sendTempTicket")) {
                jsController.addJsApi(new TicketJsApi(new JsApiHost(this)));
            }
            if (featureSwitch.isEnabled("iOA_callThirdPartyLogin")) {
                jsController.addJsApi(new ThirdPartyLoginJsApi());
            }
            if (featureSwitch.isEnabled("iOA_getUserInfo")) {
                jsController.addJsApi(new UserInfoJsApi());
            }
            AppLogger.log(1, "H5_H5ContainerActivity", "initJSAPI finish");
        }

        try {
            // 如果此 Intent 种有 handler，且从 handler 处返回 finish = true (onStart)
            int hashCode = getIntent().getIntExtra("a_t_v_l_i", 0);
            ActivityLifecycleHandler handler = PendingListenerRegistry.getInstance().lifecycleHandlers.get(hashCode);
            // A handler returning true from onStart closes the container at once; any exception
            // from the lookup or the handler is swallowed so creation still completes.
            if (handler != null && handler.onStart(getIntent())) {
                AppLogger.log(1, "H5_H5ContainerActivity", "finish @ handleOnShow");
                finish();
            }
        } catch (Exception ignore) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.log(1, "H5_H5ContainerActivity", "onOptionsItemSelected");
        if (item.getItemId() == android.R.id.home) {
            if (backNavigation) { // 如果是回退按钮
                if (sysWeb.getWebView().canGoBack()) {
                    sysWeb.getWebView().goBack();
                }
            } else if (!finishedOnHome) { // 如果是关闭按钮
                int code = getIntent().getIntExtra("l_b_c_l_i", 0);
                View.OnClickListener listener = PendingListenerRegistry.getInstance().backListeners.get(code);
                if (listener != null) {
                    listener.onClick(null);
                }
                finish();
                finishedOnHome = true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        try { // 如果此 Intent 种有 handler，通知其 stop
            int hashCode = getIntent().getIntExtra("a_t_v_l_i", 0);
            ActivityLifecycleHandler handler = PendingListenerRegistry.getInstance().lifecycleHandlers.get(hashCode);
            // onStop runs whenever the activity leaves the screen, not only when it finishes, so
            // onFinish can be called more than once.
            if (handler != null) {
                handler.onFinish();
            }
        } catch (Exception ignore) {
        }
    }
}
