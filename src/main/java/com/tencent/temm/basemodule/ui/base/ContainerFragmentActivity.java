/*
 * Builds a fragment from the class name in its Intent and places it in the container given by a().
 * loadFragmentFromIntent runs on first creation and on every new intent; for a new intent it runs
 * after setIntent, so the newest extras are read. Jump params decide back-stack use, animations,
 * and whether a fragment of the same class as d() is loaded again.
 */
package com.tencent.temm.basemodule.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 支持加载Fragment的Activity基类
 */
public abstract class ContainerFragmentActivity extends BaseFragmentActivity {

    //显示或切换到指定的QMUIFragment
    public int showFragment(QMUIFragment fragment) {
        // Uses the fragment's own f() values as the enter, exit, pop-enter and pop-exit
        // animations. It always adds to the back stack under the class name and returns the id
        // from commit().
        QMUIFragment.c_2 params = fragment.f();
        String tag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(params.a, params.b, params.c, params.d);
        transaction.replace(a(), fragment, tag);
        transaction.addToBackStack(tag);
        return transaction.commit();
    }

    //加载或者切换Fragment
    public void loadFragmentFromIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String fragmentName = intent.getStringExtra("key_fragment_name");
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }
        Bundle jumpParams = intent.getBundleExtra("key_jump_param");
        Bundle fragmentParams = intent.getBundleExtra("key_frag_param");

        //判断是否重新加载Fragment
        boolean reCreateFragment = !TextUtils.isEmpty(fragmentName);
        // The early return above guarantees a name, so reCreateFragment starts true and only the
        // repeat check can clear it. Example: key_need_check_repeat true and d() of the same class
        // means nothing is loaded.
        if (reCreateFragment && jumpParams != null) {
            boolean needCheckRepeat = jumpParams.getBoolean("key_need_check_repeat", false);
            if (needCheckRepeat) {
                QMUIFragment fragment = d();
                if (fragment != null) {
                    //不重复加载
                    reCreateFragment = !TextUtils.equals(fragmentName, fragment.getClass().getName());
                }
            }
        }

        if (!reCreateFragment) {
            return;
        }

        BaseFragment fragment = null;
        try {
            // Needs a public no-argument constructor and a BaseFragment subclass. Any failure,
            // including a failed cast, is printed and leaves fragment null, which ends the load.
            fragment = (BaseFragment) Class.forName(fragmentName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment == null) {
            return;
        }

        if (fragmentParams != null) {
            fragment.setArguments(fragmentParams);
        }

        if (jumpParams == null) {
            //使用默认方式加载Fragment
            showFragment(fragment);
            return;
        }

        //根据跳转参数加载Fragment
        String tag = fragment.getClass().getName();
        // Both flags default to true when absent. An empty jump bundle then acts like
        // showFragment, except the commit id is dropped.
        boolean addToBackStack = jumpParams.getBoolean("key_add_to_back_stack", true);
        boolean setCustomAnimations = jumpParams.getBoolean("key_set_custom_animations", true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        QMUIFragment.c_2 params = fragment.f();
        if (setCustomAnimations) {
            transaction.setCustomAnimations(params.a, params.b, params.c, params.d);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(a(), fragment, tag);
        transaction.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that loadFragmentFromIntent and later getIntent callers such as
        // finish see the new extras.
        setIntent(intent);
        loadFragmentFromIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on restore because the fragment manager brings back saved fragments, and loading
        // again would add a duplicate.
        if (savedInstanceState == null) {
            loadFragmentFromIntent();
        }
    }
}
