/*
 * Implemented by the screen held in PermissionDispatcher.view, which shows and hides one tip for
 * each permission name.
 */
package app.permission.api;

import android.view.View;

/**
 * A screen that hosts permission requests and shows the tip explaining the pending one.
 */
public interface PermissionView {

    void showTip(String permission);

    void hideTip(String permission);

    /** The tip view the host shows; hosts that draw no tip have none. */
    default View getTipView() {
        return null;
    }
}
