/*
 * Callback invoked with the database whose file the engine found corrupt.
 */
package common;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Told when the database engine finds a database file corrupt (app.diagnostics.RootDetector
 * removes the files).
 */
public interface CorruptionHandler {
    void onCorruption(SQLiteDatabase db);
}
