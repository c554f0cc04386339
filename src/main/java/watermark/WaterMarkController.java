/*
 * Draws a watermark over an activity: a string becomes a faint rotated TextView, and any view is
 * added on top of the window's decor view, filling it. Both text overloads end in the view
 * overload.
 */
package watermark;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tmf.sysweb.api.controller.IWaterMarkController;

import h5lib.StringRes2;

/**
 * SysWeb's shared watermark controller: lays a text or view over the whole activity, letting
 * touches pass through.
 */
public class WaterMarkController implements IWaterMarkController {

    public static WaterMarkController instance;

    @Override
    public void show(Activity activity) {
        // Without a text, the app's default watermark string is used.
        show(activity, activity.getString(StringRes2.default_watermark));
    }

    @Override
    public void show(Activity activity, String markStr) {
        TextView mark = new TextView(activity);
        mark.setText(markStr);
        // Alpha 40 of 255, about 16 percent black, so the page stays readable.
        mark.setTextColor(Color.argb(40, 0, 0, 0));
        mark.setTextSize(18);
        mark.setGravity(Gravity.CENTER);
        // -20 degrees rotates the text counter-clockwise.
        mark.setRotation(-20);
        show(activity, mark);
    }

    @Override
    public void show(Activity activity, View markView) {
        // A view that is neither clickable nor focusable does not consume touches or take focus,
        // so they reach the page underneath.
        markView.setClickable(false);
        markView.setFocusable(false);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added last, the mark draws above the content; each call adds another overlay and nothing
        // here removes one.
        decor.addView(markView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
