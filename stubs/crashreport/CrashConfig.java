package crashreport;

/** Stand-in for the crash reporter's settings (Bugly, package crashreport): on/off and the app's logger. */
public class CrashConfig {
    public boolean enabled;
    /** The app's logger; the stand-in writes its own records and keeps it only. */
    public Object logger;
}
