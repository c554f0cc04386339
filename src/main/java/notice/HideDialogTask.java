/*
 * Hides the dialog and the notifications that belong to one error category. It first asks the
 * Flutter side to hide the dialog for the category's channel name. It then cancels each
 * notification in the service's eventCodes map whose stored error code is in that category, and
 * removes those entries.
 */
package notice;

import app.notify.NotificationHelper;
import app.plugin.PluginHandler;
import app.store.ErrorCodes;


import dialog.DialogProxy;

import flutter.channel.ChannelSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class HideDialogTask implements Runnable {
    public final NoticeService owner;
    public final int id;

    public HideDialogTask(final NoticeService owner, final int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void run() {
        NoticeService noticeService = owner;
        int i = id;
        String categoryName = ErrorCodes.getCategoryName(i);
        DialogProxy.Handle listener = DialogProxy.SystemDialogFactory.INSTANCE.dialog;
        // If no system dialog handle or method channel exists, the Flutter message is skipped, but
        // the notifications are still cleared.
        if (listener != null) {
            PluginHandler handler = listener.plugin;
            HashMap map = new HashMap<>();
            map.put("channelId", categoryName);
            ChannelSender channel = handler.methodChannel;
            if (channel != null) {
                channel.invokeOnMain("hide_dialog", map);
            }
        }
        ArrayList<Integer> codesByCategory = ErrorCodes.getCodesByCategory(i);
        if (codesByCategory.size() > 0) {
            for (int code : codesByCategory) {
                // The map is keyed by notification id, with the error code as the value. Entries
                // are removed through the iterator so the scan can continue, and the map is
                // scanned again for each code in the category.
                Iterator it = noticeService.eventCodes.keySet().iterator();
                while (it.hasNext()) {
                    int notificationId = ((Integer) it.next()).intValue();
                    if (noticeService.eventCodes.get(Integer.valueOf(notificationId)).intValue() == code) {
                        NotificationHelper.cancelNotification(notificationId);
                        it.remove();
                    }
                }
            }
        }
    }
}
