package ioa;

/**
 * Stand-in for the NGN engine's ioa package (gomobile package ioa): keeps the session facts that the
 * app hands to the engine (JSON text each), which the other stand-ins read.
 */
public abstract class Ioa {

    public static volatile String authInfo = "";
    public static volatile String envInfo = "";
    public static volatile String svrInfo = "";
    public static volatile String netInfo = "";
    public static volatile String dacInfo = "";
    public static volatile boolean innerNetwork;

    public static void setAuthInfo(String info) {
        authInfo = info;
    }

    public static void setEnvInfo(String info) {
        envInfo = info;
    }

    public static void setSvrInfo(String info) {
        svrInfo = info;
    }

    public static void setNetInfo(String info) {
        netInfo = info;
    }

    public static void setDacInfo(String info) {
        dacInfo = info;
    }

    public static void enableInnerNetwork(boolean enable) {
        innerNetwork = enable;
    }
}
