/*
 * On the boot-completed broadcast, starts the keep-alive service and then requests app
 * initialization. Any other action is ignored, and any exception is logged rather than escaping
 * the receiver.
 */
package com.tencent.ioa.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogWrapper;

import errors.ErrorLogger;

import text.StringBuilders;

/**
 * 开机启动广播接收器
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                LogWrapper.info("BootCompletedReceiver", "收到开机启动广播，执行初始化工作");
                KeepAliveService.startKeepAliveService("开机广播");
                // This returns false and does nothing while company info is still needed; the
                // result is not used here.
                KeepAliveService.startKeepAliveIfNeeded();
            }
        } catch(Exception e) {
            ErrorLogger.logError(e, StringBuilders.of("收到开机启动广播，but catch exception: "), "BootCompletedReceiver");
        }
    }
}
