package app.monitor;

import xc.a_2;

public class ZeroSupplier implements a_2 {
    @Override
    public Object invoke() {
        // Returns a boxed Integer 0, not a Long.
        return 0;
    }
}
