/*
 * Applies login-service results to the heartbeat on the heartbeat handler's thread: a successful
 * login (type 100, code 0) resets the failure count and schedules a beat in one second, and a
 * successful login-state check (type 102, code 0) schedules one too. A failed check posts a task
 * that cancels the pending beat; other types and a null bundle are ignored.
 */
package app.bootstrap;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ILoginService;

import app.vpn.service.Http2Codes;
import app.vpn.service.LogUtils;

/**
 * iOA 心跳登录状态监听器
 */
public class HeartBeatLoginListener implements ILoginService.LoginStateListener {

    public final HeartBeatManager manager;

    public HeartBeatLoginListener(HeartBeatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginStateChanged(final Bundle bundle) {
        // The handling runs on the heartbeat handler's thread, the same one that runs result and
        // stop tasks.
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                HeartBeatManager heartBeat = HeartBeatLoginListener.this.manager;
                if (bundle != null) {
                    int retType = bundle.getInt("key_ret_type", 0);
                    // A missing code defaults to 1, which counts as failure, and a missing type
                    // defaults to 0, which matches neither branch.
                    int retCode = bundle.getInt("key_ret_code", 1);
                    String retMsg = bundle.getString("key_ret_msg");
                    LogUtils.appendLog(Http2Codes.newBuilderWithInts("6601 iOA心跳, 监听到登录服务的回调结果, 消息类型(100登录,102登录态检查): ",
                            retType, ", 返回码：", retCode, ", 返回信息："), retMsg,
                            "HeartBeatService");
                    if (retType == 100 && retCode == 0) {
                        heartBeat.failCount = 0L;
                        heartBeat.scheduleNext(1L);
                    } else if (retType == 102) {
                        if (retCode == 0) {
                            heartBeat.scheduleNext(1L);
                        } else {
                            // The stop is posted rather than run inline, so it runs after anything
                            // already queued on the handler.
                            heartBeat.handler.post(new HeartBeatStopTask(heartBeat));
                        }
                    }
                }
            }
        });
    }
}
