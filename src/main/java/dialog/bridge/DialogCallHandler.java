/*
 * Dispatches calls that arrive from Flutter on the dialog channel to native callbacks held by a
 * DialogChannelManager. Each branch reads a "dialogId" string from the map argument and looks it
 * up in the manager's maps. click_confirm runs the stored ShowCallback and click_cancel the stored
 * ButtonCallback, each given the dialog stored under the same id. hide_dialog asks the dialog's
 * plugin to hide it.
 */
package dialog.bridge;

import androidx.annotation.NonNull;

import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;
import com.tencent.ioa.main.flutter.dialog.NewEngineDialog;

import dialog.DialogApi;

import callback.DialogActionCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class DialogCallHandler implements MethodChannel.MethodCallHandler {

    /**
     * Its three maps are read on every incoming call, so entries must be stored under the same id
     * Flutter later sends back.
     */
    public final DialogChannelManager manager;

    public DialogCallHandler(DialogChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("click_confirm".equals(call.method)) {
            // The argument must be a map holding "dialogId"; any other argument type makes this
            // cast throw.
            HashMap<String, String> params = (HashMap<String, String>) call.arguments;
            String dialogId = params.get("dialogId");
            DialogApi.ShowCallback callback = manager.confirmCallbacks.get(dialogId);
            if (callback != null) {
                // The dialog passed may be null when only a callback, and no dialog, was stored
                // under this id.
                callback.onShow(manager.dialogs.get(dialogId));
            }
        } else if ("click_cancel".equals(call.method)) {
            HashMap<String, String> params = (HashMap<String, String>) call.arguments;
            String dialogId = params.get("dialogId");
            DialogApi.ButtonCallback callback = manager.cancelCallbacks.get(dialogId);
            if (callback != null) {
                callback.onClick(manager.dialogs.get(dialogId));
            }
        } else if ("hide_dialog".equals(call.method)) {
            HashMap<String, String> params = (HashMap<String, String>) call.arguments;
            String dialogId = params.get("dialogId");
            // An id with no stored dialog is ignored, as in the click branches.
            NewEngineDialog dialog = manager.dialogs.get(dialogId);
            final NewEngineDialog.ActionCallback callback = dialog != null ? dialog.callback : null;
            if (callback != null) {
                // the listener keeps the plugin and the id of the dialog to hide
                DialogActionCallback hideCallback = (DialogActionCallback) callback;
                hideCallback.plugin.notifyHideDialog(hideCallback.dialogId);
            }
        }
    }

}
