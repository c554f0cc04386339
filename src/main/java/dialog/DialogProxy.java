/*
 * Keeps one shared DialogProxy, reached through SystemDialogFactory.INSTANCE since the constructor
 * is private, which builds dialogs from dialogProvider and holds the plugin Handle.
 */
package dialog;

import app.log.LogWrapper;
import app.plugin.PluginHandler;
import app.util2.ObjectSupplier;

public class DialogProxy {
    public ObjectSupplier<DialogApi> dialogProvider;

    public Handle dialog;

    public DialogApi getDialog() {
        DialogApi dialog = dialogProvider.get();

        // A null from the provider is logged and passed on, so callers must check it.
        if (dialog == null){
            LogWrapper.info("DialogProxy", "创建dialog失败，不进行弹框提示");
            return null;
        }

        dialog.setTouchable(false);
        dialog.setCancelable(false);

        return dialog;
    }


    public interface SystemDialogFactory {
        DialogProxy INSTANCE = new DialogProxy();
    }

    private DialogProxy() {

    }

    /**
     * Set by the dialog plugin of the main engine (DialogChannelPlugin); the notice tasks hide
     * dialogs through it.
     */
    public static class Handle {
        public final PluginHandler plugin;

        public Handle(PluginHandler plugin) {
            this.plugin = plugin;
        }
    }
}
