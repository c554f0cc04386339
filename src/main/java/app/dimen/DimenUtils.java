/*
 * Converts dp to whole pixels with the display metrics of ContextHolder.b.
 */
package app.dimen;

import android.util.TypedValue;

import com.tencent.tmf.android.application.ContextHolder;

/**
 * Dimension conversions on the app's display metrics.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int toPx(int dp) {
        // Multiplies by the display density and rounds: 16 dp at density 2.0 is 32 px, and 15 dp
        // at density 1.5 is 22.5, which rounds to 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ContextHolder.b.getResources().getDisplayMetrics()));
    }
}
