package app.monitor2;

import android.content.ContentValues;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Reads and writes the monitor database of its helper; one shared instance, made under lock by
 * the first MonitorDbHelper.
 */
public class DbOperator {
    public static final Companion lock = new Companion();
    public static volatile DbOperator instance;
    public MonitorDbHelper dbHelper;

    public DbOperator(DefaultConstructorMarker marker) {
    }

    /**
     * Opens the database, creating its tables on first use.
     */
    public void init() {
        dbHelper.getWritableDatabase();
    }

    /**
     * Sets the upload status of one row; returns the number of rows changed.
     */
    public int updateStatus(String table, long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return dbHelper.getWritableDatabase().update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static final class Companion {
    }
}
