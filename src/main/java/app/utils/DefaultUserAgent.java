/*
 * Static helpers that answer engine queries from NgnGlobals, the app context and platform Build
 * values.
 */
package app.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.UUID;

import app.ngn.NgnGlobals;

/**
 * Device and directory facts that the NGN engine asks for, with the user agent used when the
 * WebView gives none.
 */
public final class DefaultUserAgent {

    public static final DefaultUserAgent instance = new DefaultUserAgent();

    /**
     * Built once when the class loads, from the OS release and model. The field is public and
     * non-final, so a caller may replace it.
     */
    public static String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    private DefaultUserAgent() {
    }

    /**
     * The engine's data directory, under the app's files directory.
     */
    public static String ngnDataDir() {
        File dir = new File(NgnGlobals.appContext().getFilesDir(), "ngn");
        // mkdirs returns false when the directory already exists or cannot be made. The result is
        // not checked, so the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String userLogDir() {
        // This calls ngnDataDir first, which creates the parent directory, so the log directory
        // lands at files/ngn/log.
        File dir = new File(ngnDataDir(), "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The version given through NGNCore.setSystemVersion, else the platform's release.
     */
    public static String systemVersion() {
        String version = NgnGlobals.systemVersion;
        // An empty string counts as unset, the same as null.
        return version == null || version.isEmpty() ? Build.VERSION.RELEASE : version;
    }

    public static String appName() {
        Context context = NgnGlobals.appContext();
        // loadLabel falls back to the package name when the application has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
