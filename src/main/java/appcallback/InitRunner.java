/*
 * Each new InitRunner overwrites the static current callback with a wrapper around its
 * InitCallback, so the last instance built wins and earlier callbacks are dropped. fallback only
 * logs that no callback was set.
 */
package appcallback;

import app.log.LogWrapper;

/**
 * Keeps the init callback a module hands over (IoaAppModule.init) until the main services have
 * started: AppStartupManager.initialize runs {@link #current}, or {@link #fallback} when no module
 * set one.
 */
public class InitRunner {

    public interface InitCallback {
        void onInit();
    }

    public interface Callback {
        void run();
    }

    /**
     * volatile, so a callback set on one thread is seen by the thread that later runs it.
     */
    public static volatile Callback current;

    public static final Callback fallback = new Callback() {
        @Override
        public void run() {
            LogWrapper.info("InitRunner", "no init callback was set");
        }
    };

    public InitRunner(final InitCallback callback) {
        current = new Callback() {
            @Override
            public void run() {
                callback.onInit();
            }
        };
    }
}
