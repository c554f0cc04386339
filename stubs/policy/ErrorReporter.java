package policy;

/** Stand-in for the Pandora privacy SDK's policy log (policy.ErrorReporter): hands on to pandora.ErrorReporter. */
public class ErrorReporter {

    public static void report(String tag, String msg) {
        pandora.ErrorReporter.log(tag, msg);
    }
}
