/*
 * Forwards getTask to the TaskProvider stored in the static impl and returns null until one is
 * set.
 */
package serviceregistry;

import app.params.ArgReader;
import wifi.scan.TaskFallback;
import wifi.scan.TaskProvider;

public class ServiceRegistry implements TaskProvider {

    public static TaskProvider impl;

    public static TaskFallback fallback = new TaskFallback() {

    };

    @Override
    public ArgReader getTask(int index) {
        return impl == null ? null : impl.getTask(index);
    }
}
