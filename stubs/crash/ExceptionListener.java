package crash;

/**
 * Stand-in for the crash reporter's listener type (Bugly crash module), which the app only holds a
 * field of.
 */
public interface ExceptionListener {
}
