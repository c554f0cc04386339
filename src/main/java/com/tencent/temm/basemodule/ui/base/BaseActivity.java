/*
 * Base activity that keeps portrait orientation unless the window is translucent or floating. It
 * plays slide transitions on start and finish, and calls AppCallbackHolder.attach again on every
 * create and new intent. A subclass or caller can set guard to veto a().
 */
package com.tencent.temm.basemodule.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIActivity;

import java.lang.reflect.Method;


import appcallback.AppCallbackHolder;

import app.res2.AnimRes;

/**
 * Activity基类
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends QMUIActivity {

    /**
     * When null, a() always reaches super.a(). Otherwise super.a() runs only when onFinish returns
     * true.
     */
    public FinishGuard guard;

    public interface FinishGuard {
        boolean onFinish();
    }

    @Override
    public void a() {
        if (guard == null || guard.onFinish()) {
            super.a();
        }
    }

    @Override
    public void finish() {
        // Applied after super.finish so the slide pair replaces the default exit transition.
        super.finish();
        overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Goes through the override below, so translucent windows keep their orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppCallbackHolder.getInstance().attach(this,getApplication());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeated here so a reused instance gets the same attach as a freshly created one.
        AppCallbackHolder.getInstance().attach(this,getApplication());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and later, ActivityInfo.isTranslucentOrFloating is called by reflection with
        // the window's styled attributes, and a true result drops the request. Any reflection
        // failure is printed and counts as not translucent, so the orientation is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean translucentOrFloating = false;
            try {
                int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
                TypedArray array = obtainStyledAttributes(styleable);
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                Boolean result = (Boolean) m.invoke(null, array);
                if (null != result) {
                    translucentOrFloating = result;
                }
                m.setAccessible(false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (translucentOrFloating) {
                return;
            }
        }

        // Exceptions from the platform call are swallowed, so a rejected orientation does not
        // crash the activity.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Called after super.startActivity so the slide-in-from-right pair becomes the launch
        // transition.
        overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);
    }
}
