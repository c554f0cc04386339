package com.tencent.bugly.common.utils;

import privacy.ErrorLogger;
import meta.PreferenceUtil;
import reflect.ConstructorMarker;

@PreferenceUtil
public final class AndroidVersion {
    /**
     * The one shared instance that holds every check; neither class keeps any state.
     */
    public static final Companion Companion = new Companion(null);

    @PreferenceUtil
    public static final class Companion {
        private Companion() {
        }

        /**
         * Every check compares with >=, so a device exactly at the named level counts as over it;
         * level 13 already makes this true.
         */
        public final boolean isOverHoneycomb() {
            // The level is read through ErrorLogger.getSdkInt on every call and never cached here,
            // so each check repeats that lookup.
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 13;
        }

        public final boolean isOverIceScreamSandwich() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 14;
        }

        public final boolean isOverJellyBean() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 16;
        }

        public final boolean isOverJellyBeanMr1() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 17;
        }

        public final boolean isOverJellyBeanMr2() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 18;
        }

        public final boolean isOverKitKat() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 19;
        }

        public final boolean isOverKitKatWatch() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 20;
        }

        public final boolean isOverL() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 21;
        }

        public final boolean isOverLollipopMR1() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 22;
        }

        public final boolean isOverM() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 23;
        }

        public final boolean isOverN() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 24;
        }

        /**
         * The thresholds skip levels 25, 27 and 32, which have no check of their own; a device on
         * 27 passes isOverO and fails isOverP.
         */
        public final boolean isOverO() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 26;
        }

        public final boolean isOverP() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 28;
        }

        public final boolean isOverQ() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 29;
        }

        public final boolean isOverR() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 30;
        }

        public final boolean isOverS() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 31;
        }

        /**
         * From here the method names carry the raw level number instead of a release name.
         */
        public final boolean isOver33() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 33;
        }

        public final boolean isOver34() {
            return ErrorLogger.getSdkInt("PrivacyInformation.getInstance()") >= 34;
        }

        /**
         * The marker argument is ignored; the Companion field passes null only to reach the
         * private constructor.
         */
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Static forwarders let callers write AndroidVersion.isOverX() without going through
     * Companion; each returns exactly the Companion result.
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

    public static final boolean isOver34() {
        return Companion.isOver34();
    }
}
