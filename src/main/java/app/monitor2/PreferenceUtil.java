/*
 * An abstract SQLiteOpenHelper at schema version 1 that creates both monitor tables. onCreate runs
 * on a fresh file. onUpgrade runs the same statements again, and IF NOT EXISTS makes them do
 * nothing for tables already there, so an upgrade keeps existing rows and adds no columns.
 */
package app.monitor2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The monitor's SQLite database, holding the reports cached for upload ("report_data") with their
 * upload status, and the plugins' results ("plugin_data": the process, the plugin and the result
 * as JSON).
 */
public abstract class PreferenceUtil extends SQLiteOpenHelper {
    public static final String CREATE_REPORT_DATA = "CREATE TABLE IF NOT EXISTS report_data "
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER NOT NULL DEFAULT 0)";
    /**
     * In both tables status is 0 when an insert leaves it out.
     */
    public static final String CREATE_PLUGIN_DATA = "CREATE TABLE IF NOT EXISTS plugin_data "
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, process_name TEXT, version TEXT, uin TEXT, "
            + "occur_time INTEGER, plugin_name TEXT, content TEXT, status INTEGER NOT NULL DEFAULT 0)";

    public PreferenceUtil(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // With the version at 1, onUpgrade never runs until this number is raised.
        super(context, name, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_REPORT_DATA);
        db.execSQL(CREATE_PLUGIN_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_REPORT_DATA);
        db.execSQL(CREATE_PLUGIN_DATA);
    }
}
