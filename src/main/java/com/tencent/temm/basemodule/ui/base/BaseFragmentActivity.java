/*
 * Base fragment activity. Jump parameters in the Intent can turn off custom transitions, and guard
 * can veto back presses. Activity results and permission results are forwarded to d() when it
 * returns non-null, and the app locale is applied on create and on each new intent. On API 26 and
 * later, portrait is forced only when the window is not translucent or floating; a translucent
 * window returns early but still gets the locale.
 */
package com.tencent.temm.basemodule.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import java.lang.reflect.Method;


import app.common.LanguageUtils;

import app.res2.AnimRes;

/**
 * FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    /**
     * When null, back presses always go through. Otherwise the guard's return value decides.
     */
    public BackGuard guard;

    public interface BackGuard {
        /**
         * 返回true允许BackPressed事件继续，否则终止事件
         */
        boolean onBackPressed();
    }

    //标记是否对Activtiy的跳转采用自定义动画
    public boolean customAnimations = true;

    //解析跳转参数
    public final void applyJumpParams(Intent intent) {
        // A missing intent or bundle leaves customAnimations unchanged, while a bundle without the
        // flag resets it to true. Example: a bundle holding the flag as false makes the next
        // transition use 0, 0.
        if (intent == null) {
            return;
        }
        Bundle jumpParams = intent.getBundleExtra("key_jump_param");
        if (jumpParams == null) {
            return;
        }
        customAnimations = jumpParams.getBoolean("key_set_custom_animations_for_activity", true);
    }

    @Override
    public void finish() {
        super.finish();
        // Read from this activity's own intent, so the exit transition follows the flag it was
        // launched with.
        applyJumpParams(getIntent());
        if (customAnimations) {
            overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_right);
        } else {
            // Passing 0 for both resources turns the transition animation off.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity's own handling, the same result is passed to the fragment from d()
        // when there is one.
        if (d() != null) {
            d().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (guard == null || guard.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same reflective translucency check as BaseActivity. Any failure counts as not
        // translucent.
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
                LanguageUtils.applyLocale(this,getApplication());
                return;
            }
        }

        // Orientation errors are ignored so that onCreate always reaches applyLocale.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
        LanguageUtils.applyLocale(this, getApplication());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The instance is reused for the new intent, so the locale is applied again.
        LanguageUtils.applyLocale(this, getApplication());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (d() != null) {
            // Permission results reach the fragment from d() after the activity's own handling.
            d().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Reads the launched intent, not this activity's intent. A launch without jump params
        // leaves the field unchanged, so it reuses whatever the previous launch set.
        applyJumpParams(intent);
        if (customAnimations) {
            overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);
        } else {
            overridePendingTransition(0, 0);
        }
    }
}
