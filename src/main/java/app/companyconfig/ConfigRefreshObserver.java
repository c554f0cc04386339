/*
 * Last step of the timed refresh: it takes the first configResult after registration and removes
 * itself so it fires once. It then raises configChanged when the fetch succeeded with a changed
 * config, and re-arms the ten-minute timer whatever the outcome.
 */
package app.companyconfig;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.log.LogWrapper;

public class ConfigRefreshObserver implements Observer {
    public final UrlListObserver owner;
    public ConfigRefreshObserver(UrlListObserver owner) {
        this.owner = owner;
    }
    @Override
    public void onChanged(Object obj) {
        Bundle configResult = (Bundle) obj;
        owner.config.configResult.removeObserver(this);
        int requestResult = configResult.getInt("request_result");
        boolean configChanged = configResult.getBoolean("ret_config_change", false);
        LogWrapper.error("Main_CompanyConfig", "[定时更新配置任务] 监听到后台返回结果: 返回码：" + requestResult + " 配置是否有变化？" + configChanged);

        if (requestResult == 0 && configChanged) {
            owner.config.configChanged.postValue(true);
        }
        owner.config.scheduleConfigUpdate(10 * 60 * 1000L);
    }
}
