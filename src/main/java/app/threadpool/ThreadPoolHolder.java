/*
 * Looks up the IThreadPool service once, in the constructor, through ServiceManager with the
 * application context held by ContextHolder.
 */
package app.threadpool;

import com.tencent.temm.service.api.IThreadPool;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.android.api.ServiceManager;

/**
 * Holds the app's thread pool service for the Wi-Fi safety module; the module takes its worker
 * thread from it.
 */
public class ThreadPoolHolder {
    /** The IThreadPool service. */
    public final Object threadPool;
    /**
     * @param workers the number of workers the module asks for; the app's one pool serves them
     */
    public ThreadPoolHolder(int workers) {
        // The field is typed Object, so a caller casts it to IThreadPool before use. Each holder
        // repeats the lookup.
        this.threadPool = ServiceManager.with(ContextHolder.b).getService(IThreadPool.class);
    }
}
