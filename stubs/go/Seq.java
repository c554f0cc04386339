package go;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the gomobile bind runtime (go.Seq) of the NGN engine: no Go side is loaded, so the
 * references that the proxies hand across are only counted here.
 */
public class Seq {

    /** A Java face of an object held on the other side. */
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Integer> refCounts = new ConcurrentHashMap<>();

    /** Called to run this class's loading; the stand-in has no native library to load. */
    public static void touch() {
        // nothing to load
    }

    public static void trackGoRef(int refnum, Object proxy) {
        refCounts.putIfAbsent(refnum, 1);
    }

    public static void incGoRef(int refnum, Object proxy) {
        refCounts.merge(refnum, 1, Integer::sum);
    }
}
