/*
 * Performs one ranged HTTP GET for the downloader on top of HttpURLConnection. Callers set url,
 * headers, range and the certificate flag through setters, then call connect, then read the
 * response code, headers or streams, and finally close. Most getters dereference connection, so
 * calling them before connect throws NullPointerException. When certificate checking is off for an
 * https URL, connect installs AllowAllHostnameVerifier and a socket factory built on
 * TrustAllManager, both deferring to platform defaults. Both clone methods return a fresh client
 * with default settings, not a copy of this configuration.
 */
package net.zendezo;

import com.tencent.tmf.downloader.api.interfaces.http.ITMFDownloadHttpClient;

import downloader.DownloaderContext;
import app.netutil.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpDownloadClient implements ITMFDownloadHttpClient {
    /**
     * Null until connect runs; replaced on each connect.
     */
    public HttpURLConnection connection;
    /**
     * Set only by getInputStream so close can close the stream the caller received.
     */
    public InputStream responseStream;

    public Map<String, String> headers;
    /**
     * Default asks for the whole resource from byte 0; the setRange methods overwrite it, and
     * connect always sends it as the Range header.
     */
    public String rangeHeader = "bytes=0-";
    public String url;
    public boolean checkServerCert = true;

    /**
     * Nothing carries over, so the caller must set url, headers, range and flag again.
     */
    @Override
    public ITMFDownloadHttpClient clone_2() {
        return new HttpDownloadClient();
    }

    @Override
    public void close() {
        try {
            HttpURLConnection current = this.connection;
            if (current != null) {
                current.disconnect();
            }
        } catch (Throwable ignored) {
        }

        try {
            InputStream stream = this.responseStream;
            if (stream != null) {
                stream.close();
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void connect() throws IOException {
        URL target = new URL(this.url);
        this.connection = (HttpURLConnection)target.openConnection();
        this.connection.setRequestMethod("GET");
        // Timeouts come from the shared DownloaderContext configuration, read on each connect.
        this.connection.setReadTimeout(DownloaderContext.downloaderConfig.mReadTimeout);
        this.connection.setConnectTimeout(DownloaderContext.downloaderConfig.mConnectTimeout);
        HttpURLConnection current;
        Entry<String, String> header;
        if (!CommonUtils.isNull(this.headers)) {
            current = this.connection;
            // The body fetches the next entry and the update clause applies it, so caller headers
            // are set before the fixed ones below; a caller header named like one of those, such
            // as Range, is overwritten by the fixed value.
            for (Iterator<Entry<String, String>> iterator = this.headers.entrySet().iterator(); iterator.hasNext(); current.setRequestProperty(header.getKey(), header.getValue())) {
                header = iterator.next();
            }
        }

        this.connection.setRequestProperty("Connection", "Keep-Alive");
        // Identity encoding keeps the body uncompressed, so byte counts and Range offsets refer to
        // the resource's own bytes.
        this.connection.setRequestProperty("Accept-Encoding", "identity");
        this.connection.setRequestProperty("Accept-Ranges", "bytes");
        this.connection.setRequestProperty("Range", this.rangeHeader);
        String address = this.url;
        // a separate socket factory and verifier, backed by the platform defaults, are set only when the caller turned the check off
        if (address != null && address.startsWith("https") && !this.checkServerCert) {
            current = this.connection;
            if (current instanceof HttpsURLConnection) {
                // A failure here is swallowed; connect continues with the verifier already set and
                // the connection's existing socket factory.
                try {
                    ((HttpsURLConnection)current).setHostnameVerifier(new AllowAllHostnameVerifier());
                    HttpsURLConnection secureConnection = (HttpsURLConnection)this.connection;
                    TrustManager[] trustManagers = new TrustManager[]{new HttpDownloadClient.TrustAllManager()};
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init((KeyManager[])null, trustManagers, new SecureRandom());
                    SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                    if (trustManagers[0] != null && socketFactory != null) {
                        secureConnection.setSSLSocketFactory(socketFactory);
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        this.connection.connect();
    }

    @Override
    public long getContentLength() {
        String contentLength = this.connection.getHeaderField("Content-Length");

        try {
            return Long.parseLong(contentLength);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    public InputStream getErrorStream() {
        // The instanceof test is false for a null connection, so before connect this returns null
        // instead of throwing.
        HttpURLConnection current = this.connection;
        return current instanceof HttpURLConnection ? current.getErrorStream() : null;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Kept in responseStream so close can release it.
        this.responseStream = this.connection.getInputStream();
        return this.responseStream;
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public String getResponseHeader(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setNeedCheckServerCert(boolean checkServerCert) {
        this.checkServerCert = checkServerCert;
    }

    @Override
    public void setRange(long start) {
        // Locale.ENGLISH keeps ASCII digits on any device locale: start 500 gives "bytes=500-",
        // everything from byte 500 on.
        this.rangeHeader = String.format(Locale.ENGLISH, "bytes=%d-", new Object[]{start});
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new HttpDownloadClient();
    }

    @Override
    public void setRange(long start, long end) {
        // HTTP ranges are inclusive, so start 0 and end 99 give "bytes=0-99", the first 100 bytes;
        // start and end are not checked against each other.
        rangeHeader = String.format(Locale.ENGLISH, "bytes=%d-%d", start, end);
    }

    /**
     * Defers every client and server check to the platform's default X509 trust manager; if none
     * was found, each check throws CertificateException and no issuers are reported.
     */
    public static class TrustAllManager implements X509TrustManager {
        private final X509TrustManager platformManager;

        public TrustAllManager() {
            this.platformManager = platformTrustManager();
        }

        /**
         * A null KeyStore selects the system default trust store; the first X509 manager is
         * returned, or null if none exists or the factory fails.
         */
        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException ignored) {
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (this.platformManager == null) {
                throw new CertificateException("no default trust manager");
            }
            this.platformManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (this.platformManager == null) {
                throw new CertificateException("no default trust manager");
            }
            this.platformManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return this.platformManager == null ? new X509Certificate[0] : this.platformManager.getAcceptedIssuers();
        }
    }
}
