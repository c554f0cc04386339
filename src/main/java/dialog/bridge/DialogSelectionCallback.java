/*
 * Reads a selection reply into a single BooleanCallback.onResult call. A channel failure or result
 * code 1 yields false; otherwise the "isSelected" entry of the data map is passed on.
 */
package dialog.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dialog.DialogApi;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class DialogSelectionCallback implements MethodChannel.Result {

    public final DialogApi.BooleanCallback callback;

    /**
     * Built from a DialogChannelManager rather than the plugin; only the callback is stored.
     */
    public DialogSelectionCallback(DialogChannelManager manager, String dialogId, DialogApi.BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        callback.onResult(false);
    }

    @Override
    public void notImplemented() {
        callback.onResult(false);
    }

    @Override
    public void success(@Nullable Object result) {
        HashMap<String, Object> data = (HashMap<String, Object>) result;
        int code = (int) data.get("result");
        String msg = (String) data.get("msg");
        // A non-1 code without an "isSelected" entry makes unboxing throw, and the callback is
        // then never called.
        if (code == 1) {
            callback.onResult(false);
        } else {
            HashMap<String, Boolean> body = (HashMap<String, Boolean>) data.get("data");
            boolean isSelected = body.get("isSelected");
            callback.onResult(isSelected);
        }
    }
}
