/*
 * Continues the PIN-entry flow once the guid callback fires. It initializes settings, registers a
 * one-shot observer on the set manager's short-connection result, and then triggers the
 * short-connection URL request. The observer either posts a failure as result type 4, or posts a
 * TenantIdFetcher to the tenant id manager's handler; that fetcher carries the PIN and the
 * server-changed flag, and its answer goes to a TenantIdCallback.
 */
package app.bootstrap;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.zennerex.CommonUtils;
import app.log.LogWrapper;
import format.LogFormatter;
import text.StringBuilders;

/**
 * @note 输入Pin码后请求租户Id
 */
public class PinInputCallback implements GuidManager.GuidCallback {
    public final MainService manager;
    public final String pin;
    public final String caller;

    public PinInputCallback(MainService instance, String pin, String caller) {
        this.manager = instance;
        this.pin = pin;
        this.caller = caller;
    }

    @Override
    public void onResult(String guid) {
        CommonUtils.initSettings();
        // Registered before requestShortConnUrl below, so the result of that request has a
        // listener when it arrives.
        manager.setManager.shortConnResult.addObserver(new Observer() {
            @Override
            public void onChanged(final Object it) {
                //接收 6003 返回结果
                Bundle result = (Bundle) it;
                manager.setManager.shortConnResult.removeObserver(this);

                int code = result.getInt("request_result");
                String message = result.getString("ret_msg");
                boolean serverChanged = result.getBoolean("ret_server_change");
                LogFormatter.formatLog(new StringBuilder().append("[输入Pin码] 监听到6003全局配置服务原始URL列表的返回结果，返回码：").append(code).append(" 返回信息: ").append(message).append(" 服务器变化了？"), serverChanged, "Main_MainService");


                if (code != 0) {
                    //通知外部结果
                    MainService.postResult(manager, 4, code, "");
                } else {
                    //发起租户id请求
                    LogWrapper.info("Main_MainService", "发起租户id请求，pin码：***");
                    TenantIdManager tenantIdManager = TenantIdManager.TenantIdManagerHolder.instance;
                    TenantIdCallback callback = new TenantIdCallback(manager, tenantIdManager, serverChanged);
                    StringBuilders.logConcat("发起租户ID请求，pin码：", "***", "Main_TenantIdManager");
                    tenantIdManager.handler.post(new TenantIdFetcher(tenantIdManager, callback, serverChanged, pin));
                }
            }
        });

        //触发请求
        manager.setManager.requestShortConnUrl(caller, null, "输入Pin码");
    }
}
