/*
 * Re-exposes the app view ids used to look up the container, toolbar, settings and navigation
 * views; it has only static fields and no instances.
 */
package res;

import com.tencent.ioa.R;

/**
 * id resources of the H5 container and web view (app R).
 */
public final class IdRes2 {
    public static final int container = R.id.container;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int settings = R.id.settings;
    public static final int settingText = R.id.settingText;
    /**
     * Each navigation button has an id separate from its icon's, so the button and the icon can be
     * found and changed apart.
     */
    public static final int goBack = R.id.goBack;
    public static final int goForward = R.id.goForward;
    public static final int navigation_bar = R.id.navigation_bar;
    public static final int goBackIcon = R.id.goBackIcon;
    public static final int goForwardIcon = R.id.goForwardIcon;
    /**
     * The retry button of the error view.
     */
    public static final int h5_err_retry_btn = R.id.h5_err_retry_btn;

    private IdRes2() {
    }
}
