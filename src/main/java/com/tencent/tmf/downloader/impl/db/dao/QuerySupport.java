/*
 * Immutable pair of an open database and the entity class its rows map to, passed to queries
 * together.
 */
package com.tencent.tmf.downloader.impl.db.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database and entity class that BaseDao's queries run against.
 */
public class QuerySupport<T> {
    public final SQLiteDatabase database;
    public final Class<T> clazz;

    public QuerySupport(SQLiteDatabase database, Class<T> clazz) {
        this.database = database;
        this.clazz = clazz;
    }
}
