/*
 * Password rule that passes when the first argument is non-empty and contains the letter case that
 * caseMode requires.
 */
package password;

import android.text.TextUtils;

public class CaseRuleChecker implements PasswordChecker {
    public final int caseMode;

    public CaseRuleChecker(int caseMode) {
        this.caseMode = caseMode;
    }

    @Override
    public boolean check(String... psw) {
        // No arguments or an empty first one fail the rule; extra arguments are ignored.
        if (psw.length < 1) {
            return false;
        }
        if (TextUtils.isEmpty(psw[0])) {
            return false;
        }
        // Mode 1 needs an uppercase letter and 2 a lowercase one. Any other mode needs both.
        switch (caseMode - 1) {
            // caseMode is shifted down by one here; e.g. caseMode 1 passes "aB" and fails "abc",
            // while caseMode 5 falls to the default and needs both cases.
            case 0:
                return psw[0].matches(".*[A-Z]+.*");
            case 1:
                return psw[0].matches(".*[a-z]+.*");
            case 2:
            default:
                return psw[0].matches(".*[a-z]+.*")
                        && psw[0].matches(".*[A-Z]+.*");
        }
    }
}
