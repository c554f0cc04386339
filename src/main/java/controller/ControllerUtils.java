package controller;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tencent.tmf.sysweb.api.controller.IPermissionController;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.permission.Action;
import com.tencent.tmf.sysweb.api.permission.Permission;

import app.netutil.ResultCallback;

/**
 * Finds the permission controller of a web view.
 */
public final class ControllerUtils {

    private ControllerUtils() {
    }

    /**
     * The registered controller, or the default one: every action allowed, and a request answered
     * true when all its permissions are granted.
     */
    public static IPermissionController controllerOf(IExternalController external) {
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
            granted.onResult(true);
        }

        @Override
        public void onRequestPermissions(@NonNull Context context, @NonNull Action action,
                                         @NonNull String[] permissions, ResultCallback<Boolean> granted) {
            boolean all = true;
            for (String permission : permissions) {
                all &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            granted.onResult(all);
        }
    }
}
