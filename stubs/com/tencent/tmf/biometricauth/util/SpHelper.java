package com.tencent.tmf.biometricauth.util;

import com.tencent.mmkv.MMKV;

/**
 * Stand-in for the TMF biometric SDK (not served): its key-value store, an MMKV file (the app
 * initialises MMKV on start).
 */
public class SpHelper {
    public static MMKV getInstance() {
        return MMKV.mmkvWithID("tmf_biometric", 2, null);
    }
}
