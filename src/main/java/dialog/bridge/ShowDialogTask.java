/*
 * A Runnable that sends show_dialog with the given params on the manager's channel and, unlike
 * FlutterDialog.create(), passes no reply handler.
 */
package dialog.bridge;

import java.util.HashMap;

public class ShowDialogTask implements Runnable {
    public final DialogChannelManager manager;
    public final HashMap params;
    public ShowDialogTask(DialogChannelManager manager, HashMap params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run() {
        manager.channel.invokeOnMain("show_dialog", params);
    }
}
