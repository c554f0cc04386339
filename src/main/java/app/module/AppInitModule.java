/*
 * Runs app setup when the module is created. Guarded by AppHelper.enabled, it initializes the
 * framework host and stores the application context in static fields. It also stores a
 * ThreadPoolHolder built with 4, a handler on a new worker thread, a reporter and a sampler, and
 * sets the flag last.
 */
package app.module;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.annotation.Module;
import com.tencent.tmf.android.application.ContextHolder;

import module.BaseModule;
import logger.AppLogger;
import app.log.LogWrapper;
import app.main.AppHelper;
import app.threadpool.ThreadPoolHolder;
import app.util2.AppLaunchSampler;
import framework.FrameworkHost;
import serviceregistry.ServiceRegistry;
import wifi.scan.ScanTaskManager;

@Module(priority = 20)
public class AppInitModule extends BaseModule {
    public AppInitModule() {
    }

    @Override
    public void onCreate() {
        LogWrapper.info("TApplicationAgent", "MTDApplication onCreate before");
        Context context = ContextHolder.b;
        LogWrapper.info("MTDConst_WiFiChangedScanTask", "init");
        // The scan-task flag is reset on every onCreate, even when setup has already run.
        ScanTaskManager.running = false;
        Context applicationContext = context.getApplicationContext();
        // Because the flag is set only at the end, a second onCreate skips this block, while a
        // throw partway through leaves it unset.
        if (!AppHelper.enabled && applicationContext != null) {
            FrameworkHost.FrameworkHostHolder.instance.init();

            AppHelper.appContext = applicationContext.getApplicationContext();
            applicationContext.getApplicationContext();
            AppHelper.sharedResources =  new ThreadPoolHolder(4);

            IThreadPool threadPool = (IThreadPool) AppHelper.sharedResources.threadPool;
            HandlerThread threadWorker = threadPool.newHandlerThread("WifiSafeWorkThread", 0);

            // The thread must be started first, since getLooper returns null for a HandlerThread
            // that is not alive and the Handler could not be built.
            threadWorker.start();
            AppHelper.handler = new Handler(threadWorker.getLooper());
            AppHelper.reporter = new AppLogger();
            ServiceRegistry.impl = new AppLaunchSampler();
            AppHelper.enabled = true;
        }
        LogWrapper.info("TApplicationAgent", "MTDApplication onCreate after");
    }
}
