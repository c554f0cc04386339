/*
 * Exposes the public downloader API. Most calls translate a request id into its URL and post a
 * message to the dispatcher's handler instead of touching tasks directly, so state changes run on
 * the dispatch thread. Status and record queries read the dispatcher's maps directly, and record
 * queries also fetch the downloaded length from the database on the download engine. A static
 * read-write lock guards the id and request maps: cancelling and callback removal take the write
 * lock, while pause, resume and getDownloadRecord take the read lock and getStatus takes none.
 */
package download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.tmf.downloader.api.Status;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloadCallback;
import com.tencent.tmf.downloader.api.interfaces.ITMFDownloader;
import com.tencent.tmf.downloader.api.request.TMFDownloadRequest;
import com.tencent.tmf.downloader.api.response.TMFDownloadResponse;
import com.tencent.tmf.downloader.impl.db.TMFDownloadDBHelper;
import com.tencent.tmf.downloader.impl.db.bean.DownloadFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import downloader.DownloaderContext;
import app.netutil.Singleton;
import errors.ArgumentFailure;
import app.netutil.CommonUtils;

public class DownloaderImpl implements ITMFDownloader {

    /**
     * Requests per URL that resume replays; cancel and cancelAll drop them.
     */
    public final ConcurrentHashMap<String, ArrayList<TMFDownloadRequest>> requestsByUrl = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Integer> idsByUrl = new ConcurrentHashMap<>();
    /**
     * Id-to-URL lookup used by every id-based call; an id with no entry gives null, and those
     * calls then do nothing.
     */
    public final SparseArray<String> urlsById = new SparseArray<>();
    public final AtomicInteger nextId = new AtomicInteger();
    public final AtomicInteger activeCount = new AtomicInteger();
    public static Singleton<DownloaderImpl> holder = new Singleton<DownloaderImpl>() {
        @Override
        public DownloaderImpl create() {
            return new DownloaderImpl();
        }
    };

    public static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public DownloaderImpl() {}

    public static DownloaderImpl getInstance() {
        return holder.get();
    }

    @Override
    public void cancel(int id) {
        lock.writeLock().lock();
        String url = urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            requestsByUrl.remove(url);
            // The stored requests are removed first, so a later resume(id) has nothing to replay.
            DownloadDispatcher.getInstance().handler.obtainMessage(400, url).sendToTarget();
        }
        lock.writeLock().unlock();
    }

    @Override
    public void cancelAll() {
        lock.writeLock().lock();
        if (!CommonUtils.isNull(requestsByUrl)) {
            // Posts one cancel per URL that still has stored requests, then empties the map.
            Set<String> urls = requestsByUrl.keySet();
            for (String url : urls) {
                if (TextUtils.isEmpty(url)) continue;
                DownloadDispatcher.getInstance().handler.obtainMessage(400, url).sendToTarget();
            }
            requestsByUrl.clear();
        }
        lock.writeLock().unlock();
    }

    @Override
    public TMFDownloadRequest.Builder download(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("https://") || url.startsWith("http://"))) {
            throw new ArgumentFailure(0);
        }
        return new TMFDownloadRequest.Builder(url);
    }

    @Override
    public TMFDownloadResponse getDownloadRecord(String url) {
        lock.readLock().lock();
        // The database length query starts on the download engine before the cache lookup, so both
        // proceed at once. If the URL is not cached, null is returned and the query result is
        // never awaited.
        FutureTask actionFuture = new FutureTask<>(new StringCallable(url) {
            @Override
            public Object call() {
                return TMFDownloadDBHelper.get().getDownloadedFileLength(this.url);
            }
        });
        DownloaderContext.downloaderConfig.mDownloadEngine.execute(actionFuture);
        DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
        DownloadFile downloadFile = dispatcher.downloadFiles.get(url);
        if (CommonUtils.isNull(downloadFile)) {
            lock.readLock().unlock();
            return null;
        }
        TMFDownloadResponse response = downloadFile.copy();
        try {
            // Blocks until the query finishes; on any failure currentLength keeps the value copied
            // from the record.
            response.currentLength = (Long) actionFuture.get();
        } catch (Throwable ignored) {}
        // For example, 512 of 2048 bytes gives 0.25. An unknown length (0 or -1) gives 0.
        response.progress = response.fileLength > 0 ? (float) response.currentLength / (float) (response.fileLength * 1.0) : 0;
        lock.readLock().unlock();
        return response;
    }

    @Override
    public List<TMFDownloadResponse> getDownloadRecords() {
        List<TMFDownloadResponse> responses = new ArrayList<>();
        ConcurrentHashMap<String, DownloadFile> downloadFiles = DownloadDispatcher.getInstance().downloadFiles;
        if (CommonUtils.isNull(downloadFiles)) return responses;
        Set<String> keys = downloadFiles.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            DownloadFile downloadFile = downloadFiles.get(url);
            if (CommonUtils.isNull(downloadFile)) continue;
            // Each entry costs one database query through getDownloadRecord; entries removed or
            // uncached in the meantime are skipped.
            TMFDownloadResponse response = getDownloadRecord(url);
            if (CommonUtils.isNull(response)) continue;
            responses.add(response);
        }
        return responses;
    }

    @Override
    public Status getStatus(String url) {
        Status status = Status.UNKNOWN;
        // Reads the live task without going through the dispatch thread; a URL with no task, such
        // as one just cancelled, gives UNKNOWN.
        FileDownloadTask task = DownloadDispatcher.getInstance().tasks.get(url);
        if (CommonUtils.isNull(task)) return status;
        return task.status;
    }

    @Override
    public void pause(int id) {
        lock.readLock().lock();
        String url = urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            DownloadDispatcher.getInstance().handler.obtainMessage(300, url).sendToTarget();
        }
        lock.readLock().unlock();
    }

    @Override
    public void removeCallback(ITMFDownloadCallback callback) {
        lock.writeLock().lock();
        try {
            DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
            // The callback's hashCode is the removal key, placed in arg1 for the dispatcher. A
            // null callback throws here, and finally still releases the lock.
            int hashCode = callback.hashCode();
            dispatcher.handler.obtainMessage(700, hashCode, hashCode).sendToTarget();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeCallbacks(int id) {
        lock.writeLock().lock();
        String url = urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            // Only detaches callbacks for this URL; the download itself is neither paused nor
            // cancelled.
            DownloadDispatcher.getInstance().handler.obtainMessage(800, url).sendToTarget();
        }
        lock.writeLock().unlock();
    }

    @Override
    public void resume(int id) {
        lock.readLock().lock();
        String url = urlsById.get(id);
        if (!TextUtils.isEmpty(url)) {
            // Each stored request is posted again, and the dispatcher either joins it to a running
            // task for the URL or starts a new task.
            ArrayList<TMFDownloadRequest> requests = requestsByUrl.get(url);
            if (!CommonUtils.isCollectionEmpty(requests)) {
                for (TMFDownloadRequest request : requests) {
                    if (CommonUtils.isNull(request)) continue;
                    DownloadDispatcher.getInstance().handler.obtainMessage(200, request).sendToTarget();
                }
            }
        }
        lock.readLock().unlock();
    }
}
