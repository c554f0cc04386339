/*
 * Collects the outcome of one compliance check and sends it as a single JSON report: source,
 * result, error text, and either non-compliant item names or risky apps. The command set through
 * setReportCmd decides which list goes into the payload and which URLs receive it. Callers fill
 * the bean and set the command, then call report.
 */
package com.tencent.ioa.main.safe.model;

import android.text.TextUtils;

import com.tencent.ioa.main.strategyconfig.model.ProtectionConfig;
import com.tencent.tmf.android.application.ContextHolder;

import app.netutil.CommonUtils;
import app.log.LogWrapper;
import report.ReportSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单项风险项的bean
 */
public class SafeReportBean {

    public static String TAG = "SafeReportBean";
    public List<String> mRiskItems = new ArrayList<>();                                             // 不合规项
    public List<ProtectionConfig.AppSafeInfo> mRiskAppItems = new ArrayList<>();                    // 风险应用项
    public int mSource;                                                                             // 检测来源, 参考SafeReportBean.IScanSource
    public int mResult;                                                                             // 检测结果, 参考SafeReportBean.IScanResult
    public StringBuilder mErrorCodeBuilder = new StringBuilder();                                   // 错误信息
    /**
     * Stays 0 until setReportCmd is called; report uses it to choose the list, the URLs and the
     * offset command.
     */
    private int mReportCmd;                                                                         // 当前的上报类型

    public void addRiskAppItems(ProtectionConfig.AppSafeInfo appSafeItem) {
        if (appSafeItem == null) {
            return;
        }
        mRiskAppItems.add(appSafeItem);
    }

    /**
     * Null or empty names are dropped, so a caller can pass "" to update a bean without adding an
     * item.
     */
    public void addRiskItem(String riskItem) {
        if (!TextUtils.isEmpty(riskItem)) {
            mRiskItems.add(riskItem);
        }
    }

    public void report() {
        // Any exception while building or sending is swallowed, so a failed report leaves no trace
        // beyond what was already logged.
        try {
            JSONObject param = new JSONObject();
            param.put("Source", mSource);
            param.put("Result", mResult);
            param.put("ErrorCode", mErrorCodeBuilder.toString());

            // 合规检测项，应用安全上报(7505)不需要
            if (mRiskItems != null && mRiskItems.size() > 0  && mReportCmd != 7505) {
                JSONArray riskItemsArray = new JSONArray();
                for (int i = 0; i < mRiskItems.size(); i++) {
                    String item = mRiskItems.get(i);
                    if (!TextUtils.isEmpty(item)) {
                        riskItemsArray.put(item);
                    }
                }
                param.put("NonComplianceItems", riskItemsArray);
            }

            // 应用安全风险引入条目
            if (mRiskAppItems != null && mRiskAppItems.size() > 0  && mReportCmd == 7505) {
                JSONArray appArray = new JSONArray();
                for (int i = 0; i < mRiskAppItems.size(); i++) {
                    ProtectionConfig.AppSafeInfo item = mRiskAppItems.get(i);
                    if (item != null) {
                        JSONObject json = new JSONObject();
                        json.put("Name", item.mAppName);
                        json.put("Version", item.mVersion);
                        appArray.put(json);
                    }
                }
                param.put("BlackListIn", appArray);
            }

            List<String> reportUrls = CommonUtils.getDataReportUrlsByCmd(mReportCmd);
            // The offset command is what gets logged and sent, while the raw command is used to
            // look up the URLs.
            int reportCmdWithOffset = CommonUtils.addCmdOffset(mReportCmd);
            LogWrapper.info(TAG, "合规检测 report 请求cmd: " + reportCmdWithOffset + ", url: " + reportUrls + ", data: " + param.toString());
            ReportSender.sendReport(ContextHolder.b, reportCmdWithOffset, reportUrls, param.toString());
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Appends rather than replaces: calls with "" and then "no config" leave three spaces, then
     * "no config", then three more spaces.
     */
    public void setErrorCode(String errorCode) {
        mErrorCodeBuilder.append(errorCode);
        mErrorCodeBuilder.append("   ");
    }

    public void setReportCmd(int reportCmd) {
        mReportCmd = reportCmd;
    }

    public void setResult(int result) {
        mResult = result;
    }

    /**
     * 单项检测结果上报
     */
    public interface IScanResult {
        /**
         * 未检测
         */
        int COMPLIANCE_RESULT_UNCHECK = 0;

        /**
         * 合规
         */
        int COMPLIANCE_RESULT_YES = 1;

        /**
         * 不合规
         */
        int COMPLIANCE_RESULT_NO = 2;

        /**
         * 异常
         */
        int COMPLIANCE_RESULT_FAIL = 3;
    }

    /**
     * 检测来源
     */
    public interface IScanSource {
        /**
         * 来源未知
         */
        int COMPLIANCE_CHECK_SOURCE_UNKNOWN = 0;

        /**
         * UI页面触发
         */
        int COMPLIANCE_CHECK_SOURCE_UI = 1;

        /**
         * RTP规则触发
         */
        int COMPLIANCE_CHECK_SOURCE_RTP_TIMER = 2;

        /**
         * 变更触发
         */
        int COMPLIANCE_CHECK_SOURCE_CHANGE_TRIGGER = 3;
    }

}
