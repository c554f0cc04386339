/*
 * Keeps one single-thread executor behind a lazy singleton, so submitted tasks run one at a time
 * in the order they were submitted.
 */
package netutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.netutil.Singleton;

/**
 * One background thread for the JS bridge's IPC work.
 */
public class ExecutorHolder {

    public static final Singleton<ExecutorHolder> instance = new Singleton<ExecutorHolder>() {
        @Override
        public ExecutorHolder create() {
            // Builds the holder, and with it its executor, whenever Singleton asks for one.
            return new ExecutorHolder();
        }
    };

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
