/*
 * Implements the abstract report database for Room: it creates, validates and clears the single
 * report_table and hands out one shared ReportDao. createOpenHelper wires a RoomOpenHelper
 * delegate at schema version 3 into the factory chosen on the builder. A new file goes through
 * createAllTables; an upgrade runs the registered migrations and then validateMigration. Every
 * open records the database and starts invalidation tracking before forwarding to any registered
 * callbacks.
 */
package com.tencent.ioa.main.report.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import report.store.ReportDao;
import report.store.ReportDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDataBase_Impl extends ReportDataBase {
  private volatile ReportDao reportDaoInstance;
  public static final int DEFAULT_VALUE = 0;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 here must match the @Database version, and the identity hash passed at the end is
    // the same string written into room_master_table below; Room compares the stored value on open
    // to detect a schema that no longer matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns and constraints here must agree with validateMigration, because a database
        // reached through the migrations is checked against that list rather than against this
        // statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `report_table` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reportUrl` TEXT, `reportJson` TEXT, `mHeaderJson` TEXT, `status` INTEGER NOT NULL, `businessId` TEXT, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4504aba623498983dbc07f55e75be051')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `report_table`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts and before callbacks run, so code reached
        // from them sees the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, SQL type, whether it is NOT NULL, and primary-key position; ID
        // is the only key column (position 1), and status and timestamp are the only other columns
        // that must be non-null.
        final HashMap<String, TableInfo.Column> _columnsReportData = new HashMap<String, TableInfo.Column>(7);
        _columnsReportData.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1));
        _columnsReportData.put("reportUrl", new TableInfo.Column("reportUrl", "TEXT", false, 0));
        _columnsReportData.put("reportJson", new TableInfo.Column("reportJson", "TEXT", false, 0));
        _columnsReportData.put("mHeaderJson", new TableInfo.Column("mHeaderJson", "TEXT", false, 0));
        _columnsReportData.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsReportData.put("businessId", new TableInfo.Column("businessId", "TEXT", false, 0));
        _columnsReportData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportData = new TableInfo("report_table", _columnsReportData, _foreignKeysReportData, _indicesReportData);
        // Reads the real table shape from the upgraded file; any differing type, nullability or
        // key position, or any extra or missing column, fails the open with both schemas in the
        // message.
        final TableInfo _existingReportData = TableInfo.read(_db, "report_table");
        if (! _infoReportData.equals(_existingReportData)) {
          throw new IllegalStateException("Migration didn't properly handle report_table(com.tencent.ioa.main.report.db.ReportData).\n"
                  + " Expected:\n" + _infoReportData + "\n"
                  + " Found:\n" + _existingReportData);
        }
      }
    }, "4504aba623498983dbc07f55e75be051", "dd2e77efb59a18903814ed6223ecc8f0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // configuration.sqliteOpenHelperFactory is the factory given to openHelperFactory on the
    // builder, so that factory opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow or view tables exist, so only writes to report_table notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "report_table");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `report_table`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run even if the delete throws; VACUUM is skipped while an outer
      // transaction is still open, because SQLite cannot vacuum inside one, so space is reclaimed
      // only when this call owns the outermost transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ReportDao reportDao() {
    // The volatile field lets the fast path skip the lock once the DAO exists, and the second null
    // check inside the lock stops two threads from each building a ReportDaoImpl.
    if (reportDaoInstance != null) {
      return reportDaoInstance;
    } else {
      synchronized(this) {
        if(reportDaoInstance == null) {
          reportDaoInstance = new ReportDaoImpl(this);
        }
        return reportDaoInstance;
      }
    }
  }
}
