/*
 * Provides one shared fetcher, built with no observer when the nested holder interface is first
 * used.
 */
package app.velvivik;

public class VelviVikConfigFetcher {

    public VelviVikConfigFetcher(VelviVikObserver observer) {
    }

    // 单例持有者
    public interface ConfigHolder {
        VelviVikConfigFetcher instance=new VelviVikConfigFetcher(null);
    }

}
