/*
 * Base clickable span with an empty click action that draws its text in the UEM_blue color without
 * an underline.
 */
package app.common;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import uemres.ColorRes2;

public class NoUnderlineSpan extends ClickableSpan {
    public Context context;

    public NoUnderlineSpan(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link color and underline first; both are then overridden.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(ColorRes2.UEM_blue));
        ds.setUnderlineText(false);
    }
}
