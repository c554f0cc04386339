/*
 * Registers as the IDefender service. From start2 it runs a signature check on a new thread, so
 * the caller returns at once.
 */
package com.tencent.ioa.defender;

import android.content.Context;
import android.widget.Toast;

import com.tencent.temm.defender.api.IDefender;
import com.tencent.tmf.android.annotation.AutoService;

import errors.ErrorLogger;

import app.log.LogWrapper;

import text.StringBuilders;

import app.util2.AppUtil;

@AutoService(interfaces = {IDefender.class})
public class DefenderService implements IDefender {
    @Override
    public void start2(final Context context) {
        // checks the app signature in the background after a short delay
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits one second before checking. An interrupted sleep is ignored and the
                    // check still runs.
                    Thread.sleep(1000);
                } catch (Exception e) {}
                try {
                    String officialCert = Df.ck(context.getApplicationContext());
                    LogWrapper.info("Defender", "run: officialCert = " + officialCert);
                    // Comparing from the constant side treats a null result as a failure instead
                    // of throwing, and ok in any letter case passes.
                    if (!"ok".equalsIgnoreCase(officialCert)) {
                        AppUtil.showToast("---------------\n环境异常：\n非官方签名\n---------------", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Any exception from the check is logged and the thread simply ends.
                    ErrorLogger.logError(e, StringBuilders.newBuilder("run: "), "Defender");
                }
            }
        }).start();
    }
}
