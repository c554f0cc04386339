/*
 * Sets one side of a view's padding and leaves the other three as they are.
 */
package store;

import android.view.View;

/**
 * Binding adapter of the list padding: side 1 left, 2 top, 3 right, 4 bottom, in pixels.
 */
public class PaddingAdapter {

    public static void applyRegion(View view, int side, int px) {
        // Example: side 2 with px 16 sets only the top to 16; a side outside 1 to 4 changes
        // nothing.
        view.setPadding(side == 1 ? px : view.getPaddingLeft(), side == 2 ? px : view.getPaddingTop(),
                side == 3 ? px : view.getPaddingRight(), side == 4 ? px : view.getPaddingBottom());
    }
}
