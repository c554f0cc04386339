/*
 * Records that the NGN process was found suspended: the reason is logged and 1 is posted to a
 * shared LiveValue that starts as null, so observers can tell a report apart from the initial
 * state.
 */
package app.bootstrap;

import app.log.LogWrapper;
import app.util2.LiveValue;

public class NgnKeepAliveChecker {

    public static final LiveValue<Integer> stoppedNotifier = new LiveValue<Integer>(null);

    /**
     * 设置NGN进程标记停止
     */
    public static void reportProcessStopped(String reason) {
        LogWrapper.error("KeepAlive_NgnChecker", reason + "，发现进程被挂起");
        // Every report posts the same value 1.
        stoppedNotifier.postValue(1);
    }

}
