/*
 * Listener that AuthWrapperApi.prepareAsk places into LocalAuthParam. Success delivers a
 * CacheStore.BaseServiceInterface; error and help events deliver a code with text.
 */
package com.tencent.tmf.biometricauth.api;

import biometric.CacheStore;

public interface BiometricStateCallback {
    void onAuthenticationCancelled();
    void onAuthenticationError(int errorCode, CharSequence errorString);
    void onAuthenticationFailed();
    void onAuthenticationHelp(int helpCode, CharSequence helpString);
    void onAuthenticationSucceeded(CacheStore.BaseServiceInterface authResult);
    void onStartAuthentication();
}
