/*
 * Checks each password rule on its own by running all six over a password and its confirmation and
 * listing the indexes of the rules that fail. A string of indexes keeps the expectations short: an
 * empty string means every rule passed, and 4 means only the equality rule failed.
 */
package password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import charcheck.SpecialCharChecker;
import digitcheck.DigitPresentChecker;
import lengthcheck.LengthChecker;

/**
 * The reset-password rules in the order ModifyPasswordFragment.checkRules lists them.
 */
public class PasswordRulesTest {
    private final PasswordChecker[] rules = {
            new LengthChecker(8, 32), new DigitPresentChecker(), new CaseRuleChecker(2),
            new CaseRuleChecker(1), new EqualityChecker(), new SpecialCharChecker()};

    /**
     * Appends the index of each failing rule in array order, so failures of rules 1 and 3 would
     * read 13.
     */
    private String failing(String one, String two) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rules.length; i++) {
            if (!rules[i].check(one, two)) {
                sb.append(i);
            }
        }
        return sb.toString();
    }

    @Test
    public void eachRuleCatchesItsOwnFault() {
        assertEquals("", failing("Abcdef1!", "Abcdef1!"));
        assertEquals("0", failing("Abc1!", "Abc1!"));
        // Abcdef1! has 8 characters, so 25 more make 33, one over the upper bound of 32, while 24
        // more make exactly 32 and pass.
        assertEquals("0", failing("Abcdef1!" + "x".repeat(25), "Abcdef1!" + "x".repeat(25)));
        assertEquals("", failing("Abcdef1!" + "x".repeat(24), "Abcdef1!" + "x".repeat(24)));
        assertEquals("1", failing("Abcdefg!", "Abcdefg!"));
        assertEquals("2", failing("ABCDEF1!", "ABCDEF1!"));
        assertEquals("3", failing("abcdef1!", "abcdef1!"));
        assertEquals("4", failing("Abcdef1!", "Abcdef1?"));
        assertEquals("5", failing("Abcdef12", "Abcdef12"));
    }

    @Test
    public void caseModeOutsideOneAndTwoNeedsBoth() {
        // Mode 0 rejects all-lowercase, and mode 3 rejects all-uppercase but accepts mixed case,
        // so outside modes 1 and 2 both cases are required.
        assertFalse(new CaseRuleChecker(0).check("abcdef"));
        assertFalse(new CaseRuleChecker(3).check("ABCDEF"));
        assertTrue(new CaseRuleChecker(3).check("aBcdef"));
        assertFalse(new EqualityChecker().check("same"));
    }
}
