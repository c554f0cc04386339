/*
 * Hosts a permission-request tip overlay. onCreate builds the PermissionRequestViewModel,
 * onPostCreate lays the view model's tip view over the content, and permission and activity
 * results are passed on to the view model. showTip goes through the view model, hideTip only sets
 * the tip view to GONE, and onDestroy resets the view model.
 */
package com.tencent.temm.permission.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.temm.basemodule.ui.base.BaseActivity;

import app.permission.PermissionRequestViewModel;

import app.permission.api.PermissionView;

public class PermissionRequestTipsActivity extends BaseActivity implements PermissionView {

    /**
     * Created in onCreate, and every callback below dereferences it, so each one relies on
     * onCreate having run first.
     */
    public PermissionRequestViewModel presenter;

    @Override
    public void showTip(String tip) {
        presenter.showTip(tip);
    }

    @Override
    public void hideTip(String tip) {
        // The null check lets hideTip run when no tip view exists; the tip text plays no part.
        if (presenter.tipsView != null) {
            presenter.tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getTipView() {
        return presenter.createTipsView();
    }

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

    /** The tip lies over the content that the screen set in onCreate, hidden until a request shows it. */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // -1 is MATCH_PARENT for width and height, so the tip view covers the window; presenter
        // already exists here because onCreate ran first.
        addContentView(getTipView(), new android.view.ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestResult(this, requestCode, grantResults);
    }
}
