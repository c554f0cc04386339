/*
 * Toggles the menu icon's visibility. Both calls return true to report that the request was
 * handled.
 */
package controller;

import android.view.View;
import android.widget.ImageView;

import com.tencent.tmf.sysweb.api.controller.IOptionMenuController;

/**
 * Shows or hides the container's menu icon (JS APIs ShowOptionMenu, HideOptionMenu).
 */
public class OptionMenuController implements IOptionMenuController {

    private final ImageView menuView;

    public OptionMenuController(ImageView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean hideOptionMenu() {
        // INVISIBLE keeps the icon's space, so the toolbar layout does not shift.
        menuView.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public boolean showOptionMenu() {
        menuView.setVisibility(View.VISIBLE);
        return true;
    }
}
