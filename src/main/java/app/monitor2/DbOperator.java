/*
 * Writes rows through dbHelper, which must be assigned before any method runs. updateStatus
 * rewrites the status column of the one row found by _id. insert builds a plugin_data row from the
 * record's base columns, its plugin name, its drop-frame result as JSON and a status computed at
 * call time.
 */
package app.monitor2;

import android.content.ContentValues;

import kotlin.jvm.functions.Function0;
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
        // update returns the number of rows that matched, so 0 means no row has that id.
        return dbHelper.getWritableDatabase().update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Saves a plugin result with the status that status() gives; returns its row id, -1 on failure.
     */
    public long insert(MonitorRecord record, Function0 status) {
        // The copy constructor leaves the record's own base values untouched, and a key put below
        // replaces a base key of the same name.
        ContentValues values = new ContentValues(record.baseDBParam);
        values.put("plugin_name", record.pluginName);
        values.put("content", record.dropFrameResult.toJSONObject().toString());
        // invoke must return an Integer; any other type fails the cast with ClassCastException.
        values.put("status", (Integer) status.invoke());
        return dbHelper.getWritableDatabase().insert("plugin_data", null, values);
    }

    public static final class Companion {
    }
}
