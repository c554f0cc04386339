/*
 * Posts runnables to the main thread through one Handler that is bound to the main looper when the
 * class loads.
 */
package app.netutil;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main looper.
 */
public class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }
}
