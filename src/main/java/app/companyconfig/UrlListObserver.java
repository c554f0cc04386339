/*
 * Middle step of the timed refresh: it handles the first shortConnResult after registration and
 * unregisters itself. On success it fetches the 6003 config from the new ShortConnSvr URLs,
 * passing along whether the server environment changed. On failure it reposts the error code on
 * shortConnResult.
 */
package app.companyconfig;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import java.util.List;

import app.log.LogWrapper;
import app.netutil.CommonUtils;

public class UrlListObserver implements Observer {
    public final CompanyConfig config;
    public UrlListObserver(CompanyConfig config) {
        this.config = config;
    }
    @Override
    public void onChanged(Object param) {
        Bundle shortConnResult = (Bundle) param;
        config.shortConnResult.removeObserver(this);
        int requestResult = shortConnResult.getInt("request_result");
        String retMsg = shortConnResult.getString("ret_msg");
        boolean serverChanged = shortConnResult.getBoolean("ret_server_change");
        LogWrapper.error("Main_CompanyConfig", "[定时更新配置任务] 监听到6003全局配置服务的原始URL列表的返回结果，返回码：" + requestResult + " 返回信息: " + retMsg + " 服务器变化了？" + serverChanged);

        if (requestResult != 0) {
            config.notifyShortConnResult(requestResult, "", false);
            return;
        }

        // Registered before the request so the posted result is not missed.
        config.configResult.addObserver(new ConfigRefreshObserver(this));

        List<String> shortConnServers = config.getServerUrls("ShortConnSvr");
        List<String> targetUrls = CommonUtils.buildCmdUrlList(shortConnServers, null);

        config.requestCompanyConfig(targetUrls, "定时更新配置任务", serverChanged);
    }
}
