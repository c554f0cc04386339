/*
 * Plain holder of read, connect and write timeout values for a request.
 */
package app.network;

/**
 * 连接超时
 */
public class ConnectTimings {
    public int readTimeout; //读超时
    public int connectTimeout; //连接超时
    public int writeTimeout; //写超时
}
