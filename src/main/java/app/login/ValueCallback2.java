/*
 * Single-method callback that receives one value of type T.
 */
package app.login;

public interface ValueCallback2<T> {
    void onValue(T t);
}
