/*
 * Password rule passing only when the first two arguments are non-empty and equal; fewer than two
 * arguments fail and extras are ignored.
 */
package password;

import android.text.TextUtils;

public class EqualityChecker implements PasswordChecker {
    @Override
    public boolean check(String...psw) {
        if (psw.length < 2) {
            return false;
        }
        if (TextUtils.isEmpty(psw[0]) || TextUtils.isEmpty(psw[1])) {
            return false;
        }
        return TextUtils.equals(psw[0], psw[1]);
    }
}
