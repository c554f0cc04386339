/*
 * Passes clicks on the login page's option menu to the controller's current menuClickListener.
 */
package app.login3;

import android.view.View;

import logger.AppLogger;

public class MenuClickListener implements View.OnClickListener {

    public final LoginH5Opener host;

    public MenuClickListener(LoginH5Opener host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AppLogger.log(1, "[miniIAM] MUM_H5LoginController", "onOptionMenuClick");
        // The listener is read at click time, so replacing it later takes effect. A null listener
        // means the click is only logged.
        View.OnClickListener listener = host.controller.menuClickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
