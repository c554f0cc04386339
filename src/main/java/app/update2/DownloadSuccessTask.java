/*
 * Runs after an update package finishes downloading. It logs the save path, empties the manager's
 * download list, and stores the path under key_update_app_apk_local. When a listener is set, it
 * notifies the about page over its method channel. Finally it passes a status string to the update
 * service through setChannel.
 */
package app.update2;

import com.tencent.temm.update.api.IUpdateService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import java.util.List;

import aboutupdate.AboutModuleHandler;
import app.netutil.CommonUtils;
import app.vpn.service.LogUtils;
import flutter.channel.ChannelSender;
import vpn.helpers.VpnUtils;

public class DownloadSuccessTask implements Runnable {
    public final UpdateDownloadManager manager;
    public final String savePath;

    public DownloadSuccessTask(UpdateDownloadManager manager, String savePath) {
        this.manager = manager;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        LogUtils.appendLog(VpnUtils.newBuilderWith("onDownloadSuccess, save path: "), savePath, "UPDATE_UpdateDownloadManager");

        List dList = this.manager.downloadList;
        // The list is cleared only when CommonUtils reports it as non-empty.
        if (!CommonUtils.isCollectionEmpty(dList)) {
            this.manager.downloadList.clear();
        }

        //更新下载路径存储
        PrefsUtil.putString("key_update_app_apk_local", this.savePath);

        AboutModuleHandler.DownloadListener updateListener = null;

        // A non-null listener must be an AboutModuleHandler.DownloadListener, whose outer state is
        // attached to the about page handler. Otherwise the cast throws ClassCastException.
        IUpdateService.UpdateListener pListener = this.manager.updateListener;
        if (pListener != null) {
            updateListener = (AboutModuleHandler.DownloadListener) pListener;
            VpnUtils.logMessage("onDownloadComplete, savePath: ", this.savePath, "Main_AboutModuleHandler");
            // The plugin reached through the listener's outer field is also cast, to
            // AboutModuleHandler, whose methodChannel receives the event.
            AboutModuleHandler root = (AboutModuleHandler) updateListener.outer.plugin;

            ChannelSender channel = root.methodChannel;
            // With no channel attached the event is dropped, but the service call below still
            // runs.
            if (channel != null) {
                channel.invokeOnMain("download_complete", null);
            }
        }

        // Runs whether or not a listener was set.
        IUpdateService update = ServiceManager.with(ContextHolder.appContext).getService(IUpdateService.class);
        update.setChannel("下载完成");
    }
}
