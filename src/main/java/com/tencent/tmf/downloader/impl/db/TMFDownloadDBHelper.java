/*
 * Stores download bookkeeping in SQLite. There is a file record keyed by URL, a fragment byte
 * range keyed by URL and fragment id, and a bytes-written count keyed the same way. Tables are
 * built by reflecting over the bean classes' fields. Each save looks up a row by its key, updates
 * it if found and inserts it otherwise. File records and fragment ranges are written on the
 * caller's thread, while fragment lengths and cache clears are queued on one background worker and
 * run in submission order after the call returns. Read and save failures are caught, leaving
 * default results.
 */
package com.tencent.tmf.downloader.impl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.tmf.downloader.impl.db.annotation.Ignore;
import com.tencent.tmf.downloader.impl.db.bean.DownloadFile;
import com.tencent.tmf.downloader.impl.db.bean.Fragment;
import com.tencent.tmf.downloader.impl.db.bean.FragmentLength;
import com.tencent.tmf.downloader.impl.db.util.DBUtil;

import downloader.DownloaderContext;
import app.netutil.Singleton;

import framework.FrameworkHost;

import app.netutil.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库帮助类
 */

public class TMFDownloadDBHelper extends AbsDBHelper {
    private static final String DB_NAME = "tmf_download_cache.db";
    private static final int VERSION = 1;
    /**
     * A single worker thread, so queued length writes and cache clears run one at a time in the
     * order they were submitted.
     */
    private ExecutorService mDbThreadPool = Executors.newFixedThreadPool(1);
    /**
     * The instance is built from DownloaderContext.downloaderConfig.mContext, so that config must be
     * set before the first get().
     */
    private static Singleton<TMFDownloadDBHelper> gDefault = new Singleton<TMFDownloadDBHelper>() {
        @Override
        public TMFDownloadDBHelper create() {
            return new TMFDownloadDBHelper(DownloaderContext.downloaderConfig.mContext);
        }
    };

    public static TMFDownloadDBHelper get() {
        return gDefault.get();
    }

