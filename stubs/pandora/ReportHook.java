package pandora;

/** Stand-in for the Pandora privacy SDK's report hook (pandora.ReportHook): the hook that the app installs. */
public class ReportHook {

    /** The app's hook; it overrides none of the SDK's report steps. */
    public interface Hook {
    }

    public static volatile Hook hook;
}
