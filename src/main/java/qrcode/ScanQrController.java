/*
 * Starts the app's QR scanner activity by class name and, when it can, waits for the scanned text
 * through the activity-result registry. With a callback and a ComponentActivity, a one-time
 * launcher is registered, launched, and then unregistered inside its own result handler; otherwise
 * the scanner is only started and no result comes back.
 */
package qrcode;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tmf.sysweb.api.controller.IQrCodeController;

import java.util.List;

import app.netutil.ResultCallback;

/**
 * Scans with the app's own scanner (the login module's QRCodeScanMainActivity, started by name),
 * which returns the text as "url".
 */
public class ScanQrController implements IQrCodeController {

    /**
     * The scanner is named by a string, so this package needs no compile-time reference to the
     * scanner class.
     */
    private static final String SCANNER = "com.tencent.temm.mummodule.login.view.QRCodeScanMainActivity";

    /**
     * Without a callback the scanner is only started. The scanner reads QR and bar codes alike,
     * so scanType and charset change nothing.
     */
    @Override
    public void scanQRCode(@NonNull Activity activity, @Nullable ResultCallback<String> scanCallback,
                           List<ScanType> scanType, @Nullable String charset) {
        Intent intent = new Intent().setClassName(activity, SCANNER);
        // Only a ComponentActivity offers a result registry, so any other activity gets the plain
        // start even when a callback is given.
        if (scanCallback == null || !(activity instanceof ComponentActivity)) {
            activity.startActivity(intent);
            return;
        }
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("ScanQRCode",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Unregistering on the first result frees the "ScanQRCode" key, so a later
                    // scan can register it again.
                    launcher[0].unregister();
                    Intent data = result.getData();
                    // A cancel or a missing result intent reaches the callback as null; RESULT_OK
                    // with data passes the url extra, which may itself be null.
                    scanCallback.onResult(result.getResultCode() == Activity.RESULT_OK && data != null
                            ? data.getStringExtra("url") : null);
                });
        // the scanner hands its result back only when the starter gives a request code
        launcher[0].launch(intent.putExtra("requestCode", 0));
    }
}
