/*
 * Splash screen that waits two seconds on the main thread, then starts the keep-alive service and
 * jumps to the main screen, passing along its own arguments. A Handler message carries the delay,
 * and onDestroyView drops any pending message so no jump happens once the view is gone.
 */
package com.tencent.ioa.main.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.tencent.ioa.main.receiver.KeepAliveService;
import com.tencent.temm.basemodule.ui.base.BaseFragment;

import app.resources.LayoutResources;

import app.bootstrap.MainUiService;

public class FlashFragment extends BaseFragment {
    public Handler handler;

    @Override
    public View createView() {
        return LayoutInflater.from(getActivity()).inflate(LayoutResources.fragment_flash, null);
    }

    @Override
    public QMUIFragment.c_2 createTransitionConfig() {
        return new QMUIFragment.c_2(0, 0, 0, 0);
    }

    @Override
    public void initView(@NonNull View parentView) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = getArguments();
                    KeepAliveService.startKeepAliveService("\u95ea\u5c4f\u4e4b\u540e");
                    MainUiService.MainUiServiceHolder.instance.jumpToMain(getActivity(), bundle,
                            "\u95ea\u5c4f\u9875\u9762\u5173\u95ed\u540e");
                }
            }
        };
        // Message 1 is the only one handleMessage acts on; 2000 ms is the splash duration.
        handler.sendEmptyMessageDelayed(1, 2000);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Going fullscreen is best effort: any Throwable, including one from a missing activity,
        // is ignored and the splash still shows.
        try {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message and callback, cancelling the delayed jump.
        handler.removeCallbacksAndMessages(null);
    }
}
