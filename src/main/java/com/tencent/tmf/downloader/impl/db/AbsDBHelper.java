/*
 * Declares the storage contract the downloader uses, on top of SQLiteOpenHelper. It covers reading
 * file records by URL or all at once, and reading downloaded lengths per fragment or summed for a
 * URL. It also covers finding where a fragment resumes, saving file records, fragment ranges and
 * fragment lengths, and clearing every record of a URL. Subclasses supply table creation and every
 * query.
 */
package com.tencent.tmf.downloader.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tmf.downloader.impl.db.bean.DownloadFile;

import java.util.List;

/**
 * 数据库帮助类
 */

public abstract class AbsDBHelper extends SQLiteOpenHelper {

    /**
     * name is the database file, and version is the schema number SQLiteOpenHelper compares to
     * decide whether onCreate or onUpgrade runs. factory may be null to use the default cursor.
     */
    public AbsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 根据下载链接获取下载文件
     */
    public abstract DownloadFile getDownloadFile(String url);

    /**
     * 获取所有下载文件
     */
    public abstract List<DownloadFile> getDownloadFiles();

    /**
     * 获取当前下载长度
     */
    public abstract long getDownloadedFileLength(String url, int threadId);

    /**
     * 获取当前文件总下载长度
     */
    public abstract long getDownloadedFileLength(String url);

    /**
     * 获取分片下载开始位置
     */
    public abstract long getFragmentStartIndex(String url, int threadId, long startIndex);

    /**
     * 保存或更新下载文件信息
     */
    public abstract void saveOrUpdateDownloadFile(DownloadFile downloadFile);

    /**
     * 保存或更新下载分片信息
     */
    public abstract void saveOrUpdateFragment(String url, int threadId, long startIndex, long endIndex);

    /**
     * 更新下载文件大小
     */
    public abstract void saveOrUpdateFragmentFileLength(String url, int threadId, long fileLength);

    /**
     * 下载的数据库缓存记录清除
     */
    public abstract void clearDownloadCache(String url);
}
