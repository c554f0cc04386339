/*
 * Supplies the permission controller for a web view: the one its external controller holds, or a
 * default. The default allows every action and asks for runtime permissions through the permission
 * tips screen. To do that it registers an activity listener, starts the tips screen, asks for each
 * permission once that screen is resumed, and reports the combined answer through the callback.
 */
package controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tencent.temm.basemodule.FrameworkApplication;
import com.tencent.temm.permission.ui.PermissionRequestTipsActivity;
import com.tencent.tmf.sysweb.api.controller.IPermissionController;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.permission.Action;
import com.tencent.tmf.sysweb.api.permission.Permission;

import app.activity.ActivityCallback;
import app.netutil.ResultCallback;
import app.permission.PermissionRequestViewModel;
import app.permission.api.PermissionCallback;

/**
 * Finds the permission controller of a web view.
 */
public final class ControllerUtils {

    private ControllerUtils() {
    }

    /**
     * The registered controller, or the default one: every action allowed, and a request that asks
     * the user on the permission tips screen unless all its permissions are granted, answered true
     * when all are.
     */
    public static IPermissionController controllerOf(IExternalController external) {
        // A null external controller and one without a permission controller both get a new
        // default, created on each call.
        IPermissionController controller = external == null ? null : external.getPermissionController();
        return controller != null ? controller : new DefaultPermissionController();
    }

    static class DefaultPermissionController implements IPermissionController {

        @Override
        public Permission intercept(@NonNull Action action, @Nullable String type) {
            return Permission.ALLOW;
        }

        @Override
        public void onPermissionsAsk(@NonNull Context context, @NonNull Action action, ResultCallback<Boolean> granted) {
            // The default asks nothing and answers yes at once.
            granted.onResult(true);
        }

        @Override
        public void onRequestPermissions(@NonNull Context context, @NonNull Action action,
                                         @NonNull String[] permissions, ResultCallback<Boolean> granted) {
            // With an empty array the loop never runs, and the answer is true at once.
            boolean all = true;
            for (String permission : permissions) {
                all &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (all) {
                granted.onResult(true);
                return;
            }
            // The tips screen asks for one permission after another once it is on top, and closes
            // with the last answer.
            final FrameworkApplication app = (FrameworkApplication) context.getApplicationContext();
            // The listener is registered before the activity is started, so the screen's first
            // resume is not missed.
            app.regAppStateListener(new ActivityCallback() {
                @Override
                public void onActivityResumed(final Activity activity) {
                    if (!(activity instanceof PermissionRequestTipsActivity)) {
                        return;
                    }
                    // The listener is removed on the tips screen's first resume, so later resumes
                    // of that screen do not ask again.
                    app.removeAppStateListener(this);
                    // the answers so far, and how many of them granted
                    final int[] answers = {0, 0};
                    for (String permission : permissions) {
                        PermissionRequestViewModel.showPermissionTips(permission, new PermissionCallback() {
                            @Override
                            public void onResult(String permission, int result) {
                                answers[1] += result == PackageManager.PERMISSION_GRANTED ? 1 : 0;
                                // Example: three permissions with two granted end at answers {3,
                                // 2}, so the screen closes and the callback gets false. The screen
                                // closes only after every permission has answered once.
                                if (++answers[0] == permissions.length) {
                                    activity.finish();
                                    granted.onResult(answers[1] == permissions.length);
                                }
                            }
                        });
                    }
                }
            });
            // NEW_TASK is needed because the application context, not an activity, starts the
            // screen.
            app.startActivity(new Intent(app, PermissionRequestTipsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
