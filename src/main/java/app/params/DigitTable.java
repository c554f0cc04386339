/*
 * Holds eight int constants and a Session that collects integers.
 */
package app.params;

import java.util.ArrayList;
import java.util.List;

public class DigitTable {

    public static final int[] digits = { 0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8 };

    public static class Session {
        public String sessionId="";
        public List<Integer> history = new ArrayList<>();
        public Session() {
            // The id is the creation time in milliseconds, as decimal text.
            sessionId+=System.currentTimeMillis();
        }

    }

}
