/*
 * Tells which edition the build runs as and which console features are on. The edition text is
 * read lazily from the framework config on the first isEnabled call and cached in a volatile
 * field. update() reads it again, so a config change is seen only after an explicit update. The
 * SaaS, tenant and SCS gateway queries all reduce to isEnabled, and isPrivateDeployment is its
 * negation, so they can never disagree. The other switches are plain static fields, returned as
 * they stand.
 */
package feature;

import framework.FrameworkHost;

/**
 * Which edition this build is and which features the console has switched on. The edition comes
 * from the framework config ("key_edition", put by the application): "saas" is the tenant (PIN
 * code, SCS gateway) edition, anything else a private deployment with a company address.
 */
public final class FeatureToggle {

    /** True for the build made for use outside mainland China (other legal links). */
    public static final boolean FOREIGN_BUILD = false;

    /**
     * Null until a value is found. A config value of any type is kept as its String.valueOf text.
     */
    private static volatile String edition;

    /** Console switches; nothing in this build sets them, so they keep these values. */
    public static volatile boolean appCenter = true;
    public static volatile boolean companyConfig = true;
    public static volatile boolean dynamicPolicy = false;
    public static volatile boolean spa = false;
    public static volatile boolean nativeCrash = false;
    public static volatile boolean publicServer = false;

    private FeatureToggle() {
    }

    /** Reads the edition again from the framework config. */
    public static void update() {
        Object value = FrameworkHost.FrameworkHostHolder.instance.config.getValue("key_edition");
        // Example: a missing key leaves null, so the next isEnabled reads the config again. A
        // value of "saas" stays cached until update runs.
        edition = value == null ? null : String.valueOf(value);
    }

    /** True for the SaaS edition. */
    public static boolean isEnabled() {
        // The field stays null while the key is absent, so every call reads the config again until
        // a value appears.
        if (edition == null) {
            update();
        }
        // Comparing from the literal side makes a null edition count as not SaaS instead of
        // throwing.
        return "saas".equals(edition);
    }

    public static boolean isSaas() {
        return isEnabled();
    }

    public static boolean isSaaS() {
        return isEnabled();
    }

    public static boolean isTenantMode() {
        return isEnabled();
    }

    public static boolean isScsGatewayEnabled() {
        return isEnabled();
    }

    public static boolean isPrivateDeployment() {
        return !isEnabled();
    }

    public static boolean isForeign() {
        return FOREIGN_BUILD;
    }

    public static boolean isAppCenterEnabled() {
        return appCenter;
    }

    public static boolean isCompanyConfigEnabled() {
        return companyConfig;
    }

    public static boolean isDynamicPolicyEnabled() {
        return dynamicPolicy;
    }

    public static boolean isSpaEnabled() {
        return spa;
    }

    public static boolean isNativeCrashEnabled() {
        return nativeCrash;
    }

    public static boolean isPublicServerEnabled() {
        return publicServer;
    }
}
