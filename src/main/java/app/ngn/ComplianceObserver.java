/*
 * Receives each new compliance status and pairs it with the current scan result's total risk count
 * and highest risk level. It stores all three on the service's complianceData and logs them. Only
 * while the service is connected does it post an NgnCoreStartTask with the same count and level to
 * the service handler.
 */
package app.ngn;

import androidx.lifecycle.Observer;

import app.compliance.ComplianceService;
import app.log.LogWrapper;

/**
 * 合规状态监听
 */
public class ComplianceObserver implements Observer<Integer> {

	public final NgnService ngnService;

	public ComplianceObserver(NgnService ngnService) {
		this.ngnService = ngnService;
	}

	@Override
	public void onChanged(Integer curStatus) {
		ComplianceService.ScanResult2 result = ComplianceService.ServiceHolder.instance.scanResult;
		int riskSize = 0;
		int riskLevel = 0;
		// With no scan result yet, both risk count and level stay 0 and are still stored.
		if (result != null) {
			riskSize = result.allRiskCount;
			riskLevel = result.maxRiskLevel;
		}
		ngnService.complianceData.setComplianceStatus(curStatus);
		ngnService.complianceData.setAllRiskCount(riskSize);
		ngnService.complianceData.setAllRiskLevel(riskLevel);
		LogWrapper.error("NGN_NgnService", "set设备合规状态：" + curStatus + "（1待优化/不合规，2安全/合规，3待检测，4待重检测，0检测中，5合规策略为空，-1未知）,"
				+ " 普通风险个数: " + riskSize + ", 等级: " + riskLevel);

		if (ngnService.isConnected()) {
			ngnService.handler.post(new NgnCoreStartTask(this, riskSize, riskLevel));

		}
	}

}
