package bridge;

/** Stand-in for the NGN engine's network callback (gomobile package bridge): the host's network facts. */
public interface Network {
    void setNetworkDelegate(NetworkObserver netOb);

    String outboundIP();

    boolean isInnerNet();
}
