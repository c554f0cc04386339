/*
 * Watches network state events and resumes a download paused by a failure. It acts only on
 * non-null, connected events and only while downloadPaused is set. The flag is cleared before
 * resuming, so a second event does not resume the download again.
 */
package aboutupdate;

import androidx.lifecycle.Observer;

import java.util.Objects;

import app.netutil.MainHandler;
import app.packages.WifiStateEvent;
import app.log.LogWrapper;

public class NetworkChangeObserver implements Observer {
    public final AboutModuleState owner;

    public NetworkChangeObserver(AboutModuleState aboutModuleState) {
        this.owner = aboutModuleState;
    }

    @Override
    public void onChanged(Object obj) {
        WifiStateEvent wifiStateEvent = (WifiStateEvent) obj;
        // A networkType of -1 counts as no network even when connected is true.
        if (wifiStateEvent != null && wifiStateEvent.connected && wifiStateEvent.networkType != -1) {
            AboutModuleState aboutModuleState = this.owner;
            Objects.requireNonNull(aboutModuleState);
            LogWrapper.info("Main_AboutModuleHandler", "onNetWorkStateChange:网络状态发生变化 ");
            if (aboutModuleState.downloadPaused.get()) {
                aboutModuleState.downloadPaused.set(false);
                LogWrapper.info("Main_AboutModuleHandler", "onNetWorkStateChange: 暂停-继续下载");
                // The download_start notice is posted to the main thread, then getState() restarts the
                // download.
                MainHandler.handler.post(new DownloadStartTask(aboutModuleState));
                aboutModuleState.updateService.getState();
            }
        }
    }
}
