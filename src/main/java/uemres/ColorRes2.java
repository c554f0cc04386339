/*
 * Exposes one of the app's colour resource ids as a constant here.
 */
package uemres;

import com.tencent.ioa.R;

/**
 * Colour resources of the shared UI (app R).
 */
public final class ColorRes2 {
    public static final int UEM_blue = R.color.UEM_blue;

    private ColorRes2() {
    }
}
