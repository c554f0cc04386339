/*
 * Resolves the monitor's storage folder path from the app that BaseInfo holds, falling back to an
 * empty path.
 */
package util;

import java.io.File;

import com.tencent.rmonitor.base.meta.BaseInfo;

import app.util2.FileUtils;

/**
 * The monitor's storage folder: the app's external files folder, or "" until the monitor knows the
 * app or while shared storage is not available.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    public static String getStoragePath() {
        // Checking BaseInfo.app first avoids asking for the folder before the app is known; a null
        // folder also maps to an empty path.
        File dir = BaseInfo.app == null ? null : FileUtils.getExternalFilesDirectory(BaseInfo.app);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
