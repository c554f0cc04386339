package com.tencent.wcdb.database;

/** Stand-in for WCDB's SQLiteException (com.tencent.wcdb.database): an android SQLException. */
public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
