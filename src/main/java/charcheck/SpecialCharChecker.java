/*
 * A regex check: "abc123" fails, while "abc_123" passes because the underscore is outside A-Z, a-z
 * and 0-9. A non-ASCII letter such as "é" also counts as special.
 */
package charcheck;

import android.text.TextUtils;

import password.PasswordChecker;

public class SpecialCharChecker implements PasswordChecker {
    @Override
    public boolean check(String... psw) {
        // Only psw[0] is checked. It must hold at least one character that is neither a letter
        // nor a digit.
        if (psw.length < 1 || TextUtils.isEmpty(psw[0])) {
            return false;
        }
        // String.matches tests the whole string, hence the ".*" on both sides.
        return psw[0].matches(".*[^A-Za-z0-9]+.*");
    }
}
