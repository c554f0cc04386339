package spa;

/** Stand-in for the NGN engine's SPA device callback (gomobile package spa): what the host tells about the device. */
public interface DeviceHandler {
    String userAgent();

    String uuid();

    String systemName();

    String systemVersion();

    void onSessionKey(String key);

    boolean isPad();

    String generateUUID();

    String deviceName();
}
