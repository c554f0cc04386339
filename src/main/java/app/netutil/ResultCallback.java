/*
 * Callback type through which an asynchronous call hands back its single result.
 */
package app.netutil;

/**
 * Receives one result of an asynchronous call.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
