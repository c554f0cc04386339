package aboutupdate;

import com.tencent.tmf.android.application.ContextHolder;

import vpn.helpers.VpnUtils;

import debug.DebugLog;

import app.netutil.CommonUtils;

import com.tencent.ioa.R;
import app.packages.NetworkConfig;

import app.log.LogWrapper;

import app.util2.AppUtil;

/**
 * Runs when a download check fails. It reports -1 after checkUpdate() when offline, and otherwise reports -4
 * with a toast. Either way it marks the download paused so a later network event can resume it.
 */
public class DownloadCheckTask implements Runnable {
    public final AboutModuleState owner;

    public DownloadCheckTask(AboutModuleState aboutModuleState) {
        this.owner = aboutModuleState;
    }

    @Override
    public void run() {
        if (!CommonUtils.isNetworkConnected()) {
            LogWrapper.info("Main_AboutModuleHandler", "checkoutNetwork:run 无网络");
            this.owner.updateService.checkUpdate();
            ((AboutModuleHandler) this.owner.plugin).notifyDownloadFail(-1);
        } else {
            DebugLog.log(VpnUtils.newBuilderWith("checkoutNetwork:run:networkType: "), NetworkConfig.InstanceHolder.instance.networkType, "Main_AboutModuleHandler");
            AppUtil.showToast(ContextHolder.appContext.getString(R.string.version_update_download_fail), 1);
            ((AboutModuleHandler) this.owner.plugin).notifyDownloadFail(-4);
        }
        this.owner.downloadPaused.set(true);
    }
}
