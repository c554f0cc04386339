/*
 * Holds a URL for a Callable whose call always throws UnsupportedOperationException.
 */
package download;

import java.util.concurrent.Callable;

public class StringCallable<V> implements Callable<V> {
    public String url;

    public StringCallable(String url) {
        this.url = url;
    }

    @Override
    public V call() {
        throw new UnsupportedOperationException();
    }
}
