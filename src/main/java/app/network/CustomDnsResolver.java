/*
 * OkHttp Dns implementation that resolves every host with the system resolver and keeps the
 * NetworkMonitor it is given as a public field.
 */
package app.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import app.zennerex.NetworkMonitor;
import okhttp3.Dns;

/**
 * The resolver of the app's HTTP client: the system DNS. A request that fails with it is retried
 * once on an HTTP DNS address (HttpProxy.resolveBackupIp), when a NetworkMonitor is set.
 */
public class CustomDnsResolver implements Dns {

    public final NetworkMonitor dnsServer;

    public CustomDnsResolver(NetworkMonitor dnsServer) {
        this.dnsServer = dnsServer;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // Dns.SYSTEM throws UnknownHostException when the host cannot be resolved, and OkHttp then
        // reports the call as failed.
        return Dns.SYSTEM.lookup(host);
    }
}
