package util;

import java.io.File;

/**
 * Stand-in for the NGN engine's environment (gomobile package util): the engine's fake-IP range and
 * its log folder, which is the host's log folder (the userLogDir() of the callback given to
 * vpn.Vpn.initLog) plus "ngn".
 */
public abstract class NgnEnvironment {

    /** The range from which the engine's DNS hands out fake addresses (RFC 2544 test range). */
    public static final String FAKE_IP_RANGE = "198.18.0.0/15";

    static volatile String hostLogDir;

    public static String fakeIp() {
        return FAKE_IP_RANGE;
    }

    public static String logDirectory() {
        String base = hostLogDir != null ? hostLogDir : System.getProperty("java.io.tmpdir");
        File dir = new File(base, "ngn");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Called by vpn.Vpn.initLog with the host's log folder. */
    public static void setHostLogDir(String dir) {
        hostLogDir = dir;
    }
}
