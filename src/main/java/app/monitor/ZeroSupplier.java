/*
 * Function0 that returns a boxed Integer 0 every time it is invoked.
 */
package app.monitor;

import kotlin.jvm.functions.Function0;

public class ZeroSupplier implements Function0 {
    @Override
    public Object invoke() {
        return 0;
    }
}
