/*
 * Queues image decoding on the shared DecodeQueue and routes each result back to the callback of
 * the request that asked for it. Each callback is stored in callbacks under the decimal string of
 * its request id. Under queue.lock, the queue's keyById, listenerById and idsByKey maps link ids
 * to a source key and to the listener to notify. The key is the file path, or the id itself for
 * bitmaps. Listeners look the callback up again when a result arrives, so cancel only has to
 * remove that entry to silence a request. Id 0 is ignored by every method.
 */
package com.tencent.tmf.scan.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qbar.QBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import decoding.DecodeQueue;
import scanutil.AppDirs;

public class FileDecoder {
    /**
     * Raw-typed so that both plain ValueCallback and ValuesCallback instances fit.
     */
    public ConcurrentHashMap<String, ValueCallback> callbacks = new ConcurrentHashMap();

    public static FileDecoder instance = new FileDecoder();

    public static FileDecoder get() {
        return instance;
    }

    /**
     * The callback is removed first and outside the lock, so a result arriving mid-cancel finds
     * nothing and is dropped. Inside the lock the id leaves its key's list, and an emptied key is
     * removed. Because the limit counts keys, this frees one of the five pending slots.
     */
    public void cancel(long id) {
        if (id == 0) {
            return;
        }
        this.callbacks.remove(String.valueOf(id));
        DecodeQueue queue = DecodeQueue.INSTANCE;
        synchronized (queue.lock) {
            if (queue.keyById.containsKey(id)) {
                String key = queue.keyById.get(id);
                if (queue.idsByKey.containsKey(key)) {
                    queue.idsByKey.get(key).remove(Long.valueOf(id));
                    if (queue.idsByKey.get(key).isEmpty()) {
                        queue.idsByKey.remove(key);
                    }
                }
                queue.keyById.remove(Long.valueOf(id));
                queue.listenerById.remove(Long.valueOf(id));
            }
        }
    }

    /**
     * Nothing is queued, and the callback is never called, when id is 0 or callback is null.
     */
    public void decode(Context context, final long id, String path, ValueCallback<String> callback) {
        if (id != 0 && callback != null) {
            this.callbacks.put(String.valueOf(id), callback);
            DecodeQueue queue = DecodeQueue.INSTANCE;
            DecodeQueue.DecodeListener listener = new DecodeQueue.DecodeListener() { // from class: com.tencent.tmf.scan.api.FileDecoder.1
                @Override // decoding.DecodeQueue.DecodeListener
                public void afterDecode(long decodedId, List<QBar.QBarResult> list) {
                    ValueCallback registered = FileDecoder.this.callbacks.get(String.valueOf(decodedId));
                    if (registered == null) {
                        return;
                    }
                    try {
                        // A ValuesCallback receives every result converted to ScanResult, while
                        // any other callback receives only the first result's data. A null list,
                        // as sent on refusal, or an empty list throws here or at get(0). The catch
                        // then reports an empty string, which ValuesCallback ignores through its
                        // empty onResult.
                        if (registered instanceof ValuesCallback) {
                            ArrayList results = new ArrayList();
                            for (QBar.QBarResult qBarResult : list) {
                                results.add(new ScanResult(qBarResult.typeName, qBarResult.data, qBarResult.charset, Point.create(qBarResult.points)));
                            }
                            ((ValuesCallback) registered).onResults(results);
                            return;
                        }
                        registered.onResult(list.get(0).data);
                    } catch (Throwable e) {
                        registered.onResult("");
                    }
                }
            };
            // Up to five distinct sources may be pending; beyond that the listener gets no results.
            synchronized (queue.lock) {
                // The limit counts distinct keys, not ids, and it is tested before the duplicate
                // check. For example, with paths a to e pending, a new request for a is still
                // refused.
                if (queue.idsByKey.size() < 5) {
                    queue.keyById.put(id, path);
                    queue.listenerById.put(id, listener);
                    // Only the first request for a path submits a FileDecodeTask. Later ids for
                    // the same path join its id list instead of starting another task.
                    if (!queue.idsByKey.containsKey(path)) {
                        queue.idsByKey.put(path, new ArrayList<>());
                        queue.executor.execute(queue.new FileDecodeTask(path, AppDirs.getDirectory(context)));
                    }
                    queue.idsByKey.get(path).add(Long.valueOf(id));
                } else {
                    // This runs while queue.lock is held, so the callback is invoked synchronously
                    // on the caller's thread inside the lock.
                    listener.afterDecode(id, null);
                }
            }
        }
    }

    /**
     * The flow is the same as the path overload, but the key is the id's decimal string. For
     * example, id 42 gives key "42", so each bitmap request takes its own slot and submits its own
     * BitmapDecodeTask.
     */
    public void decode(Context context, final long id, Bitmap bitmap, ValueCallback<String> callback) {
        if (id != 0 && callback != null) {
            this.callbacks.put(String.valueOf(id), callback);
            DecodeQueue queue = DecodeQueue.INSTANCE;
            DecodeQueue.DecodeListener listener = new DecodeQueue.DecodeListener() { // from class: com.tencent.tmf.scan.api.FileDecoder.2
                @Override // decoding.DecodeQueue.DecodeListener
                public void afterDecode(long decodedId, List<QBar.QBarResult> list) {
                    ValueCallback registered = FileDecoder.this.callbacks.get(String.valueOf(decodedId));
                    if (registered == null) {
                        return;
                    }
                    try {
                        if (registered instanceof ValuesCallback) {
                            ArrayList results = new ArrayList();
                            for (QBar.QBarResult qBarResult : list) {
                                results.add(new ScanResult(qBarResult.typeName, qBarResult.data, qBarResult.charset, Point.create(qBarResult.points)));
                            }
                            ((ValuesCallback) registered).onResults(results);
                            return;
                        }
                        registered.onResult(list.get(0).data);
                    } catch (Throwable e) {
                        registered.onResult("");
                    }
                }
            };
            // Bitmaps are keyed by their request id.
            synchronized (queue.lock) {
                if (queue.idsByKey.size() < 5) {
                    queue.keyById.put(id, "" + id);
                    queue.listenerById.put(id, listener);
                    if (!queue.idsByKey.containsKey("" + id)) {
                        queue.idsByKey.put("" + id, new ArrayList<>());
                        queue.executor.execute(queue.new BitmapDecodeTask(id, bitmap, AppDirs.getDirectory(context)));
                    }
                    queue.idsByKey.get("" + id).add(Long.valueOf(id));
                } else {
                    listener.afterDecode(id, null);
                }
            }
        }
    }
}
