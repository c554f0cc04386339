/*
 * Receives the tenant id request result. A non-zero code is posted as result type 7, carrying the
 * returned message only when the code equals the one flagged as server-sent. A zero code stores
 * the tenant id on HttpProxy and starts the short-connection check that requests 6003, passing on
 * the serverChanged flag.
 */
package app.bootstrap;

import app.log.LogWrapper;
import app.network.HttpProxy;
import app.util2.ValueCallback2;
import text.TextAppender;

/**
 * @note 租户Id请求回调
 */
public class TenantIdCallback implements ValueCallback2 {
    public final MainService manager;
    public final TenantIdManager tenantIdManager;
    public final boolean serverChanged;

    public TenantIdCallback(MainService instance, TenantIdManager itm, boolean serverChanged) {
        manager = instance;
        tenantIdManager = itm;
        this.serverChanged = serverChanged;
    }

    @Override
    public void onValue(Object it) {
        TenantIdManager.Result result = (TenantIdManager.Result) it;
        int code = result.code;
        boolean isServerMsg = (code == -99991004);
        LogWrapper.info("Main_MainService", TextAppender.appendAll("监听到租户id服务的返回结果，返回码：", code, " 返回信息: ").append(result.message).append(", 是后台返回的错误信息？").append(isServerMsg).toString());
        if (code != 0) {
            //通知外部结果
            MainService.postResult(manager, 7, code, isServerMsg ? result.message : "");
        } else {
            // Copied from the manager that fetched it into the HttpProxy singleton before the next
            // request starts.
            HttpProxy.Holder.instance.tenantId = tenantIdManager.tenantId;

            //收到回调后请求全局配置6003
            LogWrapper.info("Main_MainService", "获取租户id成功，继续请求6003配置");
            MainService.startShortConnCheck(manager, "获得租户id后", null, serverChanged);
        }
    }
}
