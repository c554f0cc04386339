/*
 * Shared defaults for download tasks: the default and maximum task sizes, and one shared instance
 * that holds a cached thread pool.
 */
package engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.netutil.Singleton;

/**
 * Task-size limits shared by the downloader configuration and the request builder, and the engine
 * used when no other is configured.
 */
public class DownloadDefaults {
    /**
     * These are static and mutable, so a change affects every later reader.
     */
    public static int defaultTaskSize = 1;
    public static int maxTaskSize = 3;

    /**
     * A task runs its first range itself and waits for the others, which it hands to this same
     * engine, so the engine grows with demand instead of queueing them behind their parent.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Each DownloadDefaults owns a separate pool, so the engine is shared only when callers go
     * through this instance.
     */
    public static final Singleton<DownloadDefaults> instance = new Singleton<DownloadDefaults>() {
        @Override
        public DownloadDefaults create() {
            return new DownloadDefaults();
        }
    };
}
