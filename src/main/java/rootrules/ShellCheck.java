/*
 * Runs su -c id with a three-second limit and reads the first line of output; any exception, a
 * timeout or a non-root answer gives false.
 */
package rootrules;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * Whether a root shell can be had: `su -c id` answers uid 0.
 */
public class ShellCheck {

    public static boolean isShellAccessible() {
        Process process = null;
        try {
            process = new ProcessBuilder("su", "-c", "id").redirectErrorStream(true).start();
            // Closing stdin leaves su no input to wait for.
            process.getOutputStream().close();
            // A su that is still waiting, for example on a prompt to the user, is cut off here and
            // counts as no access.
            if (!process.waitFor(3, TimeUnit.SECONDS)) {
                return false;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            return line != null && line.contains("uid=0");
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                // Ends a process that is still running after the timeout.
                process.destroy();
            }
        }
    }
}
