/*
 * Handles an uncaught exception by printing its stack trace to standard error, passing the message
 * and trace to CrashLogWriter, and showing a long toast when an activity is on top. It then pauses
 * one second and kills its own process.
 */
package app.crash;

import android.os.Process;
import android.util.Log;

import app.activity.ActivityStack;

import app.util2.AppUtil;

public class BaseCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        System.err.println("------------Crash(Base)--------------");
        e.printStackTrace();
        System.err.println("----------------------------------------");
        CrashLogWriter.writeCrashLog("framework_CrashHandler", e.getMessage() + "\n" + Log.getStackTraceString(e) + "\n-----------------\n");
        if (ActivityStack.ActivityStackHolder.instance.getTopActivity() != null) {
            AppUtil.showToast("iOA由于系统兼容性原因产生闪退，请尝试重新启动iOA以恢复使用。\n" + "如果闪退问题仍然存在，请：（1）先卸载iOA，（2）然后重启手机，（3）再重新安装iOA以解决问题。", 1);
        }
        // Without this pause the process would be killed right after the toast is requested. An
        // interrupted or failed sleep is ignored, so the kill still happens.
        try {
            Thread.sleep(1000);
        } catch (Throwable th) {
        }
        Process.killProcess(Process.myPid());
    }
}
