package com.tencent.bugly.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Stand-in for Bugly's device helper (com.tencent.bugly.common.utils): the ABI the app's native libraries are for. */
public class DeviceInfoUtil {

    public static String getCpuAbiByLibDir(Context context) {
        String dir = context == null ? null : context.getApplicationInfo().nativeLibraryDir;
        if (dir != null) {
            String name = new File(dir).getName();
            if (name.startsWith("arm") || name.startsWith("x86")) {
                return name.equals("arm") ? "armeabi-v7a" : name.equals("arm64") ? "arm64-v8a" : name;
            }
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
