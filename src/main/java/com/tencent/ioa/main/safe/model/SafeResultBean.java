/*
 * Gathers one SafeReportBean per report command (7502 to 7505) in a map and sends them all through
 * report. addReportRiskKey and addReportRiskApp create the bean for a command on first use and
 * update it on later calls. addSafeOrUncheckReportBean fills in defaults from the config, so
 * calling it after the risks are recorded keeps their results for enabled checks. report sends
 * each bean once, in the map's unspecified order.
 */
package com.tencent.ioa.main.safe.model;

import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.ioa.main.strategyconfig.model.ProtectionConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import risk.info.RiskInfo;

/** 安全合规检测结果，每一项对应一个上报数据 */
public class SafeResultBean {
    public ArrayList<RiskInfo> mComplianceRiskList;
    public Map<Integer, SafeReportBean> mReportBeanMap = new HashMap<>();

    public void addSafeOrUncheckReportBean(ComplianceConfig riskConfig) {
        if (riskConfig == null) {
            return;
        }
        // 已开启且尚无检测结果时记为合规，未开启时记为未检测
        if (riskConfig.isSystemProtectionEnable()) {
            // An enabled check gets a default compliant bean only when none exists, so a recorded
            // result is kept. A disabled check always gets unchecked, which overwrites the result
            // of an existing bean but keeps its items.
            SafeReportBean bean = getReportBean(7502);
            if (bean == null) {
                addReportRiskKey(7502, "", SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_YES, "");
            }
        } else {
            addReportRiskKey(7502, "", SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_UNCHECK, "");
        }

        if (riskConfig.isNetworkProtectionEnable()) {
            SafeReportBean bean = getReportBean(7503);
            if (bean == null) {
                addReportRiskKey(7503, "", SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_YES, "");
            }
        } else {
            addReportRiskKey(7503, "", SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_UNCHECK, "");
        }

        if (riskConfig.isAvProtectionEnable()) {
            SafeReportBean bean = getReportBean(7504);
            if (bean == null) {
                addReportRiskKey(7504, "", SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_YES, "");
            }
        } else {
            addReportRiskKey(7504, "", SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_UNCHECK, "");
        }

        if (riskConfig.isAppSafeProtectionEnable()) {
            SafeReportBean bean = getReportBean(7505);
            if (bean == null) {
                addReportRiskApp(7505, null, SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_YES, "");
            }
        } else {
            // Unlike the other three checks, a disabled app check also records the error text "no
            // config".
            addReportRiskApp(7505, null, SafeReportBean.IScanSource.COMPLIANCE_CHECK_SOURCE_UI, SafeReportBean.IScanResult.COMPLIANCE_RESULT_UNCHECK, "no config");
        }
    }

    public void report() {
        if (mReportBeanMap == null || mReportBeanMap.size() <= 0) {
            return;
        }
        Collection<SafeReportBean> collection = mReportBeanMap.values();
        if (collection.size() <= 0) {
            return;
        }
        for (SafeReportBean bean : collection) {
            if (bean != null) {
                bean.report();
            }
        }
    }

    public SafeReportBean getReportBean(Integer reportCmd) {
        return mReportBeanMap.get(reportCmd);
    }

    public void addReportRiskKey(Integer reportCmd, String nonCompliant, int source, int result, String errorCode) {
        // Because an existing bean is reused, repeated calls for one command pile up item names
        // and error texts, while result, source and command take the latest call's values.
        // Example: two calls for 7502 with "a" and then "b" leave items [a, b] and the second
        // call's result.
        SafeReportBean reportBean = getReportBean(reportCmd);
        if (reportBean == null) {
            reportBean = new SafeReportBean();
        }
        reportBean.addRiskItem(nonCompliant);
        reportBean.setResult(result);
        reportBean.mSource = source;
        reportBean.setReportCmd(reportCmd);
        reportBean.setErrorCode(errorCode);
        addReportBean(reportCmd, reportBean);
    }

    public void addReportRiskApp(Integer reportCmd, ProtectionConfig.AppSafeInfo info, int source, int result, String errorCode) {
        SafeReportBean reportBean = getReportBean(reportCmd);
        if (reportBean == null) {
            reportBean = new SafeReportBean();
        }
        // A null info, as passed for the defaults, adds no app but still updates result, source
        // and error text.
        reportBean.addRiskAppItems(info);
        reportBean.setResult(result);
        reportBean.mSource = source;
        reportBean.setReportCmd(reportCmd);
        reportBean.setErrorCode(errorCode);
        addReportBean(reportCmd, reportBean);
    }

    private void addReportBean(Integer reportCmd,SafeReportBean reportBean) {
        if (reportBean != null) {
            mReportBeanMap.put(reportCmd, reportBean);
        }
    }
}
