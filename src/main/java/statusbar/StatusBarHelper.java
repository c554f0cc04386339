/*
 * Makes an activity's status bar transparent, lays the page out beneath it and switches the status
 * bar icons to dark.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of the Flutter pages: transparent, drawn over by the page, with dark icons.
 */
public class StatusBarHelper {

    public static void applyStyle(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Replaces any earlier system UI flags rather than adding to them; LAYOUT_STABLE keeps the
        // insets fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
