/*
 * Answers dialog calls from Flutter on one method channel and shows dialogs on native screens
 * through NewEngineDialog. The constructor installs this plugin into
 * DialogProxy.SystemDialogFactory: its provider yields a new FlutterDialog per request, and its
 * handle wraps this plugin. handleMethodCall dispatches on the method name: click calls run the
 * stored listener for a dialogId, "show_me_dialog_android" builds, creates and records a
 * NewEngineDialog, the hide and selection calls look that dialog up again, and "dialog_has_hided"
 * clears the per-id entries. All state is a set of maps keyed by dialogId, and the shown dialogs
 * report button taps back to Flutter through this plugin's channel.
 */
package com.tencent.ioa.main.flutter.dialog;

import androidx.annotation.NonNull;

import app.plugin.ChannelHandler;
import app.plugin.PluginHandler;
import app.util2.ObjectSupplier;

import dialog.DialogApi;
import dialog.DialogProxy;
import dialog.bridge.FlutterDialog;

import callback.DialogActionCallback;

import flutter.channel.ChannelSender;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.result.ResultMap;

/**
 * 弹窗插件
 */
public class DialogChannelPlugin extends PluginHandler<ChannelHandler> {

    // 本引擎Dialogs
    public final HashMap<String, DialogApi> dialogs = new HashMap<>();
    // 本引擎Dialogs Cancel监听
    public final HashMap<String, DialogApi.ButtonCallback> cancelListeners = new HashMap<>();
    // 本引擎Dialogs Confirm监听
    public final HashMap<String, DialogApi.ShowCallback> confirmListeners = new HashMap<>();


    // 新引擎Dialogs
    public final HashMap<String, NewEngineDialog> activeDialogs = new HashMap<>();

    /**
     * Runs once per plugin instance and overwrites both the provider and the handle on the shared
     * proxy, so the latest instance wins.
     */
    public DialogChannelPlugin() {
        super(null, "com.tencent.ioa/channel_dialog");

        DialogProxy proxy = DialogProxy.SystemDialogFactory.INSTANCE;
        // Every get() returns a new FlutterDialog; nothing is cached.
        proxy.dialogProvider = new ObjectSupplier<DialogApi>() {

            @Override
            public DialogApi get() {
                return new FlutterDialog();
            }
        };
        proxy.dialog = new DialogProxy.Handle(this);
    }

    /**
     * Every branch casts the arguments to a HashMap and reads "dialogId" as a String; an unmatched
     * method name falls through all branches.
     */
    @Override
    public void handleMethodCall(@NonNull ChannelHandler handler, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // 点击完成回调
        if (call.method.equals("click_confirm")) {
            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            String dialogId = (String) params.get("dialogId");
            // A dialogId with no registered listener is silently ignored, and the listener
            // receives whatever dialog is stored under the same id, possibly null.
            DialogApi.ShowCallback callback = confirmListeners.get(dialogId);
            if (null != callback) {
                callback.onShow(dialogs.get(dialogId));
            }
        }
        // 点击取消回调
        else if (call.method.equals("click_cancel")) {
            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            String dialogId = (String) params.get("dialogId");
            DialogApi.ButtonCallback callback = cancelListeners.get(dialogId);
            if (null != callback) {
                callback.onClick(dialogs.get(dialogId));
            }

        }
        // 显示弹窗，挂载到弹窗引擎
        else if (call.method.equals("show_me_dialog_android")) {
            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            String dialogId = (String) params.get("dialogId");
            String title = (String) params.get("title");
            String content = (String) params.get("message");
            // Optional arguments default to null, and showRatioBtnTip to false, when absent; a
            // present showRatioBtnTip must be a Boolean or the cast throws.
            String cancelText = null;
            if (params.get("cancelText") != null) {
                cancelText = (String) params.get("cancelText");
            }
            String imageUrl = null;
            if (params.get("imageUrl") != null) {
                imageUrl = (String) params.get("imageUrl");
            }
            String detail = null;
            if (params.get("detail") != null) {
                detail = (String) params.get("detail");
            }
            boolean showRatioBtnTip = false;
            if (params.get("showRatioBtnTip") != null) {
                showRatioBtnTip = (boolean) params.get("showRatioBtnTip");
            }
            // Read without a null check, so a missing confirmText stays null.
            String confirmText = (String) params.get("confirmText");

            NewEngineDialog newEngineDialog = new NewEngineDialog();
            // The delegate is this plugin's dialog with the same id, or null when none was stored.
            newEngineDialog.delegate = dialogs.get(dialogId);
            newEngineDialog.dialogId = dialogId;
            newEngineDialog.title = title;
            newEngineDialog.message = content;
            newEngineDialog.imageUrl = imageUrl;
            newEngineDialog.detail = detail;
            newEngineDialog.cancelText = cancelText;
            newEngineDialog.confirmText = confirmText;
            newEngineDialog.showRatioBtnTip = showRatioBtnTip;
            // 通知Flutter侧点击了取消
            newEngineDialog.cancelListener = new DialogApi.ButtonCallback() {
                @Override
                public void onClick(DialogApi dialog) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("dialogId", dialogId);
                    ChannelSender sender = DialogChannelPlugin.this.methodChannel;
                    if (sender != null) {
                        sender.invokeOnMain("click_cancel_from_me", map);
                    }
                }
            };
            // 通知Flutter侧点击了确认
            newEngineDialog.confirmListener = new DialogApi.ShowCallback() {
                @Override
                public void onShow(DialogApi dialog) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("dialogId", dialogId);
                    ChannelSender sender = DialogChannelPlugin.this.methodChannel;
                    if (sender != null) {
                        sender.invokeOnMain("click_confirm_from_me", map);
                    }
                }
            };
            // NewEngineDialog.setBackBlocked installs a guard on the current top screen whatever
            // the argument, and dismiss removes it when the last dialog closes.
            newEngineDialog.setBackBlocked(false);
            newEngineDialog.callback = new DialogActionCallback(this, dialogId);
            // create() only posts work to the main thread, so the success reply below goes out
            // before the dialog is attached.
            newEngineDialog.create();

