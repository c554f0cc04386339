/*
 * Answers whether the device's Android API level is at or above a fixed threshold, one boolean
 * check per threshold. Each static method on the outer class forwards to the same-named method on
 * the shared Companion instance, which compares Build.VERSION.SDK_INT with a literal using >=. No
 * state is kept, so calls need no particular order.
 */
package com.tencent.bugly.common.utils;

import android.os.Build;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AndroidVersion {
    /**
     * The single instance is created when the class loads; the null passed here fills the marker
     * parameter, which is never read.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Because the test is >=, a level-13 device returns true, as does every later level, while
         * a level-12 device returns false.
         */
        public final boolean isOverHoneycomb() {
            // The level is read on every call and never cached here.
            return Build.VERSION.SDK_INT >= 13;
        }

        public final boolean isOverIceScreamSandwich() {
            return Build.VERSION.SDK_INT >= 14;
        }

        public final boolean isOverJellyBean() {
            return Build.VERSION.SDK_INT >= 16;
        }

        public final boolean isOverJellyBeanMr1() {
            return Build.VERSION.SDK_INT >= 17;
        }

        public final boolean isOverJellyBeanMr2() {
            return Build.VERSION.SDK_INT >= 18;
        }

        public final boolean isOverKitKat() {
            return Build.VERSION.SDK_INT >= 19;
        }

        public final boolean isOverKitKatWatch() {
            return Build.VERSION.SDK_INT >= 20;
        }

        public final boolean isOverL() {
            return Build.VERSION.SDK_INT >= 21;
        }

        public final boolean isOverLollipopMR1() {
            return Build.VERSION.SDK_INT >= 22;
        }

        public final boolean isOverM() {
            return Build.VERSION.SDK_INT >= 23;
        }

        public final boolean isOverN() {
            return Build.VERSION.SDK_INT >= 24;
        }

        /**
         * There is no check for level 25, so a level-25 device gets true from isOverN (25 >= 24)
         * but false here (25 < 26).
         */
        public final boolean isOverO() {
            return Build.VERSION.SDK_INT >= 26;
        }

        public final boolean isOverP() {
            return Build.VERSION.SDK_INT >= 28;
        }

        public final boolean isOverQ() {
            return Build.VERSION.SDK_INT >= 29;
        }

        public final boolean isOverR() {
            return Build.VERSION.SDK_INT >= 30;
        }

        public final boolean isOverS() {
            return Build.VERSION.SDK_INT >= 31;
        }

        /**
         * Level 32 has no check of its own, so a level-32 device gets true from isOverS (32 >= 31)
         * but false here (32 < 33).
         */
        public final boolean isOver33() {
            return Build.VERSION.SDK_INT >= 33;
        }

        public final boolean isOver34() {
            return Build.VERSION.SDK_INT >= 34;
        }

        /**
         * This public constructor lets the outer class's initializer reach the private one; the
         * marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * The static methods add no logic, so changing a threshold in the Companion changes the
     * matching static method too.
     */
    public static final boolean isOverHoneycomb() {
        return Companion.isOverHoneycomb();
    }

    public static final boolean isOverIceScreamSandwich() {
        return Companion.isOverIceScreamSandwich();
    }

    public static final boolean isOverJellyBean() {
        return Companion.isOverJellyBean();
    }

    public static final boolean isOverJellyBeanMr1() {
        return Companion.isOverJellyBeanMr1();
    }

    public static final boolean isOverJellyBeanMr2() {
        return Companion.isOverJellyBeanMr2();
    }

    public static final boolean isOverKitKat() {
        return Companion.isOverKitKat();
    }

    public static final boolean isOverKitKatWatch() {
        return Companion.isOverKitKatWatch();
    }

    public static final boolean isOverL() {
        return Companion.isOverL();
    }

    public static final boolean isOverLollipopMR1() {
        return Companion.isOverLollipopMR1();
    }

    public static final boolean isOverM() {
        return Companion.isOverM();
    }

    public static final boolean isOverN() {
        return Companion.isOverN();
    }

    public static final boolean isOverO() {
        return Companion.isOverO();
    }

    public static final boolean isOverP() {
        return Companion.isOverP();
    }

    public static final boolean isOverQ() {
        return Companion.isOverQ();
    }

    public static final boolean isOverR() {
        return Companion.isOverR();
    }

    public static final boolean isOverS() {
        return Companion.isOverS();
    }

    public static final boolean isOver33() {
        return Companion.isOver33();
    }

    /**
     * This is the highest threshold, so a device at level 34 or above gets true from every method
     * in the class.
     */
    public static final boolean isOver34() {
        return Companion.isOver34();
    }
}
