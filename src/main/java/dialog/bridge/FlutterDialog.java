/*
 * Implements DialogApi by collecting fields through chained setters and sending them to Flutter,
 * which draws the dialog. create() sends show_dialog through the DialogChannelPlugin found in the
 * PluginRegistry. Its reply, handled by DialogShowCallback, assigns dialogId through setContent
 * and stores this dialog and its listeners. dismiss(), setOnCancelListener() and setOwner()
 * address the dialog by that id, so they depend on create()'s reply; before it arrives, dialogId
 * is null.
 */
package dialog.bridge;

import com.tencent.ioa.main.flutter.dialog.DialogChannelPlugin;

import dialog.DialogApi;

import app.registry.PluginRegistry;

import java.util.HashMap;

/**
 * 需要Flutter实现展示的弹框
 */
public class FlutterDialog implements DialogApi {

    /**
     * Stays null until Flutter's reply to show_dialog supplies it through setContent; every later
     * channel call sends this value.
     */
    public String dialogId = null;

    public String channelId = "";

    public int priority = 0;

    /**
     * A local flag that create() sets and dismiss() clears, whatever Flutter does.
     */
    public boolean showing = false;
    public boolean showRatioBtnTip;
    public String title;
    public String message;
    public String imageUrl;
    public String detail;
    public String confirmText;
    public String cancelText;

    public ShowCallback confirmCallback;
    public ButtonCallback cancelCallback;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowRatioBtnTip() {
        return showRatioBtnTip;
    }

    @Override
    public DialogApi setCancelable(boolean cancelable) {
        return this;
    }

    @Override
    public DialogApi setTitle(String title) {
        this.channelId = title;
        return this;
    }

    @Override
    public DialogApi setMessage(String message) {
        this.cancelText = message;
        return this;
    }

    @Override
    public DialogApi setCanceledOnTouchOutside(boolean canceled) {
        showRatioBtnTip = canceled;
        return this;
    }

    @Override
    public DialogApi create() {
        // This is set before sending, so isShowing() returns true even when methodChannel is null
        // and nothing goes out.
        showing = true;
        // The plugin must be registered under its class name; otherwise reading methodChannel on
        // the null lookup throws.
        DialogChannelPlugin plugin = (DialogChannelPlugin) PluginRegistry.RegistryHolder.instance.plugins
                .get(DialogChannelPlugin.class.getName());
        // Every field is sent, null ones included; on a first create() the dialogId is null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogId", dialogId);
        params.put("priority", priority);
        params.put("channelId", channelId);
        params.put("title", title);
        params.put("message", message);
        params.put("imageUrl", imageUrl);
        params.put("detail", detail);
        params.put("confirmText", confirmText);
        params.put("cancelText", cancelText);
        params.put("showRatioBtnTip", showRatioBtnTip);
        DialogShowCallback callback = new DialogShowCallback(plugin, this);
        if (plugin.methodChannel != null) {
            plugin.methodChannel.invokeOnMainWithResult("show_dialog", params, callback);
        }

        return this;
    }

    /**
     * Sends the hide request for the current dialogId without checking it, so a dismiss before
     * create()'s reply sends null; showing is cleared either way.
     */
    @Deprecated
    @Override
    public final void dismiss() {
        ((DialogChannelPlugin) PluginRegistry.RegistryHolder.instance.plugins
                .get(DialogChannelPlugin.class.getName())).notifyHideDialog(dialogId);
        showing = false;
    }

    @Override
    public DialogApi setOnShowListener(ShowCallback confirmCallback) {
        // This must be set before create()'s reply arrives, because DialogShowCallback copies it
        // into the plugin's map at that point.
        this.confirmCallback = confirmCallback;
        return this;
    }

    @Override
    public ButtonCallback getButtons() {
        // DialogShowCallback reads this once, when it stores the dialog, to fill the plugin's
        // cancel map.
        return cancelCallback;
    }

    @Override
    public DialogApi setPositiveText(String url) {
        this.imageUrl = url;
        return this;
    }

    @Override
    public DialogApi setNegativeText(String text) {
        this.confirmText = text;
        return this;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public DialogApi setNeutralText(String title) {
        this.title = title;
        return this;
    }

    @Override
    public DialogApi setHint(String text) {
        this.detail = text;
        return this;
    }

    @Override
    public ShowCallback getShowListener() {
        return confirmCallback;
    }

    @Override
    public DialogApi setTouchable(boolean touchable) {
        return this;
    }

    @Override
    public DialogApi setTag(String tag) {
        this.message = tag;
        return this;
    }

    @Override
    public DialogApi setContent(String content) {
        // This is how DialogShowCallback stores the id Flutter assigned, and that id is used by
        // every later channel call.
        dialogId = content;
        return this;
    }

    @Override
    public void setOnCancelListener(BooleanCallback callback) {
        // Asks Flutter whether this dialog is selected and hands the answer to callback through
        // DialogSelectedCallback; with no methodChannel nothing is sent and callback is never
        // called.
        DialogChannelPlugin plugin = (DialogChannelPlugin) PluginRegistry.RegistryHolder.instance.plugins
                .get(DialogChannelPlugin.class.getName());
        String dialogId = this.dialogId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogId", dialogId);
        DialogSelectedCallback handler = new DialogSelectedCallback(plugin, dialogId, callback);
        if (plugin.methodChannel != null) {
            plugin.methodChannel.invokeOnMainWithResult("is_selected", params, handler);
        }
    }

    @Override
    public DialogApi setIcon(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public DialogApi setButtonListener(ButtonCallback callback) {
        cancelCallback = callback;
        return this;
    }

    @Override
    public void setOwner(DialogOwner owner) {
        // Asks Flutter through is_mounted whether this dialog is mounted; DialogMountedCallback
        // passes the answer to owner. With no methodChannel the owner is never answered.
        DialogChannelPlugin plugin = (DialogChannelPlugin) PluginRegistry.RegistryHolder.instance.plugins
                .get(DialogChannelPlugin.class.getName());
        String dialogId = this.dialogId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogId", dialogId);
        DialogMountedCallback handler = new DialogMountedCallback(plugin, dialogId, owner);
        if (plugin.methodChannel != null) {
            plugin.methodChannel.invokeOnMainWithResult("is_mounted", params, handler);
        }
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getDetail() {
        return detail;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPriority() {
        return priority;
    }

}
