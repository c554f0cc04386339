/*
 * Both values are fixed at construction in public final fields, and no method of this class uses
 * them. Code that holds the callback reads the plugin and the dialog id directly.
 */
package callback;

import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;
import com.tencent.ioa.main.flutter.dialog.NewEngineDialog;

/**
 * Kept by a dialog of the "showDialog" engine: the plugin of the main engine and the id under
 * which that dialog is known there, so that Flutter's hide_dialog reaches the main engine.
 */
public class DialogActionCallback implements NewEngineDialog.ActionCallback {
    public final DialogChannelPlugin plugin;
    public final String dialogId;

    public DialogActionCallback(DialogChannelPlugin plugin, String dialogId) {
        this.plugin = plugin;
        this.dialogId = dialogId;
    }
}
