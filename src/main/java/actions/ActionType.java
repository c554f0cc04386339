/*
 * Maps the link codes that the login page gives to five link kinds; ordinal(int) finds a kind's
 * position by its code, so code 3 gives PRIVACY_POLICY at position 2 and code 9 gives -1.
 */
package actions;

/**
 * What a link on the login page opens, by the code that the page gives it.
 */
public enum ActionType {
    WEB(1), SOFTWARE_AGREEMENT(2), PRIVACY_POLICY(3), THIRD_INFO_SHARING(4), PRIVACY_SUMMARY(5);

    public final int code;

    ActionType(int code) {
        this.code = code;
    }

    /** The position of the type with that code; -1 for an unknown code. */
    public static int ordinal(int code) {
        // A linear search over the five constants, which is enough at this size. Codes 1 to 5 map
        // to positions 0 to 4 because they are declared in that order.
        for (ActionType type : values()) {
            if (type.code == code) {
                return type.ordinal();
            }
        }
        return -1;
    }
}
