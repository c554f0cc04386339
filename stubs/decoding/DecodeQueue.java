package decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qbar.QBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the scan SDK's image decode queue (TMF scan, package decoding): requests for one
 * source (a file path, or a bitmap's request id) share one decode; each waiting id's listener gets the
 * codes found (an empty list when none), on the queue's worker thread.
 */
public class DecodeQueue {

    public static final DecodeQueue INSTANCE = new DecodeQueue();

    /** Told the result of one request. */
    public interface DecodeListener {
        void afterDecode(long id, List<QBar.QBarResult> list);
    }

    public final Object lock = new Object();
    public final Map<Long, String> keyById = new HashMap<>();
    public final Map<String, List<Long>> idsByKey = new HashMap<>();
    public final Map<Long, DecodeListener> listenerById = new HashMap<>();
    public final Executor executor = Executors.newSingleThreadExecutor();

    /** Hands the codes found for a source to every request still waiting on it. */
    void deliver(String key, List<QBar.QBarResult> results) {
        List<Long> ids;
        List<DecodeListener> listeners = new ArrayList<>();
        synchronized (lock) {
            ids = idsByKey.remove(key);
            if (ids == null) {
                return;
            }
            for (Long id : ids) {
                keyById.remove(id);
                listeners.add(listenerById.remove(id));
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).afterDecode(ids.get(i), results);
            }
        }
    }

    /** Decodes an image file; dir is the SDK's work folder. */
    public class FileDecodeTask implements Runnable {
        private final String path;

        public FileDecodeTask(String path, String dir) {
            this.path = path;
        }

        @Override
        public void run() {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            deliver(path, bitmap == null ? Collections.<QBar.QBarResult>emptyList() : QBar.decode(bitmap));
        }
    }

    /** Decodes a bitmap given with its request id; dir is the SDK's work folder. */
    public class BitmapDecodeTask implements Runnable {
        private final long id;
        private final Bitmap bitmap;

        public BitmapDecodeTask(long id, Bitmap bitmap, String dir) {
            this.id = id;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            deliver("" + id, QBar.decode(bitmap));
        }
    }
}
