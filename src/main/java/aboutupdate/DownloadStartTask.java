/*
 * Runnable that tells Flutter a download has started by sending download_start with no arguments;
 * nothing is sent when the handler has no methodChannel.
 */
package aboutupdate;

import flutter.channel.ChannelSender;

public class DownloadStartTask implements Runnable {
    public final AboutModuleState owner;

    public DownloadStartTask(AboutModuleState aboutModuleState) {
        this.owner = aboutModuleState;
    }

    @Override
    public void run() {
        ChannelSender channelSender = ((AboutModuleHandler) this.owner.plugin).methodChannel;
        if (channelSender != null) {
            channelSender.invokeOnMain("download_start", null);
        }
    }
}
