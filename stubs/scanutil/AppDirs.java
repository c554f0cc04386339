package scanutil;

import android.content.Context;

import java.io.File;

/** Stand-in for the scan SDK's folder helper (TMF scan): its work folder in the app's cache. */
public class AppDirs {

    public static String getDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "qbar");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
