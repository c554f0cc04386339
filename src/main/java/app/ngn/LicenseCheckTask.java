/*
 * Checks the NGN license with a background request. run builds a JSON body with action 1, the OS
 * type, device id, tenant id, uid and user id. It then posts the body asynchronously through
 * NetworkService to the CheckNgnLicense path on every internal server, and
 * LicenseCallback.INSTANCE handles the response. Any exception while building or sending the
 * request is logged and swallowed.
 */
package app.ngn;

import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import org.json.JSONObject;

import app.bootstrap.MainService;
import app.bootstrap.TenantIdManager;
import errors.ErrorLogger;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import app.network.HttpProxy;
import app.network2.NetworkService;
import vpn.helpers.VpnUtils;

public final class LicenseCheckTask implements Runnable {

    /**
     * The task keeps no state, so this single shared instance can be run or posted repeatedly.
     */
    public static final LicenseCheckTask instance = new LicenseCheckTask();

    @Override
    public final void run() {
        try {
            JSONObject body = new JSONObject();
            // putOpt skips null values, so a missing device id or tenant id leaves that key out of
            // the request.
            body.putOpt("Action", 1);
            body.putOpt("OsType", "android");
            body.putOpt("DeviceId", MainService.MainServiceHolder.instance.getMidIfAuthorized());
            body.putOpt("TenantId", TenantIdManager.TenantIdManagerHolder.instance.tenantId);
            UserInfoBean u = ((ILoginService) ServiceManager.with(ContextHolder.appContext)
                    .getService(ILoginService.class)).getUserInfo();
            body.putOpt("Uid", u.id);
            body.putOpt("UserId", u.userId);
            String jsonStr = body.toString();
            LogWrapper.info("NGN_NgnService", "NGN授权, checkLicenseAsync req: " + jsonStr);
            NetworkService ns = NetworkService.InstanceHolder.instance;
            LicenseCallback cb = LicenseCallback.INSTANCE;
            String path = "/api/public/NgnLicense/CheckNgnLicense";
            // buildUrls joins the path onto each internal server to make the candidate URLs. The
            // same code, 2008, goes to both sendPostDefault and buildHeaders.
            ns.sendPostDefault(2008, CommonUtils.buildUrls(path, CommonUtils.getInternalServers()),
                    HttpProxy.Holder.instance.buildHeaders(2008, "NGN", "xxx", false),
                    jsonStr, "NGN授权，ngnCheckLicense", cb);
        } catch (Exception e) {
            ErrorLogger.logError(e, VpnUtils.newBuilderWith("NGN授权, checkLicenseAsync err: "), "NGN_NgnService");
        }
    }
}
