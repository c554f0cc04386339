/*
 * Logs the start of a logout, then asks AppHelper to log out using the application context held by
 * ContextHolder; the host argument is not kept.
 */
package app.ui.providers;

import app.log.LogWrapper;
import app.main.AppHelper;
import com.tencent.tmf.android.application.ContextHolder;

public class LogoutRunnable implements Runnable
{
    public LogoutRunnable(SetLineListHelper host)
    {
    }

    @Override
    public void run()
    {
        LogWrapper.info("Main_SetLinePersistent", "realChangeSet logout begin");
        AppHelper.logout(ContextHolder.a, null);
    }
}
