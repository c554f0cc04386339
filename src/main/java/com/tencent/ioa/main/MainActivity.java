/*
 * Decides which screen MainActivity opens when its intent names no fragment. The static
 * isFirstLaunch flag makes only the first such load in the process show FlashFragment with the SSO
 * login params. Every later load without a fragment name hands those params to
 * MainUiService.jumpToMain and loads no fragment.
 */
package com.tencent.ioa.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ioa.main.ui.fragment.FlashFragment;
import com.tencent.temm.basemodule.ui.base.ContainerFragmentActivity;

import app.res2.AnimRes;
import res.LayoutResources;

import app.bootstrap.LoginManagerProxy;
import app.bootstrap.MainUiService;

/**
 * 跳转至主界面Activity
 */
public class MainActivity extends ContainerFragmentActivity {

    /**
     * Static, so it lives as long as the process, not the activity instance; it is cleared the
     * first time the flash screen is chosen.
     */
    public static boolean isFirstLaunch = true;

    @Override
    public int getLayoutId() {
        return LayoutResources.main_activity;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void loadFragmentFromIntent() {
        Intent intent = getIntent();
        // An intent that already names a fragment under key_fragment_name is loaded as it is and
        // leaves isFirstLaunch unchanged.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("key_fragment_name"))) {
            super.loadFragmentFromIntent();
        } else {
            if (intent == null) {
                intent = new Intent();
            }
            if(isFirstLaunch){

                intent.putExtra("key_fragment_name", FlashFragment.class.getName());
                Bundle jumpParams = new Bundle();
                jumpParams.putBoolean("key_need_check_repeat", true);
                jumpParams.putBoolean("key_add_to_back_stack", false);
                isFirstLaunch = false;

                intent.putExtra("key_jump_param", jumpParams);
                // The params are read from the activity's current intent before setIntent swaps in
                // the rewritten one.
                intent.putExtra("key_frag_param", LoginManagerProxy.getSsoLoginParams(getIntent()));
                setIntent(intent);

                super.loadFragmentFromIntent();
            }else {
                Bundle bundle = LoginManagerProxy.getSsoLoginParams(getIntent());
                MainUiService.MainUiServiceHolder.instance.jumpToMain(this, bundle, "点击桌面图标后(热启动)");
            }

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any Throwable from super.onCreate is printed and swallowed, so the transition below
        // still runs.
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
