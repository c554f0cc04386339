/*
 * Handles the reply to one config request. A transport failure or an empty body is reported
 * straight to the fetcher's observers. Otherwise the body is handed to StrategyConfigManager for
 * parsing, and a nested callback finishes the work. After a successful parse it marks the fetcher
 * initialized, updates the inner-network flag and reloads the compliance config under
 * ConfigFetcher's write lock. Whatever the parse code, it then pushes the config update, reports
 * the result and syncs the login config, in that order.
 */
package app.ioa.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import app.bootstrap.LoginManagerProxy;
import app.vpn.service.LogUtils;
import errors.ErrorLogger;
import app.companyconfig.CompanyConfig;
import vpn.helpers.VpnUtils;
import app.netutil.CommonUtils;
import app.network2.NetworkService;

public class ConfigResponseCallback implements NetworkService.ResultCallback {
  public final ConfigFetcher fetcher;
  public final String tag;

  public ConfigResponseCallback(ConfigFetcher fetcher, String tag) {
    this.fetcher = fetcher;
    this.tag = tag;
  }

  @Override
  public void onResponse(Bundle result) {
    // A missing code defaults to 1 and is treated as failure.
    int code = result.getInt("request_result", 1);
    String strResp = result.getString("ret_msg");
    LogUtils.appendLog(VpnUtils.newBuilderWith("[").append(tag)
        .append("] 拉取6621, 后台返回数据，返回码：")
        .append(code).append(" 返回信息："), strResp, "Main_IOAConfigFetcher");
    // The two fixed negative codes tell a failed request from an empty body; the transport's own
    // code is only logged, not reported.
    if (code != 0) {
      ConfigFetcher.reportResult(fetcher, -66215001, "请求失败");
    } else if (TextUtils.isEmpty(strResp)) {
      ConfigFetcher.reportResult(fetcher, -66215002, "数据为空");
    } else {
      StrategyConfigManager.StrategyConfigHolder.instance.parseStrategyData(tag,
          strResp, new NetworkService.ResultCallback() {
            @Override
            public void onResponse(Bundle result) {
              // Same default as above: no code means failure, so nothing is marked initialized.
              int code = result.getInt("request_result", 1);
              String resMsg = result.getString("ret_msg");
              StringBuilder sb = VpnUtils.newBuilderWith("[").append(tag)
                  .append("] 拉取6621，返回数据解析, 结果码：")
                  .append(code);
              LogUtils.appendLog(sb, code != 0? ErrorLogger.join(", 信息：", resMsg) : "",
                  "Main_IOAConfigFetcher");
              if (code == 0) {
                fetcher.initialized = true;
                CompanyConfig cc = CompanyConfig.InstanceHolder.instance;
                LoginManagerProxy.setInnerNetwork(cc.isOnline());
                LogUtils.appendLog(new StringBuilder().append("[").append(tag)
                    .append("] 拉取6621，完毕. 客户端位于内网？"),
                    cc.isOnline()? "内网" : "外网", "Main_IOAConfigFetcher");
                // The same static write lock guards reset and getComplianceConfig, so the swap is
                // ordered with their access.
                ConfigFetcher.lock.writeLock().lock();
                fetcher.complianceConfig = StrategyConfigManager.StrategyConfigHolder.instance
                    .loadLocalComplianceConfig();
                ConfigFetcher.lock.writeLock().unlock();
              }

              // Runs for failed parses too, so observers always hear an outcome, after the update
              // has been pushed.
              CommonUtils.pushUpdateConfigToService();
              ConfigFetcher.reportResult(fetcher, code, resMsg);
              LoginManagerProxy.syncIamLoginConfig();
            }
          });
    }
  }
}
