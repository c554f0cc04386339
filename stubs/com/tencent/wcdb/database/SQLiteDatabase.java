package com.tencent.wcdb.database;

import android.util.Pair;

import java.util.List;

/**
 * Stand-in for WCDB's SQLiteDatabase (com.tencent.wcdb.database): the members that the app's
 * corruption handler calls, under the names it calls them (e = the lock, O() = throw if closed,
 * j = the open connection, f() = close), handed on to android.database.sqlite.SQLiteDatabase.
 */
public class SQLiteDatabase {

    /** The lock that guards the connection. */
    public final Object e = new Object();

    /** The connection; null once closed. */
    public android.database.sqlite.SQLiteDatabase j;

    private final String path;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.j = db;
        this.path = db.getPath();
    }

    public String getPath() {
        return path;
    }

    public boolean isOpen() {
        return j != null && j.isOpen();
    }

    /** The main and the attached databases as (name, path) pairs. */
    public List<Pair<String, String>> getAttachedDbs() {
        O();
        try {
            return j.getAttachedDbs();
        } catch (android.database.sqlite.SQLiteException ex) {
            throw new SQLiteException(ex.getMessage(), ex);
        }
    }

    /** Throws when the database is closed. */
    public void O() {
        if (!isOpen()) {
            throw new IllegalStateException("The database '" + path + "' is not open.");
        }
    }

    /** Closes the database. */
    public void f() {
        synchronized (e) {
            if (j != null) {
                j.close();
                j = null;
            }
        }
    }
}
