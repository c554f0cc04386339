/*
 * A Flutter screen that suppresses the window transition when it opens and when it finishes, and
 * after each resume makes the status bar transparent and reapplies its style.
 */
package com.tencent.ioa.main.flutter.dialog;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivity;

import statusbar.StatusBarHelper;

public class DialogFlutterActivity extends FlutterActivity {

    /**
     * Passing 0 for both animations to overridePendingTransition means no transition.
     */
    public static final int NO_ANIMATION = 0;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the opening transition is already suppressed.
        overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        StatusBarHelper.applyStyle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
