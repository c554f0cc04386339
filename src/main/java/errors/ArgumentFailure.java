/*
 * Unchecked exception carrying a numeric code, which also appears in its message.
 */
package errors;

/**
 * Thrown by the downloader for an invalid argument, such as an empty or non-HTTP url.
 */
public class ArgumentFailure extends RuntimeException {
    public final int code;

    public ArgumentFailure(int code) {
        super("invalid argument, code " + code);
        this.code = code;
    }
}
