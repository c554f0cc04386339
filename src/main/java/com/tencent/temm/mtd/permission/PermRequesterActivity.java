/*
 * Asks the user for fine-location permission and reports the outcome to the static
 * pendingCallback. The code takes no input from the intent, so the caller must set pendingCallback
 * before starting the activity. If permission is already granted, the activity reports at once and
 * closes. Otherwise it waits for the system dialog's result. The callback is cleared after each
 * report, so one request delivers at most one result.
 */
package com.tencent.temm.mtd.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import callback.PermissionCallbackListener;

/**
 * Asks for fine location on behalf of the caller held in pendingCallback, a
 * PermissionCallbackListener.PermissionListener. The result is 0 for granted and 1 for denied.
 */
public class PermRequesterActivity extends Activity {
    /**
     * Static so that the launching code can hand over the listener before the activity exists, and
     * read here without any intent extras.
     */
    public static PermissionCallbackListener.PermissionListener pendingCallback;

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the activity without a transition, matching the
        // zero transition used on open.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // When permission is already held, no dialog is shown: the callback gets 0 and the
        // activity finishes straight away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(pendingCallback != null) {
                pendingCallback.onPermissionResult(0);
                pendingCallback = null;
            }
            finish();
        } else {
            // Request code 1 is the value onRequestPermissionsResult checks for.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result is handled only when the request code is 1 and a callback is still pending, and
        // only then does the activity finish.
        if(requestCode == 1 && pendingCallback != null) {
            // an interrupted request delivers empty arrays and counts as denied
            if (permissions.length > 0 && grantResults.length > 0
                    && TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingCallback.onPermissionResult(0);
            } else {
                pendingCallback.onPermissionResult(1);
            }

            // Cleared so a later result cannot reach the same listener twice.
            pendingCallback = null;
            finish();
        }
    }
}
