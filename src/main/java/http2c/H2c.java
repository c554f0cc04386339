/*
 * Native h2c switches; the static block touches go.Seq and runs _init before any native call, and
 * the empty touch() only forces that loading.
 */
package http2c;

import go.Seq;

public abstract class H2c {
    static {
        Seq.touch();
        H2c._init();
    }

    private H2c() {
    }

    private static native void _init();

    public static native void enableH2C(boolean enable);

    public static native boolean isEnable();

    public static void touch() {
    }
}
