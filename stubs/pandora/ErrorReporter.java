package pandora;

/**
 * Stand-in for the Pandora privacy SDK's log (pandora.ErrorReporter): each line goes to
 * android.util.Log and to the callback that the app sets.
 */
public class ErrorReporter {

    /** Told each line. */
    public interface LogCallback {
        void onLog(String tag, String msg);
    }

    public static volatile LogCallback logCallback;

    public static void log(String tag, String msg) {
        android.util.Log.i(tag, msg);
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.onLog(tag, msg);
        }
    }
}
