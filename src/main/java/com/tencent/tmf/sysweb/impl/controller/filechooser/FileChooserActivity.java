package com.tencent.tmf.sysweb.impl.controller.filechooser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.netutil.NullChecks;
import app.filechooser.FileChooserUtils;
import app.netutil.ResultCallback;

import java.io.File;

import res.LayoutRes2;

/**
 * Transparent activity that launches chooserIntent and passes the picked Uri to resultCallback.
 * The static fields must be set before it starts.
 */
public class FileChooserActivity extends AppCompatActivity {
    private static final int FILE_CHOOSER_REQ_ID = 1001;

    public static String capturePath;

    public static Intent chooserIntent;

    public static ResultCallback<Uri[]> resultCallback;

    @Override
    public void onCreate(
            final Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutRes2.activity_permissions);
        if (savedInstanceState != null) {
            // Recreated while the chooser is open: its result comes to this instance.
            return;
        }
        try {
            // If the launch fails, for example because no app handles the intent, the callback
            // still gets null.
            startActivityForResult(chooserIntent, FILE_CHOOSER_REQ_ID);
        } catch (Throwable error) {
            if (NullChecks.isNotNull(resultCallback)) {
                resultCallback.onResult(null);
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_REQ_ID) {
            return;
        }
        if (NullChecks.isNull(resultCallback)) {
            finish();
            return;
        }
        Uri[] result = null;
        try {
            // A cancel or any other result code gives null. A capture that returns no Intent, or
            // one without data, falls back to the file prepared before launch.
            if (resultCode == RESULT_OK) {
                if (NullChecks.isNull(data) || data.getData() == null) {
                    if (!TextUtils.isEmpty(capturePath)) {
                        result = new Uri[]{FileChooserUtils.getUriForFile(this, new File(capturePath))};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            resultCallback.onResult(result);
            finish();
        } catch (Throwable error) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the callback is not held after this activity; a
        // configuration change keeps it for the recreated one.
        if (isFinishing()) {
            resultCallback = null;
        }
    }
}
