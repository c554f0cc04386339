/*
 * Shows a dialog drawn by a separate Flutter engine, cached as "showDialog", on top of the current
 * native screen. Setters store fields and return this for chaining; create() posts to the main
 * thread, and the first dialog on a non-Flutter screen adds one shared IOAFlutterView to the
 * window's decor view. Each shown dialog then registers with DialogChannelManager, which sends its
 * fields to Flutter. The static showingCount and currentView are shared by all instances, so
 * dialogs open at the same time reuse one view, and dismissing the last one removes it and clears
 * the screen's back guard.
 */
package com.tencent.ioa.main.flutter.dialog;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.temm.basemodule.ui.base.BaseActivity;
import com.tencent.temm.basemodule.ui.base.BaseFragmentActivity;

import app.netutil.MainHandler;
import app.startup.FlutterViewVisitor;

import dialog.DialogApi;
import dialog.bridge.DialogChannelManager;
import dialog.bridge.DialogMountedCheckCallback;
import dialog.bridge.DialogSelectionCallback;
import dialog.bridge.HideDialogTask;
import dialog.bridge.ShowDialogTask;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.activity.ActivityStack;

/**
 * 使用另一个引擎的FlutterView展示弹窗
 */
public class NewEngineDialog implements DialogApi {

    /**
     * Incremented by register and decremented by unregister across all instances; 0 means the
     * shared view still has to be created.
     */
    public static int showingCount;
    /**
     * The view shared by all open dialogs; IOAFlutterView clears it when removed from its window.
     */
    public static IOAFlutterView currentView;

    public DialogApi delegate;
    /**
     * Becomes true when create's posted task runs with a top screen, and false again in
     * unregister.
     */
    public boolean showing;
    /**
     * Weak, so an open dialog does not keep its screen from being collected.
     */
    public WeakReference<Activity> activityRef;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public ButtonCallback cancelListener;
    public ShowCallback confirmListener;

