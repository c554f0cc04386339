/*
 * Static entry points for biometric authentication, all built around the one instance returned by
 * getInstance(). The two init methods check the inherited mHasInit and mAuthType flags, run
 * environment checks, and queue an init task on TaskManager. The authorize methods build or accept
 * a parameter object and queue an auth task; they run no checks and do not touch the flags, which
 * is why init has to be called first. Results come back through a TaskCallback, either at once as
 * a ReturnResult code or later when the queued task finishes.
 */
package com.tencent.tmf.biometricauth.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.tmf.biometricauth.api.auth.LocalAuthParam;
import com.tencent.tmf.biometricauth.api.auth.RemoteAuthParam;
import com.tencent.tmf.biometricauth.api.init.LocalInitParam;
import com.tencent.tmf.biometricauth.api.init.RemoteInitParam;
import com.tencent.tmf.biometricauth.model.ReturnResult;
import com.tencent.tmf.biometricauth.net.IUploadSignatureNetHelper;
import com.tencent.tmf.biometricauth.task.BaseTask;
import com.tencent.tmf.biometricauth.task.TaskCallback;
import com.tencent.tmf.biometricauth.task.TaskManager;
import com.tencent.tmf.biometricauth.task.auth.LocalAuthTask;
import com.tencent.tmf.biometricauth.task.auth.RemoteAuthTask;
import com.tencent.tmf.biometricauth.task.init.LocalInitTask;
import com.tencent.tmf.biometricauth.task.init.RemoteAuthInitTask;

public class AuthWrapperApi extends BaseWrapperApi {

    /**
     * Holds the single instance. The interface field is created the first time getInstance reads
     * it, so construction is lazy and is guarded by JVM class initialization.
     */
    public interface Holder {
        AuthWrapperApi INSTANCE = new AuthWrapperApi();
    }

    public static AuthWrapperApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化生物认证绑定
     *
     * @param context
     * @param localInitParam
     * @param taskCallback
     */
    public static void initForLocalAuth(@NonNull Context context, @NonNull LocalInitParam localInitParam,
                                        final TaskCallback taskCallback) {
        // The task is skipped only when an earlier call left mHasInit true and mAuthType equals 1.
        // Otherwise mHasInit is set to true here, before any check, and it stays true if a check
        // below returns early.
        boolean needInit = true;
        if (getInstance().mHasInit && getInstance().mAuthType == 1) {
            needInit = false;
        } else {
            // 标记为已初始化
            getInstance().mHasInit = true;
        }

        // The three environment checks run only when a callback is supplied. With a null callback
        // they are skipped, and the method goes straight to the needInit decision and may queue
        // the task on a device that would have failed them.
        if (taskCallback != null) {
            //1. 检测服务是否具备，如没有则给直接回调
            if (!getInstance().hasKeySecureGuard(context)) {
                // Checks run in order, so a device without the secure guard reports 9 even if it
                // also lacks biometric support. The secure guard query always asks a CacheStore of
                // type 1.
                taskCallback.onResult(new ReturnResult(9));
                return;
            }
            // 2. 检测是否支持指定类型的生物识别
            if (!getInstance().isSupportBiometric(context, 1)
                    && !getInstance().isSupportBiometric(context, 2)) {
                taskCallback.onResult(new ReturnResult(8));
                return;
            }

            // 3. 检测是否系统层注册了生物认证
            if (!getInstance().isSystemHasFingerprint(context)
                    && !getInstance().isSystemHasBiometric(context, 2)) {
                taskCallback.onResult(new ReturnResult(10));
                return;
            }
        }

        if (!needInit) {
            if (taskCallback != null) {
                // An already initialized type 1 state reports success code 0 without queuing a
                // task.
                taskCallback.onResult(new ReturnResult(0));
            }
            return;
        }

        // Wraps the caller's callback so the shared flag is updated before the caller sees the
        // result. A failed result leaves mHasInit at the true value set above.
        TaskCallback innerCallback = new TaskCallback() {
            @Override
            public void onResult(@NonNull ReturnResult result) {
                if (result.isSuccess()) {
                    // 成功后重置 hasInit 标识
                    getInstance().mHasInit = false;
                }
                if (taskCallback != null) {
                    taskCallback.onResult(result);
                }
            }
        };

        BaseTask innerInitTask = new LocalInitTask(context, localInitParam);
        innerInitTask.setTaskCallback(innerCallback);
        // The method returns before the task runs, so the init outcome reaches the caller only
        // through innerCallback.
        TaskManager.getInstance().addToTask(innerInitTask);
    }

