/*
 * Wires a Flutter screen to PermissionRequestViewModel the same way as the plain tips activity: it
 * builds the view model in onCreate, hands it permission and activity results, and resets it in
 * onDestroy. It adds no tip overlay, and its showTip and hideTip do nothing.
 */
package com.tencent.temm.permission.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivity;

import app.permission.api.PermissionView;

import app.permission.PermissionRequestViewModel;

public class PermissionRequestTipsFlutterActivity extends FlutterActivity implements PermissionView {
    public PermissionRequestViewModel presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.guide.onGuideFinish(this, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PermissionRequestViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.reset();
    }

    /**
     * Left empty, so a tip request reaches no view in this class.
     */
    @Override
    public void showTip(String tip) {

    }

    @Override
    public void hideTip(String tip) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestResult(this, requestCode, grantResults);
    }
}
