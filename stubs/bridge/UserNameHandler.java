package bridge;

/** Stand-in for the NGN engine's user callback (gomobile package bridge): who uses the tunnel. */
public interface UserNameHandler {
    String requestUserName();

    long staffID();
}
