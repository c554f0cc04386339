/*
 * Runs runtime permission requests one at a time from a FIFO queue, and shows a tips view while
 * the system prompt is open. Callers use enqueue, or the static showPermissionTips, which forwards
 * to the presenter of whichever tips screen is on top. processNext takes one request, answers it
 * at once when it can, and otherwise calls ActivityCompat.requestPermissions with code 803.
 * onRequestResult passes that answer to the shared PermissionDispatcher. The callback installed on
 * the dispatcher for each request reports to the caller and then calls processNext again. A
 * delayed main-thread message shows the tip only if no answer has arrived 200 ms after the
 * request.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.activity.ActivityStack;
import app.log.LogWrapper;
import debug.DebugLogger2;
import app.util2.ObjectSupplier;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;
import com.tencent.temm.permission.ui.PermissionRequestTipsFlutterActivity;
import com.tencent.temm.permission.ui.PermissionRequestTipsFragment;
import com.tencent.tmf.android.application.ContextHolder;

import app.res.ResourceIds;
import com.tencent.ioa.R;

import app.permission.api.PermissionCallback;
import app.permission.api.PermissionDispatcher;
import app.permission.api.PermissionGuide;
import app.permission.api.PermissionView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public class PermissionRequestViewModel implements android.os.Handler.Callback, PermissionView {

    /**
     * Supplies the guide for each new instance; because it is public and non-final it can be
     * swapped, and the default yields an EmptyGuide.
     */
    public static ObjectSupplier<PermissionGuide> guideProvider = new ObjectSupplier<PermissionGuide>() {
        @Override
        public PermissionGuide get() {
            return new EmptyGuide();
        }
    };

    /**
     * Never asks to guide and drops its listener, so with it every fine-location grant is
     * dispatched directly and the constructor's listener never fires.
     */
    public static class EmptyGuide implements PermissionGuide {

        private EmptyGuide() {
        }

        @Override
        public void onGuideFinish(Activity activity, int result) {
        }

        @Override
        public boolean shouldGuide(Activity activity) {
            return false;
        }

        @Override
        public void setCallback(GuideListener callback) {

        }
    }

    /**
     * Sends a request to the presenter of the tips screen on top: a tips Activity, a tips Flutter
     * Activity, or a tips Fragment inside a QMUIFragmentActivity. Any other top screen gets
     * PERMISSION_DENIED at once; a null or empty permission returns without calling the callback.
     */
    public static void showPermissionTips(String permission, final PermissionCallback callback) {
        if (!TextUtils.isEmpty(permission)) {
            Activity topActivity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
            if (topActivity instanceof PermissionRequestTipsActivity) {
                LogWrapper.error("PermissionRequestViewModel", "activity is PermissionRequestTipsActivity");
                PermissionRequestTipsActivity permissionRequestTipsActivity = (PermissionRequestTipsActivity) topActivity;
                PermissionCallback callback2 = new PermissionCallback() {
                    @Override
                    public void onResult(String permission, int result) {
                        callback.onResult(permission, result);
                    }
                };
                // The tips activity serves both as the requesting activity and as the
                // PermissionView that shows and hides the tip.
                permissionRequestTipsActivity.presenter.enqueue(permissionRequestTipsActivity, permission, callback2, permissionRequestTipsActivity);
            } else if (topActivity instanceof PermissionRequestTipsFlutterActivity) {
                LogWrapper.error("PermissionRequestViewModel", "activity is PermissionRequestTipsFlutterActivity");
                PermissionRequestTipsFlutterActivity flutterActivity = (PermissionRequestTipsFlutterActivity) topActivity;
                PermissionCallback callback2 = new PermissionCallback() {
                    @Override
                    public void onResult(String permission, int result) {
                        callback.onResult(permission, result);
                    }
                };
                flutterActivity.presenter.enqueue(flutterActivity, permission, callback2, flutterActivity);
            } else if (topActivity instanceof QMUIFragmentActivity) {
                LogWrapper.error("PermissionRequestViewModel", "activity is QMUIFragmentActivity");
                QMUIFragment fragment = ((QMUIFragmentActivity) topActivity).getCurrentFragment();
                if (fragment instanceof PermissionRequestTipsFragment) {
                    LogWrapper.error("PermissionRequestViewModel", "fragment is PermissionRequestTipsFragment");
                    PermissionRequestTipsFragment permissionRequestTipsFragment = (PermissionRequestTipsFragment) fragment;
                    PermissionCallback callback2 = new PermissionCallback() {
                        @Override
                        public void onResult(String permission, int result) {
                            callback.onResult(permission, result);
                        }
                    };

                    // For a fragment, the requesting activity comes from getActivity(), while the
                    // fragment itself acts as the PermissionView.
                    permissionRequestTipsFragment.presenter.enqueue(permissionRequestTipsFragment.getActivity(), permission, callback2, permissionRequestTipsFragment);
                } else {
                    callback.onResult(permission, PackageManager.PERMISSION_DENIED);
                }
            } else {
                callback.onResult(permission, PackageManager.PERMISSION_DENIED);
            }
        }
    }

    /**
     * Chosen by guideProvider at construction; consulted whenever fine location is held or
     * granted, and it can hold the answer back.
     */
    public final PermissionGuide guide;
    /**
     * Built by createTipsView; while it is null, showTip and hideTip do nothing.
     */
    public View tipsView;
    /**
     * Shared by all instances; processNext overwrites its callback and view for each request, so
     * only the request in progress is wired to it.
     */
    public PermissionDispatcher dispatcher;
    /**
     * Name of the request in progress exactly as enqueued, before the WiFi-location mapping;
     * processNext and onRequestResult pass this name to dispatchResult.
     */
    public String currentPermission;
    public Handler handler;
    /**
     * True while a request is in flight; enqueue starts processNext only when this is false, and
     * processNext clears it when the queue is empty.
     */
    public boolean requesting = false;

    /**
     * Set when the delayed tip is shown and cleared by dismissTips, so a tip is hidden only after
     * it was actually shown.
     */
    public boolean waitingResult;

    public final ArrayDeque<PermissionRequest> queue = new ArrayDeque<>();

    /**
     * Bound to the main looper with this as its callback, so the delayed 802 message reaches
     * handleMessage on the main thread.
     */
    public PermissionRequestViewModel() {
        handler = new Handler(Looper.getMainLooper(), this);
        // Creates the shared dispatcher lazily with double-checked locking, so every instance
        // reuses the same object.
        if (PermissionDispatcher.instance == null) {
            synchronized (PermissionDispatcher.class) {
                if (PermissionDispatcher.instance == null) {
                    PermissionDispatcher.instance = new PermissionDispatcher();
                }
            }
        }
        this.dispatcher = PermissionDispatcher.instance;
        this.guide = guideProvider.get();

        boolean isEmpty = guide instanceof EmptyGuide;
        // Reports fine location as granted when the guide finishes; this is the only path that
        // answers a fine-location request held back for guiding.
        guide.setCallback(new PermissionGuide.GuideListener() {
            @Override
            public void onGuideFinished() {
                LogWrapper.error("PermissionRequestViewModel", "[privacy_protection] onGuideLocationFinish");
                dispatcher.dispatchResult(Manifest.permission.ACCESS_FINE_LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        });
    }

    /**
     * Called by enqueue when idle and again by each request's callback after it reports, so
     * requests run strictly one after another.
     */
    public final void processNext() {
        final PermissionRequest request = queue.poll();
        // An empty queue ends the chain; requesting drops to false so that the next enqueue
        // restarts it.
        if (request == null) {
            requesting = false;
            return;
        } else {
            requesting = true;
        }
        // The activity may have been collected since enqueue; a null here is answered as denied
        // below.
        Activity activity = request.activityRef.get();
        String permission = request.permission;
        // Reports to the caller first and then advances the queue, so a caller sees its result
        // before the next request starts.
        final PermissionCallback callback = new PermissionCallback() {

            @Override
            public void onResult(String s, int i) {
                request.callback.onResult(s, i);
                processNext();
            }
        };
        PermissionView tips = request.tipsCallback;
        // Only the local variable is mapped below, so the permission check and the system prompt
        // use the mapped name while results carry the enqueued one.
        currentPermission = permission;
        // ACCESS_WIFI_LOCATION 按本地权限 ACCESS_FINE_LOCATION 申请
        if (TextUtils.equals(permission, "com.tencent.ACCESS_WIFI_LOCATION")) {
            permission = Manifest.permission.ACCESS_FINE_LOCATION;
        }
        // Set before any branch below calls dispatchResult, so the dispatcher holds this request's
        // callback and view when it does.
        dispatcher.callback = callback;
        dispatcher.view = tips;

        // An empty name is answered GRANTED, a collected activity DENIED, and an already-held
        // permission GRANTED, all without the system prompt.
        if (TextUtils.isEmpty(currentPermission)) {
            dispatcher.dispatchResult(currentPermission, new int[]{PackageManager.PERMISSION_GRANTED});
        } else if (activity == null) {
            dispatcher.dispatchResult(currentPermission, new int[]{PackageManager.PERMISSION_DENIED});
        } else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {//有权限的情况
            //有精确位置权限并且打开了GPS开关的情况判断
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION) && guide.shouldGuide(activity)) {
                // Nothing is dispatched here, so the queue waits until the guide listener reports
                // fine location as granted.
                LogWrapper.error("PermissionRequestViewModel", "[privacy_protection] 位置权限不足或者没有开启GPS开关，去引导");
            } else {
                dispatcher.dispatchResult(currentPermission, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        } else {
            // Message 802 carries the enqueued name and fires after 200 ms; if onRequestResult
            // arrives first, it removes the message and no tip appears.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 803);
            //直接申请权限的情况
            Message message = handler.obtainMessage(802, currentPermission);
            handler.sendMessageDelayed(message, 200);
        }

    }

    @Override
    public void showTip(String permission) {
        // Text is picked from currentPermission rather than the argument. Only fine location,
        // external storage and camera set a title and content; any other name keeps the view's
        // existing text when it is made visible.
        if (tipsView != null) {
            if (tipsView != null) {
                int titleRes = 0;
                int contentRes = 0;
                if (TextUtils.equals(currentPermission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    titleRes = R.string.request_location_perm_dialog_title;
                    contentRes = R.string.request_location_perm_dialog_text;
                } else if (TextUtils.equals(currentPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    titleRes = R.string.request_external_storage_perm_dialog_title;
                    contentRes = R.string.request_external_storage_perm_dialog_text;
                } else if (TextUtils.equals(currentPermission, Manifest.permission.CAMERA)) {
                    titleRes = R.string.request_camera_perm_dialog_title;
                    contentRes = R.string.request_camera_perm_dialog_text;
                }
                if (titleRes != 0 && contentRes != 0) {
                    TextView titleTV = (TextView) tipsView.findViewById(ResourceIds.pure_request_tips_title);
                    if (titleTV != null) {
                        titleTV.setText(ContextHolder.b.getString(titleRes));
                    }
                    TextView contentTV = (TextView) tipsView.findViewById(ResourceIds.pure_request_tips_content);
                    if (contentTV != null) {
                        contentTV.setText(ContextHolder.b.getString(contentRes));
                    }
                }
            }
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTip(String permission) {
        if (tipsView != null) {
            this.tipsView.setVisibility(View.GONE);
        }
    }

    public View createTipsView() {
        // Inflated with a null parent, so whoever receives it must add it to a layout; it starts
        // hidden until showTip.
        tipsView = LayoutInflater.from(ContextHolder.b).inflate(R.layout.layout_permission_request_view, null, false);
        tipsView.setBackgroundColor(ContextHolder.b.getColor(R.color.UEM_black_50));
        tipsView.setVisibility(View.GONE);
        return tipsView;
    }

    public void reset() {
        dismissTips();
        // Passing null removes every pending message and callback, including a scheduled 802 tip;
        // the queue and the requesting flag stay as they are.
        handler.removeCallbacksAndMessages(null);
    }

    public final void dismissTips() {
        // Hides through the dispatcher's current view, and only when the delayed tip was actually
        // shown.
        if (waitingResult) {
            waitingResult = false;
            PermissionView view = (PermissionView) dispatcher.view;
            if (view != null) {
                view.hideTip(currentPermission);
            }
        }
    }

    public void onRequestResult(Activity activity, int requestCode, @NonNull int[] grantResults) {
        // Handles only request code 803, the one processNext uses; any other code is ignored.
        if (requestCode == 803) {
            // Cancelling the pending tip first keeps it from appearing after the answer has
            // arrived.
            handler.removeMessages(802);
            dismissTips();
            DebugLogger2.appendAndLog(new StringBuilder().append("[privacy_protection] getRequestResult, permission: "), currentPermission,
                    "PermissionRequestViewModel");
            String permission = currentPermission;
            if (TextUtils.equals(permission, "com.tencent.ACCESS_WIFI_LOCATION")) {
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
            }
            // For fine location, including the mapped WiFi-location name, a grant is held back
            // when the guide wants to run; denials and an empty grantResults fall through to
            // dispatch.
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限的情况
                    //有精确位置权限并且打开了GPS开关的情况判断
                    if (guide.shouldGuide(activity)) {
                        // Returns without dispatching; the guide listener set in the constructor
                        // reports the grant later.
                        LogWrapper.error("PermissionRequestViewModel", "位置权限不足或者没有开启GPS开关，去引导");
                        return;
                    }
                }
            }

            // Reports the enqueued name with the raw results; an empty array is passed on
            // unchanged.
            dispatcher.dispatchResult(currentPermission, grantResults);
        }
    }

    public void enqueue(Activity activity, String permission, PermissionCallback callback, PermissionView tipsCallback) {
        queue.offer(new PermissionRequest(activity, permission, callback, tipsCallback));
        // A request added while another runs only waits; the running request's callback will poll
        // it.
        if (!requesting) {
            processNext();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only message 802 is handled; returning false lets the Handler's own handleMessage run as
        // well.
        if (message.what == 802) {
            handler.removeMessages(802);
            String permission = (String) message.obj;
            // Marks the tip as shown so dismissTips will hide it; the tip goes to the dispatcher's
            // view, which processNext set to the request's tips callback.
            waitingResult = true;
            PermissionView view = (PermissionView) dispatcher.view;
            if (view != null) {
                view.showTip(permission);
            }
        }
        return false;
    }

    /**
     * The activity is held weakly, so a request waiting in the queue does not keep a finished
     * activity alive.
     */
    public static class PermissionRequest {

        public final WeakReference<Activity> activityRef;
        public final String permission;
        public final PermissionCallback callback;
        public final PermissionView tipsCallback;

        public PermissionRequest(Activity activity, String permission, PermissionCallback callback, PermissionView tipsCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.permission = permission;
            this.callback = callback;
            this.tipsCallback = tipsCallback;
        }
    }
}
