package com.tencent.tmf.sysweb.api.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tmf.sysweb.api.permission.Action;
import com.tencent.tmf.sysweb.api.permission.Permission;

import app.netutil.ResultCallback;

/**
 * 自定义权限的控制器
 */
public interface IPermissionController {

    /**
     * 当前权限被拦截回调，可以在回调中设置用户权限的行为，以及设置默认权限的行为（系统提供的默认权限结构类型为Permission）
     *
     * @return 返回空则交给系统进行拦截
     */
    Permission intercept(@NonNull Action action, @Nullable String type);

    /**
     * 当前页面对应的任务申请的所有权限都允许回调
     *
     * @param context 当前所处的上下文
     * @param action  将要执行的jsapi对应的权限任务
     * @param granted 回调，返回true代表允许，否则不允许
     */
    void onPermissionsAsk(@NonNull Context context, @NonNull Action action, ResultCallback<Boolean> granted);

    /**
     * 当前动作所需的权限申请
     *
     * @param context     上下文
     * @param action      请求的权限对应的任务
     * @param permissions 需要申请的原生权限
     * @param granted 回调，返回true代表允许，否则不允许
     */
    void onRequestPermissions(@NonNull Context context, @NonNull Action action, @NonNull String[] permissions, ResultCallback<Boolean> granted);

}
