/*
 * Handles Flutter's reply to show_dialog. On any code other than 1, it takes the dialogId Flutter
 * returns and writes it into the dialog with setContent. It then stores the dialog, its
 * ButtonCallback and its ShowCallback in the plugin's maps under that id. Errors, notImplemented
 * and code 1 store nothing, so later clicks for that dialog find no listener.
 */
package dialog.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import dialog.DialogApi;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class DialogShowCallback implements MethodChannel.Result {

    public final DialogChannelPlugin plugin;
    public final DialogApi dialog;

    public DialogShowCallback(DialogChannelPlugin plugin, DialogApi dialog) {
        this.plugin = plugin;
        this.dialog = dialog;
    }

    @Override
    public void success(@Nullable Object result) {
        HashMap<String, Object> map = (HashMap<String, Object>) result;
        int code = (int) map.get("result");
        String message = (String) map.get("msg");
        if (code != 1) {
            HashMap<String, String> data = (HashMap<String, String>) map.get("data");
            String dialogId = data.get("dialogId");
            dialog.setContent(dialogId);
            plugin.dialogs.put(dialogId, dialog);
            // The listeners are read at this moment, so ones set on the dialog after this reply
            // never reach the maps.
            plugin.cancelListeners.put(dialogId, dialog.getButtons());
            plugin.confirmListeners.put(dialogId, dialog.getShowListener());
        }
    }

    @Override
    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

    }

    @Override
    public void notImplemented() {

    }

}
