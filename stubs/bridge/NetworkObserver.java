package bridge;

/** Stand-in for the NGN engine's network observer (gomobile package bridge): told when the network goes up or down. */
public interface NetworkObserver {
    void onNetworkChange(boolean on);
}
