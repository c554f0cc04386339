/*
 * Password rule: the first given string must contain at least one ASCII digit; any other arguments
 * are ignored.
 */
package digitcheck;

import android.text.TextUtils;

import password.PasswordChecker;

public class DigitPresentChecker implements PasswordChecker {
    @Override
    public boolean check(String... psw) {
        // Only psw[0] is checked. It must hold at least one digit.
        if (psw.length < 1 || TextUtils.isEmpty(psw[0])) {
            return false;
        }
        // matches needs the whole string to match, hence the .* on both sides: "abc1" passes and
        // "abc" fails.
        return psw[0].matches(".*[0-9]+.*");
    }
}
