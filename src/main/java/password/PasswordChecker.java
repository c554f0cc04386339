/*
 * Common contract for password rules: check takes a variable list of strings and returns whether
 * the rule passes.
 */
package password;

public interface PasswordChecker {
    boolean check(String...psw);
}