    /**
     * 初始化远程认证
     *
     * @param context
     * @param remoteInitParam
     * @param taskCallback
     */
    public static void initForRemoteAuth(@NonNull Context context, @NonNull RemoteInitParam remoteInitParam,
                                         final TaskCallback taskCallback) {
        // Mirrors initForLocalAuth, with two differences: the skip case needs mAuthType equal to
        // 2, and the queued task is RemoteAuthInitTask. The same check order and the same codes 9,
        // 8 and 10 apply.
        boolean needInit = true;
        // 检查是否初始化过
        if (getInstance().mHasInit && getInstance().mAuthType == 2) {
            needInit = false;
        } else {
            // 标记为已初始化
            getInstance().mHasInit = true;
        }

        // As in the local path, a null callback bypasses these checks entirely.
        if (taskCallback != null) {
            //1. 检测服务是否具备，如没有则给直接回调
            if (!getInstance().hasKeySecureGuard(context)) {
                taskCallback.onResult(new ReturnResult(9));
                return;
            }
            // 2. 检测是否支持指定类型的生物识别
            if (!getInstance().isSupportBiometric(context, 1)
                    && !getInstance().isSupportBiometric(context, 2)) {
                taskCallback.onResult(new ReturnResult(8));
                return;
            }

            // 3. 检测是否系统层注册了生物认证
            if (!getInstance().isSystemHasFingerprint(context)
                    && !getInstance().isSystemHasBiometric(context, 2)) {
                taskCallback.onResult(new ReturnResult(10));
                return;
            }
        }

        if (!needInit) {
            if (taskCallback != null) {
                taskCallback.onResult(new ReturnResult(0));
            }
            return;
        }

        TaskCallback innerCallback = new TaskCallback() {
            @Override
            public void onResult(@NonNull ReturnResult result) {
                if (result.isSuccess()) {
                    // 成功后重置 hasInit 标识
                    getInstance().mHasInit = false;
                }
                if (taskCallback != null) {
                    taskCallback.onResult(result);
                }
            }
        };
        // The RemoteInitParam is handed to the task as given. Its outcome reaches the caller only
        // through innerCallback, after the flag update.
        BaseTask innerInitTask = new RemoteAuthInitTask(context, remoteInitParam);
        innerInitTask.setTaskCallback(innerCallback);
        TaskManager.getInstance().addToTask(innerInitTask);
    }

    /**
     * 本地生物识别认证请求 初始化请自行调用 api
     *
     * @param context
     * @param taskCallback
     * @param challenge
     * @param uploadSignatureHelper
     */
    public static void prepareAsk(int authPurpose,
                                  Context context,
                                  final TaskCallback taskCallback,
                                  String challenge,
                                  IUploadSignatureNetHelper uploadSignatureHelper,
                                  BiometricCanceller canceller,
                                  BiometricStateCallback stateCallback) {

        // Builds a local auth request with the purpose fixed at 1 and the authPurpose argument
        // passed as the biometric type. It then hands the request to requestAuthorizeForLocalAuth,
        // so no init state or environment check is consulted here.
        LocalAuthParam authParam = new LocalAuthParam.AuthParamBuilder().setBiometricType(authPurpose)
                                                                        .setContext(context)
                                                                        .setPurpose(1)
                                                                        .setChallenge(challenge)
                                                                        .setUploadSignatureNetHelper(uploadSignatureHelper)
                                                                        .setBiometricCanceller(canceller)
                                                                        .setBiometricStateCallback(stateCallback)
                                                                        .build();
        requestAuthorizeForLocalAuth(authParam, taskCallback);
    }

    /**
     * 本地生物识别认证请求 初始化请自行调用 api
     *
     * @param authPurpose
     * @param context
     * @param taskCallback
     * @param challenge
     * @param uploadSignatureHelper
     */
    public static void prepareAsk(int authPurpose,
                                  Context context,
                                  final TaskCallback taskCallback,
                                  String challenge,
                                  IUploadSignatureNetHelper uploadSignatureHelper,
                                  BiometricCanceller canceller) {

        // Same as the overload above, except that setBiometricStateCallback is never called, so
        // the state callback is whatever LocalAuthParam's builder leaves by default.
        LocalAuthParam authParam = new LocalAuthParam.AuthParamBuilder().setBiometricType(authPurpose)
                                                                        .setContext(context)
                                                                        .setPurpose(1)
                                                                        .setChallenge(challenge)
                                                                        .setUploadSignatureNetHelper(uploadSignatureHelper)
                                                                        .setBiometricCanceller(canceller)
                                                                        .build();
        requestAuthorizeForLocalAuth(authParam, taskCallback);
    }


    /**
     * 本地生物识别认证请求   初始化请自行调用 api
     *
     * @param localAuthParam
     * @param taskCallback
     */
    public static void requestAuthorizeForLocalAuth(@NonNull LocalAuthParam localAuthParam,
                                                    final TaskCallback taskCallback) {
        // Queues the auth task with the caller's callback attached directly, with no wrapper, so
        // authorization neither reads nor changes mHasInit or mAuthType.
        BaseTask innerAuthorizeTask = new LocalAuthTask(localAuthParam);
        innerAuthorizeTask.setTaskCallback(taskCallback);
        TaskManager.getInstance().addToTask(innerAuthorizeTask);
    }

    /**
     * 远程生物认证
     *
     * @param remoteAuthParam
     * @param taskCallback
     */
    public static void requestAuthorizeForRemoteAuth(@NonNull RemoteAuthParam remoteAuthParam,
                                                     final TaskCallback taskCallback) {
        // Remote counterpart of requestAuthorizeForLocalAuth: the RemoteAuthTask gets the caller's
        // callback directly and is queued without any check.
        BaseTask innerAuthorizeTask = new RemoteAuthTask(remoteAuthParam);
        innerAuthorizeTask.setTaskCallback(taskCallback);
        TaskManager.getInstance().addToTask(innerAuthorizeTask);
    }
}
