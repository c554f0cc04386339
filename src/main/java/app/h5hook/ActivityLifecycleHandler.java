package app.h5hook;

import android.content.Intent;

/**
 * Told when an H5 container page opened through IH5ContainerService.showDialog starts and stops.
 */
public interface ActivityLifecycleHandler {

    /**
     * Called with the page's intent when it is created; true closes the page at once.
     */
    boolean onStart(Intent intent);

    /**
     * Called when the page stops.
     */
    boolean onFinish();
}
