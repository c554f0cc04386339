/*
 * Handles each result of the 6003 global config request for MainService. A non-zero code is posted
 * out as result type 5. A zero code restarts the 6003 refresh timer at 600000 ms (ten minutes),
 * sets the login module's version when the feature toggle is on, and reports a login state change
 * tagged with the caller plus "->6003". Unlike the one-shot observers, it never removes itself, so
 * it reacts to every result it receives.
 */
package app.bootstrap;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import errors.ErrorLogger;
import app.vpn.service.LogUtils;
import framework.FrameworkHost;
import feature.FeatureToggle;

/**
 * @note 请求6003全局配置返回结果
 */
public class LoginVersionObserver implements Observer {
    public final MainService manager;

    public LoginVersionObserver(MainService instance) {
        manager = instance;
    }

    @Override
    public void onChanged(final Object it) {
        //接收 6003 返回结果
        Bundle result = (Bundle) it;
        String cause = result.getString("request_caller");
        int code = result.getInt("request_result");
        String message = result.getString("ret_msg");
        LogUtils.appendLog(new StringBuilder().append(cause).append("，监听到6003全局配置的返回，返回码：").append(code), (code != 0 ? ErrorLogger.join("，返回信息: ", message) : ""), "Main_MainService");

        if (code != 0) {
            //通知外部结果
            MainService.postResult(manager, 5, code, "");
        } else {
            //6003配置拉取成功，重新设置拉取6003的定时器
            manager.setManager.scheduleConfigUpdate(600000L);

            //设置登录版本
            if (FeatureToggle.isEnabled()) {
                ILoginService vpnLoginService = ServiceManager.with(ContextHolder.b).getService(ILoginService.class);
                if (vpnLoginService != null) {
                    String version = FrameworkHost.FrameworkHostHolder.instance.info.getVersionName();
                    // A client version starting with "106." gets 1. Any other version gets 2 if
                    // the 6003 settings hold ServerEndVersion, else 1. For example, "107.2" with
                    // ServerEndVersion present gives 2, and without it gives 1.
                    if (version.startsWith("106.")) {
                        LogWrapper.info("Main_MainService", "setLoginVersion, 终端是6.x版本 " + version);
                        vpnLoginService.setLoginVersion(1);
                    } else if (manager.setManager.settings.containsKey("ServerEndVersion")) {
                        LogWrapper.info("Main_MainService", "setLoginVersion, 后台是7.0及其以上版本, 终端是 " + version);
                        vpnLoginService.setLoginVersion(2);
                    } else {
                        LogWrapper.info("Main_MainService", "setLoginVersion, 后台是6.x版本, 终端是 " + version);
                        vpnLoginService.setLoginVersion(1);
                    }
                }
            }

            //通知登录状态变化
            manager.onLoginStateChanged(cause + "->6003");
        }

    }
}
