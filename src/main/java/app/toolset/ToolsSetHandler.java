/*
 * Holds the channel-side action that stops the tunnel after a settings change.
 */
package app.toolset;

import android.widget.Toast;

import com.tencent.tmf.android.application.ContextHolder;

import app.ngn.NgnService;
import app.plugin.ChannelHandler;
import app.resources.StringResources;
import errors.ErrorLogger;
import app.util2.AppUtil;

public class ToolsSetHandler extends ChannelHandler<ToolsSetChannel> {
  private static final String TAG = "Main_ToolsSetHandler";

  // Stops the running tunnel after a setting has changed and tells the user.
  public final void disableNgnOnChange(String reason) {
    NgnService ngnService = NgnService.NgnServiceHolder.instance;
    // When no tunnel is connected, nothing is logged, stopped or shown.
    if (ngnService.isConnected()) {
      ErrorLogger.log("（", reason, "）关闭iOA隧道", TAG);
      ngnService.stopNgn(true, reason);

      // The toast text is loaded from the app context's string resources each time this runs.
      String msgOnNgnClose = ContextHolder.c.getString(
          StringResources.ngn_closed_after_setting_change);
      AppUtil.showToast(msgOnNgnClose, Toast.LENGTH_SHORT);
    }
  }

  /**
   * There is nothing to release when the handler is cleared.
   */
  @Override
  public void onCleared() {
  }

}
