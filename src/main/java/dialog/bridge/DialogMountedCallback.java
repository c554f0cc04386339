/*
 * Turns the reply to an is_mounted channel call into a single DialogOwner.onShowingChecked call.
 * error, notImplemented and a result code of 1 all report false; any other code reports the
 * "mounted" flag from the reply's data map.
 */
package dialog.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import dialog.DialogApi;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class DialogMountedCallback implements MethodChannel.Result {

    /**
     * Told on every path whether the dialog is mounted.
     */
    public final DialogApi.DialogOwner callback;

    /**
     * Only the owner is kept; the plugin and id arguments are not stored.
     */
    public DialogMountedCallback(DialogChannelPlugin plugin, String dialogId, DialogApi.DialogOwner callback) {
        this.callback = callback;
    }

    @Override
    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        callback.onShowingChecked(false);
    }

    @Override
    public void notImplemented() {
        callback.onShowingChecked(false);
    }

    @Override
    public void success(@Nullable Object result) {
        HashMap<String, Object> data = (HashMap<String, Object>) result;
        int code = (int) data.get("result");
        String msg = (String) data.get("msg");
        // Example: {"result":0,"data":{"mounted":true}} reports true, while {"result":1} reports
        // false without reading data.
        if (code == 1) {
            callback.onShowingChecked(false);
        } else {
            HashMap<String, Boolean> body = (HashMap<String, Boolean>) data.get("data");
            boolean mounted = body.get("mounted");
            callback.onShowingChecked(mounted);
        }
    }

}