            // A repeated dialogId replaces the earlier entry in the map.
            activeDialogs.put(dialogId, newEngineDialog);
            result.success(ResultMap.create().data);

        }
        // 隐藏弹窗，隐藏新引擎
        else if (call.method.equals("hide_me_dialog_android")) {
            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            String dialogId = (String) params.get("dialogId");
            // Unknown ids get the success-shaped error reply; known ones are dismissed, answered,
            // then dropped from the map.
            NewEngineDialog newEngineDialog = activeDialogs.get(dialogId);
            if (newEngineDialog == null) {
                replyUnknownDialog(result);
            } else {
                newEngineDialog.dismiss();
                result.success(ResultMap.create().data);
                activeDialogs.remove(dialogId);

            }
        }

        // me dialog是否选中
        else if (call.method.equals("me_dialog_is_selected")) {

            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            String dialogId = (String) params.get("dialogId");
            // The reply is sent later from the callback, once the selection answer comes back.
            NewEngineDialog dialog = activeDialogs.get(dialogId);
            if (dialog == null) {
                replyUnknownDialog(result);
                return;
            }
            dialog.checkSelected(new DialogApi.BooleanCallback() {
                @Override
                public void onResult(boolean selected) {
                    ResultMap.ResultMapBuilder resultBuilder = ResultMap.create();
                    resultBuilder.put("isSelected", selected);
                    result.success(resultBuilder.data);
                }
            });
        }

        // 关闭某个弹窗（本引擎）
        else if (call.method.equals("dialog_has_hided")) {
            // Clears only this plugin's three maps; a NewEngineDialog under the same id remains in
            // activeDialogs.
            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            String dialogId = (String) params.get("dialogId");
            dialogs.remove(dialogId);
            cancelListeners.remove(dialogId);
            confirmListeners.remove(dialogId);
            result.success(ResultMap.create().data);
        }
    }

    /**
     * An unknown dialog id still gets a success reply, carrying result 1 and a message.
     */
    private static void replyUnknownDialog(MethodChannel.Result result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", 1);
        map.put("msg", "newEngineDialog is null");
        result.success(map);
    }

    /**
     * Asks Flutter to hide the given dialog; without a channel the request is dropped.
     */
    public void notifyHideDialog(String dialogId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dialogId", dialogId);
        if (methodChannel != null) {
            methodChannel.invokeOnMain("hide_dialog", map);
        }
    }


}
