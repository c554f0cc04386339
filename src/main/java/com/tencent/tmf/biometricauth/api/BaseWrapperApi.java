/*
 * Shared base for the biometric wrappers, holding the init flags and the device queries. Each
 * query builds a fresh CacheStore for the requested type (1 fingerprint, 2 faceid, as
 * getBiometricName maps them) and asks it about support, enrollment, availability or the secure
 * guard. The flags mHasInit and mAuthType are read by hasInit and by AuthWrapperApi's init
 * methods. release cancels all TaskManager tasks and then clears mHasInit.
 */
package com.tencent.tmf.biometricauth.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.tmf.biometricauth.core.model.IRelease;
import com.tencent.tmf.biometricauth.model.AuthType;
import com.tencent.tmf.biometricauth.net.IUploadKeyNetHelper;
import com.tencent.tmf.biometricauth.task.TaskCallback;
import com.tencent.tmf.biometricauth.task.TaskManager;
import com.tencent.tmf.biometricauth.task.auth.PrepareAuthKeyTask;

import biometric.CacheStore;

public class BaseWrapperApi implements IRelease, AuthType {

    /**
     * 是不是可以用
     */
    public boolean isAvailable = false;

    /**
     * 是否已经产生过初始化
     */
    public boolean mHasInit = false;

    /**
     * 授权类型
     */
    public int mAuthType = 0;

    /**
     * 检测服务是否支持指纹
     *
     * @param context
     * @return
     */
    public boolean isSupportFingerprint(@NonNull Context context) {
        // Equivalent to isSupportBiometric(context, 1).
        return new CacheStore(1).isSupported(context);
    }

    /**
     * 检测服务是否支持生物识别
     *
     * @param context
     * @param biometricType
     * @return
     */
    public boolean isSupportBiometric(Context context, int biometricType) {
        CacheStore cacheStore = new CacheStore(biometricType);
        return cacheStore.isSupported(context);
    }

    /**
     * 检测系统是否注册了指纹
     *
     * @param context
     * @return
     */
    public boolean isSystemHasFingerprint(Context context) {
        return new CacheStore(1).isSystemEnrolled(context);
    }

    /**
     * 检测系统是否注册了生物识别认证
     *
     * @param context
     * @param biometricType
     *
     * @return
     */
    public boolean isSystemHasBiometric(Context context, int biometricType) {
        CacheStore cacheStore = new CacheStore(biometricType);
        return cacheStore.isSystemEnrolled(context);
    }

    /**
     * 检测生物识别服务是否具备安全环境
     *
     * @param context
     *
     * @return
     */
    public boolean hasKeySecureGuard(Context context) {
        // Always asks a type 1 store, whatever biometric the caller has in mind.
        CacheStore cacheStore = new CacheStore(1);
        return cacheStore.hasSecureGuard(context);
    }

    /**
     * Maps type 1 to fingerprint and 2 to faceid. Any other value yields null, including 3, which
     * getActiveBiometricType can return.
     */
    public String getBiometricName(int type) {
        Object companion = CacheStore.companion;
        switch (type) {
            case 1:
                return "fingerprint";
            case 2:
                return "faceid";
        }
        return null;
    }

    public boolean isBiometricAvailable(Context context, int biometricType) {
        CacheStore cacheStore = new CacheStore(biometricType);
        return cacheStore.isAvailable(context);
    }

    /**
     * 获取激活的生物识别认证的类型
     *
     * @param context
     * @return 1 (fingerprint), 2 (faceid), 3 (both activated) or 0 (none)
     */
    public int getActiveBiometricType(@NonNull Context context) {
        // Combines two availability checks into one code. For example, fingerprint available and
        // face not gives 1, face only gives 2, both give 3, and neither gives 0.
        CacheStore cacheStore1 = new CacheStore(1);
        boolean fingerprintEnable = cacheStore1.isAvailable(context);

        CacheStore cacheStore2 = new CacheStore(2);
        boolean faceidEnable = cacheStore2.isAvailable(context);

        if (!fingerprintEnable && !faceidEnable) {
            return 0;
        }
        if (faceidEnable && !fingerprintEnable) {
            return 2;
        }
        if (!faceidEnable && fingerprintEnable) {
            return 1;
        }
        return 3;
    }

    /**
     * 是否已经产生过绑定
     *
     * @param authType
     * @return
     */
    public boolean hasInit(int authType) {
        // True only when an init was recorded, the requested type is nonzero and it matches
        // mAuthType. For example, with mHasInit true and mAuthType 0 every argument gives false: 0
        // is rejected, and any other value differs from mAuthType.
        return mHasInit && authType != 0 && authType == mAuthType;
    }

    /**
     * Queues a PrepareAuthKeyTask built from the arguments on TaskManager; the result arrives
     * through taskCallback. It neither reads nor sets the init flags.
     */
    public static void prepareAuthKey(final TaskCallback taskCallback, int authPurpose,
                                      IUploadKeyNetHelper uploadKeyHelper, IUploadKeyNetHelper revokeHelper, boolean isK0, boolean isNewAccount) {
        PrepareAuthKeyTask prepareAuthKeyTask = new PrepareAuthKeyTask(
            authPurpose,
            uploadKeyHelper,
            revokeHelper,
            isK0,
            isNewAccount);
        prepareAuthKeyTask.setTaskCallback(taskCallback);
        TaskManager.getInstance().addToTask(prepareAuthKeyTask);
    }

    /**
     * 尝试停止所有任务
     */
    public static void tryStopAllTask() {
        // Delegates to cancelAllTask on the same TaskManager that every queuing method in this API
        // uses.
        TaskManager.getInstance().cancelAllTask();
    }

    /**
     * 停止所有任务并重置初始化标识
     */
    @Override
    public void release() {
        // After this, hasInit returns false for every type until an init method sets mHasInit
        // again.
        tryStopAllTask();
        mHasInit = false;
    }
}
