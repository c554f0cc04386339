/*
 * Builds and sends compliance reports. scheduleComplianceReport turns four protection switches of
 * a ComplianceConfig into risk entries on a SafeResultBean. After a one-second delay on the shared
 * thread-pool handler, it reports that bean and then sends a device-environment record through
 * reportDevEnv. reportDevEnv gathers user, outer-IP and risk fields into a DevEnvSensorBean,
 * serializes it and passes it to ReportSender. Both methods are static and keep no state.
 */
package app.compliance;

import app.bootstrap.ClientIpService;
import app.netutil.CommonUtils;
import app.netutil.ObjectUtils;
import app.vpn.service.LogUtils;
import com.tencent.ioa.main.safe.model.DevEnvSensorBean;
import com.tencent.ioa.main.safe.model.SafeResultBean;
import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.temm.mummodule.api.UserInfoBean;
import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;
import report.ReportSender;
import vpn.helpers.VpnUtils;

import java.util.List;

public class ComplianceReporter {

    /**
     * A null config schedules nothing. Each switch adds one entry under its own key: value 1 with
     * an empty reason when enabled, or value 0 with reason "no config" when disabled. For example,
     * network protection off gives key 7503 with 0 and "no config".
     */
    public static void scheduleComplianceReport(ComplianceConfig complianceConfig){
        if (complianceConfig == null){
            return;
        }

        final SafeResultBean result = new SafeResultBean();
        if(complianceConfig.isSystemProtectionEnable()){
            result.addReportRiskKey(7502, "", 1, 1, "");
        }else{
            result.addReportRiskKey(7502, "", 1, 0, "no config");
        }
        if(complianceConfig.isNetworkProtectionEnable()){
            result.addReportRiskKey(7503, "", 1, 1, "");
        }else{
            result.addReportRiskKey(7503, "", 1, 0, "no config");
        }
        if(complianceConfig.isAvProtectionEnable()){
            result.addReportRiskKey(7504, "", 1, 1, "");
        }else{
            result.addReportRiskKey(7504, "", 1, 0, "no config");
        }
        // The fourth switch goes through addReportRiskApp with a null second argument rather than
        // addReportRiskKey.
        if(complianceConfig.isAppSafeProtectionEnable()){
            result.addReportRiskApp(7505, null, 1, 1, "");
        }else{
            result.addReportRiskApp(7505, null, 1, 0, "no config");
        }
        // Sending happens on the pool's handler 1000 ms later, so this method returns before
        // anything is sent, and the dev-env record on this path uses result 0 and level 0.
        IThreadPool threadPool = ServiceManager.with(ContextHolder.b).getService(IThreadPool.class);
        threadPool.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    result.report();
                    reportDevEnv(0, 0);
                }
            }
        }, 1000);
    }

    /**
     * The arguments are not sent as-is: calculateRiskResult derives the sent result, and
     * calculateRiskLevel derives the level from both arguments.
     */
    public static void reportDevEnv(int riskResult, int riskLevel) {
        DevEnvSensorBean bean = new DevEnvSensorBean();
        bean.intervals = "instant";
        bean.upload_type = "dev_env_sensor";
        bean.os_type = "android";
        bean.upload_timestamp = VpnUtils.newBuilderWith("").append(System.currentTimeMillis()).toString();

        DevEnvSensorBean.IoaUserInfoDTO ioaUserInfo = new DevEnvSensorBean.IoaUserInfoDTO();
        UserInfoBean userInfoBean = ServiceManager.with(ContextHolder.b).getService(ILoginService.class).getUserInfo();
        ioaUserInfo.uid = VpnUtils.newBuilderWith("").append(userInfoBean.id).toString();
        ioaUserInfo.user_id = VpnUtils.newBuilderWith("").append(userInfoBean.userId).toString();
        bean.ioa_usrinfo = ioaUserInfo;

        DevEnvSensorBean.NetInfoDTO netInfo = new DevEnvSensorBean.NetInfoDTO();
        netInfo.dev_outerip = VpnUtils.newBuilderWith("").append(ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp()).toString();
        bean.netinfo = netInfo;

        DevEnvSensorBean.SecurityInfoDTO securityInfo = new DevEnvSensorBean.SecurityInfoDTO();
        securityInfo.compliance_result = DevEnvSensorBean.SecurityInfoDTO.calculateRiskResult(riskResult);
        securityInfo.compliance_risklevel = DevEnvSensorBean.SecurityInfoDTO.calculateRiskLevel(riskResult, riskLevel);
        bean.securityinfo = securityInfo;

        String reportData = ObjectUtils.serialize(bean);

        // The host list is looked up with the raw command 7721, while the log line and the request
        // use the value returned by addCmdOffset.
        List<String> report_host_list = CommonUtils.getDataReportUrlsByCmd(7721);
        int cmd = CommonUtils.addCmdOffset(7721);
        final StringBuilder builder = new StringBuilder();
        builder.append("合规检测 report 请求cmd: ").append(cmd).append(", url: ").append(report_host_list).
                append(", data: ");
        LogUtils.appendLog(builder, reportData, "SafeReportBean");

        ReportSender.sendReport(ContextHolder.b, cmd, report_host_list, reportData);
    }
}
