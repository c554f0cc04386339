/*
 * Gathers login, device, server, network and environment data into JSON objects and passes each
 * one as a string to a static NGNCore setter. reportDacInfo sends the second ticket together with
 * a compliance result and risk level, both derived from the compliance status and risk score.
 * reportIoaInfo sends four objects in a fixed order: auth, server, network, then environment. Both
 * methods catch exceptions and log them through ErrorLogger, so a failed lookup skips the setters
 * after it instead of reaching the caller.
 */
package app.ngn;

import android.text.TextUtils;

import com.tencent.ioa.main.safe.model.DevEnvSensorBean;
import com.tencent.ngn.NGNCore;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.ClientIpService;
import app.bootstrap.GuidManager;
import app.bootstrap.MainService;
import app.bootstrap.TenantIdManager;
import app.companyconfig.CompanyConfig;
import errors.ErrorLogger;
import feature.FeatureToggle;
import app.log.LogWrapper;
import app.netutil.CommonUtils;
import risk.info.StatusInfo;
import app.util2.DeviceInfo2;
import framework.FrameworkHost;
import vpn.helpers.VpnUtils;

/**
 * Reports IOA authentication info, server info, network info and environment info
 * to the NGN native core module.
 */
public class IoaInfoReporter {

    /**
     * Report DAC information to NGN core.
     */
    public static void reportDacInfo(NGNCore ngnCore, String ticket, int complianceResult, int riskScore) {
        try {
            JSONObject dacInfo = new JSONObject();
            // A null or empty ticket becomes "", so the key is always present. JSONObject.put with
            // a null value would drop the key.
            dacInfo.put("ticket2nd", TextUtils.isEmpty(ticket) ? "" : ticket);
            // The raw compliance status is mapped to a result. The risk level below is computed
            // from both the status and the score.
            dacInfo.put("complianceResult", DevEnvSensorBean.SecurityInfoDTO.calculateRiskResult(complianceResult));
            dacInfo.put("complianceRiskLevel", DevEnvSensorBean.SecurityInfoDTO.calculateRiskLevel(complianceResult, riskScore));
            // The object is serialised here, before the removal below, so the core still receives
            // ticket2nd.
            NGNCore.setIoaDacInfo(dacInfo.toString());
            // the ticket stays out of the log
            dacInfo.remove("ticket2nd");
            LogWrapper.info("NGN_NgnService_IoaInfo", "setIoaDacInfo: " + dacInfo);
        } catch (Exception e) {
            // Exceptions are logged under the NGN tag and not rethrown, so callers get no failure
            // signal.
            ErrorLogger.logError(e, VpnUtils.newBuilderWith("setIoaDacInfo catch exception:"), "NGN_NgnService_IoaInfo");
        }
    }

    /**
     * Report all IOA information (auth, server, network, environment) to NGN core.
     */
    public static void reportIoaInfo(NGNCore ngnCore) {
        try {
            // If getUserInfo returns null, reading u.id throws, and the catch block ends the
            // report before any setter runs.
            ILoginService ls = (ILoginService) ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class);
            UserInfoBean u = ls.getUserInfo();

            // Auth info
            JSONObject authInfo = new JSONObject();
            authInfo.put("uid", u.id);
            authInfo.put("userId", u.userId);
            // Concatenating with "" turns a null value into the text "null" instead of leaving the
            // key out.
            authInfo.put("userToken", "" + u.ticket);
            authInfo.put("guid", "" + GuidManager.GuidManagerHolder.instance.getGuid());
            MainService mainService = MainService.MainServiceHolder.instance;
            authInfo.put("deviceId", "" + mainService.getMidIfAuthorized());
            TenantIdManager tenantManager = TenantIdManager.TenantIdManagerHolder.instance;
            authInfo.put("tenantId", "" + tenantManager.tenantId);
            // Auth info is applied before anything else. If a later lookup throws, the core keeps
            // this auth info but never receives the server, network or environment info.
            NGNCore.setIoaAuthInfo(authInfo.toString());

            // Server info
            JSONObject svrInfo = new JSONObject();
            StatusInfo setInfo = mainService.getCurrentSet();
            svrInfo.put("setId", setInfo.code);
            // Each server list is copied in order into a JSONArray, and an empty list is sent as
            // []. The same pattern repeats for the data-report, short-connection and gateway
            // lists.
            List<String> svList = CommonUtils.getInternalServers();
            JSONArray internalArr = new JSONArray();
            Iterator<String> it = svList.iterator();
            while (it.hasNext()) {
                String s = it.next();
                internalArr.put(s);
            }
            svrInfo.put("internalSvr", internalArr);
            List<String> dataSvList = CommonUtils.getDataReportServers();
            JSONArray dataReportArr = new JSONArray();
            Iterator<String> it2 = dataSvList.iterator();
            while (it2.hasNext()) {
                String s = it2.next();
                dataReportArr.put(s);
            }
            svrInfo.put("dataReportSvr", dataReportArr);
            List<String> shortSvList = CommonUtils.getShortConnServers();
            JSONArray shortConnArr = new JSONArray();
            Iterator<String> it3 = shortSvList.iterator();
            while (it3.hasNext()) {
                String s = it3.next();
                shortConnArr.put(s);
            }
            svrInfo.put("shortConnSvr", shortConnArr);
            List<String> gwList = PolicyFetcher.Holder.instance.getNgnGatewayUrls();
            JSONArray gateWayArr = new JSONArray();
            Iterator<String> it4 = gwList.iterator();
            while (it4.hasNext()) {
                String s = it4.next();
                gateWayArr.put(s);
            }
            svrInfo.put("gatewaySvr", gateWayArr);
            String svrInfoJson = svrInfo.toString();
            NGNCore.setIoaSvrInfo(svrInfoJson);

            // Network info
            JSONObject netInfo = new JSONObject();
            netInfo.put("exportIP", ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp());
            // netLocation is 1 when CompanyConfig reports online and 2 otherwise.
            netInfo.put("netLocation", CompanyConfig.InstanceHolder.instance.isOnline() ? 1 : 2);
            netInfo.put("localIP", CommonUtils.getLocalIpAddress());
            NGNCore.setIoaNetInfo(netInfo.toString());

            // Environment info
            JSONObject envInfo = new JSONObject();
            envInfo.put("isSaaS", FeatureToggle.isSaaS());
            envInfo.put("appVersion", FrameworkHost.FrameworkHostHolder.instance.info.getVersionName());
            envInfo.put("language", app.zennerex.CommonUtils.getLocaleTag());
            envInfo.put("deviceName", DeviceInfo2.getDeviceAlias(ContextHolder.appContext));
            NGNCore.setIoaEnvInfo(envInfo.toString());

            // Auth info is left out of this log line, which keeps userToken out of the log.
            LogWrapper.info("NGN_NgnService_IoaInfo", "setIoaInfo svr:" + svrInfo + ", net:" + netInfo + ", env:" + envInfo);
        } catch (Exception e) {
            ErrorLogger.logError(e, VpnUtils.newBuilderWith("setIoaInfo catch exception:"), "NGN_NgnService_IoaInfo");
        }
    }
}
