/*
 * Presents any HttpURLConnection as an HttpsURLConnection. Each request, response and setting call
 * is forwarded to delegate, while the TLS queries (cipher suite, certificates and principals) are
 * answered from the object a subclass returns from getHandshake. Those TLS methods return null
 * when getHandshake returns null, and the certificate methods also return null when their list is
 * empty. The delegate owns the connection state; only connect touches the inherited connected
 * flag.
 */
package urlconn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import md.q_2;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public abstract class HttpsConnectionWrapper extends HttpsURLConnection {


    /**
     * Wrapped connection that does the real work; every overridden call except the TLS queries
     * lands here.
     */
    public final HttpURLConnection delegate;

    public HttpsConnectionWrapper(HttpURLConnection delegate) {
        // The superclass is given the same URL so its url field agrees with the delegate's.
        super(delegate.getURL());
        this.delegate = delegate;
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        // connected is raised before delegate.connect, so it stays true even if that call throws;
        // disconnect leaves it set.
        connected = true;
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        q_2 handshake = getHandshake();
        // The suite is read from field a of the handshake's field b.
        return handshake != null ? handshake.b.a : null;
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        return delegate.getContent();
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        return delegate.getContent(classes);
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    /**
     * Marked so the animal-sniffer signature check skips it. getContentLengthLong, like
     * getHeaderFieldLong and setFixedLengthStreamingMode(long), arrived in Java 7 and is missing
     * from older API signatures.
     */
    @Override
    @IgnoreJRERequirement
    public long getContentLengthLong() {
        return delegate.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        // Per HttpURLConnection, this is null unless the delegate has an error response body to
        // read.
        return delegate.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return delegate.getHeaderField(pos);
    }

    @Override
    public String getHeaderField(String key) {
        return delegate.getHeaderField(key);
    }

    @Override
    public long getHeaderFieldDate(String name, long Default) {
        return delegate.getHeaderFieldDate(name, Default);
    }

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        return delegate.getHeaderFieldInt(name, Default);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return delegate.getHeaderFieldKey(posn);
    }

    @Override
    @IgnoreJRERequirement
    public long getHeaderFieldLong(String name, long Default) {
        return delegate.getHeaderFieldLong(name, Default);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return delegate.getInputStream();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        q_2 handshake = getHandshake();
        if (handshake == null) {
            return null;
        }
        // List d serves the local side. It is copied into a new array, and an empty list gives
        // null rather than an empty array.
        List<Certificate> localCertificates = handshake.d;
        return !localCertificates.isEmpty()
                ? localCertificates.toArray(new Certificate[localCertificates.size()]) : null;
    }

    @Override
    public Principal getLocalPrincipal() {
        q_2 handshake = getHandshake();
        // Returns the subject of the first certificate in d. That certificate is cast to
        // X509Certificate, so any other certificate type throws ClassCastException.
        return handshake != null && !handshake.d.isEmpty()
                ? ((X509Certificate) handshake.d.get(0)).getSubjectX500Principal()
                : null;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        q_2 handshake = getHandshake();
        // Works like getLocalPrincipal but over list c, the list getServerCertificates also reads.
        // SSLPeerUnverifiedException is declared but not thrown here; a missing handshake gives
        // null instead.
        return handshake != null && !handshake.c.isEmpty()
                ? ((X509Certificate) handshake.c.get(0)).getSubjectX500Principal()
                : null;
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    /**
     * Status and message come from the delegate, which sends the request if it has not yet done
     * so. That path does not raise this wrapper's connected flag.
     */
    @Override
    public int getResponseCode() throws IOException {
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        q_2 handshake = getHandshake();
        if (handshake == null) {
            return null;
        }
        // Copies list c into a new array, so changing the returned array leaves the handshake's
        // list as it is; an empty list gives null.
        List<Certificate> peerCertificates = handshake.c;
        return !peerCertificates.isEmpty()
                ? peerCertificates.toArray(new Certificate[peerCertificates.size()]) : null;
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        // Streaming modes reach the delegate and follow its rules: HttpURLConnection rejects them
        // once connected, so set them before connecting.
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    @IgnoreJRERequirement
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        // Shows the delegate, not this wrapper.
        return delegate.toString();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    /**
     * Supplied by subclasses. Its result feeds all five TLS queries above, and null means none of
     * them has data.
     */
    public abstract q_2 getHandshake();
}