    public TMFDownloadDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        // Runs when the database file is first created; there is one table per bean class.
        sqliteDatabase.execSQL(createTableSql(DownloadFile.class));
        sqliteDatabase.execSQL(createTableSql(Fragment.class));
        sqliteDatabase.execSQL(createTableSql(FragmentLength.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * For a class with fields url and fragmentId this yields: create table if not exists
     * <table>(id integer primary key autoincrement, url<type>, fragmentId<type>). The id column is
     * always added first.
     */
    public String createTableSql(Class clazz) {
        long start = System.nanoTime();
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists").append(" ").append(DBUtil.getTableName(clazz)).append("(");
        sb.append("id integer primary key autoincrement").append(", ");
        // getDeclaredFields has no guaranteed order and includes static fields, so every field
        // without @Ignore becomes a column, static or not.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field == null) {
                continue;
            }
            field.setAccessible(true);

            Ignore ignore = (Ignore) field.getAnnotation(Ignore.class);
            if (ignore != null) {
                continue;
            }

            String filedName = field.getName();
            String type = field.getType().getSimpleName();
            // The type string is appended with no separator, so any space between the name and the
            // type must come from DBUtil.getColumnType.
            sb.append(filedName).append(DBUtil.getColumnType(type));
            sb.append(", ");
        }
        // Replaces the trailing comma and space with the closing parenthesis. The id column
        // ensures there is always one to replace, even for a class with no other columns.
        sb.replace(sb.length() - 2, sb.length(), ")");
        String sql = sb.toString();
        long end = System.nanoTime();
        if (FrameworkHost.FrameworkHostHolder.instance.info.isDebug()) {
        }
        return sql;
    }

    @Override
    public DownloadFile getDownloadFile(String url) {
        // Queries the table by the literal name downloadfile and reads only the first matching
        // row; returns null when no row matches.
        Cursor cursor = getReadableDatabase().rawQuery("select * from downloadfile where url = ?", new String[]{url});
        DownloadFile downloadFile = null;
        try {
            if (!CommonUtils.isNull(cursor) && cursor.moveToFirst()) {
                downloadFile = new DownloadFile();
                downloadFile.url = cursor.getString(cursor.getColumnIndex("url"));
                downloadFile.targetFileName = cursor.getString(cursor.getColumnIndex("targetFileName"));
                downloadFile.targetFilePath = cursor.getString(cursor.getColumnIndex("targetFilePath"));
                downloadFile.targetFileMd5 = cursor.getString(cursor.getColumnIndex("targetFileMd5"));
                downloadFile.contentLength = cursor.getLong(cursor.getColumnIndex("contentLength"));
                downloadFile.threadCount = cursor.getInt(cursor.getColumnIndex("threadCount"));
                downloadFile.wifiOnly = cursor.getInt(cursor.getColumnIndex("wifiOnly"));
                downloadFile.times = cursor.getInt(cursor.getColumnIndex("times"));
                downloadFile.partial = cursor.getInt(cursor.getColumnIndex("partial"));
                downloadFile.status = cursor.getInt(cursor.getColumnIndex("status"));
                downloadFile.priority = cursor.getInt(cursor.getColumnIndex("priority"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing is guarded on its own, so a close failure is printed instead of thrown.
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return downloadFile;
    }

    @Override
    public List<DownloadFile> getDownloadFiles() {
        List<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();
        // Returns every stored file record. The list is empty, never null, when there are no rows
        // or the read fails before the first row.
        Cursor cursor = getReadableDatabase().rawQuery("select * from downloadfile", null);
        try {
            if (!CommonUtils.isNull(cursor) && cursor.moveToFirst()) {
                do {
                    DownloadFile downloadFile = new DownloadFile();
                    downloadFile.url = cursor.getString(cursor.getColumnIndex("url"));
                    downloadFile.targetFileName = cursor.getString(cursor.getColumnIndex("targetFileName"));
                    downloadFile.targetFilePath = cursor.getString(cursor.getColumnIndex("targetFilePath"));
                    downloadFile.targetFileMd5 = cursor.getString(cursor.getColumnIndex("targetFileMd5"));
                    downloadFile.contentLength = cursor.getLong(cursor.getColumnIndex("contentLength"));
                    downloadFile.threadCount = cursor.getInt(cursor.getColumnIndex("threadCount"));
                    downloadFile.wifiOnly = cursor.getInt(cursor.getColumnIndex("wifiOnly"));
                    downloadFile.times = cursor.getInt(cursor.getColumnIndex("times"));
                    downloadFile.partial = cursor.getInt(cursor.getColumnIndex("partial"));
                    downloadFile.status = cursor.getInt(cursor.getColumnIndex("status"));
                    downloadFile.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                    downloadFileList.add(downloadFile);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return downloadFileList;
    }

    @Override
    public long getDownloadedFileLength(String url) {
        // Sums currentlength over all fragment rows of the URL, e.g. fragments holding 300 and 200
        // give 500. No rows, or an error before the first row, gives 0.
        String tableName = DBUtil.getTableName(FragmentLength.class);
        Cursor cursor = getReadableDatabase().query(tableName, null, "url = ?", new String[]{url}, null, null, null);
        long downloadedFileLength = 0;
        try {
            if (!CommonUtils.isNull(cursor) && cursor.moveToFirst()) {
                do {
                    downloadedFileLength += cursor.getLong(cursor.getColumnIndex("currentlength"));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {

        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {

            }

        }
        return downloadedFileLength;
    }

    @Override
    public long getDownloadedFileLength(final String url, final int fragmentId) {
        String tableName = DBUtil.getTableName(FragmentLength.class);
        // There is normally one row per URL and fragment, since saveOrUpdateFragmentFileLength
        // updates in place; duplicates would be summed. Those writes are queued, so a read right
        // after a save may still see the older value.
        Cursor cursor = getReadableDatabase().query(tableName, null, "url = ? and fragmentId = ?", new String[]{url, String.valueOf(fragmentId)}, null, null, null);
        long downloadedFileLength = 0;
        try {
            if (!CommonUtils.isNull(cursor) && cursor.moveToFirst()) {
                do {
                    downloadedFileLength += cursor.getLong(cursor.getColumnIndex("currentlength"));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
        return downloadedFileLength;
    }

    @Override
    public long getFragmentStartIndex(String url, int fragmentId, final long startindex) {
        Cursor cursor = getReadableDatabase().query(DBUtil.getTableName(Fragment.class), null, "url = ? and fragmentId = ?", new String[]{url, String.valueOf(fragmentId)}, null, null, null);
        // Falls back to the caller's startindex when no row exists, e.g. no record and startindex
        // 0 returns 0. With several rows, the last one read wins.
        long newStartIndex = startindex;
        try {
            if (!CommonUtils.isNull(cursor) && cursor.moveToFirst()) {
                do {
                    newStartIndex = cursor.getLong(cursor.getColumnIndex("startIndex"));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {

        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {

            }

        }
        return newStartIndex;
    }

    @Override
    public void saveOrUpdateDownloadFile(DownloadFile downloadFile) {
        // A null record is ignored.
        if (CommonUtils.isNull(downloadFile)) {
            return;
        }
        String tableName = DBUtil.getTableName(DownloadFile.class);
        // Runs on the caller's thread, unlike the fragment length writes. The row count alone
        // decides between update and insert.
        Cursor cursor = getReadableDatabase().query(tableName, null, "url = ?", new String[]{downloadFile.url}, null, null, null);
        try {
            if (!CommonUtils.isNull(cursor) && cursor.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("url", downloadFile.url);
                cv.put("targetFileName", downloadFile.targetFileName);
                cv.put("targetFilePath", downloadFile.targetFilePath);
                cv.put("targetFileMd5", downloadFile.targetFileMd5);
                cv.put("contentLength", downloadFile.contentLength);
                cv.put("threadCount", downloadFile.threadCount);
                cv.put("wifiOnly", downloadFile.wifiOnly);
                cv.put("times", downloadFile.times);
                cv.put("partial", downloadFile.partial);
                cv.put("status", downloadFile.status);
                cv.put("priority", downloadFile.priority);
                // Updates every row with this URL and writes all eleven columns.
                getWritableDatabase().update(tableName, cv, "url = ?", new String[]{downloadFile.url});
            } else {
                ContentValues cv = new ContentValues();
                cv.put("url", downloadFile.url);
                cv.put("targetFileName", downloadFile.targetFileName);
                cv.put("targetFilePath", downloadFile.targetFilePath);
                cv.put("targetFileMd5", downloadFile.targetFileMd5);
                cv.put("contentLength", downloadFile.contentLength);
                cv.put("threadCount", downloadFile.threadCount);
                cv.put("wifiOnly", downloadFile.wifiOnly);
                cv.put("times", downloadFile.times);
                cv.put("partial", downloadFile.partial);
                cv.put("status", downloadFile.status);
                cv.put("priority", downloadFile.priority);
                getWritableDatabase().insert(tableName, null, cv);
            }
        } catch (Throwable e) {
        } finally {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void saveOrUpdateFragment(final String url, final int fragmentId, final long startIndex, final long endIndex) {
        // Delegates to the synchronized updateDownloadRecord, so range writes run on the caller's
        // thread and one at a time per helper instance.
        updateDownloadRecord(new Fragment(url, fragmentId, startIndex, endIndex));
    }

    @Override
    public void saveOrUpdateFragmentFileLength(final String url, final int fragmentId, final long currentlength) {
        // Returns at once; the write runs later on mDbThreadPool, after any tasks already queued
        // there.
        mDbThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String tableName = DBUtil.getTableName(FragmentLength.class);
                Cursor cursor = getReadableDatabase().query(tableName, null, "url = ? and fragmentId = ?", new String[]{url, String.valueOf(fragmentId)}, null, null, null);
                try {
                    if (!CommonUtils.isNull(cursor) && cursor.getCount() > 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("url", url);
                        cv.put("fragmentId", fragmentId);
                        cv.put("currentlength", currentlength);
                        getWritableDatabase().update(tableName, cv, "url = ? and fragmentId = ?", new String[]{url, String.valueOf(fragmentId)});
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("url", url);
                        cv.put("fragmentId", fragmentId);
                        cv.put("currentlength", currentlength);
                        getWritableDatabase().insert(DBUtil.getTableName(FragmentLength.class), null, cv);
                    }
                } catch (Throwable e) {
                } finally {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                    }
                }
            }
        });

    }

    /**
     * synchronized makes the lookup and the following insert or update one step for calls through
     * this method on the same instance. So two callers cannot both find no row and insert the same
     * URL and fragment twice.
     */
    public synchronized void updateDownloadRecord(final Fragment fragment) {
        String tableName = DBUtil.getTableName(Fragment.class);
        Cursor cursor = getReadableDatabase().query(tableName, null, "fragmentId = ? and url = ?", new String[]{String.valueOf(fragment.fragmentId), fragment.url}, null, null, null);
        try {
            if (!CommonUtils.isNull(cursor) && cursor.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("url", fragment.url);
                cv.put("startIndex", fragment.startIndex);
                cv.put("endIndex", fragment.endIndex);
                cv.put("fragmentId", fragment.fragmentId);
                // Matches on fragmentId and url, the same key the lookup used.
                getWritableDatabase().update(tableName, cv, "fragmentId = ? and url = ?", new String[]{fragment.fragmentId + "", fragment.url});
            } else {
                ContentValues cv = new ContentValues();
                cv.put("url", fragment.url);
                cv.put("startIndex", fragment.startIndex);
                cv.put("endIndex", fragment.endIndex);
                cv.put("fragmentId", fragment.fragmentId);
                getWritableDatabase().insert(tableName, null, cv);
            }
        } catch (Throwable ignored) {

        } finally {
            try {
                cursor.close();
            } catch (Throwable ignored1) {

            }
        }
    }

    /**
     * 根据下载链接清除缓存数据库中下载记录
     */
    @Override
    public void clearDownloadCache(final String url) {
        // Queued behind earlier length writes, so those rows exist before the task deletes them.
        // Fragment ranges saved synchronously after this call, but before the task runs, are
        // deleted too.
        mDbThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes the fragment ranges, then the fragment lengths, then the file record for
                // the URL. Nothing here catches errors, so one failing delete stops the ones after
                // it.
                getWritableDatabase().delete(DBUtil.getTableName(Fragment.class), "url = ?", new String[]{url});
                getWritableDatabase().delete(DBUtil.getTableName(FragmentLength.class), "url = ?", new String[]{url});
                getWritableDatabase().delete(DBUtil.getTableName(DownloadFile.class), "url = ?", new String[]{url});
            }
        });
    }
}
