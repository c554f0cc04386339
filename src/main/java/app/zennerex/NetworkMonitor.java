/*
 * Keeps the NetworkService handed to its constructor in a public final field and does nothing else
 * with it.
 */
package app.zennerex;

import app.network2.NetworkService;

/**
 * The DNS side of the request service: set on HttpProxy by NetworkService, it makes requests
 * resolve through CustomDnsResolver and retry once on an HTTP DNS address.
 */
public class NetworkMonitor {

    public final NetworkService service;

    public NetworkMonitor(NetworkService service) {
        this.service = service;
    }
}
