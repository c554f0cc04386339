/*
 * Re-exposes the single app string id pin_code_init_error; the class cannot be instantiated.
 */
package pinresources;

import com.tencent.ioa.R;

/**
 * string resources of the PIN page (app R).
 */
public final class PinStrings {
    public static final int pin_code_init_error = R.string.pin_code_init_error;

    private PinStrings() {
    }
}
