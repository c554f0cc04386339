/*
 * Provides a Runnable whose run method does no work when executed.
 */
package com.tencent.temm.mummodule.login.view.component.graphic;

public class GraphicRunnable implements Runnable {

    @Override
    public void run() {
        // Intentionally does nothing.
    }
}
