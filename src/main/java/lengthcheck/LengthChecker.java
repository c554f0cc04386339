/*
 * A password rule that passes when the first password's length lies within inclusive bounds.
 */
package lengthcheck;

import android.text.TextUtils;

import password.PasswordChecker;

public class LengthChecker implements PasswordChecker {
    public final int minLength;
    public final int maxLength;

    public LengthChecker(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public boolean check(String... psw) {
        // Only psw[0] is checked. Its length must lie between the two bounds, both included.
        if (psw.length < 1 || TextUtils.isEmpty(psw[0])) {
            return false;
        }
        // Example: with min 8 and max 16, "abcdefgh" (8) passes and 17 characters fail. The bounds
        // are not checked against each other, so min greater than max rejects every password.
        return psw[0].length() >= minLength && psw[0].length() <= maxLength;
    }
}
