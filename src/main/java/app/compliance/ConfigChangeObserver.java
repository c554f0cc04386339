/*
 * Reacts to each configuration notification by fetching the current compliance policy and
 * comparing its MD5 with the one cached on the owning ComplianceService. A first or changed policy
 * is cached on the owner. In safe mode it is then scanned right away; in manual mode it becomes a
 * pending-scan status. An unchanged policy only advances a log throttle counter.
 */
package app.compliance;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import scanmodel.ScanConfig;

import com.tencent.ioa.main.strategyconfig.model.ComplianceConfig;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.log.LogWrapper;
import app.vpn.service.LogUtils;
import app.ioa.strategy.ConfigFetcher;

import java.util.ArrayList;

/**
 * 配置变更回调
 */
public class ConfigChangeObserver implements Observer<Bundle> {
    private static final String TAG = "ComplianceService";

    public final ComplianceService owner;

    public ConfigChangeObserver(ComplianceService owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Bundle msg) {
        boolean first2Load = false;

        ComplianceConfig newConfig = ConfigFetcher.InstanceHolder.instance.getComplianceConfig();
        ComplianceConfig oldConfig = owner.config;

        // TextUtils.equals treats two null MD5 values as equal. The counter runs from 1 to 10 and
        // the next unchanged notification resets it and logs, so the log appears once per 11
        // unchanged notifications.
        if (oldConfig != null && newConfig != null && TextUtils.equals(oldConfig.mRawConfigMd5, newConfig.mRawConfigMd5)) {
            if (owner.unchangedCount < 10) {
                owner.unchangedCount++;
            } else {
                owner.unchangedCount = 0;
                LogUtils.appendLog(new StringBuilder("合规检测, 合规策略变化？新旧策略相同无变化，Md5为："), owner.config.mRawConfigMd5, TAG);
            }
        } else if (newConfig != null) {
            owner.unchangedCount = 0;
            if (oldConfig == null) {
                LogUtils.appendLog(new StringBuilder("合规检测, 合规策略变化？首次加载策略，新策略Md5为："), newConfig.mRawConfigMd5, TAG);
                first2Load = true;
            } else {
                LogUtils.appendLog(new StringBuilder("合规检测, 合规策略变化？策略发生变化，新策略Md5为："), newConfig.mRawConfigMd5, TAG);
            }

            // 缓存合规检测配置
            owner.config = newConfig;

            ArrayList<ScanConfig> scanConfigs = newConfig.productScanConfigs();
            if (scanConfigs != null && scanConfigs.size() > 0) {
                if (ServiceManager.with(ContextHolder.appContext).getService(ILoginService.class).needLogin()) {
                    LogWrapper.info(TAG, "合规检测, 策略发生变化，但未登录，不进行后续扫描逻辑的判断");
                    return;
                }

                if (owner.isSafeMode()) {
                    if (first2Load) {
                        // A first load scans only if no scan has finished yet; any later change
                        // always rescans.
                        if (!owner.pendingFirstScan) {
                            LogWrapper.info(TAG, "合规检测, 合规策略首次加载, 安心模式下已进行过检测");
                        } else {
                            LogWrapper.info(TAG, "合规检测, 合规策略首次加载, 安心模式下自动开始检测");
                            // 安心模式下，合规策略配置变更后立即触发一次检测
                            owner.scanWithConfigs(scanConfigs, null);
                        }
                    } else {
                        LogWrapper.info(TAG, "合规检测, 合规策略变化, 安心模式下自动开始检测");
                        // 安心模式下，合规策略配置变更后立即触发一次检测
                        owner.scanWithConfigs(scanConfigs, null);
                    }
                } else {
                    LogWrapper.info(TAG, "合规检测, 合规策略变化, 手动模式下不自动扫描/提示用户扫描");
                    // 3 when no scan has finished yet, otherwise 4.
                    owner.updateComplianceStatus(owner.pendingFirstScan ? 3 : 4);
                }
            } else {
                LogWrapper.info(TAG, "合规检测, 合规策略变化？策略发生变化，新策略里面没有扫描项");
                owner.updateComplianceStatus(5);
            }
        }
    }
}
