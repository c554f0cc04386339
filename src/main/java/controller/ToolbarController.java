/*
 * Sets the toolbar title text and, when a colour is given, its colour.
 */
package controller;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.tmf.sysweb.api.controller.IToolbarController;

/**
 * Shows the page's title (JS API SetTitle) in the container's toolbar.
 */
public class ToolbarController implements IToolbarController {

    private final TextView titleView;

    public ToolbarController(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * The second argument is the page's titleColor, such as "#FF0000"; an empty or unparsable one
     * keeps the colour.
     */
    @Override
    public void setTitle(String title, String color) {
        // The text is set first, so a bad colour never blocks the title.
        titleView.setText(title);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name; anything
            // else throws IllegalArgumentException.
            titleView.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
            // not a colour: the title keeps its colour
        }
    }
}
