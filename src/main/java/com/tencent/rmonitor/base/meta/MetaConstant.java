/*
 * Groups shared numeric constants as static fields. The nested Companion holds no state, and its
 * only instance is the static Companion field.
 */
package com.tencent.rmonitor.base.meta;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class MetaConstant {

    public static final Companion Companion = new Companion(null);

    /**
     * Nanoseconds per second as a float, so dividing a nanosecond interval by it gives seconds;
     * for example, 16,666,667 ns gives about 0.0167 s.
     */
    public static final float ONE_SECOND_IN_NANOS = 1000000000.0f;

    public static final int DROP_INTERVAL_SIZE = 6;

    public static final int REFRESH_INTERVAL_SIZE = 60;

    @Keep
    public static final class Companion {
        /**
         * Private, so instances come only through the marker constructor, which delegates here.
         */
        private Companion() {
        }

        // Constructor taking a marker, used to create the singleton instance.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
