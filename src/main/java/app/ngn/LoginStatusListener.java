/*
 * Turns login-state bundles from ILoginService into calls that start or stop NGN on the owning
 * NgnService. The work is posted to the service's handler, so it runs on that handler's thread.
 */
package app.ngn;

import android.os.Bundle;

import com.tencent.temm.mummodule.api.ILoginService;

import app.log.LogWrapper;

public class LoginStatusListener implements ILoginService.LoginStateListener {

    public final NgnService service;

    public LoginStatusListener(NgnService service) {
        this.service = service;
    }

    @Override
    public void onLoginStateChanged(Bundle bundle) {
        // A null bundle is ignored before anything is posted.
        if (bundle == null) return;
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                int retType = bundle.getInt("key_ret_type", 0);
                // The defaults of 0 for type and 1 for code match no branch when the keys are
                // missing. Other type and code combinations also do nothing.
                int retCode = bundle.getInt("key_ret_code", 1);
                LogWrapper.info("NGN_NgnService", "登录态变化: " + retType + " (100:登录,101:退出登录,102:大票校验,103:修改手势), retCode = " + retCode + "(0:成功，非0：失败)");
                if (retType == 101 && retCode == 0) {
                    // 退出登录
                    service.stopNgn(false, "退出登录");
                } else if (retType == 102 && retCode == 1) {
                    // 大票校验回调
                    service.stopNgn(false, "登录态过期");
                } else if (retType == 100 && retCode == 0) {
                    // 登录成功
                    service.startIfAllowed("登录成功");
                }
            }
        });
    }
}
