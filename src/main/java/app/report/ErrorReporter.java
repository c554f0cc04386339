/*
 * Builds one log line from the details of an API call and hands it to the privacy log under a
 * fixed tag, with the stack trace on the lines after it.
 */
package app.report;

/**
 * Records a read of personal or device data (which module, which API, which item, from the cache
 * or not) in the privacy log; the value itself is not written.
 */
public class ErrorReporter {

    public static void report(String module, String api, Throwable stack, String item, Object value, boolean cached) {
        // api and item are joined with no separator, so ("m", "get", null stack, "Id", null,
        // false) gives "m: getId, empty".
        StringBuilder line = new StringBuilder(module).append(": ").append(api).append(item)
                .append(cached ? " (cached)" : "").append(value == null ? ", empty" : "");
        if (stack != null) {
            line.append('\n').append(android.util.Log.getStackTraceString(stack));
        }
        pandora.ErrorReporter.log("Pandora.ApiCall", line.toString());
    }
}