    public ActionCallback callback;
    public String dialogId;
    public String tag;
    public String imageUrl;
    public String detail;
    public boolean showRatioBtnTip;
    /**
     * Set in register() and cleared in unregister(); dismiss does nothing while it is false.
     */
    public boolean registered = false;
    public int style = 0;

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public DialogApi setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public DialogApi setDialogId(String dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    /**
     * Sends "is_selected" with this dialog's id over the manager's channel; the answer reaches
     * boolCallback later through DialogSelectionCallback.
     */
    @Override
    public void checkSelected(BooleanCallback boolCallback) {
        DialogChannelManager manager = DialogChannelManager.ManagerHolder.instance;
        String id = dialogId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("dialogId", id);
        manager.channel.invokeOnMainWithResult("is_selected", map, new DialogSelectionCallback(manager, id, boolCallback));
    }

    @Override
    public DialogApi setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public DialogApi setShowRatioBtnTip(boolean show) {
        this.showRatioBtnTip = show;
        return this;
    }

    @Override
    public DialogApi setCancelable(boolean show) {
        return this;
    }

    @Override
    public DialogApi setPositiveText(String text) {
        this.confirmText = text;
        return this;
    }

    @Override
    public DialogApi setNegativeText(String text) {
        this.cancelText = text;
        return this;
    }

    @Override
    public DialogApi setMessage(String text) {
        this.message = text;
        return this;
    }

    /**
     * Whatever the argument, a BaseActivity gets a finish guard and a BaseFragmentActivity a back
     * guard, each returning false; other screens get nothing.
     */
    @Override
    public DialogApi setBackBlocked(boolean blocked) {
        Activity activity = ActivityStack.Holder.INSTANCE.getTopActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).guard = new BaseActivity.FinishGuard() {
                @Override
                public boolean onFinish() {
                    return false;
                }
            };
        } else if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).guard = new BaseFragmentActivity.BackGuard() {
                @Override
                public boolean onBackPressed() {
                    return false;
                }
            };
        }
        return this;
    }

    @Override
    public DialogApi setDetail(String detail){
        this.detail = detail;
        return this;
    }

    @Override
    public DialogApi setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDialogId() {
        return dialogId;
    }

    /**
     * Marks registered first, stores this dialog and both listeners in the manager under its id,
     * posts the field map to Flutter, then counts it; e.g. the first dialog moves the count from 0
     * to 1.
     */
    private void register() {
        registered = true;
        DialogChannelManager manager = DialogChannelManager.ManagerHolder.instance;
        String id = getDialogId();
        manager.dialogs.put(id, this);
        manager.cancelCallbacks.put(id, cancelListener);
        manager.confirmCallbacks.put(id, confirmListener);
        HashMap<String, Object> map = new HashMap<>();
        map.put("dialogId", id);
        map.put("title", title);
        map.put("message", message);
        map.put("imageUrl", getImageUrl());
        map.put("detail", getDetail());
        map.put("confirmText", confirmText);
        map.put("cancelText", cancelText);
        map.put("showRatioBtnTip", showRatioBtnTip);
        MainHandler.post(new ShowDialogTask(manager, map));
        showingCount++;
    }

    /**
     * Reverses register: removes the manager entries, posts the hide task, lowers the count and
     * clears both flags, which makes a second dismiss return early.
     */
    private void unregister() {
        DialogChannelManager manager = DialogChannelManager.ManagerHolder.instance;
        String id = dialogId;
        manager.dialogs.remove(id);
        manager.cancelCallbacks.remove(id);
        manager.confirmCallbacks.remove(id);
        MainHandler.post(new HideDialogTask(manager, id));
        showingCount--;
        showing = false;
        registered = false;
    }

    @Override
    public DialogApi setOnConfirmListener(ShowCallback listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    public DialogApi setOnCancelListener(ButtonCallback listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Sends "is_mounted" with this dialog's id; the answer goes to owner through
     * DialogMountedCheckCallback.
     */
    @Override
    public void checkMounted(DialogOwner owner) {
        DialogChannelManager manager = DialogChannelManager.ManagerHolder.instance;
        String id = dialogId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("dialogId", id);
        manager.channel.invokeOnMainWithResult("is_mounted", map, new DialogMountedCheckCallback(manager, id, owner));
    }

    @Override
    public DialogApi setStyle(int style) {
        this.style = style;
        return this;
    }

    /**
     * Returns at once; the view and registration happen later on the main thread.
     */
    @Override
    public DialogApi create() {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = ActivityStack.Holder.INSTANCE.getTopActivity();
                // With no screen to attach to, nothing is registered and showingCount stays
                // unchanged.
                if (topActivity == null) {
                    // topActivity is null,该弹框Dialog不展示，直接return掉
                    showing = false;
                    return;
                }
                activityRef = new WeakReference(topActivity);
                // 不在FlutterActivity中时, 挂载到当前页面的DecorView上
                if (topActivity instanceof BaseFlutterActivity == false) {
                    // Only the first dialog builds the view; e.g. with one dialog open the count
                    // is 1, so a second dialog just registers and the count becomes 2.
                    if (showingCount == 0) {
                        IOAFlutterView view = new IOAFlutterView(activityRef.get(), FlutterEngineCache
                                .getInstance().get("showDialog")
                        );
                        currentView = view;
                        // The engine is marked resumed before the view attaches to it.
                        currentView.flutterEngine.getLifecycleChannel().appIsResumed();
                        view.attachToFlutterEngine(view.flutterEngine);
                        ((ViewGroup) activityRef.get().getWindow().getDecorView()).addView(currentView);
                        // Setting a listener turns on the detach hook in IOAFlutterView that frees
                        // the engine when the view is removed.
                        currentView.setOnDetachedFromWindowListener(FlutterViewVisitor.primary);
                        register();
                    }else {
                        register();
                    }
                }
                showing = true;
            }
        });
        return this;
    }

    /**
     * 在View已经存在的情况下，关闭某个弹窗
     */
    @Override
    public void dismiss() {
        // Returns for a dialog never registered or already dismissed, so calling dismiss twice
        // lowers the count only once.
        if (!registered || showingCount <= 0){
            return;
        }
        // Last dialog: clear the back guard and remove the shared view from the decor holding it.
        if (showingCount == 1){
            Activity topActivity = ActivityStack.Holder.INSTANCE.getTopActivity();
            if (topActivity instanceof BaseActivity){
                ((BaseActivity) topActivity).guard = null;
            }else if (topActivity instanceof BaseFragmentActivity){
                ((BaseFragmentActivity) topActivity).guard = null;
            }
            // The parent is read before unregister; removing the view afterwards triggers
            // IOAFlutterView's detach hook, which sets currentView to null.
            ViewGroup decor = currentView == null ? null : (ViewGroup) currentView.getParent();
            unregister();
            if (decor != null) {
                decor.removeView(currentView);
            }
        }else {
            // Other dialogs still use the shared view, so only this one is unregistered; e.g. the
            // count goes from 3 to 2.
            unregister();
        }
    }

    @Override
    public ShowCallback getConfirmListener() {
        return confirmListener;
    }

    @Override
    public ButtonCallback getCancelListener() {
        return cancelListener;
    }

    /**
     * What the dialog keeps to hide itself on the main engine (see DialogCallHandler).
     */
    public interface ActionCallback {
    }
}
