/*
 * A Runnable that, when run, sends hide_dialog with its dialogId over the manager's channel
 * without waiting for a reply.
 */
package dialog.bridge;

import java.util.HashMap;

public class HideDialogTask implements Runnable {

    public final DialogChannelManager manager;
    public final String dialogId;

    public HideDialogTask(DialogChannelManager manager, String dialogId) {
        this.manager = manager;
        this.dialogId = dialogId;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogId", dialogId);
        manager.channel.invokeOnMain("hide_dialog", params);
    }
}
