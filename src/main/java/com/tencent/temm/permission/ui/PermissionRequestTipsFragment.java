/*
 * Gives fragments the same permission-tip wiring as the tips activity, with the host activity as
 * context. The view model is built in onCreate and reset in onDestroyView, so each teardown of the
 * fragment's view resets it. Permission and activity results go to it with getActivity() as
 * context. The fragment does not place the tip view itself; getTipView only builds it.
 */
package com.tencent.temm.permission.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.temm.basemodule.ui.base.BaseFragment;

import app.permission.PermissionRequestViewModel;

import app.permission.api.PermissionView;

public abstract class PermissionRequestTipsFragment extends BaseFragment implements PermissionView {

    public PermissionRequestViewModel presenter;

    @Override
    public View getTipView() {
        return presenter.createTipsView();
    }

    @Override
    public void showTip(String tip) {
        presenter.showTip(tip);
    }

    @Override
    public void hideTip(String tip) {
        if (presenter.tipsView != null) {
            presenter.tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.guide.onGuideFinish(getActivity(), requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PermissionRequestViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // getActivity() is null once the fragment is detached, so a result arriving then passes a
        // null context.
        presenter.onRequestResult(getActivity(), requestCode, grantResults);
    }
}
