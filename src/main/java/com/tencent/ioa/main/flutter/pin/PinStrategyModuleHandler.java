/*
 * Turns one result from the main service's event bus into a reply on the pending callback.
 * onChanged removes itself from the bus first, reads "request_result" and "ret_msg" from the
 * Bundle, and answers with a code and a message. Success also starts the app's main services. The
 * callback is cleared after each reply, so a later event cannot answer twice, and
 * unregisterResultObserver drops the observer when no result is wanted.
 */
package com.tencent.ioa.main.flutter.pin;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.bootstrap.AppStartupManager;
import app.bootstrap.MainService;
import app.bootstrap.MainUiService;
import app.log.LogWrapper;
import app.plugin.BiCallback;
import app.plugin.ChannelHandler;
import pinresources.PinStrings;

import com.tencent.tmf.android.application.ContextHolder;

import pin.PinChannelPlugin;

/**
 * PIN策略Module处理类
 */
public class PinStrategyModuleHandler extends ChannelHandler<PinChannelPlugin> implements Observer {
    /**
     * Holds MainService.MainServiceHolder.instance as read at construction; onChanged removes the
     * observer through its eventBus.
     */
    public final MainService stateHolder = MainService.MainServiceHolder.instance;
    /**
     * Set by the caller before the request. It is null again after any reply, and every branch
     * checks it before invoking.
     */
    public BiCallback<Integer, String> callback;

    @Override
    public void unregisterResultObserver() {
        MainService.MainServiceHolder.instance.eventBus.removeObserver(this);
    }

    /**
     * 处理主服务返回的结果
     */
    @Override
    public void onChanged(Object o) {
        // Throws ClassCastException if the event is not a Bundle. Removing the observer before
        // reading means only the first result is handled.
        Bundle bundle = (Bundle) o;
        stateHolder.eventBus.removeObserver(this);
        int result = bundle.getInt("request_result");
        String message = bundle.getString("ret_msg");

        LogWrapper.info("Main_PinStrategyModuleHandler", "监听到主服务的返回结果，返回码：" + result + " 返回信息：" + message);
        if (result == 0) {
            if (callback != null) {
                callback.invoke(0, "success");
                callback = null;
            }

            // the company is known now: the main services start, as at a launch that finds it
            AppStartupManager.InstanceHolder.instance.initialize();
            MainUiService notifier = MainUiService.MainUiServiceHolder.instance;
            notifier.bindListeners(null);
        } else if (result == -60013009 || result == -60024009) {
            if (callback != null) {
                callback.invoke(2, "");
                callback = null;
            }
        } else {
            // An explicit fail_reason wins over ret_msg and is passed through as the reply code;
            // for example, fail_reason 5 with message "x" replies (5, "").
            if (bundle.containsKey("fail_reason")) {
                int failReason = bundle.getInt("fail_reason");
                if (callback != null) {
                    callback.invoke(failReason, "");
                    callback = null;
                }
            } else if (!TextUtils.isEmpty(message)) {
                if (callback != null) {
                    callback.invoke(1, message);
                    callback = null;
                }
            } else {
                // With neither a fail_reason nor a message, code 1 carries the localized PIN init
                // error text.
                final String errorMsg = ContextHolder.b.getString(PinStrings.pin_code_init_error);
                if (callback != null) {
                    callback.invoke(1, errorMsg);
                    callback = null;
                }
            }
        }
    }
}
