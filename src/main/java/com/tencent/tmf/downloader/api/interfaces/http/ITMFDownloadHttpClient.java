/*
 * Interface over one HTTP connection; it extends Cloneable so a configured client can be copied,
 * and clone_2 returns the typed copy.
 */
package com.tencent.tmf.downloader.api.interfaces.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The HTTP connection a download runs over: set the url, headers and range, connect, then read.
 */
public interface ITMFDownloadHttpClient extends Cloneable {

    ITMFDownloadHttpClient clone_2();

    /**
     * Redeclared public so callers can clone through the interface, since Object.clone is
     * protected.
     */
    Object clone() throws CloneNotSupportedException;

    void close();

    void connect() throws IOException;

    long getContentLength();

    /**
     * Unlike getInputStream, it declares no IOException.
     */
    InputStream getErrorStream();

    Map<String, List<String>> getHeaderFields();

    InputStream getInputStream() throws IOException;

    int getResponseCode() throws IOException;

    String getResponseHeader(String name);

    void setHeaders(Map<String, String> headers);

    void setNeedCheckServerCert(boolean checkServerCert);

    void setRange(long start);

    void setRange(long start, long end);

    void setUrl(String url);
}
